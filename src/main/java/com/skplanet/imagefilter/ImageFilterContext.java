package com.skplanet.imagefilter;

import android.opengl.GLES20;

/**
 * GL context the filters and sources render in. GL calls are only valid on the context's own
 * thread, so sources queue their work through waitForSurfaceCreatingAndRun.
 */
public abstract class ImageFilterContext {

    private final GLResource mGLResource = new GLResource();

    public GLResource getGLResource() {
        return mGLResource;
    }

    /**
     * Runs the task on the context's GL thread once its surface exists. Tasks run in the order they
     * were given.
     */
    public abstract void waitForSurfaceCreatingAndRun(Runnable task);

    /**
     * Creates and deletes the textures sources and filters render into.
     */
    public static class GLResource {

        /**
         * A texture with linear filtering and edges clamped. Its storage is set by the caller.
         */
        public int createTexture() {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            return textures[0];
        }

        public void deleteTexture(int texture) {
            GLES20.glDeleteTextures(1, new int[] { texture }, 0);
        }
    }
}
