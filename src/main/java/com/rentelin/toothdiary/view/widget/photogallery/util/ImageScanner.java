/*
 * Finds images for a gallery picker in two passes. queryImagePaths asks MediaStore for JPEG, PNG
 * and GIF rows, newest modified first, and keeps the paths whose files exist. buildFolders turns
 * that list into a leading all-images entry plus one entry per distinct parent directory that
 * still holds matching files. listFolderImages later reads one of those directories from disk.
 * Folder counts come from directory listings filtered by IMAGE_FILES rather than from the query,
 * so they can differ from how many of that folder's paths the query returned.
 */
package com.rentelin.toothdiary.view.widget.photogallery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rentelin.toothdiary.view.widget.photogallery.mode.ImageFolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImageScanner {

    /**
     * The files a folder counts and lists as images: names ending in .jpg, .gif, .png or .jpeg, in
     * any case, so that a folder's count and its list always agree.
     */
    private static final FilenameFilter IMAGE_FILES = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            if (filename == null) {
                return false;
            }
            // Locale.ROOT makes lower-casing independent of the device language, so "IMG.JPG"
            // matches ".jpg" under every locale.
            String name = filename.toLowerCase(Locale.ROOT);
            return name.endsWith(".jpg")
                    || name.endsWith(".gif")
                    || name.endsWith(".png")
                    || name.endsWith(".jpeg");
        }
    };

    /**
     * 查询所有图片
     * @param context 上下文
     */
    public static List<String> queryImagePaths(Context context) {

        final List<String> imagePath = new LinkedList<String>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        // A null projection returns every column; only DATA is read below.
        String[] projection = null;
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        // Bound to the three placeholders in order, so a row matches if its MIME type is any one
        // of the three.
        String[] selectionArgs = { "image/jpeg", "image/png", "image/gif" };
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {

            String path;

            while (cursor.moveToNext()) {

                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows with an empty path, or whose file no longer exists on disk, are skipped.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File imageFile = new File(path);
                if (imageFile.exists()) {
                    imagePath.add(path);
                }
            }
            cursor.close();
        }

	    return imagePath;
    }

    /**
     * 根据所有已找到的原生图片路径，构建图片文件夹
     * @param imagePaths 所有图片的路径
     */
    public static List<ImageFolder> buildFolders(List<String> imagePaths) {
        final List<ImageFolder> imageFolders = new LinkedList<ImageFolder>();

        // The all-images entry is always first, even for a null or empty list, where it has count
        // 0 and an empty cover.
        ImageFolder imageFolder = buildAllFolder(imagePaths);
        imageFolders.add(imageFolder);

        if (imagePaths != null && !imagePaths.isEmpty()) {

            // A folder is built only from the first image seen in it. Because the query sorts
            // newest first, that image becomes the folder's cover.
            List<String> cachedFolderPath = new LinkedList<String>();

            for (String imagePath : imagePaths) {
                File imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    continue;
                }
                File folderFile = imageFile.getParentFile();
                String folderPath = folderFile.getAbsolutePath();

                if (!cachedFolderPath.contains(folderPath)) {
                    cachedFolderPath.add(folderPath);
                    ImageFolder folder = buildFolder(folderFile, imagePath);
                    if (folder != null) {
                        imageFolders.add(folder);
                    }
                }
            }
        }

        return imageFolders;
    }

    /**
     * 虚拟文件夹
     */
    public static ImageFolder buildAllFolder(List<String> db_list){
        // 120 paths give count 120, with the first and most recently modified path as the cover.
        boolean nullList = db_list == null || db_list.isEmpty();
        int imageCount = nullList ? 0 : db_list.size();
        String coverPath = nullList ? "" : db_list.get(0);

        ImageFolder folder = new ImageFolder();
        folder.setAllFolder(true);
        folder.setImageCount(imageCount);
        folder.setCoverPath(coverPath);

        return folder;
    }

    /**
     * 构建一个图片文件夹
     * @param imageFolder 图片文件夹路径
     * @param cover 图片文件夹的封面
     * @return 若文件内有图片则构建图片文件夹，否则返回null
     */
    public static ImageFolder buildFolder(File imageFolder, String cover) {

        // list returns null for an unreadable directory, which is counted as zero.
        String[] pathNames = imageFolder.list(IMAGE_FILES);

        // A directory with no matching files yields null, and buildFolders leaves it out.
        int imageCount = (pathNames == null) ? 0 : pathNames.length;

        if (imageCount == 0) {
            return null;
        }

        ImageFolder imageFolder2 = new ImageFolder();
        imageFolder2.setImageCount(imageCount);
        imageFolder2.setCoverPath(cover);
        imageFolder2.setDirectoryPath(imageFolder.getAbsolutePath());
        return imageFolder2;
    }

    /**
     * 获取图片文件夹内的所有图片
     * @param imageFolder 图片文件夹
     * @return 该目录下所有图片的路径
     */
    public static List<String> listFolderImages(ImageFolder imageFolder) {

        // Reads the directory again, so files added or removed since buildFolders show up here and
        // the list may not match the stored count.
        File folderFile = new File(imageFolder.getDirectoryPath());

        // The images come in the order listFiles gives, which is unspecified.
        File[] images = folderFile.listFiles(IMAGE_FILES);

        List<String> imagesList = new ArrayList<String>();

        // listFiles returns null for a missing or unreadable directory, and that gives the same
        // empty list as an empty folder.
        if (null == images || images.length == 0) {
            return imagesList;
        }

        for (File file : images) {
            imagesList.add(file.getAbsolutePath());
        }

        return imagesList;
    }
}
