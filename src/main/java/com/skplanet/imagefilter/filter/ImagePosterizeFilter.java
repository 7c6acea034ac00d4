package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * The number of color levels to reduce the image space to, with a default of 10.
 */
public class ImagePosterizeFilter extends ImageFilter {
    private int colorLevelsLocation;
    private int colorLevels;


    public ImagePosterizeFilter(final ImageFilterContext context) {
        super(context);

        colorLevels = 10;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_posterize.frag");
    }

    @Override
    protected void init() {
        super.init();

        colorLevelsLocation = GLES20.glGetUniformLocation(this.getProgram(), "colorLevels");
    }


    /**
     * The number of color levels to reduce the image space to, with a default of 10.
     */
    public void setColorLevels(int newValue) {
        // No range check: 0 or negative values are passed through unchanged.
        colorLevels = newValue;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        // The int goes through glUniform1f, so the shader sees it as a float, e.g. 10 as 10.0.
        GLES20.glUniform1f(colorLevelsLocation, colorLevels);
    }
}
