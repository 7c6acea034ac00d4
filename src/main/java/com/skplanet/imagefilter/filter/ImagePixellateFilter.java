package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Transforms the image into colored squares whose color is defined by the fragment color at the center
 * of the square. This filters works a lot like mosaic but with colored squares.
 */
public class ImagePixellateFilter extends ImageFilter {
    @SuppressWarnings("unused")
	private static String TAG = "PixellateFilter";

    private int fractionalWidthOfPixelLocation;
    private int aspectRatioLocation;

    private float fractionalWidthOfAPixel = 0.05f;
    private float aspectRatio;


    public ImagePixellateFilter(final ImageFilterContext context) {
        super(context);
    }

    /** A fractional value of a single pixel.
     * Default : 0.05
     * @return fractional width of one pixel
     */
    public float getFractionalWidthOfAPixel() {
        return fractionalWidthOfAPixel;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_pixellate.frag");
    }

    @Override
    protected void init() {
        super.init();

        fractionalWidthOfPixelLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    /** Set the fractional width of a single pixel. <br/>
     * The lower bound is one texel of the input width, or 0.00048828125 if the input width is unknown.
     * @param newVal fractional width of one pixel
     */
    public void setFractionalWidthOfAPixel(float newVal) {
        // Keeps a cell at least one texel wide. For a width of 640 the bound is 1/640 = 0.0015625,
        // so a request of 0.001 is raised to 0.0015625.
        float lowerBound;
        if (0.0 != mInputTextureSize.width) lowerBound = 1.0f /  mInputTextureSize.width;
        else lowerBound = 0.00048828125f;

        // The bound is taken from the width at call time, and a later size change does not
        // re-clamp the stored value.
        if (newVal < lowerBound) {
            fractionalWidthOfAPixel = lowerBound;
        } else {
            fractionalWidthOfAPixel = newVal;
        }
    }

    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        CGSize oldInputSize = CGSize.zero();
        oldInputSize.set(mInputTextureSize);

        super.setInputSize(newSize, textureIndex);
        // Skips zero sizes so the height/width division never divides by zero.
        if (CGSize.equalToSize(newSize, oldInputSize) == false &&
            CGSize.equalToSize(newSize, CGSize.zero()) == false) {
            // E.g. 1280x720 gives 0.5625. The shader receives 0 until the first non-zero size.
            aspectRatio = mInputTextureSize.height / mInputTextureSize.width;
        }
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(fractionalWidthOfPixelLocation, fractionalWidthOfAPixel);
        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
    }
}
