/*
 * Thresholds the image by luminance through its fragment shader. One threshold value is uploaded
 * as a uniform on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageLuminanceThresholdFilter extends ImageFilter {

	private float threshold;
	private int thresholdLocation;
	
	public ImageLuminanceThresholdFilter(ImageFilterContext context) {
		super(context);
	}

	@Override
	protected String getFragmentShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_frag_luminancethreshold.frag");
	}
	
	@Override
	protected void init() {
		super.init();
		
		thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
		// Sets the threshold to 0.5, replacing any value passed to setThreshold before init ran.
		threshold = 0.5f;
	}

	public void setThreshold(float newValue) {
		this.threshold = newValue;
	}
	
	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);
		
		GLES20.glUniform1f(thresholdLocation, this.threshold);
	}
}
