/*
 * Static helpers for manifest meta-data, background and main-thread execution, bitmap encoding,
 * URL downloads and a package-installed check. The thread pool and the main-looper Handler are
 * class-wide state. Each is created on first use and shared by every caller, so removing callbacks
 * also drops runnables posted by other code. The network methods block the calling thread. They
 * catch I/O failures, print the stack trace and return null.
 */
package com.rentelin.toothdiary.component.social;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocialUtils {
	private static Handler mainHandler;
	private static ExecutorService executor;

	/**
	 * <p>
	 * 如果给定字符串为null或空，则返回false
	 * </p>
	 * 
	 * @param string
	 *            需要判断的字符串
	 * @return 是否是有效字符串
	 */
	public static boolean isNotEmpty(CharSequence string) {
		return string != null && string.length() > 0;
	}

	/**
	 * Get the String value associated with a key of meta data
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param key
	 *            元数据的键
	 * @return 元数据的值
	 */
	public static String getMetaDataValue(Context context, String key) {
		String value;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Any meta-data type is turned into text, so an integer entry gives a string such as
			// "42". A missing meta-data bundle, a missing key or a NameNotFoundException all give
			// null.
			Object raw = (info.metaData == null) ? null : info.metaData.get(key);
			value = (raw == null) ? null : raw.toString();
		} catch (PackageManager.NameNotFoundException e) {
			value = null;
			e.printStackTrace();
		}
		return value;
	}

	public static synchronized void execute(Runnable run) {
		// The pool is created lazily under the class lock this synchronized method holds. A cached
		// pool reuses idle threads and starts new ones on demand, so submitted tasks do not wait
		// behind each other.
		if (executor == null) executor = Executors.newCachedThreadPool();
		executor.execute(run);
	}

	private static void initMainHandler() {
		// Double-checked creation, so a single Handler bound to the main looper serves every post
		// and removal below.
		if (mainHandler == null) synchronized (SocialUtils.class) {
			if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	/** 在主线程中运行代码 */
	public static void runOnMainThread(Runnable run) {
		// On the main thread the runnable runs synchronously before this returns. From any other
		// thread it is queued and runs later.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			initMainHandler();
			mainHandler.post(run);
		} else {
			run.run();
		}
	}

	/**
	 * 延时在主线程中运行代码
	 */
	public static void postDelayed(Runnable run, long delayMillis) {
		initMainHandler();
		mainHandler.postDelayed(run, delayMillis);
	}

	/** 移除等待执行的指定代码 */
	public static void removeMainCallback(Runnable run) {
		initMainHandler();
		mainHandler.removeCallbacks(run);
	}

	/** 移除所有等待执行的代码 */
	public static void removeAllMainCallbacks() {
		initMainHandler();
		// A null token removes every pending callback and message on the shared handler, including
		// those posted by other callers of this class.
		mainHandler.removeCallbacksAndMessages(null);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		// Stays null if compression throws, including the NullPointerException from a null bitmap.
		byte[] result = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// ARGB_8888 is encoded as PNG, which keeps alpha. Any other config, or a null one,
			// falls back to JPEG. Quality 100 only affects JPEG.
			Bitmap.CompressFormat format = (bitmap.getConfig() == Bitmap.Config.ARGB_8888) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			result = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static byte[] squareBitmapToBytes(Bitmap image, boolean isRecycle) {
		// Both sides take the shorter edge, and the same rectangle is used as source and
		// destination. An 800x600 image therefore gives a 600x600 copy of its top-left region,
		// with no scaling.
		int width = (image.getHeight() > image.getWidth()) ? image.getWidth() : image.getHeight();
		int height = (image.getHeight() > image.getWidth()) ? image.getWidth() : image.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(width, height, image.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(image, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
		// The source is recycled only after it has been drawn. The square copy is always recycled
		// once compressed, so only the returned bytes remain.
		if (isRecycle) {
			image.recycle();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = (Bitmap.Config.ARGB_8888 == newBitmap.getConfig()) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		newBitmap.compress(format, 100, baos);
		newBitmap.recycle();
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 从网络地址中获取Bitmap对象
	 */
	public static Bitmap loadBitmapFromUrl(String bitmapUrl) {
		BitmapFactory.Options opts = null;
		Bitmap bmp = null;
		InputStream urlStream = null;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			URL url = new URL(bitmapUrl);
			urlStream = url.openStream();
			// Decodes at full size. Returns null for a malformed URL, a failed stream or data that
			// is not an image.
			bmp = BitmapFactory.decodeStream(urlStream, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlStream != null)
				try {
					urlStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return bmp;
	}

	/**
	 * 从网络地址获取压缩过的图片
	 * 
	 * @param bitmapUrl
	 *            图片地址
	 * @param maxSize
	 *            图片最大宽/高
	 */
	public static Bitmap loadSampledBitmapFromUrl(String bitmapUrl, int maxSize) {
		BitmapFactory.Options opts;
		Bitmap bmp = null;
		InputStream urlStream = null;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			URL url = new URL(bitmapUrl);
			urlStream = url.openStream();
			// The first pass reads only the header. If it reads more than 1024 bytes past the
			// mark, reset throws and the URL is opened again below.
			int markLimit = 1024;
			boolean isMark = urlStream.markSupported();
			if (isMark) urlStream.mark(markLimit);
			BitmapFactory.decodeStream(urlStream, null, opts);
			// Example: a 2000x1000 image with maxSize 500 gives ratios 4 and 2, so inSampleSize is
			// 2 and the result is about 1000x500. A ratio of 0 or 1 decodes at full size. A
			// maxSize of 0 throws ArithmeticException, which is caught and yields null.
			int widthSize = opts.outWidth / maxSize;
			int heightSize = opts.outHeight / maxSize;
			opts.inSampleSize = Math.min(widthSize, heightSize);
			opts.inJustDecodeBounds = false;
			// Without mark support, or if the mark could not be restored, the stream has been
			// consumed by the first pass, so it must be reopened.
			if (isMark) {
				try {
					urlStream.reset();
				} catch (IOException e) {
					isMark = false;
				}
			}
			if (!isMark) {
				urlStream.close();
				urlStream = new URL(bitmapUrl).openStream();
			}
			bmp = BitmapFactory.decodeStream(urlStream, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlStream != null)
				try {
					urlStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return bmp;
	}

	/**
	 * 从指定的URL地址获取文本内容
	 * 
	 * @param urlString
	 *            文本url
	 */
	public static String fetchUrlText(String urlString) {
		URL url = null;
		HttpURLConnection jsonpConnection = null;
		StringBuffer result = null;
		BufferedInputStream in = null;
		try {
			url = new URL(urlString);
			jsonpConnection = (HttpURLConnection) url.openConnection();
			jsonpConnection.setRequestMethod("GET");
			in = new BufferedInputStream(jsonpConnection.getInputStream(), 8192);
			result = new StringBuffer(in.available());
			byte[] buffer = new byte[8192];
			int bytesRead = 0;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole body is collected in memory in 8 KB chunks before any text is built.
			while ((bytesRead = in.read(buffer)) != -1)
				bytes.write(buffer, 0, bytesRead);
			// The String constructor without a charset decodes with the platform default.
			result.append(new String(bytes.toByteArray()));
			jsonpConnection.disconnect();
			return result.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException gives null, including the one getInputStream throws for an HTTP
			// error status.
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 读取流到字符串
	 * 
	 * @param in
	 *            输入流
	 * @return 返回字符串
	 */
	public static String readStreamToString(InputStream in) {
		// Null for a null stream or on a read error.
		String result = null;
		if (in != null) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(in, 8192);
				StringBuffer sb = new StringBuffer(bis.available());
				byte[] buffer = new byte[8192];
				int bytesRead = 0;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((bytesRead = bis.read(buffer)) != -1)
					bytes.write(buffer, 0, bytesRead);
				sb.append(new String(bytes.toByteArray()));
				result = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bis != null)
					try {
						// Closing the buffered wrapper also closes the caller's stream, so the
						// caller cannot reuse it afterwards.
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return result;
	}

	/** 查看QQ是否安装 */
	public static boolean isQqInstalled(Context context) {
		PackageManager mPackageManager = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// turned into false.
			mPackageManager.getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}



}
