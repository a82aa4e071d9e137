/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key and IV held
 * as class constants and Base64 text as the ciphertext form. encrypt turns UTF-8 bytes into
 * ciphertext and Base64-encodes it, and decrypt undoes those steps in reverse order. runSelfTest
 * decrypts a set of stored Base64 ciphertexts and logs each plaintext, then re-encrypts those
 * plaintexts and logs the results, so both directions run with the same key and IV.
 */
package com.app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.aa.sdk.core.Logger;

public class AesUtils {

    /**
     * AES accepts only 16, 24 or 32-byte keys, and the UTF-8 bytes of this string are used
     * directly, so any change must keep one of those lengths or cipher init throws.
     */
    static final String KEY = "LrPp7eEOfWnksfip"; //AES密钥
    /**
     * CBC needs an IV of exactly the 16-byte block size; with one fixed IV for every call, equal
     * plaintexts give equal ciphertexts.
     */
    static final String IV = "XA1FNFpzmzy198Gi"; //AES向量
    static final String CHARSET = "UTF-8";
    private static final String TAG = "AESCipher";

    /*加密*/
    public static String encrypt(String content) throws Exception {
        // Holds the plaintext's UTF-8 bytes, which are what doFinal encrypts; a null content
        // throws NullPointerException here.
        byte[] rawKey = content.getBytes(CHARSET);

        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(CHARSET), "AES");
        byte[] rawIv = IV.getBytes();
        IvParameterSpec iv = new IvParameterSpec(rawIv);
        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 20 input bytes
        // become 32, and exactly 16 also become 32.
        byte[] encryptedData = cipher.doFinal(rawKey);

