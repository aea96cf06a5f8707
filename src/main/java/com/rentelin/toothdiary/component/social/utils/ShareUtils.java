/*
 * Starts the Android share chooser for plain text or for an image file, and prepares image files
 * for it. shareImage first passes the path through copyAsPng so the file sent has a .png name,
 * then attaches it as a file Uri under EXTRA_STREAM. scaleImage loads a bitmap, scales it evenly,
 * and writes it as share.png under CacheDirs.getCachePath; if any step fails it returns the path
 * it was given. All methods are static and keep no state between calls.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareUtils
{
    public static void shareText(Context context, String title, String text)
    {
        if (text == null)
        {
            text = "";
        }
        // The same text is put under EXTRA_TEXT, EXTRA_SUBJECT and "sms_body" so that apps reading
        // any one of these keys receive it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra("sms_body", text);
        // The new-task flag lets a context that is not an Activity start the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * @param context
     * @param title
     * @param text
     * @param imageUri 图片文件路径
     */
    public static void shareImage(Context context, String title, String text,
            String imageUri)
    {

        if (text == null)
        {
            text = "";
        }
        // 使用png进行分享
        imageUri = copyAsPng(imageUri);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        Uri uri = Uri.fromFile(new File(imageUri));
        intent.putExtra("sms_body", text);
        intent.putExtra("subject", "精彩动漫，乐享不停");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 将文件复制为带.png后缀的文件，失败时返回空字符串
     * 
     * @param jpgFilePath
     * @return String
     */
    public static String copyAsPng(String jpgFilePath)
    {
        String fileName = "";
        try
        {
            //已经存在
            fileName = jpgFilePath + ".png";
            // For "/a/b.jpg" the copy is "/a/b.jpg.png"; a copy left by an earlier call is
            // returned without comparing it with the source.
            if (new File(fileName).exists())
            {
                return fileName;
            }
            InputStream in = new FileInputStream(jpgFilePath);

            OutputStream out = new FileOutputStream(fileName);
            // 将文件内容写出到指定的文件
            byte[] buffer = new byte[1024];
            // Bytes are copied unchanged in 1024-byte chunks; only the name gains .png, and the
            // content keeps its original format.
            int readBytes = 0;
            while ((readBytes = in.read(buffer)) > 0)
                out.write(buffer, 0, readBytes);
            // 关闭流，释放资源
            in.close();
            out.flush();
            out.close();
            return fileName;
        }
        catch (Exception ex)
        {
            // A missing source file or a failed write both end here and give an empty string.
            fileName = "";
        }
        return fileName;
    }
    
    // 缩放图片
    public static String scaleImage(Context context, String bitmapPath,
            float scaledSize, int bitmapQuality)
    {
        try
        {
            Bitmap bitmap = loadBitmap(bitmapPath);
            Bitmap tmpBitmap = scaleBitmap(bitmap, scaledSize);
            String newPath = saveBitmap(context, tmpBitmap, "share", bitmapQuality);
            // saveBitmap returns an empty string when compression fails, in which case the
            // original path is kept.
            if (!TextUtils.isEmpty(newPath))
            {
                bitmapPath = newPath;
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bitmapPath;
    }
    
    // 读取图片
    private static Bitmap loadBitmap(String filePath) throws IOException
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inSampleSize = 1;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inInputShareable = true;

        opt.inJustDecodeBounds = false;
        // inSampleSize 1 decodes the image at full size, four bytes per pixel in ARGB_8888.
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
                filePath), null, opt);
        return bitmap;
    }

    // 缩放图片
    private static Bitmap scaleBitmap(Bitmap bitmap, float scale)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = scale;
        float scaleHeight = scale;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Scales both axes by the same factor: an 800x600 bitmap with scale 0.5 becomes 400x300,
        // and filtering smooths the result.
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return bm;
    }

    // 保存图片到文件
    private static String saveBitmap(Context context, Bitmap bitmap,
            String name, int bitmapQuality)
    {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // The name is appended straight to the cache path, so that path needs a trailing
        // separator; the fixed name "share" means each call overwrites the file from the previous
        // one.
        String path = CacheDirs.getCachePath(context) + name + ".png";

        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(path);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        // PNG is lossless, so Android ignores bitmapQuality for this format.
        if (bitmap.compress(compressFormat, bitmapQuality, fileOutputStream))
        {
            return path;
        }
        else
        {
            return "";
        }
    }
}
