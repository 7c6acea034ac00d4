package com.skplanet.imagefilter;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Offscreen context: an OpenGL ES 2.0 context over a pbuffer surface of the given size, for
 * filtering pictures that are never shown. The surface is created in the constructor, and each
 * task runs on the calling thread with the context made current for it, so one task runs at a
 * time.
 */
public class ImageFilterPixelBuffer extends ImageFilterContext {

    private static String TAG = ImageFilterPixelBuffer.class.getSimpleName();

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private int mWidth;
    private int mHeight;

    private EGL10 mEGL;
    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    private EGLSurface mEGLSurface;

    public ImageFilterPixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;

        createSurface();
    }

    /**
     * Leaves mEGLContext null when no display, config, context or surface can be had, or when
     * there is no EGL library at all, and the tasks then run without a current context.
     */
    private void createSurface() {
        try {
            mEGL = (EGL10) EGLContext.getEGL();
        } catch (LinkageError e) {
            Log.e(TAG, "no EGL library", e);
            return;
        }
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == null || mEGLDisplay == EGL10.EGL_NO_DISPLAY
                || !mEGL.eglInitialize(mEGLDisplay, new int[2])) {
            Log.e(TAG, "no EGL display");
            return;
        }

        int[] configAttribs = {
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!mEGL.eglChooseConfig(mEGLDisplay, configAttribs, configs, 1, numConfigs)
                || numConfigs[0] < 1) {
            Log.e(TAG, "no EGL config for a pbuffer");
            return;
        }

        int[] contextAttribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        EGLContext context = mEGL.eglCreateContext(mEGLDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                contextAttribs);

        int[] surfaceAttribs = { EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight, EGL10.EGL_NONE };
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs);

        if (context == null || context == EGL10.EGL_NO_CONTEXT
                || mEGLSurface == null || mEGLSurface == EGL10.EGL_NO_SURFACE) {
            Log.e(TAG, "no EGL context or pbuffer: " + mEGL.eglGetError());
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                mEGL.eglDestroyContext(mEGLDisplay, context);
            }
            if (mEGLSurface != null && mEGLSurface != EGL10.EGL_NO_SURFACE) {
                mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            }
            mEGLSurface = null;
            mEGL.eglTerminate(mEGLDisplay);
            return;
        }
        mEGLContext = context;
    }

    public int getContextHeight() {
        return mHeight;
    }

    public int getContextWidth() {
        return mWidth;
    }

    /**
     * The surface already exists here, so the task runs at once on this thread. The context is
     * released afterwards, so the next task may come from another thread.
     */
    @Override
    public synchronized void waitForSurfaceCreatingAndRun(Runnable task) {
        if (mEGLContext != null) {
            mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        }
        try {
            task.run();
        } finally {
            if (mEGLContext != null) {
                mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }
        }
    }
}
