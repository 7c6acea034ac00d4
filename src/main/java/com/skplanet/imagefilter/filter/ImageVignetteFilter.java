/*
 * Adds four vignette uniforms to the base single-pass draw. init looks them up only after
 * super.init() has linked the program, and each draw uploads the current field values after the
 * base binding, so a setVignetteEnd call takes effect on the next frame.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Darkens the picture toward black away from its center. The darkening starts at distance 0.3 from
 * the center (in texture coordinates) and is full at vignetteEnd (0.75 by default).
 */
public class ImageVignetteFilter extends ImageFilter {

    /**
     * Texture coordinates, so (0.5, 0.5) is the middle of the output.
     */
    private float[] vignetteCenter = { 0.5f, 0.5f };
    /**
     * RGB, black by default.
     */
    private float[] vignetteColor = { 0.0f, 0.0f, 0.0f };
    private float vignetteStart = 0.3f;
    private float vignetteEnd = 0.75f;
    private int vignetteCenterLocation, vignetteColorLocation, vignetteStartLocation,
            vignetteEndLocation;

    public ImageVignetteFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_vignette.frag");
    }

    @Override
    protected void init() {
        super.init();

        vignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        vignetteColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        vignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        vignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    /**
     * Only the end distance has a setter; center, color and start keep their defaults.
     */
    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        // Each call uploads one vector, read from the start of the array.
        GLES20.glUniform2fv(vignetteCenterLocation, 1, vignetteCenter, 0);
        GLES20.glUniform3fv(vignetteColorLocation, 1, vignetteColor, 0);
        GLES20.glUniform1f(vignetteStartLocation, vignetteStart);
        GLES20.glUniform1f(vignetteEndLocation, vignetteEnd);
    }
}
