/*
 * Scales color saturation by handing one saturation uniform to its fragment shader. init fetches
 * the uniform location once the program exists, and setSaturation only stores the value.
 * setUniformsForProgramAtIndex uploads it on each draw, so a change shows at the next render.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Adjusts the saturation of an image
 */
public class ImageSaturationFilter extends ImageFilter {
    private int saturationLocation;
    private float saturation;


    public ImageSaturationFilter(final ImageFilterContext context) {
        super(context);

        saturation = 1.0f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_saturation.frag");
    }

    @Override
    protected void init() {
        super.init();

        saturationLocation = GLES20.glGetUniformLocation(this.getProgram(), "saturation");
    }


    /**
     * Saturation, with 1.0 as the default
     */
    public void setSaturation(float newValue) {
        // No range check; any float is passed to the shader unchanged.
        saturation = newValue;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(saturationLocation, saturation);
    }
}
