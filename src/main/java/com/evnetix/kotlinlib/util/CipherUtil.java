/*
 * Holds two unrelated groups of static helpers. The first is findOrder, which orders integer ids
 * so that in each pair the second element comes before the first. The second is a set of cipher
 * and digest helpers that turn strings into bytes and back through string2Bytes/bytes2String, and
 * move ciphertext and digests as Android Base64.DEFAULT text through enBase64/deBase64. RSA
 * methods take caller-supplied keys. The AES methods take raw key bytes, either directly or as
 * Base64 text through enCode/deCode, and toKey wraps them without any derivation. Checked crypto
 * exceptions are rethrown as RuntimeException, so callers only see unchecked failures.
 */
package com.evnetix.kotlinlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密 算法
 */
public class CipherUtil {
    public static String passwordkey = "ITIL";

    /**
     * 按依赖关系排序，依赖关系不成立时返回空数组
     * @param numClasses 元素个数
     * @param prerequisites 依赖对 {后者, 前者}
     * @return 排序结果
     */
    public static int[] findOrder(int numClasses, int[][] prerequisites) {
        // Builds one ordering by inserting each pair into a linked list in turn, then checks every
        // pair against the finished list. Inserting a later pair can move an element that an
        // earlier pair had placed, which is why the check is a separate second pass.
        LinkedList<Integer> list = new LinkedList<Integer>();
        for (int[] pre: prerequisites) {
            add(list, pre);
        }
        // A cycle shows up here. For {{1,0},{0,1}}, add gives [0,1] and then moves 0 after 1,
        // giving [1,0]. The check for {1,0} then finds indexOf(0)=1 not below indexOf(1)=0, so an
        // empty array is returned.
        for (int[] pre: prerequisites) {
            if(!check(list, pre)){
                return new int[0];
            }
        }
        int[] result = new int[numClasses];
        int index = 0;
        // Every id in the list is marked in c, which requires each pair value to lie in
        // 0..numClasses-1, since c and result are sized numClasses.
        boolean[] c= new boolean[numClasses];
        for(Integer i : list){
            result[index] = i;
            c[i] = true;
            index++;
        }
        // Ids that appear in no pair are appended in ascending order. With empty prerequisites the
        // result is simply 0..numClasses-1.
        for(int i = 0; i < c.length; i++){
            if(!c[i]){
                result[index] = i;
                index++;
            }
        }
        return result;
    }
    /**
     * Holds when the prerequisite ints[1] sits strictly before the dependent ints[0]. Both are
     * always present, because add ran for every pair first.
     */
    private static boolean check(LinkedList<Integer> tar, int[] ints){
        return tar.indexOf(ints[1]) < tar.indexOf(ints[0]);
    }

    /**
     * Places ints[1] before ints[0] with the fewest moves. Example: the list is empty, {1,0} gives
     * [0,1], and then {2,1} finds 1 at index 1 and 2 missing, so 2 is inserted at index 2, giving
     * [0,1,2].
     */
    private static void add(LinkedList<Integer> list,int[] ints){
        int targetIndex = find(list, ints[1]);
        int sourceIndex = find(list, ints[0]);
        // Neither present: both go to the front, with the prerequisite first. Only the dependent
        // present: the prerequisite is inserted at the dependent's index, which pushes the
        // dependent one place right.
        if(targetIndex == -1){
            if(sourceIndex == -1){
                list.add(0, ints[0]);
                list.add(0, ints[1]);
            }else{
                list.add(sourceIndex, ints[1]);
            }
        }else{
            if(sourceIndex != -1){
                // The dependent is already after the prerequisite, so the pair holds as is. A
                // repeated pair also ends here.
                if(sourceIndex > targetIndex){
                    return;
                }
                // Removing the dependent from before the prerequisite shifts the prerequisite left
                // by one, so targetIndex is decremented first to keep the insertion point just
                // after it.
                targetIndex--;
                list.remove(sourceIndex);
            }
            list.add(targetIndex+1, ints[0]);
        }
    }

    private static int find(LinkedList<Integer> tar, int target){
        return tar.indexOf(target);
    }

    public static void main(String[] args) throws Exception {
        int[][] num = {{1,0},{3,2},{1,3}};
        int[] result = findOrder(3, num);
        System.out.print(Arrays.toString(result));
    }

    /** BASE64加密 */
    private static String enBase64(String resource)
    {
        return enBase64(string2Bytes(resource));
    }

    /** BASE64加密 */
    private static String enBase64(byte[] resource)
    {
        // Base64.DEFAULT wraps lines and ends the output with a newline, which is why
        // ecodingPasswd trims the encoded digest.
        return bytes2String(Base64.encode(resource, Base64.DEFAULT));
    }

    /** BASE64解密 */
    private static String deBase64(String resource)
    {
        return deBase64(string2Bytes(resource));
    }

    /** BASE64解密 */
    private static String deBase64(byte[] resource)
    {
        return bytes2String(Base64.decode(resource, Base64.DEFAULT));
    }