        // Base64 flag 0 is DEFAULT, which wraps output every 76 characters and ends it with a
        // newline; decoding with flag 0 accepts that form.
        return new String(Base64.encode(encryptedData,0), CHARSET);
    }

    /*解密*/
    public static String decrypt(String encryptedData) throws Exception {
        //加密后字符串
        byte[] encryptedBytes = Base64.decode(encryptedData,0);
        //密钥
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(CHARSET), "AES");
        //向量iv

        byte[] rawIv = IV.getBytes(CHARSET);

        IvParameterSpec iv = new IvParameterSpec(rawIv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        // Mismatched key, IV or data give BadPaddingException, and a decoded length that is not a
        // multiple of 16 gives IllegalBlockSizeException.
        byte[] result = cipher.doFinal(encryptedBytes);

        return new String(result, CHARSET);
    }

    public static void runSelfTest() {
        try {

            // Prints both lengths so a constant of the wrong size shows up before the cipher
            // rejects it.
            System.err.println("key.length()=" + KEY.length() + ",IV.length()=" + IV.length());

            String[] data = new String[4];
            data[0] = "ndjsQQrv2TU4PMUuZaPiYa7WrOFO40Ll1GAYZivLJcyXMmKusMWOAs43nfYJXheBC4zBIDYHLWICdueFUXwtmGdTq7FwamcMMQZGl0R3u+v+7KXHrwCK1YjIh8WE4oJBTxeeKgUPCG1ynpL4tUDNwg==";
            data[1] = "pRjEJvvw4z62FS1Fx/zoYpVunpRZ1alqukVB7dZgZu+nT0SWTnbYeZ46qqfNuLRfuARDq89cTFrqWMOKJcZot3J9YBYMCTpOPqUXC+d/+MUINtvzonPazDCsOZ7QsO89";
            data[2] = "GkYoAvBKZ+1Y99msElGwNYfn+C+fnU5MeJLYqrJeWok7reetCQoMH2YuFmgF8soCdJCODsEqNRHY7pAnZRWvmwp+2eJOcu9lIey/ILFwZUysN2CrfMMS9NBh2CgHuLwP00i6CtIAj9rZJP9Pgct8kuvfMjG37Zk3u4FN4iyuMqep7MMniisbj2kgk1ZCx3VUTNcdPODJZfoI12TW5xqJL1iPVcWHMYTuqoaB3GTjttXUS460TpkdnjLQc+ZH6DmBQoSdFOFInQTsSP0efQStdg==";
            data[3] = "GkYoAvBKZ+1Y99msElGwNYfn+C+fnU5MeJLYqrJeWok7reetCQoMH2YuFmgF8soCdJCODsEqNRHY7pAnZRWvmxOPA7SyVkB4/yv3BHq+PqfZAV3V6+q8woD4RElwmTAdo4iVvX8sD/buwAokl7b2AC4k7GEH4bIXkMxDfeKYRaIPI47Huyth8CffYJEqaX1dDLjerJ5FJZK7ADZmnN+XGDsePAB+NUmg9b026W3Q83FfYlbZ5f8ypQTc8HnnG0MpRfcou7QLrRqOZhL4pUBT3AVhwNMcyfiq6C7GjVh77ahj9lThw/w86bLsmcGfjYxecDsIstv/H3KMb1FqENfepm6RyBsrPiOaxOGZUen6lyvHBqkrRG/syldsLCOcLaOHWOZWQlsooHqVSxXoRTJQSgEn5ONB4RhoaTRV6Mba/vF4Yhw0pRyjCDghImQxQ8A/Ly+isEw5KfFQoEFIekwS4Qnfq/JMpakokrBmpP5amQAuoL25gQ52zA9wmgQDJPb0/nBPCkQuJF/TZtFcugB1HqAwpHdwcg3d7zrfLDqpz6czy4AHdQ/4HSM8R2F4bnT/7FgD5bhonspik7SFioLhbGZK0NldQCIwHzopu7m7u8jO6hEjZkpSlDzs50wCd2yhpMLeAHMkRxqjssVEDGpQO1El6tWh/ye/jvjB+74F1K4ZyYYJGhV9jCzmaBPSJ+vNDCcvo3rxTmH8/ZWZHlZrezN3clAMNL0lV66HDr+iQxFVcKzgUIJsyAZdoMXaziSGNIGkeF9SeqsGZsq/eb1b+sLV82Xa9nODgrf5y/QkbzD/+6GbmsCsr73xoblOGccQWp8lXHgl879tPAQ8s/72q9Vgzt5XCWMuQf9+6ef/hby/e3guCao+KQ7yj1IrmSRkUY52rOEYIwbzMNnW8B38SB9QjBZWnLOHeBG/1DHdH1EIeOGtwvKnimDmNNc7hqSb5CvvOx+ZeMDDnvpXzSlZU239+cmDuB+ZIP77njtJG7+ASZvMb2O81sLWonXcCCft0GsiLYHZhNZ+Ikfxc7QXswd8BAum2uBg+npAemiMQaDBEDA3mhyiAwpp5tr1FS1o3n4cBtlMHb17bJDXnZA2czLSt1dQOF2OT4lCFTWkPfmbuy9LCgdva/wVFl9NKepAuSgo8rH6SAEBEgAAoGm/HSqT+fM8u6eXS/gHAVSKyIBjIsPpcCeE9SAlVaJQiIULo4bVp71Ob2kvyDHi4vNPNQ==";
            for (int i = 0; i < data.length; i++) {
                String jsonContent = decrypt(data[i]);
                Logger.e(TAG, jsonContent);
                // Each slot is overwritten with its plaintext, so the second loop encrypts
                // plaintext rather than ciphertext.
                data[i] = jsonContent;
            }

            Logger.e(TAG, "==============================");

            //encrypt
            for (int i = 0; i < data.length; i++) {
                String test = encrypt(data[i]);
                Logger.e(TAG, test);
            }

        } catch (Exception e) {
            // The first failure, such as bad Base64 or a padding error, skips all remaining items
            // and is only printed, never passed to the caller.
            e.printStackTrace();
        }

    }

}
