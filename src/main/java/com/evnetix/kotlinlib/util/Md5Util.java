/*
 * Computes MD5 hex digests: of a file's bytes followed by a fixed UTF-8 suffix, of a plain UTF-8
 * string, and of the files in a directory. The directory walk feeds each entry to the File version
 * and keeps the non-null results keyed by path. Both digest methods print the stack trace and
 * return null when hashing fails, instead of throwing.
 */
package com.evnetix.kotlinlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * md5 file
 */
public class Md5Util {
    /**
     * Prints the digest of a literal string through the String overload, not the File one, so no
     * suffix is added.
     */
    public static void main(String[] args){
        System.out.println(getFileMD5("LR3D_HYXRTA0AFSDQ$BLK1NO2WRMIYY206306611405"));
        System.out.println("123");
    }

    /**
     * md5 of the file content, salted with a fixed suffix
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()){
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        String result;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks; only the first len bytes of the buffer go to the digest,
            // because the last read can be short.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Fed after the content, so the result is not the plain MD5 of the file's bytes.
            digest.update("SALT_PLACEHOLDER".getBytes("utf-8"));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the 16 digest bytes a non-negative number, so a first byte such as 0xF0
        // does not print a minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Padded to 32 hex characters, so leading zero digits are kept.
        result = String.format("%032x", bigInt);
        return result;
    }

    /**
     * md5
     */
    public static String getFileMD5(String realTheKey){
        String result;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // A null key throws inside the try and so yields null.
            digest.update(realTheKey.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        result = String.format("%032x", bigInt);
        return result;
    }

    /**
     * md5 file[]
     */
    private static Map<String, String> getDirMD5(File file,boolean listChild) {
        if(!file.isDirectory()){
            return null;
        }
        Map<String,String> map = new HashMap<String, String>();
        String md5;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // When listChild is false, a subdirectory falls to the else branch, where getFileMD5
            // returns null for it, so it is left out of the map.
            if(f.isDirectory()&&listChild){
                map.putAll(getDirMD5(f,listChild));
            }else{
                md5 = getFileMD5(f);
                if(md5!=null){
                    map.put(f.getPath(), md5);
                }
            }
        }
        return map;
    }

}
