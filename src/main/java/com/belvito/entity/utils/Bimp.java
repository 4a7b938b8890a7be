/*
 * Adds two file helpers to MultipleChoiceUtils: a cache folder for avatar and edited images, and a
 * way to turn a picture Uri into a file-system path. getAvatarPath returns a folder path that
 * callers append a file name to. getRealFilePath handles file Uris directly and asks the media
 * provider for content Uris.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Description : 图片工具, MultipleChoiceUtils 加上头像目录和Uri转路径
 */
public class Bimp extends MultipleChoiceUtils {

    /**
     * 头像、拍照和裁剪图片的目录, 以"/"结尾; 目录不存在时创建
     */
    public static String getAvatarPath(Context context) {
        // Uses external cache and falls back to internal cache when getExternalCacheDir returns
        // null.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "avatar");
        // The result of mkdirs is ignored; it returns false when the folder already exists.
        dir.mkdirs();
        // The trailing slash lets callers append a name directly, e.g. ".../avatar/" + "head.jpg".
        return dir.getPath() + "/";
    }

    /**
     * file:// 取路径, content:// 从媒体库查文件路径; 查不到时返回null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Asks only for the DATA column; a null cursor, an empty result or a missing column each
        // leave path null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            // Closed on every branch that got a cursor.
            cursor.close();
        }
        return path;
    }
}
