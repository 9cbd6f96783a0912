/*
 * Hashes a file or a string with a named MessageDigest algorithm (MD5 by default) and returns the
 * digest as uppercase hex. A file is memory-mapped read-only and fed whole to the digest, and a
 * string is hashed as its Grapes.CHARSET bytes. Failures are printed and give null.
 */
package grapes.secret;

import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class MD5{
    private static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    
    public static String encrypt(File file,String algorithm){
        FileInputStream in = null;
        MessageDigest md = null;
        try{
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md = MessageDigest.getInstance(algorithm);
            md.update(byteBuffer);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(in != null){
                    in.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // md is set only after getInstance succeeds, so an unreadable file or an unknown algorithm
        // returns null.
        return md == null ? null : toHex(md.digest());
    }
    
    public static String encrypt(File file){
        return encrypt(file,"MD5");
    }
    
    public static String encrypt(String str,String algorithm){
        // A null string is hashed as zero bytes rather than returning null.
        if(str == null){
            str = "";
        }
        MessageDigest md = null;
        try{
            md = MessageDigest.getInstance(algorithm);
            md.update(str.getBytes(Grapes.CHARSET));
        }catch(Exception e){
            e.printStackTrace();
        }
        return md == null ? null : toHex(md.digest());
    }
    
    public static String encrypt(String str){
        return encrypt(str,"MD5");
    }
    
    private static String toHex(byte[] bytes){
        StringBuffer sb = new StringBuffer(32);
        for(byte b : bytes){
            // Masking with 0xF0 keeps a negative byte from sign-extending before the shift. For
            // example, byte 0x3C gives '3' then 'c', which is uppercased to "3C".
            sb.append(HEX_DIGITS[(b & 0xF0)>>4]);
            sb.append(HEX_DIGITS[b & 0xF]);
        }
        return sb.toString().toUpperCase();
    }
}
