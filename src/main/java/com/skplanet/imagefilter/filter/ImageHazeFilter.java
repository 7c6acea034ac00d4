/*
 * Applies a haze effect through its fragment shader, driven by a distance and a slope. Both are
 * stored in Java and sent to the program as uniforms on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageHazeFilter extends ImageFilter {

	private float distance;
	private float slope;

	private int distLocation, slopeLocation;
	
	public ImageHazeFilter(ImageFilterContext context) {
		super(context);

		// The defaults are a distance of 0.2 and a slope of 0.
		this.distance = 0.2f;
		this.slope = 0.0f;
	}

	@Override
	protected String getFragmentShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_frag_haze.frag");
	}
	
	@Override
	protected void init() {
		super.init();
		
		// The Java field distance feeds the shader uniform named dist.
		distLocation = GLES20.glGetUniformLocation(getProgram(), "dist");
		slopeLocation = GLES20.glGetUniformLocation(getProgram(), "slope");
	}

	public void setDistance(float newDistance) {
		this.distance = newDistance;
	}

	public void setSlope(float newSlope) {
		this.slope = newSlope;
	}
	
	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);
	
		GLES20.glUniform1f(distLocation, this.distance);
		GLES20.glUniform1f(slopeLocation, this.slope);
	}
}
