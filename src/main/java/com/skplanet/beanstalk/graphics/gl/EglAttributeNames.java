/*
 * Maps EGL config attribute codes to the text of their constant names, so the config check in
 * SimpleEGLFactory can print readable attribute names in its log lines. An instance initializer
 * fills the table, so each new instance holds the full set of pairs and nothing has to be called
 * first.
 */
package com.skplanet.beanstalk.graphics.gl;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;

/**
 * Raw HashMap with autoboxed Integer keys and String values. Callers cast the result of get, and a
 * code that has no entry yields null.
 */
final class EglAttributeNames extends HashMap
{
	{
		put(EGL10.EGL_BUFFER_SIZE,               "EGL_BUFFER_SIZE");
		put(EGL10.EGL_ALPHA_SIZE,                "EGL_ALPHA_SIZE");
		put(EGL10.EGL_BLUE_SIZE,                 "EGL_BLUE_SIZE");
		put(EGL10.EGL_GREEN_SIZE,                "EGL_GREEN_SIZE");
		put(EGL10.EGL_RED_SIZE,                  "EGL_RED_SIZE");
		put(EGL10.EGL_DEPTH_SIZE,                "EGL_DEPTH_SIZE");
		put(EGL10.EGL_STENCIL_SIZE,              "EGL_STENCIL_SIZE");
		put(EGL10.EGL_CONFIG_CAVEAT,             "EGL_CONFIG_CAVEAT");
		put(EGL10.EGL_CONFIG_ID,                 "EGL_CONFIG_ID");
		put(EGL10.EGL_LEVEL,                     "EGL_LEVEL");
		put(EGL10.EGL_MAX_PBUFFER_HEIGHT,        "EGL_MAX_PBUFFER_HEIGHT");
		put(EGL10.EGL_MAX_PBUFFER_PIXELS,        "EGL_MAX_PBUFFER_PIXELS");
		put(EGL10.EGL_MAX_PBUFFER_WIDTH,         "EGL_MAX_PBUFFER_WIDTH");
		put(EGL10.EGL_NATIVE_RENDERABLE,         "EGL_NATIVE_RENDERABLE");
		put(EGL10.EGL_NATIVE_VISUAL_ID,          "EGL_NATIVE_VISUAL_ID");
		put(EGL10.EGL_NATIVE_VISUAL_TYPE,        "EGL_NATIVE_VISUAL_TYPE");
		// A few keys are written as integer literals rather than EGL10 fields; the map only pairs
		// each of them with the name string shown.
		put(12336,                               "EGL_PRESERVED_RESOURCES");
		put(EGL10.EGL_SAMPLES,                   "EGL_SAMPLES");
		put(EGL10.EGL_SAMPLE_BUFFERS,            "EGL_SAMPLE_BUFFERS");
		put(EGL10.EGL_SURFACE_TYPE,              "EGL_SURFACE_TYPE");
		put(EGL10.EGL_TRANSPARENT_TYPE,          "EGL_TRANSPARENT_TYPE");
		put(EGL10.EGL_TRANSPARENT_RED_VALUE,     "EGL_TRANSPARENT_RED_VALUE");
		put(EGL10.EGL_TRANSPARENT_GREEN_VALUE,   "EGL_TRANSPARENT_GREEN_VALUE");
		put(EGL10.EGL_TRANSPARENT_BLUE_VALUE,    "EGL_TRANSPARENT_BLUE_VALUE");
		put(12345,                               "EGL_BIND_TO_TEXTURE_RGB");
		put(12346,                               "EGL_BIND_TO_TEXTURE_RGBA");
		put(12347,                               "EGL_MIN_SWAP_INTERVAL");
		put(12348,                               "EGL_MAX_SWAP_INTERVAL");
		put(EGL10.EGL_LUMINANCE_SIZE,            "EGL_LUMINANCE_SIZE");
		put(EGL10.EGL_ALPHA_MASK_SIZE,           "EGL_ALPHA_MASK_SIZE");
		put(EGL10.EGL_COLOR_BUFFER_TYPE,         "EGL_COLOR_BUFFER_TYPE");
		put(EGL10.EGL_RENDERABLE_TYPE,           "EGL_RENDERABLE_TYPE");
		put(12354,                               "EGL_CONFORMANT");
	}
}
