/*
 * Adjusts shadows and highlights separately through its fragment shader. Both values live in Java
 * fields, and the setters only store them. setUniformsForProgramAtIndex uploads both values to the
 * program on each draw.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageHighlightShadowFilter extends ImageFilter {

	private float shadows;
	private int shadowsLocation;
	private float highlights;
	private int highlightsLocation;

	public ImageHighlightShadowFilter(ImageFilterContext context) {
		super(context);

		// The defaults are shadows 0 and highlights 1, which are the values sent until the setters
		// are called.
		this.shadows = 0.f;
		this.highlights = 1.f;
	}

	@Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_highlightshadow.frag");
    }
	
	@Override
	protected void init() {
		super.init();
		
		// Both locations are read once here, after base initialization, and reused for every draw.
		shadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows"); 
		highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
	}

	public void setHighlights(float newValue) {
		this.highlights = newValue;
	}

	public void setShadows(float newValue) {
		this.shadows = newValue;
	}
	
	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);
		
		GLES20.glUniform1f(shadowsLocation, this.shadows);
		GLES20.glUniform1f(highlightsLocation, this.highlights);
	}
}
