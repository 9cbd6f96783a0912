/*
 * Symmetric encryption and decryption with a JCE algorithm chosen per instance (DES unless the
 * constructor names another), plus a static HmacSHA1 signature. Keys travel as hex strings:
 * getKeygen creates one, optionally storing it as a serialized SecretKey in a file, and encrypt
 * and decrypt turn it back into bytes with Grapes.hex2Byte. An empty key falls back to KEYGEN,
 * which is made once when the class loads, so ciphertext made with it can only be decrypted within
 * the same run. Errors are printed and return null.
 */
package grapes.secret;

import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 几种常用对称加解密计算DES/AES/Blowfish等，HmacSHA1签名计算
 *
 */
public class Secret{
    // 无密钥时的默认密钥：每次启动随机生成的DES密钥
    public static final String KEYGEN = new Secret().getKeygen();
    /**
     * Used both as the Cipher transformation and as the SecretKeySpec algorithm, so the decoded
     * key length must suit it, e.g. 8 bytes (16 hex characters) for DES.
     */
    private String algorithm = "DES";
    
    public Secret(){
    }
    
    public Secret(String algorithm){
        this.algorithm = algorithm;
    }
    
    /**
     * 加密计算text输入文本，keygen密钥
     * @param text
     * @param keygen
     * @return
     */
    public String encrypt(String text,String keygen){
        if(Grapes.isEmpty(text)){
            return null;
        }
        keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
        try{
            SecretKey key = new SecretKeySpec(Grapes.hex2Byte(keygen),algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE,key);
            // The text is encrypted as its Grapes.CHARSET bytes and returned as hex, which is the
            // form decrypt hex-decodes before doFinal.
            byte[] bytes = cipher.doFinal(text.getBytes(Grapes.CHARSET));
            return Grapes.byte2Hex(bytes);
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(NoSuchPaddingException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 解密计算text输入文本，keygen密钥
     * @param text
     * @param keygen
     * @return
     */
    public String decrypt(String text,String keygen){
        if(Grapes.isEmpty(text)){
            return null;
        }
        keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
        try{
            SecretKey key = new SecretKeySpec(Grapes.hex2Byte(keygen),algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE,key);
            // Any exception here, such as malformed hex or a key that does not fit the algorithm,
            // is printed and gives null.
            byte[] bytes = cipher.doFinal(Grapes.hex2Byte(text));
            return new String(bytes,Grapes.CHARSET);
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(NoSuchPaddingException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 随机生成密钥keygen
     * @return
     */
    public String getKeygen(){
        String keygen = null;
        try{
            // Each call makes a fresh random key of this instance's algorithm, and its hex form is
            // what encrypt and decrypt accept as keygen.
            KeyGenerator kg = KeyGenerator.getInstance(algorithm);
            SecretKey sk = kg.generateKey();
            byte[] bytes = sk.getEncoded();
            keygen = Grapes.byte2Hex(bytes);
        }catch(Exception e){
            e.printStackTrace();
        }
        return keygen;
    }
    
    /**
     * 随机生成密钥keygen，并持久化到keygenPath；文件已存在时读取其中的密钥
     * @param keygenPath
     * @return
     */
    public String getKeygen(String keygenPath){
        String keygen = null;
        try{
            File file = new File(keygenPath);
            // An existing file is read as one serialized SecretKey and its encoded bytes are
            // returned as hex. No new key is generated, even if the stored key's algorithm differs
            // from this instance's.
            if(file.exists()){
                FileInputStream fis = new FileInputStream(keygenPath);
                try{
                    ObjectInputStream is = new ObjectInputStream(fis);
                    SecretKey sk = (SecretKey)is.readObject();
                    is.close();
                    keygen = Grapes.byte2Hex(sk.getEncoded());
                }finally{
                    fis.close();
                }
            }else{
                KeyGenerator kg = KeyGenerator.getInstance(algorithm);
                SecretKey sk = kg.generateKey();
                FileOutputStream fos = new FileOutputStream(keygenPath);
                // written stays false if serialization throws, and the finally block then deletes
                // the partial file. A later call therefore generates a fresh key instead of
                // failing to read a broken one.
                boolean written = false;
                try{
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(sk);
                    os.close();
                    written = true;
                }finally{
                    try{
                        fos.close();
                    }finally{
                        if(!written){
                            file.delete();
                        }
                    }
                }
                // The hex is returned only after the key file has been written; a write failure
                // jumps to the catch and returns null.
                keygen = Grapes.byte2Hex(sk.getEncoded());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return keygen;
    }
    
    /**
     * 签名计算signInString输入文本，keygen密钥
     * @param signInString
     * @param keygen
     * @return
     */
    public static String getSignature(String signInString,String keygen){
        if(Grapes.isEmpty(signInString)){
            return null;
        }
        keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
        String str = "HmacSHA1";
        try{
            // Unlike encrypt, the HMAC key is the keygen text's own Grapes.CHARSET bytes, not
            // hex-decoded, so the same hex string yields a different key here than in encrypt.
            SecretKeySpec signInKey = new SecretKeySpec(keygen.getBytes(Grapes.CHARSET),str);
            Mac mac = Mac.getInstance(str);
            mac.init(signInKey);
            byte[] bytes = mac.doFinal(signInString.getBytes(Grapes.CHARSET));
            return Grapes.byte2Hex(bytes);
        }catch(InvalidKeyException e){
            e.printStackTrace();
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
