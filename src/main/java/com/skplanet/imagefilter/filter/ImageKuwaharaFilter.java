/*
 * Applies Kuwahara smoothing through its fragment shader. Each draw sends an integer radius plus
 * the texel width and height as uniforms. Texel spacing is one over the input width and height. It
 * is set in the constructor and recomputed by setInputSize only when a new size is non-zero and
 * differs from the stored one.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageKuwaharaFilter extends ImageFilter {

    private int radius;
    private float texelWidth;
    private float texelHeight;
    private int radiusLocation, texelWidthLocation, texelHeightLocation;

    public ImageKuwaharaFilter(ImageFilterContext context) {
        super(context);

        // The default radius is 3, uploaded as an int uniform.
        this.radius = 3;

        this.texelWidth = 1.f / mInputTextureSize.width;
        this.texelHeight = 1.f / mInputTextureSize.height;

    }

    private void setTexelSize(CGSize textureSize) {
        this.texelWidth = 1.f / textureSize.width;
        this.texelHeight = 1.f / textureSize.height;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_kuwahara.frag");
    }

    @Override
    protected void init() {
        super.init();

        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");

    }

    @Override
    protected void setInputSize(CGSize size, int index) {
        // This snapshot is taken before super.setInputSize overwrites mInputTextureSize, so the
        // check below compares against the previous size.
        CGSize oldInputSize = CGSize.zero();

        oldInputSize.set(this.mInputTextureSize);

        super.setInputSize(size, index);


        // A 1024 by 768 input gives a texel width of about 0.000977 and a texel height of about
        // 0.001302.
        if (!CGSize.equalToSize(size, oldInputSize) && !CGSize.equalToSize(size, CGSize.zero())) {
            this.setTexelSize(size);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int index) {
        super.setUniformsForProgramAtIndex(index);

        GLES20.glUniform1i(radiusLocation, this.radius);
        GLES20.glUniform1f(texelWidthLocation, this.texelWidth);
        GLES20.glUniform1f(texelHeightLocation, this.texelHeight);
    }
}
