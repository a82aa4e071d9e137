/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns Base64 text, and reverses
 * that. Both directions build their IV from one shared array and take the key as a string whose
 * UTF-8 bytes are the raw key.
 */
package com.app.util;

import android.util.Base64;

import app.util.StringUtils;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements Serializable{
	/**
	 * Both methods read this array at call time, so text from encrypt only decrypts while the same
	 * contents are in place.
	 */
	public static byte[] iv = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	private static final long serialVersionUID = 1L;

	public static String encrypt(String text, String s) {
		String encryptedString = "";
		try {
			byte[] raw = text.getBytes("UTF-8");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			// The key's UTF-8 byte length must be 16, 24 or 32, or init throws.
			SecretKeySpec skeySpec = new SecretKeySpec(s.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(raw);
			encryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);
			encryptedString =StringUtils.replaceTrim_R_N(encryptedString);
		} catch (Exception e) {
			// Any failure, such as a wrong key length, leaves the empty string as the result.
			e.printStackTrace();
		}
		return encryptedString;
	}

	public static String decrypt(String text, String s) {
		 String decryptedString = "";
	        try {
	            byte[] raw = Base64.decode(text, Base64.DEFAULT);
	            IvParameterSpec ivSpec = new IvParameterSpec(iv);
	            SecretKeySpec skeySpec = new SecretKeySpec(s.getBytes("UTF-8"), "AES");
	            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	            byte[] decrypted = cipher.doFinal(raw);
	            decryptedString = new String(decrypted, "UTF-8");
	        }   
	        catch (Exception e) {
	            // A wrong key or damaged Base64 usually fails the padding check, so callers get
	            // the empty string rather than an exception.
	            e.printStackTrace();
	        }
	        return decryptedString;
	}
}
