/*
 * Pair set once in the constructor and never changed after: a preview image name and the skin's
 * name, both read through getters.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 皮肤：预览图（assets 中的文件名）与皮肤名
 */
public class SkinEntity {

    private String skinAblumName;
    private String skinName;

    public SkinEntity(String skinAblumName, String skinName) {
        this.skinAblumName = skinAblumName;
        this.skinName = skinName;
    }

    public String getSkinAblumName() {
        return skinAblumName;
    }

    public String getSkinName() {
        return skinName;
    }
}
