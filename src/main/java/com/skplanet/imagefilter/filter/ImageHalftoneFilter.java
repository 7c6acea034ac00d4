/*
 * Renders a halftone dot pattern through its fragment shader. It has one frequency uniform, which
 * is stored in Java and uploaded on every draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageHalftoneFilter extends ImageFilter {

    private static String tag = "ImageHalftoneFilter";

    /**
     * Defaults to 100 until setFrequency changes it.
     */
    private float frequency = 100.f;
    private int frequencyLocation;

    public ImageHalftoneFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_halftone.frag");
    }

    public float getFrequency() {
        return frequency;
    }

    @Override
    protected void init() {
        super.init();

        // The location is looked up once, after base initialization. If the shader lacks the name,
        // the location is -1, and GL uniform calls ignore that location.
        frequencyLocation = GLES20.glGetUniformLocation(getProgram(), "frequency");
    }

    public void setFrequency(float newValue) {
        this.frequency = newValue;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        GLES20.glUniform1f(frequencyLocation, this.frequency);
    }
}
