/*
 * Converts an image to grayscale by giving the base filter the luminance fragment shader. It keeps
 * no parameters of its own.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageFilter;
import com.skplanet.imagefilter.util.ImageGLUtils;

public class ImageGrayscaleFilter extends ImageFilter {

    public ImageGrayscaleFilter(ImageFilterContext context) {
        super(context);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_luminance.frag");
    }
}
