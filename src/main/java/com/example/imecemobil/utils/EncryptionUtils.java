/*
 * Keeps RSA keys and a shared AES key in static fields and offers signing, verifying, RSA and AES
 * encryption and hashing on top of them, with every result given as Base64 text. Keys come from
 * createKeyPairAndEncodePublic, which makes a fresh pair, or from generatePublic and
 * generatePrivate, which rebuild keys from a Base64 modulus and exponent. setEncryptionKey
 * RSA-decrypts an incoming key with the private key into encryptKey, which encryptWithAES and
 * decryptWithAES then use. The calls therefore need this order: a private key first, then
 * setEncryptionKey, then the AES calls, which return "" while encryptKey is empty. Checked crypto
 * exceptions are printed and turned into "", false, null or an empty array.
 */
package com.example.imecemobil.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

public class EncryptionUtils {
    /**
     * These four texts describe whichever key was set last; generatePublic and publicEncode both
     * overwrite the public pair, and generatePrivate and prvEncode overwrite the private pair.
     */
    public static String exponentBase64Text = "";
    public static String exponentBase64TextPrv ="";
    public static String modulusBase64Text = "";
    public static String modulusBase64TextPrv = "";
    public static String RSA = "RSA";
    public static String SHA_512 = "SHA-512";
    public static String SHA_512_WITH_RSA = "SHA512withRSA";
    public static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    public static String AES_ENCRYPTION_ALGORITHM = "AES";
    public static Integer RSA_1024_KEY_LENGTH = 1024;
    public static PublicKey publicKey = null;
    public static PrivateKey privateKey = null;
    public static KeyPair keyPair = null;
    public static String encodedPublicKey = "";
    public static String encryptKey= "";
    /**
     * offset and len are shared scratch values that both publicEncode and prvEncode overwrite, so
     * after createKeyPairAndEncodePublic they hold the private modulus values.
     */
    public static Integer offset = 0;
    public static Integer len = 0;

