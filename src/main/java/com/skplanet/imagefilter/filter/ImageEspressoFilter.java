/*
 * Chains the lookup-table color grade lookup_espresso.png into a vignette as one filter group.
 * init runs from the constructor, registers both filters and routes the lookup output into the
 * vignette. It marks the lookup as the group's entry and the vignette as its exit, so data moves
 * through them in that order.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilterGroup;
import com.skplanet.imagefilter.filter.impl.ImageLookupFilter;

public class ImageEspressoFilter extends ImageFilterGroup {

    private ImageLookupFilter lookupFilter;
    private ImageVignetteFilter vignetteFilter;

    public ImageEspressoFilter(ImageFilterContext context) {
        super(context);
        init();
    }

    protected void init() {
        lookupFilter = new ImageLookupFilter(mContext, "/res/raw/lookup_espresso.png");
        addFilter(lookupFilter);

        vignetteFilter = new ImageVignetteFilter(mContext);
        // This look uses a vignette end of 0.9, a little lower than the 0.95 that similar groups
        // use.
        vignetteFilter.setVignetteEnd(0.9f);
        addFilter(vignetteFilter);

        lookupFilter.addTarget(vignetteFilter);

        setInitialFilter(lookupFilter);
        setTerminalFilter(vignetteFilter);
    }
}
