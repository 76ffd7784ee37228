/*
 * Holds one String named imageBitmap, with a plain getter and setter and no checks.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 待上传的图片
 */
public class UploadImageEntity {

    private String imageBitmap;

    public String getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(String imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

}
