package com.skplanet.imagefilter.filter.impl;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * 3x3 convolution over each texel and its eight neighbours. The kernel is row-major, first row on
 * top, and starts as the identity.
 */
public class ImageConvolutionFilter extends ImageTextureSamplingFilter {

	private float[] convolutionKernel = { 0.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 0.f };
	private int convolutionMatrixLocation;

	public ImageConvolutionFilter(ImageFilterContext context) {
		super(context);
	}

	@Override
	protected String getFragmentShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_frag_convolution.frag");
	}

	@Override
	protected void init() {
		super.init();

		convolutionMatrixLocation = GLES20.glGetUniformLocation(this.getProgram(),
				"convolutionMatrix");
	}

	/**
	 * Nine weights, kept as given and uploaded on the next draw.
	 */
	public void setConvolutionKernel(float[] kernel) {
		this.convolutionKernel = kernel;
	}

	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);

		// Without transposing, row i of the kernel becomes convolutionMatrix[i] in the shader.
		GLES20.glUniformMatrix3fv(convolutionMatrixLocation, 1, false, convolutionKernel, 0);
	}
}
