/*
 * Sharpens the image with its own vertex and fragment shaders, passing sharpness plus the size of
 * one texel in texture coordinates. setInputSize recomputes the texel factors only when the input
 * size changes to a non-zero value. init fetches the three uniform locations after the program is
 * built, and setUniformsForProgramAtIndex uploads all three on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Sharpens the image
 */
public class ImageSharpenFilter extends ImageFilter {
    private int sharpnessLocation;
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    
    private float sharpness;
    /**
     * Width and height of one texel as a fraction of the texture; both stay 0 until a non-zero
     * input size is set.
     */
    private float imageWidthFactor;
    private float imageHeightFactor;


    public ImageSharpenFilter(final ImageFilterContext context) {
        super(context);

        sharpness = 0.0f;
    }

    /**
     * For a 1024x768 input this gives 1/1024 ≈ 0.000977 and 1/768 ≈ 0.001302.
     */
    private void updateTexelSize(CGSize size) {
        imageWidthFactor = 1.0f / size.width;
        imageHeightFactor = 1.0f / size.height;
    }


    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_sharpen.frag");
    }

    @Override
    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_sharpen.vert");        
    }
    
    @Override
    protected void init() {
        super.init();

        sharpnessLocation = GLES20.glGetUniformLocation(this.getProgram(), "sharpness");
        imageWidthFactorLocation = GLES20.glGetUniformLocation(this.getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(this.getProgram(), "imageHeightFactor");
    }


    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        // Snapshot of the size before super.setInputSize replaces it, so the test below can tell
        // whether the size actually changed.
        CGSize oldInputSize = CGSize.zero();
        oldInputSize.set(mInputTextureSize);

        super.setInputSize(newSize, textureIndex);
        if (CGSize.equalToSize(newSize, oldInputSize) == false &&
            CGSize.equalToSize(newSize, CGSize.zero()) == false) {
            updateTexelSize(newSize);
        }
    }

    /**
     * Sharpness, with 0.0 as the normal level
     */
    public void setSharpness(float newValue) {
        sharpness = newValue;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);
        
        GLES20.glUniform1f(sharpnessLocation, sharpness);
        GLES20.glUniform1f(imageWidthFactorLocation, imageWidthFactor); 
        GLES20.glUniform1f(imageHeightFactorLocation, imageHeightFactor); 
    }
}
