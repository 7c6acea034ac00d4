/*
 * Maps the image onto two colors through the false-color shader. Each color is held in a
 * four-element array that the filter owns. The setters copy values into these arrays, and
 * setUniformsForProgramAtIndex uploads both colors on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageFalseColorFilter extends ImageFilter {

    private float[] firstColor;
    private float[] secondColor;

    private int firstColorLocation, secondColorLocation;

    public ImageFalseColorFilter(ImageFilterContext context) {
        super(context);

        // The defaults are dark blue (0, 0, 0.5) and red (1, 0, 0), each with alpha 1.
        this.firstColor = new float[] {0.f, 0.f, 0.5f, 1.f};
        this.secondColor = new float[] {1.f, 0.f, 0.f, 1.f};
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_falsecolor.frag");
    }

    @Override
    protected void init() {
        super.init();

        this.firstColorLocation = GLES20.glGetUniformLocation(getProgram(), "firstColor");
        this.secondColorLocation = GLES20.glGetUniformLocation(getProgram(), "secondColor");
    }

    /**
     * Copies four elements into the filter's own array, so the argument needs at least four
     * elements and later changes to it are not seen.
     */
    public void setFirstColor(float[] color) {
        this.firstColor[0] = color[0];
        this.firstColor[1] = color[1];
        this.firstColor[2] = color[2];
        this.firstColor[3] = color[3];
    }

    public void setSecondColor(float[] color) {
        this.secondColor[0] = color[0];
        this.secondColor[1] = color[1];
        this.secondColor[2] = color[2];
        this.secondColor[3] = color[3];
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        // Each call uploads one vec3 starting at offset 0, so only the first three components of
        // each array reach the shader.
        GLES20.glUniform3fv(this.firstColorLocation, 1, this.firstColor, 0);
        GLES20.glUniform3fv(this.secondColorLocation, 1, this.secondColor, 0);
    }

}
