/*
 * Base for the start of a filter chain: keeps the downstream units with the input slot each one
 * uses, owns one output texture, and pushes texture, size and frame signals to those units.
 * processImage hands a single reusable PrepareRenderTask to the context, whose run calls
 * prepareRender. By default prepareRender only informs targets of a new frame, so a subclass fills
 * its texture first and calls super last. mTargets and mTargetTextureIndices are parallel lists,
 * each target's slot held at the same position.
 */
package com.skplanet.imagefilter.filter.impl;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageFilterSource {

    private static String TAG = ImageFilterSource.class.getSimpleName();

    protected ImageFilterContext mContext;
    protected CGSize mPixelSizeOfImage;
    protected List<ImageFilterUnit> mTargets;
    protected List<Integer> mTargetTextureIndices;
    /**
     * GL texture name; 0 means none, and only positive values count as an existing texture.
     */
    protected int mOutputTexture;
    // flags & async queue
    protected boolean bTargetisOutput = false;
    private Runnable renderTask = new PrepareRenderTask(this);

    ImageFilterSource(ImageFilterContext context) {
        mContext = context;
        mPixelSizeOfImage = CGSize.zero();
        mTargets = new ArrayList<ImageFilterUnit>();
        mTargetTextureIndices = new ArrayList<Integer>();
    }

    public void addTarget(ImageFilterUnit newTarget) {
        // FIXME: 이거 굳이 높아야 하나?
        // 상위에 사용하던 것 처럼 첫번째 인풋에만 해도 되지 않나??
        final int textureIndex = newTarget.getNextAvailableTextureIndex();
        this.addTarget(newTarget, textureIndex);

        if (isOutputTextureExist()) {
            this.setInputTextureForTarget(newTarget, textureIndex);
        }
    }

    protected void addTarget(ImageFilterUnit newTarget, int textureIndex) {
        // Duplicates are ignored, keeping one slot per target so the indexOf lookups below stay
        // matched to it.
        if (!mTargets.contains(newTarget)) {
            this.setInputTextureForTarget(newTarget, textureIndex);
            mTargets.add(newTarget);
            mTargetTextureIndices.add(textureIndex);
        }
    }

    protected void deleteOutputTexture() {
        if (this.isOutputTextureExist()) {
            mContext.getGLResource().deleteTexture(mOutputTexture);
            // Reset to 0 so the next initializeOutputTextureIfNeeded creates a fresh texture.
            mOutputTexture = 0;
        }
    }

    protected int getOutputTexture() {
        return mOutputTexture;
    }

    protected void informTargetsAboutNewFrame() {
        for (ImageFilterUnit target : mTargets) {
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);

            target.setInputSize(mPixelSizeOfImage, textureIndex);
            target.newFrameReady(textureIndex);
        }
    }

    protected void initializeOutputTextureIfNeeded()
    {
        if (!isOutputTextureExist()) {
            mOutputTexture = mContext.getGLResource().createTexture();
            // Targets attached before the texture existed were handed 0, so they receive the new
            // name here.
            notifyTargetsAboutNewOutputTexture();
        }
    }

    protected boolean isOutputTextureExist() {
        return (mOutputTexture > 0) ? true : false;
    }


    protected void notifyTargetsAboutNewOutputTexture()
    {
        for (ImageFilterUnit target : mTargets) {
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);
            this.setInputTextureForTarget(target, textureIndex);
        }
    }

    protected void prepareRender() {
        // Sends every target the current size before its frame signal, using the slot stored for
        // it.
        this.informTargetsAboutNewFrame();
    }

    public void processImage() {
        mContext.waitForSurfaceCreatingAndRun(renderTask);
    }

    public void removeAllTargets() {
        // Each target is reset to zero size and texture 0, but unlike removeTarget, endProcessing
        // is not called.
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
            // targetIndex is an int, so this removes by position rather than by Integer value,
            // keeping the two lists aligned.
            mTargetTextureIndices.remove(targetIndex);
            mTargets.remove(target);

            target.endProcessing();

        }
    }

    protected void setInputTextureForTarget(ImageFilterUnit target, int inputTextureIndex)
    {
        target.setInputTexture(mOutputTexture, inputTextureIndex);
    }

}
