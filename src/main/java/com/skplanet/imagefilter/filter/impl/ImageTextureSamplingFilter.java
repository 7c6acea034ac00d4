/*
 * Passes the size of one input texel, 1/width and 1/height, to its vertex shader as the texelWidth
 * and texelHeight uniforms on every draw. Both are recomputed whenever the input size changes to a
 * new non-zero value.
 */
package com.skplanet.imagefilter.filter.impl;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageTextureSamplingFilter extends ImageFilter {

	private float texelWidth;
	private float texelHeight;
	// flags
	private boolean texelSizeSet = false;
	// handles
	private int texelWidthLocation;
	private int texelHeightLocation;

	public ImageTextureSamplingFilter(ImageFilterContext context) {
		super(context);
	}

	private void updateTexelSize(CGSize sizeTexture) {

		// e.g. a 640x480 input gives 0.0015625 and about 0.0020833.
		texelWidth = 1.0f / sizeTexture.width;
		texelHeight = 1.0f / sizeTexture.height;

	}

	@Override
	protected String getVertexShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_vert_nearbytexelsampling.vert");
	}

	@Override
	protected void init() {
		super.init();

		texelWidthLocation = GLES20.glGetUniformLocation(this.getProgram(),
				"texelWidth");
		texelHeightLocation = GLES20.glGetUniformLocation(this.getProgram(),
				"texelHeight");
	}

	@Override
	protected void setInputSize(CGSize newSize, int textureIndex) {

		// Copies the old size first, so the comparison below uses the size from before
		// super.setInputSize.
		CGSize preSize = CGSize.zero();

		preSize.set(mInputTextureSize);

		super.setInputSize(newSize, textureIndex);

		// A zero size is skipped since 1/0f would give infinity; an unchanged size keeps any value
		// set through the setters.
		if( !CGSize.equalToSize(newSize, preSize) && !CGSize.equalToSize(newSize, CGSize.zero()) ){
			this.updateTexelSize(newSize);
		}
	}

	/**
	 * A value set here holds only until the input size next changes, which recomputes both texel
	 * values.
	 */
	public void setTexelHeight(float texelHeight) {
		this.texelSizeSet = true;
		this.texelHeight = texelHeight;
	}

	public void setTexelWidth(float texelWidth) {
		this.texelSizeSet = true;
		this.texelWidth = texelWidth;
	}

	@Override
	protected void setUniformsForProgramAtIndex(int index){
		super.setUniformsForProgramAtIndex(index);

		GLES20.glUniform1f(texelWidthLocation, texelWidth);
		GLES20.glUniform1f(texelHeightLocation, texelHeight);
	}
}