    public static String rsaSign(String data)
    {
        try {
            // Without a private key the method returns "" at once instead of throwing from
            // initSign.
            if(privateKey==null)
                return "";
            Signature signature = Signature.getInstance(SHA_512_WITH_RSA);
            signature.initSign(privateKey);
            // A null data argument throws NullPointerException here, and this catch does not
            // handle it.
            signature.update(data.getBytes(Charsets.UTF_8));
            return  Base64.encodeToString( signature.sign() ,  Base64.NO_WRAP ) ;
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static Boolean verify(String data, String signatureText)
    {
        try {
            Signature signature = Signature.getInstance(SHA_512_WITH_RSA);
            signature.initVerify(publicKey);
            signature.update(data.getBytes(Charsets.UTF_8));
            return signature.verify(Base64.decode(signatureText,Base64.NO_WRAP));
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static String rsaEncrypt(String text)
    {
        try{
            // PKCS#1 v1.5 padding uses 11 bytes, so a 1024-bit key can encrypt at most 117 bytes
            // of UTF-8; longer text fails with IllegalBlockSizeException and the method returns
            // "".
            Cipher encCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return  Base64.encodeToString(encCipher.doFinal(text.getBytes(Charsets.UTF_8)), Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String rsaDecrypt(String text)
    {
        try{
            Cipher decCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            decCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // A wrong key, bad padding or a wrong length is caught and gives "", so callers cannot
            // tell a failure from an empty plaintext.
            return  new String( decCipher.doFinal(Base64.decode(text, Base64.DEFAULT)) , Charsets.UTF_8);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    private static Boolean isStringEmpty(String str)
    {
        return str==null || str.length()==0;
    }

    public static String encryptWithAES(String msg)
    {
        // Both the message and the shared key must be non-null and non-empty; otherwise the result
        // is "" and no cipher is created.
        if(!isStringEmpty(msg) && !isStringEmpty(encryptKey)){
            return aesEncrypt(msg, encryptKey);
        }
        else
            return "";
    }

    public static String decryptWithAES(String msg)
    {
        if(!isStringEmpty(msg) && !isStringEmpty(encryptKey)){
            return aesDecrypt(msg, encryptKey);
        }
        else
            return "";
    }

    private static String aesDecrypt(String encryptedStr, String strKey)
    {
        // The input must be Base64 of CBC ciphertext made by aesEncrypt with the same shared key.
        byte[] encryptedBytes = Base64.decode(encryptedStr, Base64.NO_WRAP);
        byte[] keyBytes = getKeyBytes(strKey);
        // If decrypt fails, it returns an empty array, so the result is "" rather than an
        // exception.
        return new String(decrypt( encryptedBytes,keyBytes,keyBytes), Charsets.UTF_8);
    }

    private static String aesEncrypt(String plainStr, String strKey)
    {
        try {
            byte[] plainText = plainStr.getBytes(Charsets.UTF_8);
            // The MD5 digest is 16 bytes, so it yields an AES-128 key and also fills the 16-byte
            // CBC IV.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(strKey.getBytes(Charsets.UTF_8));
            // Separate copies go in as key and IV so the two specs do not share one array.
            return Base64.encodeToString( encrypt(plainText, hash.clone(), hash.clone()) ,  Base64.NO_WRAP ) ;
        }
        catch ( NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] encrypt( byte[] plainBytes, byte[] key, byte[] IV)
    {
        try {
            Cipher encCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            encCipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key, AES_ENCRYPTION_ALGORITHM),
                    new IvParameterSpec(IV),
                    SecureRandom.getInstance("SHA1PRNG"));
            // PKCS7 padding rounds up to whole 16-byte blocks: a 5-byte message gives 16 bytes, or
            // 24 Base64 characters, and a 16-byte message gives 32 bytes.
            return encCipher.doFinal(plainBytes);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
            return null;
        }

    }

    private static byte[] decrypt(byte[] byteToDecrypt,byte[] key, byte[] IV)
    {
        try {
            Cipher decCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            decCipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, AES_ENCRYPTION_ALGORITHM),
                    new IvParameterSpec(IV),
                    SecureRandom.getInstance("SHA1PRNG"));
            return decCipher.doFinal(byteToDecrypt);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
            // An empty array instead of null lets aesDecrypt build a String without a null check.
            return new byte[0];
        }
    }

    public static void setEncryptionKey(String enc)
    {
        try {
            // rsaDecrypt already catches its crypto errors and returns "", so a failed decryption
            // sets encryptKey to "" and turns off the AES wrappers. Only other exceptions reach
            // the catch below, and they leave the previous key in place.
            encryptKey = rsaDecrypt(enc);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static String getEncryptionKey()
    {
        return encryptKey;
    }

    public static void generatePublic( String modulus, String exponent)
    {
        try {
            byte[] byteModulus = Base64.decode(modulus, Base64.NO_WRAP);
            byte[] byteExponent = Base64.decode(exponent, Base64.NO_WRAP);
            // Signum 1 reads the bytes as unsigned, so a modulus whose first byte has its top bit
            // set does not become negative.
            BigInteger modulusBig = new BigInteger(1, byteModulus);
            BigInteger exponentBig= new BigInteger(1, byteExponent);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulusBig, exponentBig);
            KeyFactory factory = KeyFactory.getInstance(RSA);
            publicKey =  factory.generatePublic(rsaPublicKeySpec);
            // toByteArray adds a leading zero byte when the top bit is set, so a 128-byte modulus
            // is stored here as 129 bytes, unlike the trimmed form that publicEncode writes.
            exponentBase64Text = Base64.encodeToString(((RSAPublicKey)(publicKey)).getPublicExponent().toByteArray(),Base64.NO_WRAP );
            modulusBase64Text = Base64.encodeToString(((RSAPublicKey)(publicKey)).getModulus().toByteArray(),Base64.NO_WRAP );

            // getEncoded gives the X.509 SubjectPublicKeyInfo form of the key, Base64 without line
            // breaks.
            encodedPublicKey = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);

        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static void generatePrivate( String modulus, String exponent)
    {
        try {
            byte[] byteModulus = Base64.decode(modulus, Base64.NO_WRAP);
            byte[] byteExponent = Base64.decode(exponent, Base64.NO_WRAP);
            BigInteger modulusBig = new BigInteger(1, byteModulus);
            BigInteger exponentBig= new BigInteger(1, byteExponent);
            // Only the modulus and private exponent are used, so the key has no CRT parameters.
            RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulusBig, exponentBig);
            KeyFactory factory = KeyFactory.getInstance(RSA);
            privateKey = factory.generatePrivate(rsaPrivateKeySpec);
            exponentBase64TextPrv = Base64.encodeToString(((RSAPrivateKey)(privateKey)).getPrivateExponent().toByteArray(),Base64.NO_WRAP );
            modulusBase64TextPrv = Base64.encodeToString(((RSAPrivateKey)(privateKey)).getModulus().toByteArray(),Base64.NO_WRAP );


        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String hash(String data)
    {
        try {
            // SHA-512 gives 64 bytes, which always encode to 88 Base64 characters.
            return Base64.encodeToString(  MessageDigest.getInstance(SHA_512).digest(data.getBytes(Charsets.UTF_8) ), Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static void createKeyPairAndEncodePublic() {
        try{
            KeyPairGenerator keyGen= KeyPairGenerator.getInstance(RSA);
            keyGen.initialize(RSA_1024_KEY_LENGTH);
            // Each call replaces both keys, so data signed or encrypted for the earlier pair no
            // longer matches them.
            keyPair=keyGen.generateKeyPair();
            publicKey=keyPair.getPublic();
            privateKey=keyPair.getPrivate();
            // publicEncode runs before prvEncode, so offset and len end up holding the private
            // modulus values.
            publicEncode();
            prvEncode();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

    }

    private static void prvEncode() {
        RSAPrivateKey pk = (RSAPrivateKey)privateKey;
        byte[] prvExponentBytes = pk.getPrivateExponent().toByteArray();
        byte[]  modulusBytes=pk.getModulus().toByteArray();
        // Skip the leading sign byte BigInteger adds to the modulus
        if(modulusBytes.length>(RSA_1024_KEY_LENGTH/8))
            offset=1;
        else
            offset=0;
        // Worked example: a 1024-bit modulus with its top bit set gives 129 bytes, which is more
        // than 1024/8 = 128, so offset is 1 and len is 128; the exponent is encoded untrimmed.
        len=modulusBytes.length-offset;
        modulusBase64TextPrv = Base64.encodeToString(modulusBytes, offset, len, Base64.NO_WRAP );
        exponentBase64TextPrv = Base64.encodeToString(prvExponentBytes, Base64.NO_WRAP );

    }

    private static void publicEncode() {
        RSAPublicKey pk = (RSAPublicKey)publicKey;
        // Besides the trimmed modulus and exponent texts, this stores the full encoded key in
        // encodedPublicKey.
        encodedPublicKey=Base64.encodeToString(pk.getEncoded(), Base64.NO_WRAP);
        byte[] publicExponentBytes = pk.getPublicExponent().toByteArray();
        byte[]  modulusBytes=pk.getModulus().toByteArray();
        // Skip the leading sign byte BigInteger adds to the modulus
        if(modulusBytes.length>(RSA_1024_KEY_LENGTH/8))
            offset=1;
        else
            offset=0;
        len=modulusBytes.length-offset;
        modulusBase64Text = Base64.encodeToString(modulusBytes, offset, len, Base64.NO_WRAP );
        exponentBase64Text = Base64.encodeToString(publicExponentBytes, Base64.NO_WRAP );
    }

    // AES key and IV are the MD5 digest of the shared key, as in aesEncrypt
    private static byte[] getKeyBytes(String strKey)
    {
        try {
            return MessageDigest.getInstance("MD5").digest(strKey.getBytes(Charsets.UTF_8));
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
