/*
 * Encrypts and decrypts the remembered sign-in password with one AES key per install. initialize
 * loads the key from private preferences or, on first run, generates and saves it; encrypt and
 * decryptString both use that static key, so initialize must run first. Each encryption draws a
 * fresh random IV and stores it in front of the ciphertext, so decryption needs no other state.
 */
package com.brideno.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored sign-in password (AES-GCM). The key is made once per install and kept in the
 * app's private preferences; encrypted values are Base64 of IV followed by the ciphertext.
 */
public class AutoLoginCredential {
    /**
     * Name of the private preference file, and the entry in it that holds the Base64 key.
     */
    private static final String PREFS = "auto_login_credential";
    private static final String KEY = "key";
    /**
     * 12 bytes is the IV length GCM is built around; encrypt writes it and decrypt reads back
     * exactly that many.
     */
    private static final int IV_LENGTH = 12;
    private static SecretKey secretKey;

    public static void initialize(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        // A stored key is reused, so values encrypted before a restart still decrypt.
        if (stored != null) {
            secretKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 256-bit key; a failure to create one aborts with IllegalStateException, since
            // nothing could be encrypted.
            generator.init(256);
            secretKey = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Saved with apply, asynchronously; the in-memory key is usable at once.
        prefs.edit().putString(KEY, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).apply();
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for every call, so the same password gives a different output each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext with a 16-byte tag: a 5-byte password gives 12 + 21 =
            // 33 bytes, 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" for an empty value or one that does not decrypt with this install's key.
     */
    public static String decryptString(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A value too short for the IV, bad Base64 or a failed tag check ends in the catch
            // below, so corrupted or foreign values come back as "".
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
