/*
 * Turns an Android Bitmap into an OpenGL texture that feeds downstream filters. The constructor or
 * setInputBitmap repacks the pixels into a direct byte buffer. processImage, inherited from the
 * source base, later runs prepareRender through the context; that method creates the texture,
 * uploads the buffer and then tells every target a frame is ready. textureUploaded records whether
 * that upload has happened, so targets attached afterwards can be signalled at once.
 */
package com.skplanet.imagefilter.filter.impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.skplanet.imagefilter.ImageFilterContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class ImageFilterPicture extends ImageFilterSource {

    /**
     * RGBA bytes, 4 per pixel, so a 100x50 image takes 20000 bytes; stays null when the
     * constructor gets a null bitmap.
     */
    ByteBuffer pixelBuffer;
    boolean textureUploaded;

    public ImageFilterPicture(ImageFilterContext context, Bitmap image) {
        super(context);

        textureUploaded = false;
        if( image != null ) {
            float width = image.getWidth(), height = image.getHeight();
            mPixelSizeOfImage.set(width, height);

            final int totalSize = image.getWidth() * image.getHeight() * 4;
            pixelBuffer = ByteBuffer.allocateDirect(totalSize);
            pixelBuffer.order(ByteOrder.BIG_ENDIAN);
            IntBuffer ib = pixelBuffer.asIntBuffer();
            int[] pixel = new int[image.getWidth()*image.getHeight()];
            image.getPixels(pixel, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for( int i = 0 ;i < pixel.length ; i++ ){
                // getPixels yields packed ARGB ints; shifting left by 8 and or-ing the alpha back
                // in gives RGBA, which the big-endian buffer stores as R, G, B, A bytes, e.g.
                // 0x80FF0000 becomes 0xFF000080, stored as FF 00 00 80.
                int b = ((pixel[i] >>> 24));
                ib.put((pixel[i] << 8) | b);
            }
        }
    }

    @Override
    protected void addTarget(ImageFilterUnit newTarget, int textureIndex) {
        super.addTarget(newTarget, textureIndex);

        // A target added after the upload would otherwise wait for the next processImage, so it
        // gets the size and a frame signal straight away.
        if (this.textureUploaded) {
            newTarget.setInputSize(mPixelSizeOfImage, textureIndex);
            newTarget.newFrameReady(textureIndex);
        }
    }

    @Override
    protected void prepareRender() {
        initializeOutputTextureIfNeeded();
        // 초기화 된 texture 에 image buffer 복사.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOutputTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                (int) mPixelSizeOfImage.width, (int) mPixelSizeOfImage.height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        if (pixelBuffer != null) {
            // clear only resets position and limit; the pixel bytes stay for any later upload.
            pixelBuffer.clear();
        }
        textureUploaded = true;

        super.prepareRender();
    }

    @Override
    public void removeAllTargets() {
        super.removeAllTargets();
        // Targets added from now on are not signalled until the next upload.
        textureUploaded = false;
    }

    /**
     * Unlike the constructor, this has no null check; the new pixels reach GL only on the next
     * processImage.
     */
    public void setInputBitmap(Bitmap image) {
        mPixelSizeOfImage.set( image.getWidth(), image.getHeight() );
        textureUploaded = false;
        final int totalSize = image.getWidth() * image.getHeight() * 4;
        pixelBuffer = ByteBuffer.allocateDirect(totalSize);
        pixelBuffer.order(ByteOrder.BIG_ENDIAN);
        IntBuffer ib = pixelBuffer.asIntBuffer();
        int[] pixel = new int[image.getWidth()*image.getHeight()];
        image.getPixels(pixel, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for( int i = 0 ;i < pixel.length ; i++ ){
            int b = ((pixel[i] >>> 24));
            ib.put((pixel[i] << 8) | b);
        }
    }
}
