package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilterGroup;

/**
 * The "Smooth Toon" effect, which uses a Gaussian blur to better detect edges and does some simple toon rendering
 */
public class ImageSmoothToonFilter extends ImageFilterGroup {
    private ImageGaussianBlurFilter blurFilter;
    private ImageToonFilter toonFilter;
    
    private float blurSize;
    private float threshold;
    private float quantizationLevels;
    
    public ImageSmoothToonFilter(final ImageFilterContext context) {
        super(context);

        init();
    }

    public float getBlurSize() {
    	return blurSize;
    }
    
    // The number of color tones to represent in the rendering
    public float getQuantizationLevels() {
    	return quantizationLevels;
    }
    
    // Threshold for the edge detection acting on luminance, with a default of 0.2
    public float getThreshold() {
    	return threshold;
    }
	
    /**
     * Runs from the constructor, after super(context) has made mContext available.
     */
    protected void init() {
    	blurFilter = new ImageGaussianBlurFilter(mContext);
        toonFilter = new ImageToonFilter(mContext);        

        // add filters to the group
        addFilter(blurFilter);
        addFilter(toonFilter);

        // configure filter pipeline        
        blurFilter.addTarget(toonFilter);        
        // Input enters at the blur, and the group's output comes from the toon filter.
        setInitialFilter(blurFilter);
        setTerminalFilter(toonFilter);        
        
        // configure param
        blurSize = 0.5f;
        threshold = 0.2f;
        quantizationLevels = 10.0f;
                
        // Pushed to the children after the pipeline is wired, so both start with the same defaults
        // the getters report.
        blurFilter.setBlurSize(blurSize);
        toonFilter.setThreshold(threshold);
        toonFilter.setQuantizationLevels(quantizationLevels);
    }
	
    public void setBlurSize(float newVal)
    {
    	blurSize = newVal;
    	// Forwards immediately to the blur filter. There is no range check here.
    	blurFilter.setBlurSize(blurSize);
    }
    
    // The number of color tones to represent in the rendering
    public void setQuantizationLevels(float newVal)
    {
    	quantizationLevels = newVal;
    	// Forwarded as a float, e.g. 10.0 for ten tones.
    	toonFilter.setQuantizationLevels(quantizationLevels);
    }
    
    // Threshold for the edge detection acting on luminance, with a default of 0.2
    public void setThreshold(float newVal)
    {
    	threshold = newVal;
    	toonFilter.setThreshold(threshold);
    }
}
