package com.dallarix.guanyinshan.property.network.oss;

/**
 * 图片显示器 that OSSService may be given; the app passes none.
 */
public interface ImageDisplayer {
}
