/*
 * Process-wide list of chosen image paths, shared and modifiable by any caller.
 */
package com.dallarix.guanyinshan.property.widgets.photoview;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片路径缓存
 */
public class PhotoCache {

    public static List<String> imagePaths = new ArrayList<String>();
}
