package com.skplanet.rol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * By using {@link com.skplanet.rol.RoLURL}, you can transform your sources image url
 * to special image url that with image options like crop and size.
 * <p>
 * <b>Note : </b><br>
 * The ROL sdk initialization is required before you create {@link com.skplanet.rol.RoLURL}.<br>
 * You can find more details in {@link com.skplanet.rol.RoLContext#init}.<br>
 * <p>
 * With external storage, the source image url is passed as the "src" query parameter.
 * Otherwise, its path is appended to the prefix with the target image extension.
 * <br>
 *
 * Sample code:
 * <pre class="prettyprint">
 *    String rolImageUrl = RoLURL.compose("theOrignialImage.jpg", 117, 117, CropMethod.CROP_TOP); // get the crop_top image.
 * </pre>
 * @see com.skplanet.rol.RoLURL#compose(String ,float, float, CropMethod, TranscodeMethod)
 * @see com.skplanet.rol.RoLContext#init(android.content.Context, String, boolean, int)
 *
 */
public class RoLURL {

    private String imageUrl;
    private RoLTransformation transformation;

    /**
     * Removes everything from the last dot on, so "/a/b.jpg" gives "/a/b". A path with no dot is
     * returned unchanged.
     */
    private String stripExtension(String imgPath) {
        int idx = imgPath.lastIndexOf('.');
        if (idx != -1) {
            String newImgPath = imgPath.substring(0, idx);
            return newImgPath;
        } else {
            return imgPath;
        }
    }

    /**
     * Outputs a composed URL with the default size.
     *
     * @param imageUrl source image url.
     * @return Full string of composed image url.
     * If composed image url is failed, {@link java.lang.IllegalArgumentException}  is thrown.
     */
    public static String compose(String imageUrl) {
        // Both sides -1 select the default size: w720, upscaling disabled, and q85 for lossy
        // targets.
        return compose(imageUrl, -1, -1, CropMethod.CROP_TOP, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width.
     *
     * @param imageUrl source image url.
     * @param width
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, float width) {
        // Height 0 is left out of the size field. Only the width is sent, and with one side set
        // the crop method is not sent.
        return compose(imageUrl, width, 0, CropMethod.CROP_TOP, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width and height.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, float width, float height) {
        return compose(imageUrl, width, height, CropMethod.CROP_TOP, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height and crop method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param cropMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, float width, float height, CropMethod cropMethod) {
        return compose(imageUrl, width, height, cropMethod, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height, crop method and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param cropMethod
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     */
    public static String compose(String imageUrl, float width, float height, CropMethod cropMethod, TranscodeMethod transcodeMethod) {
        // A new transformation and URL are built on every call, so static compose shares nothing
        // between calls except the singleton context.
        return new RoLURL().setImageUrl(imageUrl)
                .setRoLTransformation(new RoLTransformation().setHeight(height).setWidth(width).setCropMethod(cropMethod).setTranscodeMethod(transcodeMethod))
                .getComposedUrl();
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, float width, float height, TranscodeMethod transcodeMethod) {
        return compose(imageUrl, width, height, CropMethod.CROP_TOP, transcodeMethod);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, float width, TranscodeMethod transcodeMethod) {
        return compose(imageUrl, width, 0, CropMethod.CROP_TOP, transcodeMethod);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width.
     *
     * @param imageUrl source image url.
     * @param width
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width) {
        return compose(imageUrl, width, 0, CropMethod.CROP_TOP, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width and height.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width, int height) {
        return compose(imageUrl, width, height, CropMethod.CROP_TOP, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height and crop method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param cropMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width, int height, CropMethod cropMethod) {
        return compose(imageUrl, width, height, cropMethod, TranscodeMethod.OPTIMIZE);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height, crop method and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param cropMethod
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width, int height, CropMethod cropMethod, TranscodeMethod transcodeMethod) {
        // The casts select the float overload. Without them this call would resolve to this same
        // method.
        return compose(imageUrl, (float)width, (float)height, cropMethod, transcodeMethod);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width, height and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param height
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width, int height, TranscodeMethod transcodeMethod) {
        return compose(imageUrl, width, height, CropMethod.CROP_TOP, transcodeMethod);
    }

    /**
     * Outputs a composed URL in format of rolUrl.<br/>
     * The image will be resized to fit your requested width and transcode method.
     *
     * @param imageUrl source image url.
     * @param width
     * @param transcodeMethod
     * @return Full string of composed image url.
     *
     * @see #compose(String, float, float, CropMethod, TranscodeMethod)
     *
     */
    public static String compose(String imageUrl, int width, TranscodeMethod transcodeMethod) {
        return compose(imageUrl, width, 0, CropMethod.CROP_TOP, transcodeMethod);
    }

    /**
     * Outputs a composed URL in format of rolUrl.
     *
     * @return Full string of composed image url.
     * If composed image url is failed, {@link java.lang.IllegalArgumentException}  is thrown.
     */
    public String getComposedUrl() {
        RoLContext context = RoLContext.getInstance();
        // Checked before anything else, because getURLPrefix and the quality table depend on init
        // having run.
        if (!context.isInit()) // Not initialized, exception will be occurred.
            throw new IllegalArgumentException("RoLContext is not initailized");

        if (imageUrl == null || imageUrl.length() <= 0)
            throw new IllegalArgumentException("Source image url is not initailized");

        // Runs the 5-minute battery and network checks before the prefix and quality are read. A
        // new battery reading arrives asynchronously.
        context.refreshStatus();

        // rol sdk server address
        StringBuffer sb = new StringBuffer(context.getURLPrefix());

        // With no transformation set, the default size and OPTIMIZE are used.
        if (transformation == null) {
            transformation = new RoLTransformation();
        }

        // The method's default extension is also the fallback for URLs without a recognised
        // extension, such as "img?x=1".
        ImageExtension srcExt = ImageExtension.getImageExtensionForUri(imageUrl,
                transformation.getTranscodeMethod().getDefaultImageExtension());
        // Must be set before toString, which resolves the target extension read below.
        transformation.setSrcImgExt(srcExt);
        sb.append(transformation.toString());

        if (context.isExternalStorage()) {
            // rolPic string
            sb.append("/rolPic.");

            // Target image extension
            sb.append(transformation.getTargetImgExtension().toString());

            sb.append("?src=");
            try {
                // UTF-8 is always supported on the platform, so the raw fallback below is not
                // expected to run.
                sb.append(URLEncoder.encode(imageUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("RoLURL", e.getMessage(), e);
                sb.append(imageUrl);
            }
        } else { // internal storage
            // Example: "/img/a.jpg" becomes prefix + "w200h200,crop_top,q85/img/a.webp", with the
            // extension replaced by the target.
            String noExtImgUrl = stripExtension(imageUrl);
            // extension
            if (!noExtImgUrl.startsWith("/")) { // add / char
                sb.append('/');
            }
            sb.append(noExtImgUrl);
            sb.append('.');
            sb.append(transformation.getTargetImgExtension().toString());
        }

        return sb.toString();
    }

    /**
     * Sets source image url to compose ROL-sdk image url.
     *
     * @param imageUrl Full string of source image url.
     * If image url is not initalized, {@link #getComposedUrl()} throws {@link java.lang.IllegalArgumentException}.
     * @return {@link com.skplanet.rol.RoLURL}
     */
    public RoLURL setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Feeds the {@link com.skplanet.rol.RoLTransformation} instance to set image properties
     * like height, width, crop method, transcode method, etc.
     *
     * @param transformation Instance of {@link com.skplanet.rol.RoLTransformation}
     *
     * @see com.skplanet.rol.RoLTransformation
     *
     * @return {@link com.skplanet.rol.RoLURL}
     */
    public RoLURL setRoLTransformation(RoLTransformation transformation) {
        // Held by reference. Composing rewrites its source extension, target extension and lossy
        // flag.
        this.transformation = transformation;
        return this;
    }

    /**
     * Original image size.
     * @see #compose(String ,int, int, CropMethod, TranscodeMethod)
     * @deprecated
     */
    @Deprecated
    public static final int SIZE_ORIGINAL = -1;

    /**
     * Barcode image quality. <br/>
     * @deprecated
     */
    @Deprecated
    public static final int BARCODE_QUALITY = 90; // defined 90 Q

}
