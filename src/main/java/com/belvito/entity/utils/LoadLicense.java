/*
 * Works like LoadImg but shows circle_default_img while loading or when a licence image is
 * missing.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.widget.ImageView;

import com.belvito.entity.R;

/**
 * Description : 营业执照图片, 默认图同其他执照图片(circle_default_img)
 */
public class LoadLicense extends LoadImg {

    public LoadLicense(Context context, ImageView view) {
        super(context, view, R.drawable.circle_default_img);
    }
}
