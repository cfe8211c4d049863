/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding and keeps everything in the SDK's
 * preferences file. A caller generates a key, stores it in base64 with setSecretKey under one
 * name, then calls encryptMsg, which saves the ciphertext under another name. encryptMsg does not
 * store the key itself, so decryption works only after setSecretKey has run for the same key name.
 * decryptMsg reloads the key by name and returns "" on any failure.
 */
package com.zennonex.targetone;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zennonex.targetone.util.TargetOneSDKContext;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionClass {

    /**
     * The context is not kept; each method takes its own.
     */
    public EncryptionClass(Context context) {
    }

//    #region - Generate SecretKey
    public SecretKey generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // Keys are 256 bits long.
        keyGenerator.init(256);
        return keyGenerator.generateKey();
    }
//    #endregion

//    #region - Encrypt msg and store in Preferences
    public byte[] encryptMsg(Context context, String message,SecretKey secret,String sharedPrefsName) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        // ECB takes no IV, so the key alone decrypts. Output is the input length rounded up past
        // the next 16-byte boundary; for example 20 bytes become 32 and 16 bytes become 32.
        Cipher cipher= Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] cipheredText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));


        SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as text such as "[12, -5, 33]", with signed byte values from -128 to 127, which
        // CustomerProfile parses back.
        editor.putString(sharedPrefsName, Arrays.toString(cipheredText));
        // apply updates the in-memory preferences at once and writes to disk later.
        editor.apply();


        return cipheredText;
    }
//    #endregion

//    #region - Decrypt msg from Preferences to String
    public String decryptMsg(byte[] cipherText,Context context,String encodeKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {

        String res;
        try {
            Cipher decryptionCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // getSecretKey returns null on failure; init then throws, and the catch below handles
            // it.
            decryptionCipher.init(Cipher.DECRYPT_MODE, getSecretKey(context, encodeKey));
            res = new String(decryptionCipher.doFinal(cipherText),StandardCharsets.UTF_8);

        } catch (Exception e) {
            // Any failure, such as a missing key, a wrong key or bad padding, ends as "", so this
            // method never actually throws despite its throws clause.
            res="";
        }

        return res;
    }
//    #endregion

//    #region - Save SecretKey in Preferences
    public void setSecretKey(SecretKey secretKey, Context context, String encodeKey) {
        try {
            // Base64.DEFAULT adds line breaks, and Base64.decode in getSecretKey accepts them.
            String encodedKey = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);

            SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(encodeKey, encodedKey);
            editor.apply();
        }catch (Exception e){}
    }
//    #endregion

//    #region - Get SecretKey from Preferences
    public SecretKey getSecretKey(Context context, String encodeKey) {
        try {
            SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
            // Any failure while reading, decoding or building the key returns null, which makes
            // decryptMsg return "".
            String encodedString = pref.getString(encodeKey, "");

            byte[] encodedKey = Base64.decode(encodedString, Base64.DEFAULT);
            return new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
        } catch (Exception e) {
            return null;
        }
    }
//    #endregion

}
