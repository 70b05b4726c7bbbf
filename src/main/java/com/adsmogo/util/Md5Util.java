/*
 * Hash helpers that turn MD5 digests into 32-character strings, one using standard hex digits and
 * one mapping through a custom digit table. A download helper shows a toast and starts
 * UpdateService for a link.
 */
package com.adsmogo.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.adsmogo.controller.service.UpdateService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 生成MD5摘要字符串
     * 
     * @param text 将要生成摘要的字符串
     * @return 加密后的摘要字符串
     */
    public static String md5Hash(String text) {
        String hs = "";
        try {
            // Null or empty text, and a missing MD5 provider, both return "".
            if (!TextUtils.isEmpty(text)) {
                if (text.equals("000000000000000")) {
                    return text + text + "00";
                }
                byte[] defaultBytes = text.getBytes();
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.reset();
                algorithm.update(defaultBytes);
                byte messageDigest[] = algorithm.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    // Bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16 get a
                    // leading zero, so 5 becomes "05" and the output stays 32 characters long.
                    int bt = messageDigest[i];
                    if (bt < 0) {
                        bt += 256;
                    }
                    if (bt < 16) {
                        hexString.append("0");
                    }
                    hexString.append(Integer.toHexString(bt));
                }
                hs = hexString.toString();
            }
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hs;
    }

    /**
     * 开始下载
     */
    public static void startDownload(int type, String cid, String link, String title,
            Context context) {
        // A null context returns silently; a null or empty link shows a toast instead of starting
        // the service.
        if (context == null)
            return;
        if (link == null || link.equals("")) {
            Toast.makeText(context, "\"" + title + "\"下载地址存在异常", Toast.LENGTH_SHORT).show();
            return;
        }
        String message = "\"" + title + "\"开始下载";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // The mogo_title and mogo_link extras, also used by UpdateDialogListener, hand the
        // download to UpdateService.
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("mogo_title", title);
        intent.putExtra("mogo_link", link);
        context.startService(intent);
    }
    

	// 加点额外运算求MD5
	public static String md5WithTable(String src) {
		byte[] bytes = src.getBytes();
		// Each 4-bit value indexes this 16-character table instead of standard hex digits.
		char[] hashTable = {'9','0','6','e','d','c','1','b','3','8','7','2','a','5','f','4'};
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte[] hashBytes = digest.digest();
			char[] hashChars = new char[32];
			for (int i = 0, n = 0; i < 16; i ++) {
				byte b = hashBytes[i];
				// Masking with 0xf after the shift drops the sign extension, so a byte of -1
				// yields index 15 for both halves.
				hashChars[n++] = hashTable[(b >>> 0x4) & 0xf];
				hashChars[n++] = hashTable[b & 0xf];
			}
			return new String(hashChars);
		} catch (NoSuchAlgorithmException ignored) {}
		// Returns null only when MD5 is unavailable.
		return null;
	}
}
