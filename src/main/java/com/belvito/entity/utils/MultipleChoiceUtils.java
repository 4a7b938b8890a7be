/*
 * Loads, saves and deletes image files for a picture-picking flow. revitionImageSize decodes a
 * file at the largest power-of-two reduction that fits within 1000 pixels per side. saveBm writes
 * a bitmap as a JPEG named after the current time in milliseconds, and createPath builds the same
 * kind of name after making sure the folder exists. deleteAllFile and cleanCache remove cached
 * files, recursing into subfolders. The three static fields are shared mutable state for callers;
 * no method here reads or writes them.
 */
package com.belvito.entity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :  上传图片工具类
 */
public class MultipleChoiceUtils {

    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> imagePaths = new ArrayList<String>();
    public static int max = 0;

    /**
     * 高清缩放图片
     */
    public static Bitmap revitionImageSize(String srcPath) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(srcPath)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, without allocating pixels. The
            // stream is closed and later reopened because this decode has already consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            // 按2的幂缩小，直到宽高都不超过1000
            while (true) {
                // Example: a 3000x2000 image fails at i=0 and at i=1 (1500x1000), then passes at
                // i=2 (750x500), so inSampleSize becomes 4.
                if ((options.outWidth >> i <= 1000)
                        && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(srcPath)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i++;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if opening or reading the file throws, or if the second decode fails.
        return bitmap;
    }

    /**
     * 清除图片所有缓存
     *
     * @param cachePath 缓存路径
     */
    public static void deleteAllFile(String cachePath) {
        File file = new File(cachePath);
        if (file.exists()) {
            // isFile is tested first, so list() is called only on directories. An existing file or
            // an empty directory is deleted at once; otherwise each child is removed recursively.
            if (file.isFile() || file.list().length == 0) {
                file.delete();
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        deleteAllFile(f.toString());
                        f.delete();
                    }
                }
            }
            // Removes the directory once its children are gone; for a path that was already
            // deleted above this has no effect.
            file.delete();
        }
    }


    /**
     * 清楚一个文件夹下的所有文件
     */
    public static void cleanCache(String dirPath) {
        File file = new File(dirPath);
        // Runs only when the folder has more than one entry, so a folder with a single file or
        // subfolder is left untouched. The folder itself is always kept.
        if (file.exists() && file.listFiles().length > 1) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteAllFile(f.toString());
                }
            }
        }
    }



    public static String saveBm(Bitmap bm, String path) {
        // The name comes from the millisecond clock, so two saves into the same folder within the
        // same millisecond target the same file. The folder must already exist.
        String fileName = path + "/" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
            fos.flush();
            // The bitmap is recycled once it has been written, so the caller must not draw or
            // reuse it after a successful save.
            bm.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The name is returned even when opening or writing the file failed and the exception was
        // only printed.
        return fileName;
    }

    /**
     * Creates the folder if it is missing and returns a timestamped .jpg path, but does not create
     * the file itself.
     */
    public static String createPath(String path) {
        File savedir = new File(path);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        String picName =System.currentTimeMillis() + ".jpg";
        return path + "/" + picName;
    }

}
