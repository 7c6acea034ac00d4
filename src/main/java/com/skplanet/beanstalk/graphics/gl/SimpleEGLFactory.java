/*
 * Sets up EGL for a GLSurfaceView by registering one object as both its config chooser and its
 * context factory, storing an attribute list and a requested GL version first. When the view calls
 * chooseConfig, EGL is asked for one config matching the list, and each attribute whose actual
 * value differs from the request is logged. createContext then builds a context for that config,
 * trying an ES 2.0 context first when version 2 is requested and otherwise or on failure a default
 * one. destroyContext releases it. The attribute array and version are set once in init and read
 * by all three callbacks.
 */
package com.skplanet.beanstalk.graphics.gl;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class SimpleEGLFactory  implements GLSurfaceView.EGLConfigChooser, GLSurfaceView.EGLContextFactory
{
	/**
	 * These are the accepted glVersion values. createContext compares against both, so any other
	 * value skips both branches and returns null.
	 */
	public static final int GLVERSION_ES11 = 1;
	public static final int GLVERSION_ES20 = 2;
	
	/**
	 * EGL attribute list of key/value pairs ending in EGL_NONE. init stores the caller's array
	 * itself, and both eglChooseConfig and the check loop read it.
	 */
	private int[] configAttribs;
	private int   glVersion = 2;
	
	// for check function
	@SuppressLint("UseSparseArrays")
	private static final HashMap eglAttributeNames = new EglAttributeNames();
	
	/**
	 * EGL_OPENGL_ES2_BIT is the EGL_RENDERABLE_TYPE value in every attribute list built here.
	 * EGL_CONTEXT_CLIENT_VERSION is the key of the client-version pair in createContext.
	 */
	public static final int EGL_OPENGL_ES2_BIT = 4;
	public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	/**
	 * The default request is 8 bits for each colour channel and alpha, a 16-bit depth buffer, no
	 * stencil buffer and an ES 2.0 renderable config.
	 */
	private static final int[] defaultConfigAttribs = {
		EGL10.EGL_RED_SIZE, 8,
		EGL10.EGL_GREEN_SIZE, 8,
		EGL10.EGL_BLUE_SIZE, 8,
		EGL10.EGL_ALPHA_SIZE, 8,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_STENCIL_SIZE, 0,
		EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE
	};
	
	// === constructors ======================================== //

	public SimpleEGLFactory(GLSurfaceView view)
	{
		this(view, defaultConfigAttribs, GLVERSION_ES20);
	}

	public SimpleEGLFactory(GLSurfaceView view, 
			int redSize, 
			int greenSize, 
			int blueSize, 
			int alphaSize, 
			int depthSize, 
			int stencilSize,
			int glVersion)	
	{
		// The renderable type here is the ES 2.0 bit whatever glVersion is passed.
		int[] configAttribs1 = { 
				EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize,
				EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE };
		
		init(view, configAttribs1, glVersion);
	}

    public SimpleEGLFactory(GLSurfaceView view, int[] configAttribs)
    {
    	this(view, configAttribs, GLVERSION_ES20);
    }
    
    public SimpleEGLFactory(GLSurfaceView view, int[] configAttribs, int glVersion)
    {
        init(view, configAttribs, glVersion);
    }
	
    /**
     * Registers this object as both context factory and config chooser. GLSurfaceView accepts
     * these only before setRenderer is called, so a constructor must run before that.
     */
    private void init(GLSurfaceView view, int[] configAttribs, int glVersion)
    {
    	this.glVersion    = glVersion;
    	this.configAttribs = configAttribs;
		
		view.setEGLContextFactory(this);
		view.setEGLConfigChooser(this);
		
		Log.d("SimpleEGLFactory", "init");
    }
	
	// === methods ======================================== //

 	private void checkAndFixConfig(EGL10 egl, 
 			EGLDisplay display,
 			EGLConfig config)
 	{
 		int[] value = new int[1];
 		// Steps two entries at a time, so i indexes a key and i+1 its requested value.
 		for(int i=0; i < configAttribs.length; i+=2)
 		{
 			// -1 marks a query that returned false, and such an attribute is logged as ignored.
 			int result = -1;
 			if(egl.eglGetConfigAttrib(display, config, configAttribs[i], value))
 			{
 				result = value[0];
 			}
 			
 			// eglGetError returns and clears the last EGL error, so this reports only on the query
 			// just made.
 			if(egl.eglGetError() != EGL10.EGL_SUCCESS)
 			{
 				Log.d("SimpleEGLFactory", "YOU SHOULD NOT COME HERE!!!");
 				Log.d("SimpleEGLFactory", "EGLConfig " + i + "th element isn't supported.");
 			}
 			else
 			{
 				// Guards the trailing EGL_NONE, which has no value after it. In a 15-entry list
 				// the last key sits at 14, and 15 is not below the length.
 				if(i+1 < configAttribs.length)
 				{
 					if(result == -1)
 					{
 						Log.d("SimpleEGLFactory", "EGLConfig attribute ["+ (String)eglAttributeNames.get(configAttribs[i]) +"] ignored");
 					}
 					else
 					{
 						// Only differences are logged. For example, a requested depth of 16 on a
 						// config with 24 prints [EGL_DEPTH_SIZE] : 16 => 24. The config itself is
 						// never altered.
 						if(result != configAttribs[i+1])
 						{
 							Log.d("SimpleEGLFactory", "EGLConfig attribute ["+ (String)eglAttributeNames.get(configAttribs[i]) +"] : "+configAttribs[i+1]+" => "+result);
 						}
 					}
 				}
 			}
 		}
 		
 		Log.d("SimpleEGLFactory", "checkAndFixConfig");
 	}
 	
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs    = new int[1];
		
		EGLConfig result    = null;
		
		egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);
		
		// With no matching config and no error, no config is chosen and an exception is thrown.
		if (egl.eglGetError() != EGL10.EGL_SUCCESS)
		{
			// On an EGL error this logs and returns null instead of throwing.
			Log.d("SimpleEGLFactory", "eglChooseConfig failed");
		}
		else if (numConfigs[0] <= 0)
		{
			Log.d("SimpleEGLFactory", "eglChooseConfig found no matching config");
			throw new IllegalArgumentException("No config chosen");
		}
		else
		{
			checkAndFixConfig(egl, display, configs[0]);
			Log.d("SimpleEGLFactory", "chooseConfig");
			result = configs[0];
		}
		
		return result;
	}
	
	@Override
	public EGLContext createContext(EGL10 egl,
			EGLDisplay display,
			EGLConfig config)
	{
		EGLContext context = null;
		
		if (this.glVersion == GLVERSION_ES20)
        {
            // Try OpenGL ES 2.0 first.
            int attrib2List[] = { EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE };
            context = egl.eglCreateContext(display, config,
                EGL10.EGL_NO_CONTEXT, attrib2List);
            
            
            // Success needs both a non-null context and no pending EGL error. Otherwise a second
            // context is made with a null attribute list, which EGL treats as the default client
            // version 1.
            if(context != null && egl.eglGetError() == EGL10.EGL_SUCCESS)
            {
            	// success

            }
            else
            {
            	// try OpenGL ES 1.0
                context = egl.eglCreateContext(display, config,
                        EGL10.EGL_NO_CONTEXT, null);
                
                // If the fallback also fails, null is returned instead of a context.
                if (egl.eglGetError() != EGL10.EGL_SUCCESS)
                {
                	Log.d("SimpleEGLFactory", "eglCreateContext failed");
                    return null;
                }                	
            }
        }
        else if (this.glVersion == GLVERSION_ES11)
        {
            // try OpenGL ES 1.0
            context = egl.eglCreateContext(display, config,
                    EGL10.EGL_NO_CONTEXT, null);
            
            if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            {
            	Log.d("SimpleEGLFactory", "eglCreateContext failed");
                return null;
            }                	
        }
		
		Log.d("SimpleEGLFactory", "createContext");
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl,
			EGLDisplay display, 
			EGLContext context)
	{
		egl.eglDestroyContext(display, context);
		
		// Failures are only logged; nothing is thrown to the caller.
		if (egl.eglGetError() != EGL10.EGL_SUCCESS)
		{
			Log.d("SimpleEGLFactory", "eglDestroyContext failed");
		}
	}

}
