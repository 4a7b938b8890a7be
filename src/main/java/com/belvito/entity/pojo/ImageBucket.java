/*
 * Serializable holder for a named group of images, with a count that starts at zero and is never
 * updated here.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 图片目录数据封装类
 */
public class ImageBucket implements Serializable {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

    public ImageBucket() {
    }

}
