/*
 * Recolours the first input with the lookup fragment shader, taking a fixed lookup image as the
 * second input through an ImageFilterPicture.
 */
package com.skplanet.imagefilter.filter.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.util.ImageGLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * color matching 용 lookup table 을 이용해 색을 변경한다.
 */
public class ImageLookupFilter extends ImageTwoInputFilter {

    private ImageFilterPicture lookupPicture;

    public ImageLookupFilter(ImageFilterContext context, Bitmap lookupImage) {
        super(context);
        this.setLookupBitmap(lookupImage);
    }

    public ImageLookupFilter(ImageFilterContext context, String lookupFileName) {
        super(context);
        this.loadLookupFromResource(lookupFileName);
    }

    private void setLookupBitmap(Bitmap bitmap) {
        lookupPicture = new ImageFilterPicture(mContext, bitmap);

        // Slot 1 is fixed. The picture has no texture yet, so the second input is 0 until the
        // upload creates one and sends its name here.
        lookupPicture.addTarget(this, 1);

        // Runs through the context, after this filter is already a target, so the uploaded texture
        // and its frame signal reach it.
        lookupPicture.processImage();

        // The lookup image never changes, so frames on slot 0 alone trigger a draw.
        this.setSecondFrameCheckDisabled(true);
    }

    private void loadLookupFromResource(String name) {

        // Resolved as a classpath resource relative to this class; the stream is closed in finally
        // and a failed close is ignored.
        InputStream inputStream = getClass().getResourceAsStream(name);

        Bitmap lookupBitmap = null;
        try {
            lookupBitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) { }
        }

        this.setLookupBitmap(lookupBitmap);
    }

    @Override
    protected String getFragmentShaderString() {
        return ImageGLUtils.loadShaderString("/res/raw/shader_frag_lookup.frag");
    }
}
