/*
 * Binds an ImageView to a file name under a fixed upload folder URL and loads it through
 * ImageLoader with a default picture. The public constructor uses default_logo; subclasses pass
 * their own default through the package-private constructor.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.widget.ImageView;

import com.belvito.entity.R;

/**
 * Description : 旧接口上传目录里的图片(按文件名)显示到ImageView
 */
public class LoadImg {

    private static final String UPLOAD_URL = "http://203.0.113.10:8080/jczpApi/UploadedFile/";

    private ImageLoader loader;
    private ImageView view;

    public LoadImg(Context context, ImageView view) {
        this(context, view, R.drawable.default_logo);
    }

    LoadImg(Context context, ImageView view, int defaultImage) {
        this.loader = new ImageLoader(context, defaultImage);
        this.view = view;
    }

    public void execute(String fileName) {
        // The name is appended as given; a null name makes the URL end in "null", which
        // ImageLoader leaves on the default image.
        loader.loadImage(UPLOAD_URL + fileName, view);
    }
}
