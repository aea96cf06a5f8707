package com.rentelin.toothdiary.view.widget.photogallery.mode;

/**
 * 一张已选图片
 */
public class Images {
}
