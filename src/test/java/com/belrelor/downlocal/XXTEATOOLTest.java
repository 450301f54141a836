/*
 * Tests XXTEATOOL without an Android runtime: byte lengths 1 to 40 must round-trip exactly, data
 * it did not encrypt must throw, and with encryption off both directions must return the very same
 * array.
 */
package com.belrelor.downlocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class XXTEATOOLTest {
    /**
     * Mixes a large value, a negative one and Integer.MAX_VALUE so that signed words are
     * exercised.
     */
    private static final int[] KEY = {0x12345678, -5, 42, 0x7fffffff};

    private static byte[] bytes(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 37 + 11);
        }
        return data;
    }

    @After
    public void codeOn() {
        // ISCODE is static, so it is turned back on after each test to keep the off case from
        // reaching later tests.
        DownlocalSdk.setCode(true);
    }

    @Test
    public void roundTripIsExactForWholeAndPartialWords() {
        for (int length = 1; length <= 40; length++) {
            byte[] data = bytes(length);
            byte[] encrypted = XXTEATOOL.ByteEncrypt(data.clone(), KEY);
            // Compares only the first length bytes, since the ciphertext also carries the length
            // word and padding.
            assertFalse(Arrays.equals(data, Arrays.copyOf(encrypted, length)));
            assertArrayEquals("length " + length, data, XXTEATOOL.ByteDecrypt(encrypted, KEY));
        }
    }

    @Test
    public void dataThatWasNotEncryptedThrows() {
        byte[] encrypted = XXTEATOOL.ByteEncrypt(bytes(13), KEY);
        // The inputs are random bytes, a ciphertext resized to 24 bytes, and an empty array.
        // Catching RuntimeException covers both the length check's IllegalArgumentException and
        // any failure inside decryption.
        for (byte[] bad : new byte[][]{bytes(24), Arrays.copyOf(encrypted, 24), new byte[0]}) {
            try {
                XXTEATOOL.ByteDecrypt(bad, KEY);
                fail("served " + bad.length + " bytes");
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void codeOffStoresAndServesPlainBytes() {
        DownlocalSdk.setCode(false);
        byte[] data = bytes(9);
        assertSame(data, XXTEATOOL.ByteEncrypt(data, KEY));
        assertSame(data, XXTEATOOL.ByteDecrypt(data, KEY));
    }
}
