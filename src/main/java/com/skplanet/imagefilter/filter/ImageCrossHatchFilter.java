/*
 * Draws a cross-hatch pattern through its fragment shader, controlled by two uniforms: line
 * spacing and line width. Both are stored in Java and uploaded on each draw. The spacing is
 * clamped so it never falls below one texel of the current input width.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageCrossHatchFilter extends ImageFilter {

	private float crossHatchSpacing;
	private float lineWidth;

	private int crossHatchSpacingLocation, lineWidthLocation;

	public ImageCrossHatchFilter(ImageFilterContext context) {
		super(context);

		this.crossHatchSpacing = 0.03f;
		this.lineWidth = 0.003f;
	}

	@Override
	protected String getFragmentShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_frag_crosshatch.frag");
	}

	@Override
	protected void init() {
		super.init();

		crossHatchSpacingLocation = GLES20.glGetUniformLocation(getProgram(), "crossHatchSpacing");
		lineWidthLocation = GLES20.glGetUniformLocation(getProgram(), "lineWidth");
	}

	public void setCrossHatchSpacing(float spacing) {
		// The minimum spacing is one texel. For example, a width of 1000 gives 0.001, so a request
		// of 0.0005 is raised to 0.001.
		float singlePixelSpacing = 0;
		if(this.mInputTextureSize.width != 0) {
			singlePixelSpacing = 1.f / this.mInputTextureSize.width;
		}else {
			// When the input width is zero, the minimum falls back to 1/2048, which is about
			// 0.000488.
			singlePixelSpacing = 1.f / 2048.f;
		}

		if(spacing < singlePixelSpacing) {
			this.crossHatchSpacing = singlePixelSpacing;
		}else {
			this.crossHatchSpacing = spacing;
		}
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);

		GLES20.glUniform1f(crossHatchSpacingLocation, this.crossHatchSpacing);
		GLES20.glUniform1f(lineWidthLocation, this.lineWidth);
	}
}
