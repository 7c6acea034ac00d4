/*
 * Changes image brightness through the brightness fragment shader. setBrightness only stores the
 * value in Java, and each draw uploads it as a uniform when the base filter calls
 * setUniformsForProgramAtIndex.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageBrightnessFilter extends ImageFilter {

    /**
     * Starts at 0.0, which is the value uploaded until setBrightness is called.
     */
    private float brightness = 0.0f;
    private int brightnessLocation;

    public ImageBrightnessFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_brightness.frag");
    }

    @Override
    protected void init() {
        super.init();
        // The location is looked up once, after base initialization, and reused on every draw.
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);
        GLES20.glUniform1f(brightnessLocation, this.brightness);
    }

}
