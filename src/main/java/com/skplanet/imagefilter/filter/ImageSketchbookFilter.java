/*
 * Renders a sketch look with dedicated vertex and fragment shaders that need the size of one
 * texel. setInputSize recomputes texelWidth and texelHeight when the input size changes to a
 * non-zero value. init looks up their uniform locations, and setUniformsForProgramAtIndex uploads
 * them before each draw; the filter has no public tuning setters.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Converts the image to look like a sketch.
 */
public class ImageSketchbookFilter extends ImageFilter {
    @SuppressWarnings("unused")
    private static String TAG = "ImageSketchbookFilter";
    
    private int texelWidthLocation;
    private int texelHeightLocation;
    /**
     * Both stay 0 until the first non-zero input size.
     */
    private float texelWidth;
    private float texelHeight;


    public ImageSketchbookFilter(final ImageFilterContext context) {
        super(context);
    }

    /**
     * One texel in texture coordinates: an 800x600 input gives 1/800 = 0.00125 and 1/600 ≈
     * 0.001667.
     */
    private void updateTexelSize(CGSize size) {
        texelWidth = 1.0f / size.width;
        texelHeight = 1.0f / size.height;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_sketchbook.frag");
    }

    @Override
    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_sketchbook.vert");
    }


    @Override
    protected void init() {
        super.init();

        texelWidthLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelHeight");
    }
    
    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        // The old size is copied before the base class overwrites mInputTextureSize; calls with
        // the same size or a zero size leave the texel values unchanged.
        CGSize oldInputSize = CGSize.zero();
        oldInputSize.set(mInputTextureSize);

        super.setInputSize(newSize, textureIndex);
        if (CGSize.equalToSize(newSize, oldInputSize) == false &&
            CGSize.equalToSize(newSize, CGSize.zero()) == false) {
            updateTexelSize(newSize);
        }
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(texelWidthLocation, texelWidth);
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }
}
