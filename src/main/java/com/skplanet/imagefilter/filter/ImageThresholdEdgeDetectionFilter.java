/*
 * Detects edges and cuts them at a threshold, using its own vertex and fragment shaders. The
 * shaders need the threshold and the size of one texel, and setInputSize keeps the texel size
 * current when the input changes to a non-zero size. init fetches the uniform locations, and
 * setUniformsForProgramAtIndex uploads the three values on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Performs Sobel edge detection, but applies a threshold instead of giving gradation at the edge
 */
public class ImageThresholdEdgeDetectionFilter extends ImageFilter {
	private int thresholdLocation;
	private int texelWidthLocation;
	private int texelHeightLocation;

	/**
	 * Defaults to 0.3; texelWidth and texelHeight stay 0 until a non-zero input size arrives.
	 */
	private float threshold;
	private float texelWidth;
	private float texelHeight;

    public ImageThresholdEdgeDetectionFilter(final ImageFilterContext context) {
        super(context);

        threshold = 0.3f;
    }

    /**
     * For a 512x256 input, texelWidth = 1/512 ≈ 0.00195 and texelHeight = 1/256 ≈ 0.0039.
     */
    private void updateTexelSize(CGSize size) {
        texelWidth = 1.0f / size.width;
        texelHeight = 1.0f / size.height;
    }
    
    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_thresholdedgedetection.frag");        
    }

    @Override
    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_thresholdedgedetection.vert");        
    }
    
    @Override
    protected void init() {
    	super.init();

    	thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
    	texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
    	texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }


    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
    	// Copied before super.setInputSize replaces mInputTextureSize, so the change test compares
    	// the new size against the old one.
    	CGSize oldInputSize = CGSize.zero();
    	oldInputSize.set(mInputTextureSize);

    	super.setInputSize(newSize, textureIndex);
    	if (CGSize.equalToSize(newSize, oldInputSize) == false &&
    			CGSize.equalToSize(newSize, CGSize.zero()) == false)
    	{
    		updateTexelSize(newSize);
    	}
    }

    /**
     * Only stored; the new value reaches the shader on the next draw.
     */
    public void setThreshold(float newThreshold) {
    	threshold= newThreshold;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
    	super.setUniformsForProgramAtIndex(programIndex);

    	GLES20.glUniform1f(thresholdLocation, threshold);
    	GLES20.glUniform1f(texelWidthLocation, texelWidth);
    	GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }
}
