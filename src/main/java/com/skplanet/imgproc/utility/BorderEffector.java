package com.skplanet.imgproc.utility;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Each public effect allocates an ARGB_8888 result enlarged by the effect's margin on every side.
 * Native code draws into it, and the method returns ImgProcUtil.trim(result).
 */
public class BorderEffector {

	public static final int LEFT_TOP = 1;
	public static final int RIGHT_TOP = 2;
	public static final int RIGHT_BOTTOM = 3;
	public static final int LEFT_BOTTOM = 4;

	static {
		// Loaded when the class initialises, before any native method is invoked.
		System.loadLibrary("ImageProcessing");
	}

	/**
	 * Produces a width x height bitmap from source. It is cropped from the top-left when integer
	 * division gives less than one tile per axis, and tiled otherwise.
	 */
	private static Bitmap fitToSize(Bitmap source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int loopX = width / sourceWidth;
		int loopY = height / sourceHeight;

		Bitmap output;
		if (loopX < 1 && loopY < 1)
			output = Bitmap.createBitmap(source, 0, 0, width, height);
		else {
			output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();

			// Uses <= so that one extra tile covers the remainder, and the canvas clips the
			// overflow. For example, width 500 with a 200-wide source gives loopX 2 and tiles at x
			// 0, 200 and 400.
			for (int i = 0; i <= loopX; i++)
				for (int j = 0; j <= loopY; j++)
					canvas.drawBitmap(source, i * sourceWidth, j * sourceHeight, paint);
		}
		return output;
	}

