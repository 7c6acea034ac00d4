/*
 * Warps the image around a center point with the bulge distortion shader, using four uniforms:
 * aspect ratio, radius, center and scale. The setters only store values in Java, and
 * setUniformsForProgramAtIndex sends all four to the program on each draw. Callers cannot set the
 * aspect ratio; it is recomputed from the input texture size each time setInputSize runs.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageBulgeDistortionFilter extends ImageFilter {

    private float aspectRatio;
    private float radius;
    private float scale;
    private int aspectRatioLocation, radiusLocation, centerLocation, scaleLocation;

    /**
     * The center is in normalized texture coordinates, where (0.5, 0.5) is the middle. The
     * constructor sets the default radius to 0.25 and the scale to 0.5.
     */
    private float[] center = new float[] {0.5f, 0.5f};

    public ImageBulgeDistortionFilter(ImageFilterContext context) {
        super(context);

        this.radius = 0.25f;
        this.scale = 0.5f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_bulgedistortion.frag");
    }

    @Override
    protected void init() {
        super.init();

        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
    }

    /**
     * Copies the first two elements into the filter's own array, so the argument needs at least
     * two elements and later changes to the caller's array have no effect.
     */
    public void setCenter(float[] center) {
        this.center[0] = center[0];
        this.center[1] = center[1];
    }

    @Override
    protected void setInputRotation(int index) {
        super.setInputRotation(index);
    }

    @Override
    protected void setInputSize(CGSize size, int index) {
        super.setInputSize(size, index);

        // The ratio is the stored height divided by the width. For example, an input 1920 wide and
        // 1080 high gives 0.5625.
        this.setAspectRatio(this.mInputTextureSize.height / this.mInputTextureSize.width);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        GLES20.glUniform1f(aspectRatioLocation, this.aspectRatio);
        GLES20.glUniform1f(radiusLocation, this.radius);
        GLES20.glUniform2f(centerLocation, this.center[0], this.center[1]);
        GLES20.glUniform1f(scaleLocation, this.scale);
    }

    private void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
