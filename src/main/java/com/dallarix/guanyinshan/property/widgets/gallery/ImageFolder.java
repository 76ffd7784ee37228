/*
 * Holds one album folder's name and cover image path, both set once in the constructor and read
 * through getters.
 */
package com.dallarix.guanyinshan.property.widgets.gallery;

/**
 * 相册目录: 名称与封面图片的路径。
 */
public class ImageFolder {

    private String name;
    private String coverPath;

    public ImageFolder(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
