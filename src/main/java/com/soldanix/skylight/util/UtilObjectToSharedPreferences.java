/*
 * Stores Java-serializable objects as strings in one preferences file named by USER_INFO_KEY, each
 * under a key the caller chooses. saveObject serializes with ObjectOutputStream, encodes the bytes
 * as uppercase two-digit hex and writes with apply. readObject reverses this with StringToBytes
 * and ObjectInputStream. Failures are printed or logged and end in no write or a null result.
 * clear empties any named preferences file, not only this one.
 */
package com.soldanix.skylight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class UtilObjectToSharedPreferences {
    /**
     * Used as the preferences file name, not as an entry key, by both saveObject and readObject.
     */
    private final static String USER_INFO_KEY = "user_info";
    private final static String TAG = "SharedPreferences";



    /**
     * 保存Obj对象到SharedPreferences
     * @param context Context
     * @param key 对象key
     * @param object 对象值
     */
    public  static void saveObject(Context context, String key, Object object){
        try {
            // 保存对象
            SharedPreferences.Editor sharedata = context.getSharedPreferences(USER_INFO_KEY, Context.MODE_PRIVATE).edit();
            // 先将序列化结果写到byte缓存中，其实就分配一个内存空间
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The object must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is caught below and nothing is
            // stored.
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // 将对象序列化写入byte缓存
            os.writeObject(object);
            //将序列化的数据转为16进制保存
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            //保存该16进制数组
            sharedata.putString(key, bytesToHexString);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following readObject in the same process already sees the value.
            sharedata.apply();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"保存obj失败");
        }
    }


    /**
     * 读取对象
     *
     * @return
     */
    public static Object readObject(Context context,String key){
        try{
            SharedPreferences sharedata = context.getSharedPreferences(USER_INFO_KEY, Context.MODE_PRIVATE);
            // A missing key falls through to the final null without reading anything.
            if(sharedata.contains(key)){
                String string = sharedata.getString(key, "");
                if(TextUtils.isEmpty(string)){
                    return null;
                } else{
                    //将16进制的数据转为数组，准备反序列化
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    // The constructor reads the stream header, so a damaged header fails here with
                    // StreamCorruptedException.
                    ObjectInputStream is = new ObjectInputStream(bis);
                    //返回反序列化得到的对象
                    return is.readObject();
                }
            }
        }catch (StreamCorruptedException e) {
            // StreamCorruptedException is a subclass of IOException and ends with the same null
            // result.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // Raised when the stored class can no longer be loaded, for example after it was
            // renamed or removed.
            e.printStackTrace();
        }
        //所有异常返回null
        return null;
    }

    /**
     * 完整的清楚数据
     * @param context
     * @param prefsName
     */
    public static void clear(Context context, String prefsName)
    {
        // A null or empty name returns without touching any storage.
        if(prefsName==null||prefsName.length()<=0)
            return;

        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // commit writes synchronously, unlike apply in saveObject, so the file is empty on
            // disk when clear returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将byte数组转为16进制保存
     * @param src
     * @return
     */
    private static String bytesToHexString(byte[] src){
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        // The capacity is the byte count, while the text needs two characters per byte, so the
        // buffer grows once.
        StringBuffer stringBuffer = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255. Example: byte -1 becomes 255
            // and "FF", and byte 10 becomes "a", padded and uppercased to "0A".
            String hex = Integer.toHexString(src[i] & 0xFF);
            if(hex.length()<2){
                stringBuffer.append(0);
            }
            stringBuffer.append(hex.toUpperCase());
        }
       return stringBuffer.toString();
    }


    /**
     * 将16进制读取数据
     * @param hexString
     * @return
     */
    private static byte[] StringToBytes(String hexString) {
        // 去掉首尾空白，并转成大写
        String hex = hexString.toUpperCase().trim();

        // 验证16进制数据是否合法 hex若长度不是2的倍数，则它不是16进制数
        if (hex.length() % 2 != 0) {
            // An odd length cannot hold whole byte pairs, so the whole string is rejected.
            return null;
        }

        /*-----------合法性验证结束-------------------*/

        //记录hex的长度，以便动态分配结果数组空间
        int len = hex.length();
        // Two hex characters make each byte.
        byte[] result = new byte[len / 2];
        //hex的索引
        int i = 0;
        //result的索引
        int index = 0;
        while (i < len) {
            int start=0,end=0;

            char firstChar = hex.charAt(i);
            // The first character of a pair is the high nibble, stored as its value times 16, so
            // 'A' gives 160.
            switch(firstChar){
                case 'F':{ start = 240;break;}
                case 'E':{ start = 224;break;}
                case 'D':{ start = 208;break;}
                case 'C':{ start = 192;break;}
                case 'B':{ start = 176;break;}
                case 'A':{ start = 160;break;}
                case '9':{ start = 144;break;}
                case '8':{ start = 128;break;}
                case '7':{ start = 112;break;}
                case '6':{ start = 96;break;}
                case '5':{ start = 80;break;}
                case '4':{ start = 64;break;}
                case '3':{ start = 48;break;}
                case '2':{ start = 32;break;}
                case '1':{ start = 16;break;}
                case '0':{ start = 0;break;}

                // These characters, like any not in 0-9 or A-F, reject the whole string; lowercase
                // input was already uppercased.
                case 'Z':
                case '/':
                case '.': {
                    return null;
                }

                default:{ return null; }
            }
            i++;
            // The second character of the pair is the low nibble, taken at its plain value.
            char endChar = hex.charAt(i);
            switch(endChar){
                case 'F':{ end = 15;break;}
                case 'E':{ end = 14;break;}
                case 'D':{ end = 13;break;}
                case 'C':{ end = 12;break;}
                case 'B':{ end = 11;break;}
                case 'A':{ end = 10;break;}
                case '9':{ end = 9;break;}
                case '8':{ end = 8;break;}
                case '7':{ end = 7;break;}
                case '6':{ end = 6;break;}
                case '5':{ end = 5;break;}
                case '4':{ end = 4;break;}
                case '3':{ end = 3;break;}
                case '2':{ end = 2;break;}
                case '1':{ end = 1;break;}
                case '0':{ end = 0;break;}
                case 'Z':
                case '/':
                case '.': {
                    return null;
                }
                default:{ return null; }
            }
            // Example: "7F" gives 112 + 15 = 127, and "FF" gives 255, which the byte cast turns
            // into -1, the same byte that bytesToHexString encoded.
            int difference = start + end;
            result[index] = (byte)difference;//得到下一个字节
            i++;//索引跳动
            index++;//结果集跳动
        }
        return result;
    }
}
