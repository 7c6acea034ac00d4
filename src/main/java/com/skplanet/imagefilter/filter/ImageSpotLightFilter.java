/*
 * Applies the spotlight color lookup table and then a vignette, wired as one filter group. init
 * runs from the constructor, so the chain is in place before the group is used.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilterGroup;
import com.skplanet.imagefilter.filter.impl.ImageLookupFilter;

public class ImageSpotLightFilter extends ImageFilterGroup {

    private ImageLookupFilter lookupFilter;
    private ImageVignetteFilter vignetteFilter;

    public ImageSpotLightFilter(ImageFilterContext context) {
        super(context);
        
        init();

    }
    
    protected void init() {

        lookupFilter = new ImageLookupFilter(mContext, "/res/raw/lookup_spotlight.png");
        addFilter(lookupFilter);

        vignetteFilter = new ImageVignetteFilter(mContext);
        vignetteFilter.setVignetteEnd(.7f);
        addFilter(vignetteFilter);
        lookupFilter.addTarget(vignetteFilter);

        // Frames enter at the lookup filter and leave from the vignette.
        setInitialFilter(lookupFilter);
        setTerminalFilter(vignetteFilter);
    }
}
