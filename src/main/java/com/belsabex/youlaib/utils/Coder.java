/*
 * Produces a hex digest string. The input is HMAC-SHA512 hashed with a key that is itself the MD5
 * hex of a fixed string, and that hex result is hashed once more with MD5. Callers can also use
 * md5 and hmacSha512 on their own.
 */
package com.belsabex.youlaib.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class Coder {

    public static String encrypt(String str){
        String key = md5("YOUR_HMAC_KEY");//使用md5 加密作为 hmac_sha512 的key
        String result =  hmacSha512(str, key);//对数据进行hmac_sha512加密计算
        result = md5(result);//最后在对 result 一次md5加密后得到最终值
        return result;
    }

   public static String md5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte [] temp = md5.digest(info.getBytes("UTF8"));
            System.out.println("temp--------->temp:" +temp.length);
            String strs = "";
            for (int i = 0; i < temp.length; i++) {
                // Setting the high bits guarantees eight hex digits before the last two are kept,
                // so small bytes keep their leading zero: 0x0A becomes "ffffff0a", then "0a".
                strs += Integer.toHexString(( (temp[i]& 0xFF) | 0xFFFFFF00)).substring(6);
            }
            return strs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密算法 （hmacSha512）
     * @param str 需要加密的数据
     * @param secertkey 加密key
     */
   public static String hmacSha512(String str, String secertkey)
    {
        String result="";
        // getBytes without a charset uses the platform default for both the key and the data.
        byte[] bytesKey=secertkey.getBytes();
        SecretKeySpec secretKey=new SecretKeySpec(bytesKey,"HmacSHA512");//生成密钥对象
        try {
            Mac mac = Mac.getInstance("HmacSHA512");//获取 hmac_sha512 实例对象
            mac.init(secretKey);//初始化
            byte[] rawHmac = mac.doFinal(str.getBytes());//开始加密计算
            byte[] bytesHex = new Hex().encode(rawHmac);//转换为 hex 编码（16进制）
            result=new String(bytesHex, "UTF-8");//得到最终结果并转为字符串
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
