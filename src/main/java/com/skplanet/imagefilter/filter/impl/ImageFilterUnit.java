/*
 * Base class for processing units in the chain: each receives textures from upstream through
 * numbered input slots and forwards its own output texture to its targets, kept in two parallel
 * lists like the source's. Subclasses supply the slot handling through the abstract hooks.
 * getNextAvailableTextureIndex picks the slot for a new upstream, setInputTexture and setInputSize
 * fill it, newFrameReady reacts to a frame, and endProcessing runs when removeTarget detaches the
 * unit. A CaptureListener can be stored to receive a Bitmap.
 */
package com.skplanet.imagefilter.filter.impl;

import android.graphics.Bitmap;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageFilterUnit {

    private static String TAG = "ImageFilterOutput";

    protected ImageFilterContext mContext;
    protected CGSize mInputTextureSize;
    protected List<ImageFilterUnit> mTargets;
    protected List<Integer> mTargetTextureIndices;
    protected int mOutputTexture;
    protected Bitmap mOutputBitmap;
    protected CaptureListener mCaptureListener = null;

    ImageFilterUnit(ImageFilterContext context) {
        mTargets = new ArrayList<ImageFilterUnit>();
        mTargetTextureIndices = new ArrayList<Integer>();

        mContext = context;

        mInputTextureSize = CGSize.zero();
    }

    public void addTarget(ImageFilterUnit newTarget) {
        // The target, not this unit, decides which of its input slots to use.
        final int textureIndex = newTarget.getNextAvailableTextureIndex();

        this.addTarget(newTarget, textureIndex);

        if (isOutputTextureExist()) {
            this.setInputTextureForTarget(newTarget, textureIndex);
        }
    }

    protected void addTarget(ImageFilterUnit newTarget, int textureIndex) {
        // Duplicates are ignored so every target has exactly one slot entry and indexOf finds it.
        if (!mTargets.contains(newTarget)) {
            this.setInputTextureForTarget(newTarget, textureIndex);
            mTargets.add(newTarget);
            mTargetTextureIndices.add(textureIndex);
        }
    }

    protected void deleteOutputTexture() {
        if (this.isOutputTextureExist()) {
            // Frees the GL texture through the context's resource holder; 0 afterwards lets a
            // later call create a new one.
            mContext.getGLResource().deleteTexture(mOutputTexture);
            mOutputTexture = 0;
        }
    }

    protected abstract void endProcessing();

    public CaptureListener getCaptureListener() {
        return mCaptureListener;
    }

    protected abstract int getNextAvailableTextureIndex();

    protected int getOutputTexture() {
        return mOutputTexture;
    }

    protected abstract void	informTargetsAboutNewFrame();

    /**
     * Unlike the source version, this does not push the new texture to targets; they keep their
     * old input until notifyTargetsAboutNewOutputTexture runs.
     */
    protected void initializeOutputTextureIfNeeded() {
        if (!isOutputTextureExist()) {
            mOutputTexture = mContext.getGLResource().createTexture();
        }
    }

    protected boolean isOutputTextureExist() {
        // Texture names are positive, so 0 stands for no texture.
        return (mOutputTexture > 0) ? true : false;
    }

    protected abstract void newFrameReady(int textureIndex);

    protected void notifyTargetsAboutNewOutputTexture() {
        for (ImageFilterUnit target : mTargets) {
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);
            this.setInputTextureForTarget(target, textureIndex);
        }
    }

    public void removeAllTargets() {
        // Clears each target's slot to zero size and texture 0 before dropping all entries;
        // endProcessing is not called here.
        for (ImageFilterUnit target : mTargets) {
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);

            target.setInputSize(CGSize.zero(), textureIndex);
            target.setInputTexture(0, textureIndex);
        }
        mTargets.clear();
        mTargetTextureIndices.clear();
    }

    public void removeTarget(ImageFilterUnit target) {
        if (mTargets.contains(target)) {
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);

            target.setInputSize(CGSize.zero(), textureIndex);
            target.setInputTexture(0, textureIndex);
            // Removal by int position keeps the slot list aligned with mTargets.
            mTargetTextureIndices.remove(targetIndex);
            mTargets.remove(target);

            // Called only after the target has been detached from this unit.
            target.endProcessing();

        }
    }

    public void setCaptureListener(CaptureListener listener) {
        mCaptureListener = listener;
    }

    protected abstract void setInputRotation(int rotation);

    protected abstract void setInputSize(CGSize newSize, int textureIndex);

    protected abstract void setInputTexture(int newInputTexture, int textureIndex);

    protected void setInputTextureForTarget(ImageFilterUnit target, int inputTextureIndex) {
        target.setInputTexture(mOutputTexture, inputTextureIndex);
    }

    /**
     * Receives a captured Bitmap; this class only stores the listener and hands it out through the
     * accessors above.
     */
    public static abstract interface CaptureListener {

        public abstract void onCapture(Bitmap image);
    }
}
