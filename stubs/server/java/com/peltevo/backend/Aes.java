// Stand-in for the app's backend (not the real server): the AES/ECB/PKCS5Padding + Base64 coding of the
// app's request bodies and of the pay messages, with the app's 16-byte key.
package com.peltevo.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Aes {

    public static final String KEY = "YOUR_16B_AES_KEY";

    private Aes() {
    }

    /** Base64 (standard alphabet, no line breaks) of the encrypted UTF-8 text. */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts Base64 text, with or without line breaks. */
    public static String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        return c;
    }
}
