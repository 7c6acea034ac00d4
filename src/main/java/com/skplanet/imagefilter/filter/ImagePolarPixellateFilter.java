/*
 * Pixellates the image in polar cells around a center point by sending center and pixelSize
 * uniforms to its fragment shader. init looks up both locations after the base program is built.
 * The setters only update fields, and setUniformsForProgramAtIndex uploads them on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Pixellates the image using a polar coordinate system whose origin is defined by the center parameter.
 *
 * Default center : [0.5, 0.5], default pixel size : [0.05, 0.05]
 */
public class ImagePolarPixellateFilter extends ImageFilter {
    private int centerLocation;
    private int pixelSizeLocation;

    private float[] center = {0.5f, 0.5f};
    /**
     * Created in the constructor; setPixelSize updates this object through set instead of
     * replacing it.
     */
    private CGSize pixelSize;

    public ImagePolarPixellateFilter(final ImageFilterContext context) {
        super(context);

        pixelSize = CGSize.make(0.05f, 0.05f);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_polarpixellate.frag");
    }

    @Override
    protected void init() {
        super.init();

        centerLocation = GLES20.glGetUniformLocation(this.getProgram(), "center");
        pixelSizeLocation = GLES20.glGetUniformLocation(this.getProgram(), "pixelSize");
    }


    /**
     * Only the first two entries are read; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setCenter(float[] newCenter) {
        center[0] = newCenter[0];
        center[1] = newCenter[1];
    }

    public void setPixelSize(CGSize newSize) {
        pixelSize.set(newSize);
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform2f(centerLocation, center[0], center[1]);

        GLES20.glUniform2f(pixelSizeLocation, pixelSize.getWidth(), pixelSize.getHeight());
    }
}
