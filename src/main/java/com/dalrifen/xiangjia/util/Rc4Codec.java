/*
 * Implements RC4 over byte arrays, plus hex string conversion, and combines the two into string
 * helpers. encryptToHex turns UTF-8 text into hex ciphertext, and decryptFromHex reverses it. RC4
 * XORs the data with a keystream, so the same rc4Process call both encrypts and decrypts. The key
 * schedule is rebuilt from KEY on every call, so equal input always gives equal output.
 */
package com.dalrifen.xiangjia.util;

import java.io.UnsupportedEncodingException;

public class Rc4Codec {

    /**
     * Shared by all callers and read on every call. Changing it makes hex that was encrypted
     * earlier decrypt to different bytes.
     */
    public static String KEY = "RC4_KEY_PLACEHOLDER";

    /**
     * The output has the same length as data, so an empty array gives an empty array.
     */
    public static byte[] rc4Process(byte[] data) {
        byte[] s = new byte[256];
        byte[] key = new byte[256];

        byte[] bKey = KEY.getBytes();
        int kLen = bKey.length;

        byte[] output = null;
        int i = 0, j = 0, k = 0, t = 0;

        for(i = 0; i < 256; i++) {
            s[i] = (byte)i;
            // The key bytes repeat to fill all 256 slots, so a 4-byte key fills them as k0 k1 k2
            // k3 k0 and so on.
            key[i] = bKey[i%kLen];
        }

        for(i = 0; i < 256; i++) {
            // The mask applies to the whole sum, because & binds more loosely than +. This keeps j
            // in 0..255 even when signed bytes add negative values.
            j = (j + s[i] + key[i] & 0xff);
            t = s[j];	//交换s[i], s[j] 
            s[j] = s[i];
            s[i] = (byte)t;
        }

        output  = new byte[data.length];
        i = 0 ; 
        j = 0 ; 
        k = 0 ; 
        t = 0 ;

        // Keystream generation: each output byte uses one step of the i/j swap sequence.
        for(int index = 0; index < data.length; index++) {
            i = (i + 1 ) & 0xff;
            j = (j + s[i] & 0xff);
            t = s[i];	//交换s[i], s[j] 
            s[i] = s[j];
            s[j] = (byte)t;

            //byte type is signed ,s[t] range is in [-128,127]
            //must convert to unsigned when access s[] using index
            t = (s[i] + s[j]) & 0xff;
            k = s[t];
            output[index] = (byte)(data[index] ^ k);	//加密或解密		
        }

        return output;
    }

    public static byte[] rc4Apply(byte[] src) {
        return rc4Process(src);
    }

    //byte[] to HexString
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                // Masking turns a negative byte into 0..255, so -1 becomes "ff". Values under 16
                // get a leading zero, so 5 becomes "05".
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() < 2) 
                    sb.append(0);

                sb.append(str);
            }
        }
        return sb.toString();
    }

    //HexString to byte[].
    public static byte[] fromHex(String str) {
        byte[] retValue = null;
        if (str != null && str.length() > 0) {
            // An odd trailing character is ignored, so "abc" yields a single byte, 0xab.
            int len = str.length() / 2;
            retValue = new byte[len];

            for (int i = 0; i < len; i++) {
                try {
                    String subStr = str.substring(i << 1, (i << 1) + 2);
                    int intValue = Integer.parseInt(subStr, 16);
                    retValue[i] = (byte)(intValue & 0xff);

                } catch (NumberFormatException e) {
                    // Any non-hex pair makes the whole result null.
                    retValue = null;
                    break;
                }
            }
        }

        return retValue;
    }

    public static String encryptToHex(String source) {
        String result = null;
        try {
            // Null or empty text gives null, not an empty hex string.
            if (source != null && source.length() > 0) {
                byte[] temp = source.getBytes("utf-8");
                if (temp != null) {
                    byte[] itemp = rc4Process(temp);
                    if (itemp != null) {
                        result = Rc4Codec.toHex(itemp);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptFromHex(String source) {
        String result = null;
        try {
            if (source != null && source.length() > 0) {
                // Null, empty or malformed hex all give null.
                byte[] temp = Rc4Codec.fromHex(source);
                if (temp != null) {
                    temp = rc4Apply(temp);
                    if (temp != null) {
                        result = new String(temp, "utf-8");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
