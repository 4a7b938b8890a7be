/*
 * Serializable holder for one image's id, thumbnail path, full path and a selection flag that
 * starts false.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;

/**
 * Description : 图片数据封装类
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

    public ImageItem() {
    }


}
