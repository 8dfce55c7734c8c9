/*
 * Converts hex text to bytes and big-endian bytes to an int. hexToByte reads two characters per
 * byte through hexCharToValue; bytesToInt reads a fixed count of leading bytes, most significant
 * first.
 */
package com.quamedex.carassistant.car.io.common;

public class HexUtils {
    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    public static byte hexCharToValue(char ch) {
        // The value is the character's index in the uppercase digit string, so 'A' gives 10;
        // lowercase letters and any other character give -1 from indexOf.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * HexString to byte[]
     * @param hexString HexString
     * @return byte[]
     */
    public static byte[] hexToByte(String hexString) {
        // Null or empty input returns null. An odd length drops the last character because length
        // / 2 rounds down; "1F" gives (1 << 4) | 15 = 31.
        if (hexString != null && !"".equals(hexString)) {
            byte[] buff = new byte[hexString.length() / 2];
            char[] chars= hexString.toCharArray();
            for (int i = 0; i < buff.length; i++) {
                buff[i] = (byte) ((hexCharToValue(chars[2 * i]) << 4) | hexCharToValue(chars[2 * i + 1]));
            }
            return buff;
        }
        return null;
    }

    public static int bytesToInt(byte[]bytes,int byteNum) {
        int value;
        // Only bytes[0..byteNum-1] are read, so the array must hold at least byteNum bytes; each
        // byte is masked with 0xff so a negative byte such as -1 counts as 255 instead of being
        // sign-extended.
        if (byteNum == 1) {
            value = ((int) bytes[0]) & 0xff;
        } else if (byteNum == 2) {
            // {0x01, 0x02} gives (1 << 8) | 2 = 258.
            value = (((int) bytes[0]) & 0xff) << 8 | (((int) bytes[1]) & 0xff);
        } else if (byteNum == 4) {
            value = (((int) bytes[0]) & 0xff) << 24
                    | (((int) bytes[1]) & 0xff) << 16
                    | (((int) bytes[2]) & 0xff) << 8
                    | (((int) bytes[3]) & 0xff);
        } else if (byteNum == 6) {
            // Shifted as long, since an int shift wraps modulo 32; the int result keeps the low
            // 32 bits.
            value = (int) ((((long) bytes[0]) & 0xff) << 40
                    | (((long) bytes[1]) & 0xff) << 32
                    | (((long) bytes[2]) & 0xff) << 24
                    | (((long) bytes[3]) & 0xff) << 16
                    | (((long) bytes[4]) & 0xff) << 8
                    | (((long) bytes[5]) & 0xff));
        } else if (byteNum == 8) {
            value = (int) ((((long) bytes[0]) & 0xff) << 56
                    | (((long) bytes[1]) & 0xff) << 48
                    | (((long) bytes[2]) & 0xff) << 40
                    | (((long) bytes[3]) & 0xff) << 32
                    | (((long) bytes[4]) & 0xff) << 24
                    | (((long) bytes[5]) & 0xff) << 16
                    | (((long) bytes[6]) & 0xff) << 8 | (((long) bytes[7]) & 0xff));
        } else {
            // Counts other than 1, 2, 4, 6 or 8 return -1.
            value = -1;
        }
        return value;
    }
}
