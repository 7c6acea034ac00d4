/*
 * Draws the pixellate grid as dots. It reuses ImagePixellateFilter's cell width and aspect-ratio
 * handling with its own fragment shader, plus a dotScaling uniform. init and
 * setUniformsForProgramAtIndex call super first, so the parent's locations and values are in place
 * before dotScaling is added.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * <ol>
 * <li>dotScaling : dot scaling (default 0.90)</li>
 * <li>fractionalWidthOfAPixel</li>
 * </ol>
 */
public class ImagePolkaDotFilter extends ImagePixellateFilter {
    private int dotScalingLocation;
    private float dotScaling;


    public ImagePolkaDotFilter(final ImageFilterContext context) {
        super(context);

        dotScaling = 0.9f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_polkadot.frag");
    }

    @Override
    protected void init() {
        super.init();

        // Looked up after super.init, because that call builds the program this uniform lives in.
        dotScalingLocation = GLES20.glGetUniformLocation(this.getProgram(), "dotScaling");
    }

    public void setDotScaling(float newValue) {
        dotScaling = newValue;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(dotScalingLocation, dotScaling);
    }
}
