/*
 * Gathers static helpers: the device's ANDROID_ID, a millisecond timestamp and SHA-256 hex,
 * AES/CBC encryption of strings to and from Base64, a Play Store link, and starting MainActivity
 * with a connect or purchase action. encrypt and decrypt share one cipher builder, so both use the
 * same mode, padding, key bytes and IV bytes.
 */
package com.melvivia.cyberprotectionpro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.melvivia.cyberprotectionpro.data.model.VpnInfoDto;
import com.melvivia.cyberprotectionpro.ui.MainActivity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The current time in milliseconds, as text.
     */
    public static String getValidTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Lower-case hex of the SHA-256 digest of the UTF-8 text.
     */
    public static String getSHA256Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, so the result is always 64 characters; "%02x"
                // keeps the leading zero, so byte 0x0a gives "0a" and byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide SHA-256, so this path is not expected; it turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/CBC/PKCS5 encryption, Base64 encoded; null when the value can't be encrypted.
     */
    public static String encrypt(String key, String initVector, String value) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, initVector).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logs.d("Utils", "encrypt failed: " + e);
            return null;
        }
    }

    /**
     * Reverses encrypt; null when the text isn't a value encrypted with this key.
     */
    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            // NO_WRAP matches encrypt's output. Text that is not Base64 throws
            // IllegalArgumentException, and a wrong key usually fails the padding check; both are
            // caught and give null.
            byte[] original = cipher(Cipher.DECRYPT_MODE, key, initVector).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logs.d("Utils", "decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String initVector) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the strings, so a 16-character ASCII key gives
        // AES-128, and the IV must come to exactly 16 bytes or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * Opens the app's page in the Play Store.
     */
    public static void showAppInPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The context may be an application or service context, which can only start an activity
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMainActivityWithConnectAction(Context context) {
        startMainActivity(context, MainActivity.ACTION_CONNECT, null);
    }

    public static void startMainActivityWithConnectActionWithExtras(Context context, VpnInfoDto vpnInfoDto) {
        startMainActivity(context, MainActivity.ACTION_CONNECT, vpnInfoDto);
    }

    public static void startMainActivityWithPurchaseAction(Context context) {
        startMainActivity(context, MainActivity.ACTION_PURCHASE, null);
    }

    private static void startMainActivity(Context context, String action, VpnInfoDto vpnInfoDto) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        if (vpnInfoDto != null) {
            intent.putExtra(MainActivity.EXTRA_VPN_INFO, vpnInfoDto);
        }
        // CLEAR_TASK together with NEW_TASK finishes the target task's activities first, so
        // MainActivity starts alone with the action and, when one is given, the VPN info extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