	/**
	 * Appends the start point, a random number of jittered points, then the end point, as flat x,
	 * y floats. A segment of length 50 gets between 0 and 9 middle points.
	 */
	private static void appendJitteredPoints(ArrayList<Float> points, int x0, int y0, int x1, int y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		double distance = Math.sqrt(dx * dx + dy * dy);
		double angle = Math.atan2(dy, dx);

		// generate randomly
		Random r = new Random();
		double[][] arr = new double[(int) (r.nextDouble() * distance / 5.0)][2];
		for (int i = 0; i < arr.length; i++) {
			arr[i][0] = r.nextDouble() * distance;
			// Each point lies at a random distance, up to the segment length, from the start, at
			// an angle in [0, 2 * angle). For a segment pointing right (angle 0), every point
			// stays on the segment's line.
			arr[i][1] = r.nextDouble() * angle * 2.0;
		}

		// sort
		for (int i = 1; i < arr.length; i++) {
			int j = i;

			while (j > 0 && arr[j][0] < arr[j - 1][0]) {
				double[] temp = arr[j];
				arr[j] = arr[j - 1];
				arr[j - 1] = temp;

				j--;
			}
		}

		// add
		points.add((float) x0);
		points.add((float) y0);
		for (int i = 0; i < arr.length; i++) {
			double x = (arr[i][0]) * Math.cos(arr[i][1]) + x0;
			double y = (arr[i][0]) * Math.sin(arr[i][1]) + y0;
			points.add((float) x);
			points.add((float) y);
		}
		points.add((float) x1);
		points.add((float) y1);
	}

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : thickness of border
	 * @return image with border
	 */
	public static Bitmap addBorder(Bitmap original, int thickness) {
		// The margin is thickness per side, so 100x80 with thickness 10 gives 120x100.
		Bitmap result = Bitmap.createBitmap(original.getWidth() + thickness * 2, original.getHeight() + thickness * 2, Config.ARGB_8888);
		addBorder(original, result, thickness);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : resultant image
	 * @param thickness
	 *            : thickness of border
	 */
	private static native void addBorder(Bitmap original, Bitmap result, int thickness);

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param binThreshold
	 *            : color level for thresholding
	 * @param dotSize
	 *            : size of dot
	 * @param dotDistance
	 *            : distance between two dots(considering each surface)
	 * @return image with dot border
	 */
	public static Bitmap addDotBorder(Bitmap original, int binThreshold, int dotSize, int dotDistance) {
		// Here the margin is dotDistance per side.
		Bitmap result = Bitmap.createBitmap(original.getWidth() + dotDistance * 2, original.getHeight() + dotDistance * 2, Config.ARGB_8888);
		addDotBorder(original, result, binThreshold, dotSize, dotDistance);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : resultant image
	 * @param binThreshold
	 *            : color level for thresholding
	 * @param dotSize
	 *            : size of dot
	 * @param dotDistance
	 *            : distance between two dots(considering each surface)
	 */
	private static native void addDotBorder(Bitmap original, Bitmap result, int binThreshold, int dotSize, int dotDistance);

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param imageBorder
	 *            : image border used for the border of original image.
	 * @param thickness
	 *            : thickness of border
	 * @return image with border
	 */
	public static Bitmap addImageBorder(Bitmap original, Bitmap imageBorder, int thickness) {
		Bitmap result = Bitmap.createBitmap(original.getWidth() + thickness * 2, original.getHeight() + thickness * 2, Config.ARGB_8888);
		// The border image is first cropped or tiled to the full result size.
		addImageBorder(original, fitToSize(imageBorder, result.getWidth(), result.getHeight()), result, thickness);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param imageBorder
	 *            : image border used for the border of original image.
	 * @param result
	 *            : resultant image
	 * @param thickness
	 *            : thickness of border
	 */
	private static native void addImageBorder(Bitmap original, Bitmap imageBorder, Bitmap result, int thickness);

	/**
	 * Add inner blur to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param intensity
	 *            : blur intensity
	 * @return blurred image
	 */
	public static Bitmap addInnerBlur(Bitmap original, int intensity) {
		Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Config.ARGB_8888);
		addInnerBlur(original, result, intensity);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add inner blur to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param intensity
	 *            : blur intensity
	 * @param result
	 *            : resultant image
	 */
	private static native void addInnerBlur(Bitmap original, Bitmap result, int intensity);

	/**
	 * Add inner glow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : thickness of inner-glow
	 * @return image with inner-glow
	 */
	public static Bitmap addInnerGlow(Bitmap original, int thickness) {
		// The constant 80 is added to the margin on each side and is also passed as the opacity
		// argument. For example, 100x100 with thickness 10 gives 280x280.
		Bitmap result = Bitmap.createBitmap(original.getWidth() + (thickness + 80) * 2, original.getHeight() + (thickness + 80) * 2, Config.ARGB_8888);
		addInnerGlow(original, result, thickness, 80);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add inner glow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : resultant image
	 * @param thickness
	 *            : thickness of inner-glow
	 * @param opacity
	 *            : opacity level of inner-glow
	 */
	private static native void addInnerGlow(Bitmap original, Bitmap result, int thickness, int opacity);

	/**
	 * Add outer glow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : thickness of outer-glow
	 * @return image with outer-glow
	 */
	public static Bitmap addOuterGlow(Bitmap original, int thickness) {
		Bitmap result = Bitmap.createBitmap(original.getWidth() + thickness * 2, original.getHeight() + thickness * 2, Config.ARGB_8888);
		addOuterGlow(original, result, thickness);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add outer glow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : resultant image
	 * @param distance
	 *            : thickness of outer-glow
	 */
	private static native void addOuterGlow(Bitmap original, Bitmap result, int distance);

	/**
	 * Add outer shadow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param direction
	 *            : position of the shadow with respect to the original image(LEFT_BOTTOM, RIGHT_BOTTOM, LEFT_TOP, RIGHT_TOP)
	 * @param intensity
	 *            : intensity(opacity) level of shadow
	 * @param distance
	 *            : distance between original image and its shadow
	 * @return image with shadow
	 */
	public static Bitmap addShadow(Bitmap original, int direction, int intensity, int distance) {

		// Likewise, 30 is added to the margin and passed as blurLevel. Distance 20 gives a margin
		// of 50 per side.
		Bitmap result = Bitmap.createBitmap(original.getWidth() + (distance + 30) * 2, original.getHeight() + (distance + 30) * 2, Config.ARGB_8888);
		addShadow(original, result, direction, intensity, distance, 30);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add outer shadow to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : resultant image
	 * @param direction
	 *            : position of the shadow with respect to the original image(LEFT_BOTTOM, RIGHT_BOTTOM, LEFT_TOP, RIGHT_TOP)
	 * @param intensity
	 *            : intensity(opacity) level of shadow
	 * @param distance
	 *            : distance between original image and its shadow
	 * @param blurLevel
	 *            : blur level of the shadow
	 */
	private static native void addShadow(Bitmap original, Bitmap result, int direction, int intensity, int distance, int blurLevel);

	/**
	 * Add border with tear effect to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : thickness of border
	 * @return image with border, or the original image if no boundary was found
	 */
	public static Bitmap addTearBorder(Bitmap original, int thickness) {
		// Returns a flat list of x, y pairs with -1 between contours. A leading -1 means no
		// boundary, and the original is returned untrimmed.
		int[] x = getTearBoundary(original, thickness);
		Log.e("Board", "java size is " + x.length);

		ArrayList<Float> points = new ArrayList<Float>();
		Bitmap result = Bitmap.createBitmap(original.getWidth()+ thickness * 2, original.getHeight() + thickness * 2, Config.ARGB_8888);
		// erase the result image
		result.eraseColor(0);

		int k = 0;
		if (x[k] != -1) {
			// Handles one contour per pass: its points are gathered, drawn with drawBorder, and
			// then the list is reset.
			while (k < x.length - 1) {
				int x0 = x[k++];
				int y0 = x[k++];

				while (k < x.length) {
					// -1 separates contours
					if (x[k] == -1) {
						k++;
						Log.e("Board", "new contour is started at " + k);
						break;
					}
					int x1 = x[k++];
					int y1 = x[k++];

					// length
					int L = (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);

					if (L > 100) {
						// One step per 10 pixels, truncated. Length 35 gives l = 3, and jitter
						// runs through the points at 1/3 and 2/3 of the segment to its end, each
						// piece starting where the previous one ended.
						int l = (int) (Math.sqrt(L) / 10);

						if (l > 1) {
							float xD = (x1 - x0) / (float) l;
							float yD = (y1 - y0) / (float) l;

							int px = x0;
							int py = y0;
							for (int i = 1; i <= l; i++) {
								int x2 = (i == l) ? x1 : (int) (x0 + i * xD);
								int y2 = (i == l) ? y1 : (int) (y0 + i * yD);

								appendJitteredPoints(points, px, py, x2, y2);
								px = x2;
								py = y2;
							}
						} else
							appendJitteredPoints(points, x0, y0, x1, y1);
						// The anchor moves to x1, y1 only after a segment longer than 10 pixels.
						x0 = x1;
						y0 = y1;
					}
				}
				// Unboxed into a float[] for the native call.
				float[] resArr = new float[points.size()];
				for (int i = 0; i < points.size(); i++)
					resArr[i] = points.get(i);

				drawBorder(original, result, resArr);
				points = new ArrayList<Float>();
			}
			// Only reached when a boundary exists. The trimmed result replaces original.
			original = ImgProcUtil.trim(result);
		}

		return original;
	}

	/**
	 * Add image border to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : result image
	 * @param values
	 *            : points
	 */
	private static native void drawBorder(Bitmap original, Bitmap result, float[] values);

	/**
	 * Add two stroke to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : thickness of stroke
	 * @return image with two stroke
	 */
	public static Bitmap addTwoStroke(Bitmap original, int thickness) {
		// The margin is thickness per side.
		Bitmap result = Bitmap.createBitmap(original.getWidth() + thickness * 2, original.getHeight() + thickness * 2, Config.ARGB_8888);
		addTwoStroke(original, result, thickness);

		return ImgProcUtil.trim(result);
	}

	/**
	 * Add two stroke image to the given original image
	 *
	 * @param original
	 *            : original image
	 * @param result
	 *            : result image
	 * @param thickness
	 *            : thickness of stroke
	 */
	private static native void addTwoStroke(Bitmap original, Bitmap result, int thickness);

	/**
	 * Get tear boundary of the given image
	 *
	 * @param original
	 *            : original image
	 * @param thickness
	 *            : stroke thickness
	 * @return torn contours of the image
	 */
	private static native int[] getTearBoundary(Bitmap original, int thickness);

}
