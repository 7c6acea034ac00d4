package com.skplanet.imagefilter.filter.impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.CGSize;
import com.skplanet.imagefilter.util.ImageGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Single-pass filter: draws its input texture (slot 0, texture unit 2) through one shader program
 * into its own output texture, then hands that texture to its targets. The program is built on the
 * first frame, on the context's GL thread. With a capture listener set, each frame is also read
 * back into a bitmap of the output size.
 */
public class ImageFilter extends ImageFilterUnit {

    private static String TAG = ImageFilter.class.getSimpleName();

    /**
     * Full-target quad as a triangle strip. Its first vertex lands on the first row read back.
     */
    private static final float[] VERTICES = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, };

    /**
     * Texture coordinates per input rotation of 0, 90, 180 and 270 degrees clockwise, with (0, 0)
     * the first pixel of the input.
     */
    private static final float[][] ROTATED_TEX_COORDS = {
            { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, },
            { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, },
            { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, },
            { 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, },
    };

    // handles
    private int mProgram;
    private int mPositionLocation;
    private int mTexCoordLocation;
    private int mTextureLocation;
    private int mFrameBuffer;
    // images
    private int mFilterSourceTexture = 0;
    private CGSize mFrameBufferSize = CGSize.zero();
    // flags
    private boolean mInitialized = false;
    private int mInputRotation = 0;
    // buffer
    private FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private FloatBuffer mTexCoordBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public ImageFilter(ImageFilterContext context) {
        super(context);

        mVertexBuffer.put(VERTICES);
        mVertexBuffer.position(0);
        mTexCoordBuffer.put(ROTATED_TEX_COORDS[0]);
        mTexCoordBuffer.position(0);
    }

    /**
     * Reads the frame just drawn, which is still bound, into a new bitmap for the listener. The
     * frame holds unpremultiplied R,G,B,A bytes like the picture ImageFilterPicture uploaded, so
     * they go back through setPixels as 0xAARRGGBB.
     */
    private void captureOutput(CGSize size) {
        final int width = (int) size.width, height = (int) size.height;
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

        // Big-endian reads each pixel as 0xRRGGBBAA; rotating right by 8 gives 0xAARRGGBB.
        pixels.order(ByteOrder.BIG_ENDIAN);
        IntBuffer ib = pixels.asIntBuffer();
        int[] pixel = new int[width * height];
        ib.get(pixel);
        for (int i = 0; i < pixel.length; i++) {
            pixel[i] = (pixel[i] >>> 8) | (pixel[i] << 24);
        }

        mOutputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mOutputBitmap.setPixels(pixel, 0, width, 0, 0, width, height);
        mCaptureListener.onCapture(mOutputBitmap);
    }

    @Override
    protected void endProcessing() {
        for (ImageFilterUnit target : mTargets) {
            target.endProcessing();
        }
    }

    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_default.frag");
    }

    @Override
    protected int getNextAvailableTextureIndex() {
        return 0;
    }

    /**
     * The input size, with width and height swapped for a quarter turn.
     */
    private CGSize getOutputSize() {
        if (mInputRotation == 90 || mInputRotation == 270) {
            return CGSize.make(mInputTextureSize.height, mInputTextureSize.width);
        }
        return CGSize.make(mInputTextureSize.width, mInputTextureSize.height);
    }

    protected int getProgram() {
        return mProgram;
    }

    protected String getVertexShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_vert_default.vert");
    }

    @Override
    protected void informTargetsAboutNewFrame() {
        final CGSize outputSize = getOutputSize();
        for (ImageFilterUnit target : mTargets) {
            // indexOf matches the loop position because targets are never stored twice.
            final int targetIndex = mTargets.indexOf(target);
            final int textureIndex = mTargetTextureIndices.get(targetIndex);

            target.setInputSize(outputSize, textureIndex);
            target.newFrameReady(textureIndex);
        }
    }

    /**
     * Builds the program from the two shader strings. Subclasses look up their own uniforms after
     * calling this.
     */
    protected void init() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, getVertexShaderString());
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderString());

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);

        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        // The program keeps the shaders it was linked with.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mTexCoordLocation = GLES20.glGetAttribLocation(mProgram, "vTexCoord");
        mTextureLocation = GLES20.glGetUniformLocation(mProgram, "sTexture");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Draws one frame into the output texture, captures it when a listener is set, and passes it
     * on to the targets.
     */
    @Override
    protected void newFrameReady(int textureIndex) {
        if (!mInitialized) {
            init();
            mInitialized = true;
        }

        final CGSize outputSize = getOutputSize();
        setupFrameBuffer(outputSize);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, (int) outputSize.width, (int) outputSize.height);
        GLES20.glUseProgram(mProgram);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        setUniformsForProgramAtIndex(0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        if (mCaptureListener != null) {
            captureOutput(outputSize);
        }

        informTargetsAboutNewFrame();
    }

    protected void setFilterSourceTexture(int texture) {
        mFilterSourceTexture = texture;
    }

    /**
     * rotation is in degrees clockwise: 0, 90, 180 or 270.
     */
    @Override
    protected void setInputRotation(int rotation) {
        mInputRotation = rotation;

        mTexCoordBuffer.put(ROTATED_TEX_COORDS[(rotation / 90) % 4]);
        mTexCoordBuffer.position(0);
    }

    @Override
    protected void setInputSize(CGSize newSize, int textureIndex) {
        mInputTextureSize.set(newSize);
    }

    @Override
    protected void setInputTexture(int newInputTexture, int textureIndex) {
        setFilterSourceTexture(newInputTexture);
    }

    /**
     * Binds the input and the quad. Subclasses add their uniforms after calling this.
     */
    protected void setUniformsForProgramAtIndex(int index) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture);
        GLES20.glUniform1i(mTextureLocation, 2);

        GLES20.glEnableVertexAttribArray(mPositionLocation);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
                mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordLocation);
        GLES20.glVertexAttribPointer(mTexCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
                mTexCoordBuffer);
    }

    /**
     * Makes the output texture and a framebuffer drawing into it, and sizes the texture when the
     * output size changes. A new texture is passed to the targets at once.
     */
    private void setupFrameBuffer(CGSize size) {
        if (!isOutputTextureExist()) {
            initializeOutputTextureIfNeeded();
            notifyTargetsAboutNewOutputTexture();
            mFrameBufferSize.set(CGSize.zero());
        }
        if (mFrameBuffer == 0) {
            int[] frameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            mFrameBuffer = frameBuffers[0];
            mFrameBufferSize.set(CGSize.zero());
        }

        if (!CGSize.equalToSize(size, mFrameBufferSize)) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOutputTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, (int) size.width,
                    (int) size.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mOutputTexture, 0);
            mFrameBufferSize.set(size);
        }
    }
}
