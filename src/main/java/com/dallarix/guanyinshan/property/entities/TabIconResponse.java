package com.dallarix.guanyinshan.property.entities;

/**
 * 底部标签图标 (tabiconlistapi); kept by AppPreferences as a list of TabIcon.
 */
public class TabIconResponse {

    /**
     * 标签图标
     */
    public static class TabIcon {
    }
}
