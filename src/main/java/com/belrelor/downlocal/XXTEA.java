/*
 * Block cipher routines over little-endian int arrays, plus helpers that convert between bytes and
 * ints and pad strings with char 0. Encrypt and Decrypt change the given array in place and return
 * it. Both run 6 + 52/n rounds and index the key with values 0 to 3, so the key needs at least
 * four ints. Byte input is split into 4-byte groups, and a short final group is padded with zero
 * bytes.
 */
package com.belrelor.downlocal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XXTEA {
    public static int DELTA = 0x9E3779B9;

    //计算块长度
    public static int INT_SIZE = 4;
    public static int MIN_LENGTH = 16;

    //字符填充
    public static char SPECIAL_CHAR = (char) 0;

    public static int[] Encrypt(int[] org, int[] key) {
        int n = org.length;
        if (n < 1) {
            return org;
        }
        int z = org[org.length - 1], y = org[0], sum = 0, e;
        // For n = 2 this is 32 rounds; for n = 1 it is 58.
        int rounds = 6 + 52 / n;
        while (0 < rounds--) {
            sum += DELTA;
            e = sum >> 2 & 3;
            for (int p = 0; p < n - 1; p++) {
                y = org[p + 1];
                int mx = ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
                z = org[p] += mx;
            }
            y = org[0];
            int mx = ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (key[n - 1 & 3 ^ e] ^ z));
            z = org[n - 1] += mx;
        }
        return org;
    }

    public static int[] Decrypt(int[] v, int[] k) {
        int n = v.length;
        if (n < 1) {
            return v;
        }
        int z = v[v.length - 1], y = v[0], sum, e;
        int rounds = 6 + 52 / n;
        // sum starts at the value the encrypt loop ends with, wrapping in int arithmetic, and
        // counts back to 0 after the same number of rounds.
        sum = rounds * DELTA;

        while (sum != 0) {
            e = sum >> 2 & 3;
            int p;
            for (p = n - 1; p > 0; p--) {
                z = v[p - 1];
                int mx = ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                y = v[p] -= mx;
            }
            z = v[n - 1];
            // p is 0 here after the loop, the same key index the encrypt side used when it updated
            // element 0.
            int mx = ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            y = v[0] -= mx;
            sum -= DELTA;
        }
        return v;
    }

    public static int[] ToIntArray(byte[] data) {
        return ToIntArray(data, false);
    }

    public static int[] ToIntArray(byte[] data, boolean includeLength) {
        // One extra int holds a partial group, e.g. 5 bytes give 2 ints, or 3 with includeLength,
        // which fills from index 1.
        int n = (((data.length & 0x03) == 0) ? 0 : 1);
        if (includeLength) {
            n += 1;
        }
        int[] result = new int[(data.length >> 2) + n];
        int j = 0;
        for (int i = (includeLength ? 1 : 0); i < result.length; i++, j++) {
            result[i] = bytes2int(data, INT_SIZE * j);
        }
        return result;
    }

    public static byte[] ToByteArray(int[] data) {
        // Always 4 bytes per int, so zero padding added by ToIntArray stays at the end of the
        // output.
        byte[] result = new byte[data.length * INT_SIZE];

        for (int i = 0; i < data.length; i++) {
            byte[] tmp = int2bytes(data[i]);
            for (int j = 0; j < tmp.length; j++) {
                result[i * tmp.length + j] = tmp[j];
            }
        }
        return result;
    }

    public static int bytes2int(byte[] arr, int offset) {
        // 如果计算的位数越界，这里设置为空字符
        byte[] dst = new byte[INT_SIZE];
        // Offsets past the array end leave zero bytes, which is how the final partial group gets
        // padded.
        for (int i = 0, length = arr.length; i < INT_SIZE; i++, offset++) {
            if (offset < length) {
                dst[i] = arr[offset];
            }
        }

        ByteBuffer buffer = ByteBuffer.allocate(INT_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(dst, 0, INT_SIZE);
        return buffer.getInt(0);
    }

    public static byte[] int2bytes(int arr) {
        ByteBuffer buffer = ByteBuffer.allocate(INT_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(arr);
        return buffer.array();
    }

    public static String PadLeft(String str, int total) {
        // Prepends char 0 until total is reached; longer strings come back unchanged.
        while (str.length() < total) {
            str = SPECIAL_CHAR + str;
        }
        return str;
    }

    public static String PadRight(String str, int total) {
        while (str.length() < total) {
            str = str + SPECIAL_CHAR;
        }
        return str;
    }
}
