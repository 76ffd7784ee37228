/*
 * A mutable pair of strings. Despite its name, imageBitmap holds a String, not a Bitmap object.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * @的用户头像
 */
public class AtHeadImageEntity {

    private String imageName;
    private String imageBitmap;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(String imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

}