    /**
     * Returns null for null input. With a null result, the Base64 helpers and bytes2String pass
     * null along or fail inside the library call.
     */
    private static byte[] string2Bytes(String resource)
    {
        byte[] result = null;
        try
        {
            if (resource != null)
                result = resource.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return result;
    }

    private static String bytes2String(byte[] resource)
    {
        String result = null;
        try
        {
            if (resource != null)
                result = new String(resource, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }
        return result;
    }

    /** RSA公钥加密 */
    public static String rsaEncoding(String resource, PublicKey publicKey)
    {
        try
        {
            // The plain "RSA" transformation leaves mode and padding to the provider.
            // rsaDeEncoding uses the same string so the two stay compatible, and both sides
            // convert text with the platform default charset.
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return enBase64(cipher.doFinal(resource.getBytes()));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new RuntimeException(e);
        }
        catch (BadPaddingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** RSA私钥解密 */
    public static String rsaDeEncoding(String resource, PrivateKey privateKey)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Reverses rsaEncoding: Base64 text is decoded to ciphertext bytes before decryption.
            byte[] enbytes = Base64.decode(string2Bytes(resource), Base64.DEFAULT);
            return new String(cipher.doFinal(enbytes));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new RuntimeException(e);
        }
        catch (BadPaddingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * AES 解密操作
     */
    public static String doubKeyDencoding(String content, byte[] key, String algorithm)
    {
        try
        {
            // 实例化
            Key k = toKey(key, algorithm);
            // The transformation is fixed, so algorithm only names the SecretKeySpec. The key must
            // be 16, 24 or 32 bytes, or init fails and the error surfaces as a RuntimeException.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 使用密钥初始化，设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, k);
            // 执行操作
            return bytes2String(cipher.doFinal(Base64.decode(string2Bytes(content), Base64.DEFAULT)));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * AES 加密操作
     */
    public static String doubKeyEncoding(String content, byte[] key, String algorithm)
    {
        try
        {
            // 实例化
            Key k = toKey(key, algorithm);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 使用密钥初始化，设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // 执行操作
            return enBase64(cipher.doFinal(content.getBytes("utf-8")));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * key is Base64 text decoded to raw bytes. deCode uses the same decoding, so text from
     * enCode(content, k, a) comes back through deCode(text, k, a).
     */
    public static String enCode(String content,String key,String algorithm){
        return doubKeyEncoding(content,Base64.decode(key,Base64.DEFAULT),algorithm);
    }

    public static String deCode(String content,String key,String algorithm){
        return doubKeyDencoding(content,Base64.decode(key,Base64.DEFAULT),algorithm);
    }

    /**
     * 生成密钥
     *
     * @param key 密钥字节
     * @param algorithm 算法名
     * @return 密钥
     * @throws Exception
     */
    private static Key toKey(byte[] key, String algorithm) throws Exception
    {
        // 生成密钥
        Key k = new SecretKeySpec(key, algorithm);
        return k;
    }

    /** 对称加密操作 */

    private static byte[] doubKeyEncodings(String content, String password, String algorithm)
    {

        // Unlike toKey, the key here comes from a KeyGenerator given a SecureRandom built from the
        // password's UTF-8 bytes. doubKeyDencodings repeats the same construction on its side.
        try
        {
            // 实例化密钥生成器
            KeyGenerator kg = KeyGenerator.getInstance(algorithm);
            // 用密码作随机种子初始化密钥生成器
            kg.init(new SecureRandom(password.getBytes("utf-8")));
            // 生成密钥
            SecretKey secretKey = kg.generateKey();

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // 执行操作

            cipher.update(content.getBytes("utf-8"));
            return cipher.doFinal();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new RuntimeException(e);
        }
        catch (BadPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** 对称解密操作 */
    private static String doubKeyDencodings(byte[] content, String password, String algorithm)
    {
        try
        {
            // 实例化密钥生成器
            KeyGenerator kg = KeyGenerator.getInstance(algorithm);
            // 用密码作随机种子初始化密钥生成器
            kg.init(new SecureRandom(password.getBytes("utf-8")));
            // 生成密钥
            SecretKey secretKey = kg.generateKey();

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // 执行操作
            cipher.update(content);
            return new String(cipher.doFinal());
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new RuntimeException(e);
        }
        catch (BadPaddingException e)
        {
            throw new RuntimeException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * 用指定的摘要算法计算摘要并做 BASE64 编码
     *
     * @param pwd 原文
     * @param str 摘要算法名
     * @return 编码后的摘要
     */
    public static String ecodingPasswd(String pwd, String str)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance(str);
            // The input is trimmed and converted with the platform default charset, so leading and
            // trailing spaces do not change the digest.
            md.update(pwd.trim().getBytes());
            // trim drops the newline that Base64.DEFAULT appends.
            return enBase64(md.digest()).trim();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e + "加密失败！！");
        }
    }

    /**
     * SHA1 摘要
     *
     * @param resource 原文
     * @return 编码后的摘要
     */
    public static String sha1(String resource)
    {
        // A SHA-1 digest is 20 bytes, which gives 28 Base64 characters after the trim.
        return ecodingPasswd(resource, "SHA-1");
    }

}
