/*
 * Draws sketch-style lines where edges pass a threshold, through dedicated vertex and fragment
 * shaders fed with the threshold and one-texel offsets. setInputSize derives the texel offsets
 * from the input size, but only when that size changes to a non-zero value. init looks up the
 * three uniform locations once the program exists. setUniformsForProgramAtIndex uploads the
 * current values on every draw, so setThreshold takes effect at the next render.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Any edges in the scene above a threshold are drawn in black. Color within the edges
 * has varying color hues based on the pixel location.
 */
public class ImageThresholdSketchFilter extends ImageFilter {
    private int thresholdLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    /**
     * texelWidth and texelHeight remain 0 until a non-zero size is set.
     */
    private float threshold;
    private float texelWidth;
    private float texelHeight;

    public ImageThresholdSketchFilter(final ImageFilterContext context) {
        super(context);

        threshold = 0.85f;
    }

    /**
     * A 1920x1080 input gives texelWidth = 1/1920 ≈ 0.00052 and texelHeight = 1/1080 ≈ 0.00093.
     */
    private void updateTexelSize(CGSize size) {
        texelWidth = 1.0f / size.width;
        texelHeight = 1.0f / size.height;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_thresholdsketch.frag");
    }

    @Override
    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_thresholdsketch.vert");
    }

    @Override
    protected void init() {
        super.init();

        thresholdLocation = GLES20.glGetUniformLocation(this.getProgram(), "threshold");
        texelWidthLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelHeight");
    }


    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        // Saved before the base class overwrites mInputTextureSize, so the comparison below sees
        // the size from before this call.
        CGSize oldInputSize = CGSize.zero();
        oldInputSize.set(mInputTextureSize);

        super.setInputSize(newSize, textureIndex);
        if (CGSize.equalToSize(newSize, oldInputSize) == false &&
            CGSize.equalToSize(newSize, CGSize.zero()) == false) {
            updateTexelSize(newSize);
        }
    }

    /**
     * threshold, with 0.85 as a default
     */
    public void setThreshold(float newThreshold) {
        this.threshold = newThreshold;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(thresholdLocation, threshold);
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
        GLES20.glUniform1f(texelHeightLocation, texelHeight);        
    }
}
