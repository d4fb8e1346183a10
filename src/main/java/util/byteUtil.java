/*
 * Formats bytes as uppercase two-digit hex pairs joined by spaces, with no trailing space.
 */
package util;

/**
 * Byte helpers for the log.
 */
public class byteUtil {
    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
