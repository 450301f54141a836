/*
 * Encrypts and decrypts cached file bytes with a static int key, and ISCODE turns both directions
 * off so the bytes pass through unchanged.
 */
package com.belrelor.downlocal;

import java.util.Arrays;

/**
 * 文件加密/解密: 第0个int保存原始字节长度, 解密后按长度去掉填充
 */
public class XXTEATOOL {
    public static int[] INT_XXTEA_KEY = null;
    public static boolean ISCODE = true;

    /* "1,2,3,4" => {1, 2, 3, 4} */
    public static int[] ToIntArray(String key) {
        // Each piece is trimmed before parsing, so "7, -8" works; an empty or non-numeric piece
        // throws NumberFormatException.
        String keyArray[] = key.split(",");
        int[] result = new int[keyArray.length];
        for (int i = 0; i < keyArray.length; i++) {
            result[i] = Integer.parseInt(keyArray[i].trim());
        }
        return result;
    }

    public static byte[] ByteEncrypt(byte[] data, int[] key) {
        if (!ISCODE) {
            return data;
        }
        int[] org = XXTEA.ToIntArray(data, true);
        // Slot 0 is overwritten with the byte count, and ByteDecrypt reads it back to know how
        // much of the last word is padding.
        org[0] = data.length;
        return XXTEA.ToByteArray(XXTEA.Encrypt(org, key));
    }

    public static byte[] ByteDecrypt(byte[] data, int[] key) {
        if (!ISCODE) {
            return data;
        }
        int[] org = XXTEA.Decrypt(XXTEA.ToIntArray(data), key);
        byte[] result = XXTEA.ToByteArray(org);
        // 长度不符说明不是本工具加密的文件
        int length = org[0];
        // With 4-byte words, a 13-byte file rounds up to 16, so the decrypted array must be 16 + 4
        // = 20 bytes; a negative count or any other size throws.
        if (length < 0 || (length + 3) / XXTEA.INT_SIZE * XXTEA.INT_SIZE != result.length - XXTEA.INT_SIZE) {
            throw new IllegalArgumentException("xxtea length " + length + " does not fit " + data.length + " bytes");
        }
        return Arrays.copyOfRange(result, XXTEA.INT_SIZE, XXTEA.INT_SIZE + length);
    }
}
