/*
 * Gathers hashing, hex and cipher helpers. encrypt(content, key) and decrypt(encrypt, key) back
 * ConfigUtil's stored values: DES under a key derived from the caller's key, Base64 text, and an
 * MD5 tag over ciphertext, key and separator that is checked before decrypting. The one-argument
 * encrypt/decrypt use AES under a key hashed from a fixed seed, with hex text instead. The file
 * and directory digests stand apart from both.
 */
package org.cyritra.bloc.usercenter.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil
{
    static String desAlgorithm = "DES";
    static String md5Algorithm = "MD5";
    /**
     * Its second character, '/', is what encrypt places before the tag. The whole string feeds
     * both the DES key text and the tag.
     */
    static String separator = "A/=B";


    /**
     * Encrypts the platform-default bytes of src and returns uppercase hex, two characters per
     * byte; decrypt(String) reverses this.
     */
    public static String encrypt(String src) throws Exception{
        byte[] rawKey =generateAesKey("AES_SEED_PLACEHOLDER".getBytes());
        return toHex(encrypt(rawKey, src.getBytes()));
    }

    public static String decrypt(String src) throws Exception{
        byte[] rawKey = generateAesKey("AES_SEED_PLACEHOLDER".getBytes());
        byte[] result = decrypt(rawKey, toByte(src));
        return new String(result);
    }

    /**
     * Produces 32 uppercase hex digits of the MD5 of the UTF-8 bytes. Bytes below 0x10 get a
     * leading zero, so the length stays fixed. A missing MD5 provider ends the process.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString().toUpperCase();
    }

    private static byte[] generateAesKey(byte[] secretString) throws Exception {
        // The 128-bit key is the start of the seed's SHA-256: a seeded SHA1PRNG gives another key
        // on each call on current runtimes.
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretString), 16);
    }

    /**
     * raw must be a valid AES key length (16, 24 or 32 bytes); generateAesKey supplies 16.
     */
    public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    public static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads two hex digits per byte, in either case, and ignores an odd trailing digit. "0aF"
     * gives {0x0A}, and "FF" gives -1 through byteValue.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * The shift sign-extends negative bytes, but the 0x0F mask keeps only the high nibble, so -1
     * prints as "FF".
     */
    private static void appendHexByte(StringBuffer buf, byte b) {
        buf.append("0123456789ABCDEF".charAt(b >> 4 & 0x0F)).append(
                "0123456789ABCDEF".charAt(b & 0x0F));
    }

    /**
     * Hashes in 1024-byte chunks. %032x restores leading zeros that BigInteger drops, giving 32
     * lowercase digits. Returns null for a non-file or on error.
     */
    public static String getFileMD5(File file){
        String value = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                int len = 0;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                value = String.format("%032x", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  value;
    }

    /**
     * Maps each file's path to its MD5. With includeSubDir, subdirectory maps are merged in
     * recursively; otherwise subdirectories reach getFileMD5, get null and are skipped. A
     * non-directory gives null, and an unlistable directory gives an empty map.
     */
    public static Map<String,String> getDirMD5(File dir, boolean includeSubDir){
        Map<String,String> map = null;
        if (!dir.isDirectory()) {
            map = null;
        } else {
            map = new HashMap<String,String>();
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length ; i++) {
                if (files[i].isDirectory() && includeSubDir) {
                    map.putAll(getDirMD5(files[i], includeSubDir));
                } else {
                    String value = getFileMD5(files[i]);
                    if (value != null) {
                        map.put(files[i].getPath(), value);
                    }
                }
            }

        }
        return  map;
    }

    /**
     * DESKeySpec reads only the first 8 bytes of the key text and throws when there are fewer. Any
     * failure returns null.
     */
    public static byte[] enCrytpDes(String strSrc, String encryptKey) {
        byte[] by = null;
        try {
            DESKeySpec dks = new DESKeySpec(encryptKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            SecretKey key = keyFactory.generateSecret(dks);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            by = cipher.doFinal(strSrc.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return by;
    }

    /**
     * Decrypts length bytes starting at offset, then decodes them as UTF-8. Returns null on any
     * failure, such as bad padding under a wrong key.
     */
    public static String deCryptDes(byte[] bySrc, int offset,int length, String sKey) {
        String value = null;
        try {
            DESKeySpec dks = new DESKeySpec(sKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            SecretKey key = keyFactory.generateSecret(dks);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] bt = cipher.doFinal(bySrc,offset,length);
            value = new String(bt, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Of the key text "MD5"+key+separator+"DES", only the first 8 bytes count, so key "token"
     * gives "MD5token". The output is unpadded, unwrapped Base64 of the ciphertext, then '/', the
     * 32-digit uppercase MD5 of ciphertext, key and separator bytes, then "==".
     */
    public static String encrypt(String content,String key){

        byte[] encr = EncryptUtil.enCrytpDes(content, EncryptUtil.md5Algorithm+key+separator+desAlgorithm);
        String m5 = EncryptUtil.MD5Encode(encr,key.getBytes(),separator.getBytes());

        String result = Base64.encodeToString(encr,Base64.NO_PADDING|Base64.NO_WRAP);
        return result+separator.charAt(1)+m5+"==";

    }

    public static String decrypt(String encrypt,String key){
        int sLoc = 0;
        // Base64 itself may contain '/', but the hex tag cannot, so the last '/' is the one
        // encrypt appended.
        sLoc = encrypt.lastIndexOf(separator.charAt(1));
        // Requires a non-empty Base64 part and at least two characters after the '/'. The final
        // two are dropped unchecked, and the rest is the tag.
        if(sLoc>0 && sLoc<encrypt.length()-2){
            String md5 = encrypt.substring(sLoc+1,encrypt.length()-2);
            byte[] encr = Base64.decode(encrypt.substring(0,sLoc),Base64.NO_PADDING|Base64.NO_WRAP);
            // The tag covers the key, so text read under a different key gives null rather than
            // being decrypted.
            if(md5.equals(EncryptUtil.MD5Encode(encr,key.getBytes(),separator.getBytes()))){
                encrypt = EncryptUtil.deCryptDes(encr, 0, encr.length, EncryptUtil.md5Algorithm+key+separator+desAlgorithm);
            } else {
                encrypt=null;
            }
        } else {
            encrypt = null;
        }
        return encrypt;
    }



    /**
     * All arrays go into one digest in order, so MD5Encode(a, b) is the MD5 of a followed by b.
     * The result is 32 uppercase hex digits, or "" if MD5 is unavailable.
     */
    public static String MD5Encode(byte[]... data){
        String value = "";
        MessageDigest md = null;
        try{
            md = MessageDigest.getInstance(md5Algorithm);
            md.reset();
            for(byte[] dd :data){
                md.update(dd);
            }
            value = HexEncode(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Only the first 16 entries are reachable, since HexEncode masks each index with 0xF.
     */
    private final static char[] hexLowerChars = "0123456789abcdefgh".toCharArray();
    private final static char[] hexUpperChars = "0123456789ABCDEFGH".toCharArray();

    public static String HexEncode(byte[] binaryData) {
        return HexEncode(binaryData,hexUpperChars);
    }


    /**
     * Emits the high nibble and then the low nibble of each byte, so the output is exactly twice
     * the input length.
     */
    public static String HexEncode(byte[] binaryData,char[] hexArray) {

        int len = binaryData.length;
        char[] buf = new char[len + len];

        for (int i = 0, ix = 0; i < len; i++) {
            buf[ix++] = hexArray[(binaryData[i] >> 4) & 0xF];
            buf[ix++] = hexArray[(binaryData[i]) & 0xF];
        }

        return new String(buf);
    }
}
