/*
 * Takes two upstream textures: slot 0 goes to the base filter's source texture, slot 1 to
 * secondTexture, which is bound on texture unit 3 for sampler sTexture2 with its own full-quad
 * coordinates. newFrameReady draws only after both slots have reported a frame, unless a skip flag
 * treats one slot as always ready.
 */
package com.skplanet.imagefilter.filter.impl;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class ImageTwoInputFilter extends ImageFilter {

	private static String TAG = ImageTwoInputFilter.class.getSimpleName();

	private static final float[] DEFAULT_TEX_COORDS = { 0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 1.0f, };
	// handles
	private int secondTexCoordLocation;
	private int secondTextureLocation;
	// images
	private int secondTexture = 0;
	// flags
	private boolean secondInputAvailable = false;
	private boolean firstFrameReceived = false;
	private boolean secondFrameReceived = false;
	private boolean skipSecondFrameCheck = false;
	private boolean skipFirstFrameCheck = false;
	// buffer
	private FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	public ImageTwoInputFilter(ImageFilterContext context) {
		super(context);

		texCoordBuffer.put(DEFAULT_TEX_COORDS);
		// Rewound so GL reads the coordinates from the first vertex.
		texCoordBuffer.position(0);
	}

	@Override
	protected int getNextAvailableTextureIndex() {
		
		// Slot 1 is offered only after a non-zero texture reached slot 0; a zero size on slot 0
		// turns this back off.
		return (secondInputAvailable) ? 1 : 0;
	}

	@Override
	protected String getVertexShaderString() {
		return ImageGLUtils.loadShaderString("/res/raw/shader_vert_twoinput.vert");
	}
	
	@Override
	protected void init() {
		super.init();

		secondTexCoordLocation = GLES20.glGetAttribLocation(
				this.getProgram(), "vTexCoord2");
		secondTextureLocation = GLES20.glGetUniformLocation(
				this.getProgram(), "sTexture2");

		GLES20.glEnableVertexAttribArray(secondTexCoordLocation);
	}

	@Override
	protected void newFrameReady(int textureIndex) {

		if (firstFrameReceived && secondFrameReceived) {
			return;
		}

		if (textureIndex == 0) {

			firstFrameReceived = true;

			if (skipSecondFrameCheck) {
				secondFrameReceived = true;
			}
		} else {

			secondFrameReceived = true;

			if (skipFirstFrameCheck) {
				firstFrameReceived = true;
			}
		}

		// Draws once per pair, then resets both flags. With skipSecondFrameCheck set, a slot 0
		// frame sets both flags and draws, while a slot 1 frame alone only sets its flag and
		// waits.
		if (firstFrameReceived && secondFrameReceived) {

			super.newFrameReady(0);

			firstFrameReceived = false;
			secondFrameReceived = false;
		}
	}
	
	protected void setFirstFrameCheckDisabled(boolean skipFirstFrameCheck) {

		this.skipFirstFrameCheck = skipFirstFrameCheck;
	}

	@Override
	protected void setInputSize(CGSize newSize, int textureIndex) {
		// Only slot 0's size is kept; the second input's size is ignored.
		if (textureIndex == 0) {

			super.setInputSize(newSize, textureIndex);

			if (CGSize.equalToSize(mInputTextureSize, CGSize.getZero())) {
				secondInputAvailable = false;
			}
		}
	}

	@Override
	protected void setInputTexture(int newInputTexture, int textureIndex) {
		if (textureIndex == 0) {

			setFilterSourceTexture(newInputTexture);

			if (newInputTexture != 0) {
				secondInputAvailable = true;
			}
		} else {
			secondTexture = newInputTexture;
		}
	}

	protected void setSecondFrameCheckDisabled(boolean skipSecondFrameCheck) {

		this.skipSecondFrameCheck = skipSecondFrameCheck;
	}

	@Override
	protected void setUniformsForProgramAtIndex(int index) {
		super.setUniformsForProgramAtIndex(index);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
		GLES20.glUniform1i(secondTextureLocation, 3);

		// Two floats per vertex, stride 8 bytes.
		GLES20.glVertexAttribPointer(secondTexCoordLocation, 2, GLES20.GL_FLOAT,
				false, 2 * 4, texCoordBuffer);
	}
}
