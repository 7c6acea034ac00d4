package com.skplanet.imagefilter.filter;

import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 *  This modifies the pixels along the polar coordinate system.
 *  
 *  <ol>
 *  <li>blurCenter :
 *      center of the swirl, which has default value (0.5, 0.5)
 *  </li>
 *  <li>radius :
 *      radius of the swirl effect, which has default value 0.5
 *  </li>
 *  <li>angle :
 *      angle of twisting, which has default value 1.0.
 *  </li>
 *  </ol>
 */
public class ImageSwirlFilter extends ImageFilter {
	private int centerLocation;
	private int radiusLocation;
	private int angleLocation;
	
    /**
     * Defaults: center (0.5, 0.5), radius 0.5, angle 1.0. The setters store only, and GL sees
     * changes on the next draw.
     */
    private float[] center = {0.5f, 0.5f}; 
    private float radius;
    private float angle;

    public ImageSwirlFilter(ImageFilterContext context) {
        super(context);

        radius = 0.5f;
        angle = 1.0f;
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_swirl.frag");
    }

    @Override
    protected void init() {
        super.init();

        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
    }
    
    public void setAngle(float newAngle) {
    	angle = newAngle;
    }
    
    /**
     * Writes the swirl center that is sent as the center uniform. Copies two values, so newCenter
     * needs at least two elements and is not kept.
     */
    public void setBlurCenter(float[] newCenter) {
    	center[0] = newCenter[0];
    	center[1] = newCenter[1];
    }
    
	public void setRadius(float newRadius) {
		radius = newRadius;
	}

    @Override
    protected void setUniformsForProgramAtIndex(int programIndex) {
        super.setUniformsForProgramAtIndex(programIndex);

        // Sent every draw, so setter calls do not need a current GL context.
        GLES20.glUniform2f(centerLocation, center[0], center[1]);
        GLES20.glUniform1f(radiusLocation, radius);
		GLES20.glUniform1f(angleLocation, angle);
    }
}
