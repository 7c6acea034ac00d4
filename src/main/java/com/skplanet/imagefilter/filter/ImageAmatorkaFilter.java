/*
 * Color-grades an image by passing the lookup-table image lookup_amatorka.png to the base lookup
 * filter.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageLookupFilter;

public class ImageAmatorkaFilter extends ImageLookupFilter {

    public ImageAmatorkaFilter(ImageFilterContext context) {
        super(context, "/res/raw/lookup_amatorka.png");
    }

}
