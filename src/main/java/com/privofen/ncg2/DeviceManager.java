/*
 * Keeps a per-install device ID in private preferences and can also derive a fixed one from the
 * device. On the first getDeviceID call with nothing stored, a random UUID is made and stored with
 * AES-GCM under a key that the Android key store creates on first use. The storing methods leave
 * only one of the encrypted or plain entries in place, and the encrypted one is read first.
 */
package com.privofen.ncg2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The device ID the agent identifies this device with: a UUID kept in the app's preferences,
 * encrypted with a key of the Android key store where it can be, or as plain text.
 */
public class DeviceManager {
    private static final String PREFS = "ncg2_device";
    private static final String KEY_ENCRYPTED_ID = "device_id";
    private static final String KEY_PLAIN_ID = "device_id_plain";
    private static final String KEY_ALIAS = "ncg2_device_id";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private final Context context;
    private final SharedPreferences prefs;

    public DeviceManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A UUID made from the device's own identifiers, the same on every call. */
    public String getDeviceIdDirectly() {
        // If ANDROID_ID is null, string concatenation puts the text "null" in its place, so the ID
        // still comes out the same on each call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based UUID, so the same id, manufacturer and model always
        // give the same result; getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes((androidId + "/" + Build.MANUFACTURER + "/" + Build.MODEL).getBytes()).toString();
    }

    /** The stored device ID; a new one is made and stored encrypted when none is stored. */
    public String getDeviceID() throws DeviceIdStoreException {
        String encrypted = prefs.getString(KEY_ENCRYPTED_ID, null);
        if (encrypted != null) {
            try {
                // The stored value is "iv:ciphertext", both Base64 without line breaks, as written
                // by storeDeviceID.
                String[] parts = encrypted.split(":");
                Cipher cipher = cipher(Cipher.DECRYPT_MODE, Base64.decode(parts[0], Base64.NO_WRAP));
                return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
            } catch (Exception e) {
                // Any failure here, such as a lost key, a malformed value or a failed GCM tag
                // check, is thrown; it does not fall back to the plain entry or make a new ID.
                throw new DeviceIdStoreException("Failed to read the device ID: " + e);
            }
        }
        String plain = prefs.getString(KEY_PLAIN_ID, null);
        if (plain != null) {
            return plain;
        }
        // A new ID is returned only after it has been stored, so if storing fails the caller gets
        // the exception and not an ID that was never kept.
        String deviceId = UUID.randomUUID().toString();
        storeDeviceID(deviceId);
        return deviceId;
    }

    public boolean isDeviceIdStored() {
        return prefs.contains(KEY_ENCRYPTED_ID) || prefs.contains(KEY_PLAIN_ID);
    }

    public void storeDeviceID(String deviceId) throws DeviceIdStoreException {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, null);
            // The cipher picks a fresh IV when it is initialised for encryption, and that IV has
            // to be saved next to the ciphertext so it can be decrypted later.
            String encrypted = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(deviceId.getBytes("UTF-8")), Base64.NO_WRAP);
            // Removing the plain entry means a later read cannot return a stale plain ID; apply
            // writes to disk in the background.
            prefs.edit().putString(KEY_ENCRYPTED_ID, encrypted).remove(KEY_PLAIN_ID).apply();
        } catch (Exception e) {
            throw new DeviceIdStoreException("Failed to store the device ID: " + e);
        }
    }

    public void storeDeviceIDWithoutEncrypt(String deviceId) {
        prefs.edit().putString(KEY_PLAIN_ID, deviceId).remove(KEY_ENCRYPTED_ID).apply();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Builds an AES-GCM cipher with the key under KEY_ALIAS and creates that key the first time.
     * For encryption the iv argument is ignored; for decryption it must be the IV saved with the
     * ciphertext.
     */
    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore has to be loaded with null before it can be queried.
        keyStore.load(null);
        SecretKey key;
        if (keyStore.containsAlias(KEY_ALIAS)) {
            key = ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        } else {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            key = generator.generateKey();
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(mode, key);
        } else {
            // The tag length of 128 bits must match the one used when encrypting, otherwise
            // doFinal fails the tag check.
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
        }
        return cipher;
    }
}
