/*
 * Reads a whole file into memory and returns it as one Base64 string with no line breaks, or null
 * if it cannot be read.
 */
package com.belvito.entity.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description : 图片文件转Base64(不换行); 读不到文件时返回null
 */
public class Base64Utils {

    public static String imgToBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks into a growing buffer; memory use is about the file size plus
            // the encoded text, which is a third larger.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // NO_WRAP leaves out the newline the default flag adds every 76 characters, so the
            // result is one unbroken string.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
