package com.skplanet.imagefilter.filter.impl;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Chain of filters that acts as one unit: input goes to the initial filter, and targets and the
 * capture listener are those of the terminal filter. Subclasses link the filters themselves.
 */
public class ImageFilterGroup extends ImageFilterUnit {

    protected List<ImageFilterUnit> mFilters;
    private ImageFilterUnit mInitialFilter;
    private ImageFilterUnit mTerminalFilter;

    public ImageFilterGroup(ImageFilterContext context) {
        super(context);

        mFilters = new ArrayList<ImageFilterUnit>();
    }

    public void addFilter(ImageFilterUnit filter) {
        mFilters.add(filter);
    }

    @Override
    public void addTarget(ImageFilterUnit newTarget) {
        mTerminalFilter.addTarget(newTarget);
    }

    @Override
    protected void endProcessing() {
        for (ImageFilterUnit filter : mFilters) {
            filter.endProcessing();
        }
    }

    @Override
    protected int getNextAvailableTextureIndex() {
        return mInitialFilter.getNextAvailableTextureIndex();
    }

    @Override
    protected void informTargetsAboutNewFrame() {
        mTerminalFilter.informTargetsAboutNewFrame();
    }

    @Override
    protected void newFrameReady(int textureIndex) {
        mInitialFilter.newFrameReady(textureIndex);
    }

    /**
     * The group's result is the terminal filter's frame, so that filter gets the listener.
     */
    @Override
    public void setCaptureListener(CaptureListener listener) {
        super.setCaptureListener(listener);
        mTerminalFilter.setCaptureListener(listener);
    }

    public void setInitialFilter(ImageFilterUnit filter) {
        mInitialFilter = filter;
    }

    @Override
    protected void setInputRotation(int rotation) {
        mInitialFilter.setInputRotation(rotation);
    }

    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        mInitialFilter.setInputSize(newSize, textureIndex);
    }

    @Override
    protected void setInputTexture(int newInputTexture, int textureIndex) {
        mInitialFilter.setInputTexture(newInputTexture, textureIndex);
    }

    public void setTerminalFilter(ImageFilterUnit filter) {
        mTerminalFilter = filter;
    }
}
