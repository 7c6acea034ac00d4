/*
 * Inverts image colors by giving the base filter a fragment shader only. It has no uniforms or
 * state of its own.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageColorInvertFilter extends ImageFilter {

    public ImageColorInvertFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_colorinvert.frag");
    }

}
