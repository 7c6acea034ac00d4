package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageTextureSamplingFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Cartoon look: edges found with a Sobel operator on luminance are drawn black, and the colors
 * elsewhere are reduced to a few levels per channel.
 */
public class ImageToonFilter extends ImageTextureSamplingFilter {

    // Threshold for the edge detection acting on luminance, with a default of 0.2
    private float threshold = 0.2f;
    // The number of color levels per channel, with a default of 10
    private float quantizationLevels = 10.0f;
    private int thresholdLocation, quantizationLevelsLocation;

    public ImageToonFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_toon.frag");
    }

    @Override
    protected void init() {
        super.init();

        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
        quantizationLevelsLocation = GLES20.glGetUniformLocation(getProgram(), "quantizationLevels");
    }

    public void setQuantizationLevels(float quantizationLevels) {
        this.quantizationLevels = quantizationLevels;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        GLES20.glUniform1f(thresholdLocation, threshold);
        GLES20.glUniform1f(quantizationLevelsLocation, quantizationLevels);
    }
}
