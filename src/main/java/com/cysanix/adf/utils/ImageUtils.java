/*
 * Decodes bitmaps from files, assets and content URIs at a reduced power-of-two sample size, reads
 * image bounds without decoding pixels, and wraps bitmaps in FastBitmapDrawable after optional
 * scaling. Each load method first decodes bounds only, derives inSampleSize from the ratio of real
 * to requested size, then decodes again; stream sources are reopened for the second pass because
 * the first pass consumed them. getBitmapOptions and getBitmapOptionsFromURL go instead through a
 * bounds read and createOptions, whose sample size is at most 8. Load failures, OutOfMemoryError
 * included, go to AnalyticsUtils, and the load methods return whatever bitmap was decoded so far,
 * usually null.
 */
package com.cysanix.adf.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Modes read by createFastBitmapDrawable; a value outside these four makes it return null.
	 */
	public static final int SCALETYPE_NONE = 0;
	public static final int SCALETYPE_FITXY = 1;
	public static final int SCALETYPE_CENTER_CROP = 2;
	public static final int SCALETYPE_CENTER_INSIDE = 3;

	/**
	 * Width and height pair; the bounds readers return 0x0 when the image could not be read.
	 */
	public static class Dimension {
		public int width;
		public int height;

		public Dimension(int width, int height) {
			this.width = width;
			this.height = height;
		}
	};

	/**
	 * Drawable that paints its bitmap unscaled at the canvas origin, ignoring its bounds, alpha
	 * and color filter, and always reports itself opaque.
	 */
	public static class FastBitmapDrawable extends Drawable {
		private static final String TAG = FastBitmapDrawable.class.getSimpleName();

		private Bitmap bitmap;

		public FastBitmapDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void draw(Canvas canvas) {
			// A missing or recycled bitmap is logged rather than drawn, since drawing a recycled
			// bitmap throws.
			if(bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
			else {
				LogU.e(TAG, "FastBitmapDrawable : mBitmap is null");
			}
		}

		public Bitmap getBitmap() {
			return this.bitmap;
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {}

		@Override
		public void setColorFilter(ColorFilter cf) {}

		/**
		 * The field is cleared before recycling, so later draw calls log instead of touching the
		 * recycled bitmap, and a second call does nothing.
		 */
		public void recycle() {
			if(bitmap != null) {
				Bitmap b = bitmap;
				bitmap = null;
				b.recycle();
			}
		}
	};

	/**
	 * Returns the largest power of two, up to 8, by which orgSize can be divided and still stay
	 * above reqSize. It returns 0 when no reduction is needed and 1 when reqSize is 0. Example:
	 * orgSize 1000 and reqSize 300 gives index 2, then 4, where 1200 >= 1000 stops the loop, so
	 * the result is 2 and the decoded side is 500. The index > 10 check stops the loop at 16,
	 * which caps the result at 8.
	 */
	private static int calculateSampleSize(int orgSize, int reqSize) {
		if(orgSize <= reqSize) return 0;
		if(reqSize == 0) return 1;

		int index = 1;
		do {
			if(reqSize * index >= orgSize) {
				break;
			}
			index *= 2;
			if(index > 10) {
				break;
			}
		} while(true);

		return index / 2;
	}

	private static BitmapFactory.Options createOptions(Dimension size, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = null;
		// A side of zero or less means the size could not be read, and the caller gets null.
		if(size.width <= 0 || size.height <= 0)
			return null;
		else {
			int widthSampleSize = calculateSampleSize(size.width, reqWidth);
			int heightSampleSize = calculateSampleSize(size.height, reqHeight);
			// The larger factor wins, so the side that exceeds its request most sets the shrink.
			// Example: 4000x1000 requested at 1000x1000 gives width 2 and height 0, so sampleSize
			// is 2.
			int sampleSize = (widthSampleSize > heightSampleSize) ? widthSampleSize : heightSampleSize;
			options = new BitmapFactory.Options();
			if(sampleSize > 1) {
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
			}
			else {
				options.inSampleSize = 1;
				options.outHeight = reqHeight;
				options.outWidth = reqWidth;
			}
		}
		return options;
	}

	public static FastBitmapDrawable createFastBitmapDrawable(
		Bitmap bitmap, int scaleType, int reqWidth, int reqHeight) {
		FastBitmapDrawable result = null;
		// Only SCALETYPE_NONE keeps the bitmap passed in; every other mode wraps a newly created
		// bitmap.
		if(scaleType == SCALETYPE_NONE) {
			result = new FastBitmapDrawable(bitmap);
		}
		else {
			if(scaleType == SCALETYPE_FITXY) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
				result = new FastBitmapDrawable(newBitmap);
			}
			else {
				float xFactor = (reqWidth * 1.0f / bitmap.getWidth());
				float yFactor = (reqHeight * 1.0f / bitmap.getHeight());
				if(scaleType == SCALETYPE_CENTER_CROP) {
					// Crop scales by the larger factor so both sides cover the request, then cuts
					// the centered excess. Example: 200x100 requested at 100x100 gives factors 0.5
					// and 1.0, so the bitmap stays 200x100 and the crop starts at x = (200 - 100)
					// / 2 = 50.
					float maxFactor = (xFactor > yFactor) ? xFactor : yFactor;
					int tw = (int)(bitmap.getWidth() * maxFactor + 0.5f);
					int th = (int)(bitmap.getHeight() * maxFactor + 0.5f);
					Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true);
					Bitmap newBitmap = null;
					if(xFactor > yFactor) {
						newBitmap = Bitmap.createBitmap(tmpBitmap, 0, (th - reqHeight) / 2, reqWidth, reqHeight);
					}
					else {
						newBitmap = Bitmap.createBitmap(tmpBitmap, (tw - reqWidth) / 2, 0, reqWidth, reqHeight);
					}
					result = new FastBitmapDrawable(newBitmap);
				}
				else if(scaleType == SCALETYPE_CENTER_INSIDE) {
					// Inside scales by the smaller factor so the whole image fits, then centers it
					// on a reqWidth x reqHeight bitmap. Example: 200x100 into 100x100 gives factor
					// 0.5 and a 100x50 image drawn into the rectangle (0, 25, 100, 75).
					float minFactor = (xFactor < yFactor) ? xFactor : yFactor;
					int tw = (int)(bitmap.getWidth() * minFactor + 0.5f);
					int th = (int)(bitmap.getHeight() * minFactor + 0.5f);
					Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true);
					Bitmap newBitmap = Bitmap.createBitmap(reqWidth, reqHeight, tmpBitmap.getConfig());

					Canvas c = new Canvas(newBitmap);
					// On API 9 and 10 the letterbox area is filled white; on other versions it is
					// cleared to fully transparent.
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD)
						c.drawColor(Color.WHITE);
					else
						c.drawColor(0);

					Rect rt = null;
					if(xFactor > yFactor) {
						rt = new Rect((reqWidth - tw) / 2, 0, (reqWidth - tw) / 2 + tw, reqHeight);
					}
					else {
						rt = new Rect(0, (reqHeight - th) / 2, reqWidth, (reqHeight - th) / 2 + th);
					}
					c.drawBitmap(tmpBitmap, null, rt, null);
					result = new FastBitmapDrawable(newBitmap);
				}
			}
		}
		return result;
	}

	/**
	 * Reads only the header; any exception is swallowed and gives 0x0, which createOptions turns
	 * into a null result.
	 */
	public static Dimension getBitmapDimension(String filePath) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// decode only value for optimization
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);
			return new Dimension(o.outWidth, o.outHeight);
		}
		catch(Exception e) {
		}
		return new Dimension(0, 0);
	}

	/**
	 * The stream is read during this call, so decoding the same image afterwards needs a freshly
	 * opened stream.
	 */
	public static Dimension getBitmapDimensionFromURL(InputStream is) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// decode only value for optimization
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);
			return new Dimension(o.outWidth, o.outHeight);
		}
		catch(Exception e) {
		}
		return new Dimension(0, 0);
	}

	public static BitmapFactory.Options getBitmapOptions(String fileName, int reqWidth, int reqHeight) {
		return createOptions(getBitmapDimension(fileName), reqWidth, reqHeight);
	}

	public static BitmapFactory.Options getBitmapOptionsFromURL(InputStream is, int reqWidth, int reqHeight) {
		return createOptions(getBitmapDimensionFromURL(is), reqWidth, reqHeight);
	}

	public static Bitmap loadImageFromLocalFileSystem(String fileName, int reqWidth, int reqHeight) {
		return loadImageFromLocalFileSystem(fileName, reqWidth, reqHeight, false);
	}

	public static Bitmap loadImageFromLocalFileSystem(String fileName, int reqWidth, int reqHeight, boolean autoRotate) {
		Bitmap bitmap = null;
		try {
			// decode only value for optimization
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);

			// 큰쪽의 크기를 powOf2 sampleSize
			final int powOf2 = (int) Math.pow(2,
				(int) (Math.log(Math.max((float) options.outWidth / (float) reqWidth, (float) options.outHeight / (float) reqHeight)) / Math.log(2)));

			// allocate bitmap at powOf2 sampleSize
			options.inJustDecodeBounds = false;
			// Example of the exponent rule: 4000x3000 requested at 1000x1000 gives ratios 4 and 3.
			// log2(4) = 2, so the sample is 4 and the decode is 1000x750. A ratio of 3 floors to
			// exponent 1, giving 2. A ratio below 1 truncates toward zero or gives 0 through the
			// int cast, and BitmapFactory treats any value at or below 1 as 1.
			options.inSampleSize = powOf2;
			options.inPreferredConfig = Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(fileName, options);

			// If reading EXIF or rotating throws, the catch below reports it and the unrotated
			// bitmap already decoded is returned.
			if(autoRotate) {
				ExifInterface exif = new ExifInterface(fileName);
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotate = ImgProcUtil.exifOrientationToDegrees(exifOrientation);
				if(rotate != 0)
					bitmap = ImgProcUtil.rotate(bitmap, rotate);
			}
		}
		catch(OutOfMemoryError memory) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
			// reported instead of escaping.
			AnalyticsUtils.getInstance().trackEvent("ERROR", memory.getClass().getName(), 1);
		}
		catch(Exception e) {
			AnalyticsUtils.getInstance().trackEvent("ERROR", e.getClass().getName(), 1);
		}

		return bitmap;
	}

	public static Bitmap loadImageFromLocalResource(String fileName, int reqWidth, int reqHeight, AssetManager am) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = am.open(fileName);

			// decode only value for optimization
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			// 큰쪽의 크기를 powOf2 sampleSize
			final int powOf2 = (int) Math.pow(2,
				(int) (Math.log(Math.max((float) options.outWidth / (float) reqWidth, (float) options.outHeight / (float) reqHeight)) / Math.log(2)));

			// allocate bitmap at powOf2 sampleSize
			options.inJustDecodeBounds = false;
			options.inSampleSize = powOf2;
			options.inPreferredConfig = Config.ARGB_8888;
			// The bounds pass consumed the asset stream, so it is closed and the asset opened
			// again before the real decode.
			is.close();
			is = am.open(fileName);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		}
		catch(OutOfMemoryError memory) {
			AnalyticsUtils.getInstance().trackEvent("ERROR", memory.getClass().getName(), 1);
		}
		catch(Exception e) {
			AnalyticsUtils.getInstance().trackEvent("ERROR", e.getClass().getName(), 1);
		}
		finally {
			closeQuietly(is);
		}

		return bitmap;
	}

	public static Bitmap loadImageFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			// decode only value for optimization
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			is = context.getContentResolver().openInputStream(uri);
			// The bounds pass reads through a buffered wrapper, and closing the wrapper also
			// closes the first resolver stream.
			BufferedInputStream bis = new BufferedInputStream(is);
			BitmapFactory.decodeStream(bis, null, options);
			bis.close();

			// 큰쪽의 크기를 powOf2 sampleSize
			final int powOf2 = (int) Math.pow(2,
					(int) (Math.log(Math.max((float) options.outWidth / (float) reqWidth,
											 (float) options.outHeight / (float) reqHeight)) / Math.log(2)));

			// allocate bitmap at powOf2 sampleSize
			options.inJustDecodeBounds = false;
			options.inSampleSize = powOf2;
			options.inPreferredConfig = Config.ARGB_8888;
			is = context.getContentResolver().openInputStream(uri);
			// A second resolver stream is opened for the pixel decode; the finally block closes it
			// through is.
			bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis, null, options);
		}
		catch(OutOfMemoryError memory) {
			AnalyticsUtils.getInstance().trackEvent("ERROR", memory.getClass().getName(), 1);
		}
		catch(Exception e) {
			AnalyticsUtils.getInstance().trackEvent("ERROR", e.getClass().getName(), 1);
		}
		finally {
			closeQuietly(is);
		}

		return bitmap;
	}

	/**
	 * Skips null and swallows close failures, so it can run in finally blocks after a stream may
	 * already be closed.
	 */
	private static void closeQuietly(InputStream is) {
		if(is == null) return;
		try {
			is.close();
		}
		catch(Exception e) {
		}
	}
}
