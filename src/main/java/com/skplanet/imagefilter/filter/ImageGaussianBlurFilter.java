/*
 * Blurs through a dedicated pair of vertex and fragment shaders. Each draw sends three uniforms:
 * the blur size and the horizontal and vertical texel spacing. Texel spacing is one over the input
 * texture's width and height. It is first computed in the constructor, then recomputed in
 * setInputSize whenever a new size is non-zero and differs from the previous one.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageGaussianBlurFilter extends ImageFilter {

    // 'blurSize' parameterizes the radius of the blur, in pixels.
    private float blurSize = 1.f;
    private int blurSizeLocation;

    // 'texelWidth' and 'texelHeight' encode the spacing between texture fetches horizontally and vertically.
    private float texelWidth;
    private float texelHeight;

    private int texelWidthOffsetLocation, texelHeightOffsetLocation;

    private static String tag = "GaussianBlurFilter";

    public ImageGaussianBlurFilter(ImageFilterContext context) {
        super(context);

        // Uses whatever size the base constructor left in mInputTextureSize; setInputSize later
        // replaces these values.
        texelWidth = 1.f / mInputTextureSize.width;
        texelHeight = 1.f / mInputTextureSize.height;
    }

    private void setTexelSize(CGSize textureSize) {
        this.texelWidth = 1.f / textureSize.width;
        this.texelHeight = 1.f / textureSize.height;
    }

    public float getBlurSize() {
        return blurSize;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_gaussianblur.frag");
    }

    @Override
    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_gaussianblur.vert");
    }

    @Override
    protected void init() {
        super.init();

        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");

    }

    // The radius in pixels of the blur.
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected void setInputSize(CGSize size, int index) {

        // The old size is copied into a separate object before super.setInputSize overwrites
        // mInputTextureSize, so the two sizes can still be compared afterwards.
        CGSize oldInputSize = CGSize.zero();

        oldInputSize.set(this.mInputTextureSize);

        super.setInputSize(size, index);

        // A 640 by 480 input gives a texel spacing of 0.0015625 horizontally and about 0.0020833
        // vertically. A zero size is skipped, so the previous spacing stays in place.
        if (!CGSize.equalToSize(size, oldInputSize) && !CGSize.equalToSize(size, CGSize.zero())) {
            this.setTexelSize(size);
        }
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        GLES20.glUniform1f(blurSizeLocation, blurSize);
        GLES20.glUniform1f(texelWidthOffsetLocation, this.texelWidth);
        GLES20.glUniform1f(texelHeightOffsetLocation, this.texelHeight);
    }
}
