/*
 * Tints the image with one color by feeding two uniforms, intensity and filterColor, to a
 * monochrome fragment shader. init looks up both uniform locations once the base class has built
 * the program. The setters only change Java fields, and setUniformsForProgramAtIndex uploads the
 * current values on each draw, so a change shows at the next render.
 */
package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Render the view with a color tint filter
 */
public class ImageMonochromeFilter extends ImageFilter {
    private int intensityLocation;
    private int colorLocation;
    private float intensity;
    private float color[] = {0.6f, 0.45f, 0.3f};

    public ImageMonochromeFilter(final ImageFilterContext context) {
        super(context);

        intensity = 1.0f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_monochrome.frag");
    }

    @Override
    protected void init() {
        super.init();
        
        intensityLocation = GLES20.glGetUniformLocation(this.getProgram(), "intensity");
        colorLocation = GLES20.glGetUniformLocation(this.getProgram(), "filterColor");
    }

    public void setColor(float[] newColor)
    {
    	// Only the first three entries of newColor are copied into the owned array: a shorter
    	// array throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
    	int size = 3; // filterColor 3 components, R, G, B
    	for(int i=0; i<size; i++)
    	{
    		color[i] = newColor[i];
    	}
    }
    
    public void setIntensity(float newIntensity) {
        intensity = newIntensity;
    }

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform3fv(colorLocation, 1, color, 0);
    }
}
