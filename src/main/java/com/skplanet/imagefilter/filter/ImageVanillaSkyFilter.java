package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

/**
 * Soft, warm look: lifted shadows, lower contrast and saturation, and a cream tint toward the
 * highlights. Uses only a fragment shader and sets no extra uniforms.
 */
public class ImageVanillaSkyFilter extends ImageFilter {

    public ImageVanillaSkyFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_vanillasky.frag");
    }
}
