package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Sepia tone through a fixed color matrix in the fragment shader; sets no extra uniforms.
 */
public class ImageSepiaFilter extends ImageFilter {

    public ImageSepiaFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_sepia.frag");
    }
}
