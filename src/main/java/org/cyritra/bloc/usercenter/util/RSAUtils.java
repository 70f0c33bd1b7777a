/*
 * Holds an RSA key pair, where either key may be absent, and encrypts or decrypts byte arrays of
 * any length with RSA/ECB/PKCS1Padding by cutting them into blocks. The constructors fill the keys
 * from the embedded Base64 public key, a PKCS#12 store, given key objects, a freshly generated
 * pair or encoded bytes. encode and decode use the private key, pubEncode and pubDecode the public
 * one. Data written with one key is read back by the method that uses the other. Static helpers
 * read PEM text or raw bytes from streams.
 */
package org.cyritra.bloc.usercenter.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA utils
 */
public class RSAUtils {
    /**
     * Base64 X.509 public key; only the no-argument constructor reads it, and that constructor
     * leaves the private key null.
     */
    String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0Re03kBCdAfKr/Dw/4a8go5Cv56G/IFWOhmNcQoQlYDYK1FIQBzLUHHRfmKvIdIPz2yAFgYfRyzU6PfRFyFu7f6slH98Pe4D5Qpkos/xwiLOL5QzYEiGUqZaq/Cxsi6VZqXVHpCyCSneGRufui3AbOkeiR0bIHbg3/UBG/2wDpQIDAQAB";
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public RSAUtils() throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64.getBytes(),Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        publicKey = keyFactory.generatePublic(spec);
    }

    /**
     * Takes the first alias the store lists and uses the store password for its key too. With no
     * aliases, both keys stay null.
     */
    public RSAUtils(String ksPath,String ksPassword) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("pkcs12");
        InputStream ksin = new FileInputStream(ksPath);
        ks.load(ksin, ksPassword.toCharArray());
        Enumeration aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            privateKey = (PrivateKey) ks.getKey(alias, ksPassword.toCharArray());
            publicKey = ks.getCertificate(alias).getPublicKey();
            break;
        }
        ksin.close();
    }

    public RSAUtils(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    /**
     * false leaves both keys null for later setKey and setPubKey calls; the key size is the
     * provider's default.
     */
    public RSAUtils(boolean newKey) throws NoSuchAlgorithmException {
        if (newKey) {
            KeyPairGenerator gen;
            gen = KeyPairGenerator.getInstance("RSA");
            KeyPair pair = gen.generateKeyPair();
            privateKey = pair.getPrivate();
            publicKey = pair.getPublic();
        }

    }

    /**
     * Private bytes are PKCS#8 and public bytes are X.509; a null array leaves that key unset.
     */
    public RSAUtils(byte[] privateKeyData,
                    byte[] publicKeyData)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory;

        if (privateKeyData != null) {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(
                    privateKeyData);
            keyFactory = KeyFactory.getInstance("RSA");
            privateKey = keyFactory.generatePrivate(spec);
        }
        if (publicKeyData != null) {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(
                    publicKeyData);
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(spec);
        }
    }


    /**
     * Runs doFinal on each blockSize slice and joins the results. doFinal resets the cipher, so
     * one instance serves every block. Example: 300 bytes at blockSize 117 give slices of 117, 117
     * and 66, which under a 1024-bit key make three 128-byte blocks, 384 bytes in all. Empty input
     * yields an empty array.
     */
    private byte[] cipher(Cipher cipher, byte[] plainData, int blockSize) throws BadPaddingException, IllegalBlockSizeException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = null;
        int offset;

        offset = 0;
        int allLen=plainData.length;
        while (allLen > offset) {

            // Only the last slice can be shorter; the else branch takes just the bytes that
            // remain.
            if (allLen > offset + blockSize) {
                buf = cipher
                        .doFinal(plainData, offset, blockSize);
            } else {
                buf = cipher
                        .doFinal(plainData, offset, allLen
                                - offset);
            }
            baos.write(buf, 0, buf.length);
            offset += blockSize;
        }
        return baos.toByteArray();
    }


    private byte[] encrypt(Key key,
                           byte[] plainData) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // PKCS#1 v1.5 padding takes 11 bytes per block, so 117 is the most a 1024-bit (128-byte)
        // key can encrypt at once. Larger keys accept it but produce longer blocks.
        return cipher(cipher, plainData, 117);
    }

    /**
     * The key must implement RSAKey, because the block length comes from its modulus.
     */
    private byte[] decrypt(Key key,byte[] cipherData) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Each RSA ciphertext block is as long as the key's modulus, 128 bytes for a 1024-bit key
        // and 256 for a 2048-bit one; input that is not a multiple of it fails in doFinal.
        return cipher(cipher, cipherData, (((RSAKey) key).getModulus().bitLength() + 7) / 8);
    }

    /**
     * Encrypts with the private key; the output is read back with pubDecode.
     */
    public byte[] encode(byte[] plainData) throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return encrypt(privateKey, plainData);
    }

    /**
     * Decrypts data produced by pubEncode and needs a private key to be set.
     */
    public byte[] decode(byte[] cipherData) throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException,
            NoSuchAlgorithmException,
            NoSuchPaddingException {

        return decrypt(privateKey, cipherData);
    }

    public byte[] pubEncode(byte[] plainData)
            throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException {

        return encrypt(publicKey, plainData);
    }

    public byte[] pubDecode(byte[] cipherData)
            throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException {


        return decrypt(publicKey, cipherData);
    }

    public PrivateKey getKey() {
        return privateKey;
    }

    public void setKey(PrivateKey key) {
        this.privateKey = key;
    }

    public PublicKey getPubKey() {
        return publicKey;
    }

    public void setPubKey(PublicKey pubKey) {
        this.publicKey = pubKey;
    }

    /**
     * Drops every line that starts with "---", such as the BEGIN and END markers, and joins the
     * rest without newlines to give the Base64 body. It decodes with the platform charset and
     * closes the stream afterwards.
     */
    public static String loadPemTextFile(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            if (!line.startsWith("---")) {
                sb.append(line);
            }
        }
        is.close();
        return sb.toString();
    }

    public static String loadPemTextFile(String path) throws IOException {
        return loadPemTextFile(new FileInputStream(path));
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, then closes it.
     */
    public static byte[] loadFile(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int l;
        while ((l = is.read(buf)) != -1) {
            bos.write(buf, 0, l);
            buf = new byte[1024];
        }
        is.close();
        return bos.toByteArray();
    }


}
