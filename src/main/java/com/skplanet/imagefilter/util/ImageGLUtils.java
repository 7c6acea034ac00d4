/*
 * Static helpers for OpenGL ES 2.0 code. One turns a pending GL error into a logged
 * RuntimeException that carries the caller's label. The other reads a classpath resource into a
 * single string.
 */
package com.skplanet.imagefilter.util;

import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ImageGLUtils {

    private static String logTag = "GLUtils";

    private ImageGLUtils() {
        throw new AssertionError();
    }

    public static void checkGlError(String op) {
        int error;
        // The throw inside the loop means only the first queued error is reported; any further
        // errors stay queued for the next glGetError call.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(logTag, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static String loadShaderString(String path) {
        StringBuilder shaderCode = new StringBuilder();

        InputStream in = ImageGLUtils.class.getResourceAsStream(path);
        InputStreamReader is = new InputStreamReader(in);
        BufferedReader reader = new BufferedReader(is);

        try {
            String buffer;
            while( (buffer = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets '\n' back; a last line
                // without a terminator also gains one.
                shaderCode.append(buffer).append('\n');
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unable to load shader from file [" + path + "]", e);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }

        return shaderCode.toString();
    }
}
