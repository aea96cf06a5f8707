package com.rentelin.toothdiary.view.widget.photogallery.mode;

import java.io.File;

/**
 * 相册里的一个图片文件夹（或“全部图片”这个虚拟文件夹）
 */
public class ImageFolder {

    private int imageCount;
    private String coverPath;
    private String directoryPath;
    private boolean allFolder;

    public ImageFolder() {
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getCount() {
        return imageCount;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setAllFolder(boolean allFolder) {
        this.allFolder = allFolder;
    }

    /**
     * 真实的目录为 true，“全部图片”虚拟文件夹为 false
     */
    public boolean isSubFolder() {
        return !allFolder;
    }

    /**
     * 目录名，取路径的最后一段
     */
    public String getName() {
        return directoryPath == null ? "" : new File(directoryPath).getName();
    }
}
