/*
 * Reads image sizes, scales images so the longer side is 128 pixels, and saves them as PNG.
 * compressImageFile chains loadThumbnail, decodeTransformed and saveAsPng, and only logs errors
 * instead of throwing.
 */
package com.elvotia.gametools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

public class BitmapUtil {

	public static void readImageSize(String imagePath, Point point) {
		// Read size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, opts);

        point.set(opts.outWidth, opts.outHeight);
    }
	
	public static void compressImageFile(File source, File dest) {
		if (source != null && dest != null) {
			try {
				Bitmap bitmap = loadThumbnail(source.getPath());
				saveAsPng(bitmap, dest);
			} catch (Exception e) {
				Logger.logError("处理图片异常!", e);
			}
		}
	}
	
	public static Bitmap loadThumbnail(String imagePath) {
		Point point = new Point();
		float widthScale = 0f;
		float heightScale = 0f;
		readImageSize(imagePath, point);
		// The scale is the smaller of 128/width and 128/height, so the longer side becomes 128 and
		// the aspect ratio is kept. For example, 512x256 gives 0.25 and 0.5, so 0.25, which yields
		// 128x64. Smaller images are enlarged, e.g. 64x64 is scaled by 2.
		widthScale = 128.0f / point.x;
		heightScale = 128.0f / point.y;
		if (point.x > point.y) {
			widthScale = 128.0f / point.x;
			heightScale = 128.0f / point.y;
		}
		
		float scale = widthScale > heightScale ? heightScale : widthScale;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return decodeTransformed(imagePath, matrix);
	}
	
	public static Bitmap decodeTransformed(String imagePath, Matrix matrix) {
		Bitmap temp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// The full image is decoded at its original size before scaling, so memory use follows the
		// source size.
		temp = BitmapFactory.decodeFile(imagePath, opts);
		if (temp != null) {
			Bitmap scaled = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), matrix, false);
			// 单位矩阵时createBitmap返回原图, 不能回收
			if (scaled != temp) {
				recycleBitmap(temp);
			}
			temp = scaled;
		}
		return temp;
	}
	
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
	
	public static void saveAsPng(Bitmap bitmap, File file) {
		saveBitmap(bitmap, Bitmap.CompressFormat.PNG, file);
	}
	
	public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format,
			File file) {
		if (bitmap != null) {
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				// The quality value of 100 has no effect for PNG, which is lossless.
				bitmap.compress(format, 100, outputStream);
				outputStream.flush();
			} catch (Exception e) {
				Logger.logError("GREC", e.getMessage(), e);
			} finally {
				// closeQuietly also covers the case where the stream was never opened.
				IOUtils.closeQuietly(outputStream);
			}
		}
	}
}
