/*
 * Warps the image around a point by passing center, radius, scale and aspect ratio to a
 * pinch-distortion fragment shader. init reads the uniform locations once the program exists. The
 * setters store values in fields, and setInputSize recomputes the aspect ratio when the input size
 * changes. setUniformsForProgramAtIndex then uploads all four values before each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * <ol>
 * <li>center :
 *     normalized location of the pinch center (default 0.5, 0.5)
 * </li>
 * <li>radius :
 *     radius (default 1.0)
 * </li>
 * <li>scale :
 *     degree of distortion (default 0.5)
 * </li>
 * </ol>
 *
 */
public class ImagePinchDistortionFilter extends ImageFilter {
    private int aspectRatioLocation;
    private int centerLocation;
    private int radiusLocation;
    private int scaleLocation;

    /**
     * Input height divided by input width; it stays 0 until a non-zero input size arrives.
     */
    private float aspectRatio;
    private float[] center = {0.5f, 0.5f};
    private float radius;
    private float scale;


    public ImagePinchDistortionFilter(final ImageFilterContext context) {
        super(context);

        radius = 1.0f;
        scale = 0.5f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_pinchdistortion.frag");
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
     * Copies the first two entries, so the caller's array is not kept; fewer than two entries
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setCenter(float[] center) {
        this.center[0] = center[0];
        this.center[1] = center[1];
    }

    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        // The previous size is copied before super.setInputSize overwrites mInputTextureSize, so
        // the change test below compares against the old value.
        CGSize oldInputSize = CGSize.zero();
        oldInputSize.set(mInputTextureSize);

        super.setInputSize(newSize, textureIndex);
        if (CGSize.equalToSize(newSize, oldInputSize) == false &&
            CGSize.equalToSize(newSize, CGSize.zero()) == false) {
            // For a 640x480 input this gives 480 / 640 = 0.75; repeated calls with the same size
            // keep the stored ratio.
            aspectRatio = mInputTextureSize.height / mInputTextureSize.width;
        }
    }

    public void setRadius(float rad) {
        radius = rad;
    }

    public void setScale(float md) {
        scale = md;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }
}
