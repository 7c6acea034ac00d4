/*
 * Adjusts contrast through the contrast fragment shader. The factor is kept in Java and uploaded
 * as a uniform on every draw through setUniformsForProgramAtIndex.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageContrastFilter extends ImageFilter {

    /**
     * The default factor is 1.0, which is uploaded until setContrast changes it.
     */
    private float contrast = 1.f;
    private int contrastLocation;

    public ImageContrastFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_contrast.frag");
    }

    @Override
    protected void init() {
        super.init();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    /**
     * Only stores the value; it takes effect at the next draw.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);
        GLES20.glUniform1f(contrastLocation, this.contrast);
    }
}
