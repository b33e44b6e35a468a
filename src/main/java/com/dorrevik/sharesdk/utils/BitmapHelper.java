package com.dorrevik.sharesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapHelper {

	private static final int IO_BUFFER_SIZE = 8 * 1024;

	public final static int WECHAT_THUMBS_MAX_SIZE = 32 * 1024;

	public final static int WECHAT_SHARE_IMAGE_MAX_SIZE = 2 * 1024 * 1024;

	public final static int COMMON_BOOM_MAX_SIZE = 100* 1024;

	public static String SHARE_IMAGE_CACHE_DIR = "/digua/share_image/";

	/**
	 * Returns path unchanged when the file is already within maxSize, a temp JPEG path once
	 * shrunk, or null if decoding or writing fails.
	 */
	public static String compressBitmap(Context context, String path, int maxSize) {
		return compressBitmap(path, maxSize);
	}

	public static String compressBitmap(String path, int maxSize) {
		File file = new File(path);
		long oldFileSize = file.length();
		if (oldFileSize > maxSize) {
			try {
				Bitmap oldOne = BitmapFactory.decodeFile(path);
				if (oldOne != null) {
					ByteArrayOutputStream baos;
					File shareTempFile = getShareTempFile();
					// Each pass scales both sides by 1/sqrt(size/max) so pixel area tracks byte
					// size; at 400 KB against 100 KB each side halves.
					while (oldFileSize > maxSize) {
						// The temp file is rewritten every pass, and its new length drives the
						// next check.
						shareTempFile.delete();// 先删除临时文件
						float scale = (float) oldFileSize / maxSize;
						double destHeight = (double) oldOne.getHeight() / Math.sqrt(scale);
						double destWidth = (double) oldOne.getWidth() / Math.sqrt(scale);
						Bitmap bmp = BitmapHelper.scaleBitmap(oldOne, destWidth, destHeight);
						baos = new ByteArrayOutputStream();
						// Quality 100 keeps compression out of the size reduction, which comes
						// from scaling alone.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] data = baos.toByteArray();
						// The white-backed copy is built after the bytes are taken, so it affects
						// only the bitmap the next pass scales.
						bmp = drawBg4Bitmap(Color.WHITE, bmp);
						FileOutputStream outputStream = new FileOutputStream(shareTempFile);
						outputStream.write(data);
						outputStream.flush();
						outputStream.close();
						file = shareTempFile;
						oldOne = bmp;
						oldFileSize = shareTempFile.length();
					}
					return file.getAbsolutePath();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		} else {
			return path;
		}
	}

	/**
	 * With an empty path the bitmap is first written to the shared cache file, then decoded back
	 * at reduced size.
	 */
	public static Bitmap compressBitmap(String path, Bitmap bitmap, int reqWidth, int reqHeight) {

		if (TextUtils.isEmpty(path)) {
			File commonFile = getShareCacheFile();
			FileOutputStream outputStream = null;
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				outputStream = new FileOutputStream(commonFile);
				outputStream.write(baos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			path = commonFile.getAbsolutePath();
		}
		Bitmap compressed = null;
		if (!TextUtils.isEmpty(path)) {
			compressed = decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
		}
		return compressed;
	}

	public static int sizeOfBmp(Bitmap bmpOriginal) {
		int bytes = 0;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Measures the lossless PNG size, which can differ from the JPEG size used elsewhere.
		bmpOriginal.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bytes = bos.size();
		return bytes;
	}

	/** Scaled by one factor for both sides, so it just covers newWidth x newHeight. */
	public static Bitmap scaleBitmapEqualRatio(Bitmap origin, double newWidth, double newHeight) {
		double scale = Math.max(newWidth / origin.getWidth(), newHeight / origin.getHeight());
		return scaleBitmap(origin, origin.getWidth() * scale, origin.getHeight() * scale);
	}

	public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
		float height = origin.getHeight();
		float width = origin.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
	}

	public static Bitmap zoomImage(Bitmap bmp,double destSize) {
		int size = BitmapHelper.sizeOfBmp(bmp);
		// Stops once within 1000 bytes of destSize; a destSize of 0 divides to infinity.
		while (size - destSize >= 1000) {
			double scale = size / destSize;
			double destWidth = bmp.getWidth() / Math.sqrt(scale);
			double destHeight = bmp.getHeight() / Math.sqrt(scale);
			bmp = BitmapHelper.scaleBitmap(bmp, destWidth, destHeight);
			size = BitmapHelper.sizeOfBmp(bmp);
		}
		return bmp;
	}

	/**
	 * Fills the bitmap's bounds with color first, so transparent pixels come out in that color.
	 */
	public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
		Paint paint = new Paint();
		paint.setColor(color);

		Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), orginBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
		canvas.drawBitmap(orginBitmap, 0, 0, paint);
		return bitmap;
	}

	public static String downloadImage(Context cnt, String urlString) {
		BufferedOutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		LogUtil.error("BitmapHelper", "downloadImage  urlString :" + urlString);
		disableConnectionReuseIfNecessary();
		try {
			File file = getShareCacheFileFormNetwork();
			// Removes the previous download, since every download shares one fixed file name.
			file.delete();
			FileOutputStream fileOutputStream = new FileOutputStream(file);

			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(conn.getInputStream(), IO_BUFFER_SIZE);
			out = new BufferedOutputStream(fileOutputStream, IO_BUFFER_SIZE);
			int ch = -1;

			// Copies one byte at a time; the buffered streams keep this from turning into a system
			// call per byte.
			while ((ch = in.read()) != -1) {
				out.write(ch);
			}
			return file.getAbsolutePath();
		} catch (final IOException e) {
			LogUtil.error("BitmapHelper", "Error in downloadBitmap - " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException fe) {
			}
		}
	}

	public static void disableConnectionReuseIfNecessary() {
		// Disables HTTP keep-alive before Froyo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// Before Froyo, keep-alive connections were known to break reuse in HttpURLConnection.
			System.setProperty("http.keepAlive", "false");
		}
	}

	private static File getShareImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), SHARE_IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The cache, network and temp files have fixed names, so each new use overwrites the previous
	 * one.
	 */
	public static File getShareCacheFile() {
		File dir = getShareImageDir();
		return new File(dir, "share_cache_file.jpg");
	}

	public static File getShareCacheFile(Context context) {
		return getShareCacheFile();
	}

	public static File getShareCacheFileFormNetwork() {
		File dir = getShareImageDir();
		return new File(dir, "share_cache_file_from_net.jpg");
	}

	public static File getShareTempFile() {
		File dir = getShareImageDir();
		return new File(dir, "share_temp_file.jpg");
	}

	public static void copyImageFile(File src, File dest) {
		InputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Zero or negative requested sizes leave the sample size at 1.
		if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// A 4000x1000 image asked for at 400x400 starts at 3 (round 2.5 for height against 10
			// for width); the cap is 320000 pixels, so it steps up to 5.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}


	/** A new file path for a share image, in the share image folder. */
	public static String createTempImgPath() {
		return new File(getShareImageDir(), "share_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public static String createTempImgPath(Context context) {
		return createTempImgPath();
	}

	/** Writes the bitmap to path as JPEG, at falling quality until it fits maxBytes (or quality 10). */
	public static void compressImgByQuality(Bitmap bitmap, String path, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		try (FileOutputStream file = new FileOutputStream(path)) {
			out.writeTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Re-encodes the bitmap as JPEG at falling quality until it fits maxBytes (or quality 10). */
	public static Bitmap compressImgByQuality(Bitmap bitmap, int maxBytes) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The bitmap scaled to fit width x height, keeping its aspect ratio. */
	public static Bitmap compressImgByPixel(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** A path for a share image of the given screen, in the share image folder. */
	public static String createShareTempImgPath(Context context) {
		return createTempImgPath(context);
	}

	/** The view laid out at width x height and drawn into a new bitmap; null for an empty size. */
	public static Bitmap drawViewBitmap(android.view.View view, int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/** The bitmap scaled to width x height; a size of 0 follows the other side's ratio. */
	public static Bitmap zoomBitmapByPixel(Bitmap bitmap, int width, int height) {
		if (width <= 0 && height <= 0) {
			return bitmap;
		}
		if (height <= 0) {
			height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		} else if (width <= 0) {
			width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
