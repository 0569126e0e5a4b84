package org.jivesoftware.smack.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for Smack's StringUtils (forked Smack replacement): JID parts, Base64 and XML escaping.
 */
public class StringUtils {

    private static final SecureRandom random = new SecureRandom();
    private static final char[] LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** "u1@svc/r" gives "u1"; an address without a local part gives "". */
    public static String parseName(String address) {
        if (address == null) {
            return null;
        }
        int atIndex = address.lastIndexOf('@');
        return atIndex <= 0 ? "" : address.substring(0, atIndex);
    }

    /** "u1@svc/r" gives "u1@svc". */
    public static String parseBareAddress(String address) {
        if (address == null) {
            return null;
        }
        int slashIndex = address.indexOf('/');
        return slashIndex < 0 ? address : address.substring(0, slashIndex);
    }

    public static String escapeForXML(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static String encodeBase64UTF8(String text) {
        return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeBase64UTF8(String data) {
        return new String(decodeBase64(data), StandardCharsets.UTF_8);
    }

    public static String randomString(int length) {
        // A length of 0 gives "" here and a negative one throws, where Smack's randomString gives
        // null for any length below 1.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = LETTERS[random.nextInt(LETTERS.length)];
        }
        return new String(chars);
    }
}
