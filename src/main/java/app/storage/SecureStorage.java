/*
 * Encrypts each value with AES-CBC under a fresh random 16-byte IV and puts the IV in front of the
 * ciphertext. It Base64-encodes the result and stores it in a private SharedPreferences file, and
 * reading reverses these steps. When hashKeys is set, key names go through hashKey on both write
 * and read, so lookups match. One lock serialises access to the preferences, while the cipher work
 * runs outside it. Cipher setup errors become IllegalStateException, and a stored value that fails
 * to decode or decrypt becomes Base64DecoderException.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalberio.utils.Base64DecoderException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are AES encrypted with the given key and stored as Base64, the
 * IV first. With hashKeys the keys are stored as their SHA-256 hex digest.
 */
public class SecureStorage {

    public final Object lock = new Object();
    public final SharedPreferences sharedPreferences;
    public final boolean hashKeys;
    public final SecretKeySpec secretKey;
    public final SecureRandom random = new SecureRandom();

    public SecureStorage(Context context, String name, String key, boolean hashKeys) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
        // bytes long, or cipher init throws on first use.
        this.secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.hashKeys = hashKeys;
    }

    public String hashKey(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                // Each digest byte becomes two lowercase hex digits, so a hashed name is always 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void putString(String key, String value) {
        try {
            // Because each write uses a new IV, storing the same value twice gives different
            // strings.
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The stored layout is 16 IV bytes followed by the ciphertext. For example, a 5-byte
            // value pads to one 16-byte block, giving 32 bytes before Base64.
            byte[] stored = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            synchronized (lock) {
                // commit writes synchronously, so the value is on disk before the lock is
                // released.
                sharedPreferences.edit().putString(hashKeys ? hashKey(key) : key,
                        Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) throws Base64DecoderException {
        String stored;
        synchronized (lock) {
            stored = sharedPreferences.getString(hashKeys ? hashKey(key) : key, null);
        }
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV that putString wrote, and the remainder is the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(bytes, 0, 16));
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Bad Base64, or input shorter than an IV, raises IllegalArgumentException, while a
            // wrong key or bad padding raises GeneralSecurityException. Both are reported under
            // the plain key name.
            throw new Base64DecoderException("Bad stored value for " + key, e);
        }
    }
}
