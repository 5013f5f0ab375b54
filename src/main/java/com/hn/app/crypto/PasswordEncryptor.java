package com.hn.app.crypto;

import java.security.MessageDigest;

public class PasswordEncryptor {

    /** Lowercase hex MD5 of the UTF-8 password, the form the server checks. */
    public static String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
