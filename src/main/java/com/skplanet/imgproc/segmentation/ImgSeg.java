package com.skplanet.imgproc.segmentation;

import android.graphics.Bitmap;
import android.util.Log;

import com.skplanet.imgproc.utility.ImgProcUtil;

import java.util.ArrayList;

/**
 * Segments an image through native code and keeps a stack of ALPHA_8 masks for undo. The result
 * bitmaps are allocated once and refilled in place, so a returned bitmap changes on later calls.
 * destroy() recycles all of them.
 */
public class ImgSeg {

    // Seeding mode
    public static final int AREA_SEED = 1; // same color seed
    public static final int LINE_SEED = 2; // irregular stroke seed

    public static final int USER_SEED = 3; // user seed
    public static final int MANUAL_SEED = 4; // manual seed

    static {
        // Runs when the class initialises, before any native method here can be invoked.
        System.loadLibrary("ImageProcessing");
    }

    private native void getInverseDisplayResultImg(Bitmap original,
                                                   Bitmap alpha, Bitmap displayResult);

    private native void getInverseSegResultImg(Bitmap original, Bitmap alpha,
                                               Bitmap displayResult);

    /**
     * Get result of original image and mask image
     *
     * @param original      : original image
     * @param alpha         : mask image
     * @param displayResult : image that is displayed in canvas
     * @param segResult     : image that has alpha channel based on alpha image
     *                      parameter
     */
    private native void getResult(Bitmap original, Bitmap alpha,
                                  Bitmap displayResult, Bitmap segResult, int modePix);

    /**
     * Update mask based on input point
     *
     * @param original : original image
     * @param alpha    : mask image that has alpha channel
     * @param pts      : points to be used for updating mask
     * @param allocMem : parameter for internal allocation of image
     * @param modePix  : seeding mode
     * @return : success or fail
     */
    private native boolean updateMask(Bitmap original, Bitmap alpha,
                                      float[] pts, boolean allocMem, int modePix, int thickness);

    private static final String logTag = "ImgSeg";
    // mask history used for undo; the last entry is the current mask
    private ArrayList<Bitmap> alphaHistory = new ArrayList<Bitmap>();
    private Bitmap displayResult;

    private int height;
    private int history_size = 1024; // maximum number of undo
    private int processingMode;
    private Bitmap segResult;
    private int spare;
    private Bitmap originalImage;

    private int width;

    /**
     * Constructor of image segmenter class in manual mode
     *
     * @param originalImage : original bitmap image
     * @param modePix       : processing mode
     */

    public ImgSeg(Bitmap originalImage) {
        this(originalImage, ImgSeg.LINE_SEED);
    }

    public ImgSeg(Bitmap originalImage, int modePix) {
        width = originalImage.getWidth();
        height = originalImage.getHeight();
        processingMode = modePix;

        // Works on a mutable ARGB_8888 copy. The caller keeps its own bitmap, and destroy()
        // recycles only the copy.
        this.originalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

        // History always starts with one empty mask. hasResult() stays false and undo() has
        // nothing to remove until an update adds a second entry.
        alphaHistory.add(Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8));
        alphaHistory.get(0).eraseColor(0);

        // generate result images
        segResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        displayResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inverseSegResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inverseDisplayResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Drop the oldest masks so that at most maxSize remain
     *
     * @param maxSize : maximum number of history data
     * @return true if the history was trimmed to maxSize
     */
    private boolean trimHistory(int maxSize) {
        // Removes the oldest masks until at most maxSize remain, and recycles them. Values below 2
        // are refused. For example, maxSize 3 with 5 entries drops the first two, including the
        // initial empty mask, so undo then stops at the oldest kept mask. Returns true when the
        // size already equals maxSize.
        boolean trimmed;
        if (maxSize < 2) {
            Log.e(logTag, "Too small size for maximum history!");
            trimmed = false;
        } else if (alphaHistory.size() < maxSize) {
            trimmed = false;
        } else {
            while (alphaHistory.size() > maxSize) {
                alphaHistory.remove(0).recycle();
            }
            trimmed = true;
        }
        return trimmed;
    }

