/*
 * Color-grades an image by passing the lookup-table image lookup_miss_etikate.png to the base
 * lookup filter.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageLookupFilter;

public class ImageMissEtikateFilter extends ImageLookupFilter {
    public ImageMissEtikateFilter(ImageFilterContext context) {
        super(context, "/res/raw/lookup_miss_etikate.png");
    }
}
