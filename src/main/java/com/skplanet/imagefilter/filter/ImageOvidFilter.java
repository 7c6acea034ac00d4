/*
 * Chains a color lookup table pass into a vignette pass, wired as one filter group.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilterGroup;
import com.skplanet.imagefilter.filter.impl.ImageLookupFilter;

public class ImageOvidFilter extends ImageFilterGroup {

    protected ImageLookupFilter mLookupFilter;
    protected ImageVignetteFilter mVignetteFilter;

    public ImageOvidFilter(ImageFilterContext context) {
        super(context);

        // Runs from the constructor, so the chain is built before the group can be used.
        init();
    }

    protected void init() {
        mLookupFilter = new ImageLookupFilter(mContext, "/res/raw/lookup_ovid.png");
        addFilter(mLookupFilter);

        mVignetteFilter = new ImageVignetteFilter(mContext);
        mVignetteFilter.setVignetteEnd(0.85f);
        addFilter(mVignetteFilter);

        // The lookup output feeds the vignette; frames enter at the lookup filter and the
        // vignette's output is the group's result.
        mLookupFilter.addTarget(mVignetteFilter);
        setInitialFilter(mLookupFilter);
        setTerminalFilter(mVignetteFilter);
    }
}