    /**
     * Resource release
     */
    public void destroy() {
        // After destroy() the history is empty, so no getter and no undo() may be called on this
        // object again.
        if (originalImage != null) {
            originalImage.recycle();
            originalImage = null;
        }
        if (segResult != null) {
            segResult.recycle();
            segResult = null;
        }
        if (displayResult != null) {
            displayResult.recycle();
            displayResult = null;
        }
        while (alphaHistory.size() > 0) {
            alphaHistory.remove(0).recycle();
        }
        if (inverseSegResult != null) {
            inverseSegResult.recycle();
            inverseSegResult = null;
        }
        if (inverseDisplayResult != null) {
            inverseDisplayResult.recycle();
            inverseDisplayResult = null;
        }
    }

    /**
     * Get mask image
     *
     * @return mask image
     */
    public Bitmap getAlphaImg() {
        // Returns the live mask. undo() or trimming may recycle it, so callers must not hold it
        // across those calls.
        return alphaHistory.get(alphaHistory.size() - 1);
    }

    /**
     * Get original image overlapped with mask image.
     *
     * @return image overlapped with mask image
     */
    public Bitmap getDisplayResultImg() {
        return displayResult;
    }

    Bitmap inverseSegResult = null;
    Bitmap inverseDisplayResult = null;

    /**
     * return an inverse displayResult image
     *
     * @return inverse displayResult image
     */
    public Bitmap getInverseDisplayResultImg() {
        Bitmap alphaImage = alphaHistory.get(alphaHistory.size() - 1);
        // Recomputed from the current mask into the same bitmap on every call, overwriting the
        // previous result.
        getInverseDisplayResultImg(originalImage, alphaImage, inverseDisplayResult);
        return inverseDisplayResult;
    }

    /**
     * return an inverse seg.Result image
     *
     * @return inverse seg.Result image
     */
    public Bitmap getInverseSegResultImg() {
        Bitmap alphaImage = alphaHistory.get(alphaHistory.size() - 1);
        getInverseSegResultImg(originalImage, alphaImage, inverseSegResult);
        return inverseSegResult;
    }

    /**
     * Get maximum number of history data for undo
     *
     * @return maximum number of history data
     */
    public int getMaxSizeOfHistory() {
        return history_size;
    }

    /**
     * Get segmented image
     *
     * @return segmented image
     */
    public Bitmap getSegResultImg() {
        return ImgProcUtil.trim(segResult);
    }

    /**
     * check if result is available
     *
     * @return result was generated?
     */
    public boolean hasResult() {
        return alphaHistory.size() >= 2;
    }

    /**
     * Set maximum number of history data for undo
     *
     * @param num : maximum number of history data
     */
    public void setMaxSizeOfHistory(int num) {
        history_size = num; // maximum number of undo
        // A num below 2 is still stored, but trimHistory then removes nothing, both here and after
        // later updates.
        trimHistory(num);
    }

    /**
     * Undo function
     */

    public void undo() {
        int last = alphaHistory.size() - 1;
        Log.e("undo", "size is " + alphaHistory.size());
        // last < 1 means only the initial mask is left.
        if (last < 1) {
            Log.e("undo", "No more undo is available!!!");
        } else {
            alphaHistory.remove(last).recycle();
            // Regenerates displayResult and segResult from the mask now on top, since they still
            // show the removed one.
            getResult(originalImage, alphaHistory.get(alphaHistory.size() - 1), displayResult, segResult,
                    processingMode);
        }
    }

    /**
     * Update mask image based on array of points
     *
     * @param pts : array of points
     *
     * @param allocMem : parameter for internal allocation of image
     * @return : success or fail?
     */
    public boolean updateMaskbySeed(ArrayList<Line> pts, boolean allocMem) {
        boolean result = false;
        // Updates a copy, so a failed attempt leaves the current mask and the history untouched.
        Bitmap alphaImage = alphaHistory.get(alphaHistory.size() - 1).copy(Bitmap.Config.ALPHA_8, true);

        boolean updated = false;
        for (Line p : pts) {
            // updateMask runs for every line, whatever earlier lines returned.
            // The radius is truncated to int, so 2.7 becomes 2.
            updated = updateMask(originalImage, alphaImage, p.convertToFloatArr(), allocMem,
                    p.getSeedType(), (int) p.getRadius()) || updated;
        }

        // Also reached for an empty pts list. Nothing is added and false is returned.
        if (!updated) {
            Log.e(logTag,
                    "there is no segmentation results in mask. It was canceled.");
            alphaImage.recycle(); // release the buffer
        } else {
            alphaHistory.add(alphaImage);

            // generate images for display.
            getResult(originalImage, alphaImage, displayResult, segResult, processingMode);
            trimHistory(history_size);
            result = true;
        }
        return result;
    }

}
