/*
 * Rotates image hue through its fragment shader. It takes an angle in degrees and, on each draw,
 * uploads it in radians as the hueAdjust uniform.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageHueFilter extends ImageFilter {

	private float hueRadians;
	private int hueAdjustLocation;
	
	public ImageHueFilter(ImageFilterContext context) {
		super(context);
		
		hueRadians = 0.f;
	}

	@Override
	protected String getFragmentShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_frag_hue.frag");
	}
	
	@Override
	protected void init() {
		super.init();
		
		hueAdjustLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
	}

	public void setHue(float newHue) {
        // Reduces the angle modulo 360, then converts it to radians, so 450 becomes 90, about
        // 1.5708. Java's % keeps the sign, so -90 stays -90, about -1.5708.
        this.hueRadians = (newHue % 360) * (float)Math.PI / 180.f;
	}
	
	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);
		
		GLES20.glUniform1f(hueAdjustLocation, this.hueRadians);
	}
}
