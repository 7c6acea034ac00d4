package com.skplanet.rol;

/**
 * Image transcoding options.
 * TranscodeMethod impacts on Target Image Extension.
 * @see com.skplanet.rol.ImageExtension
 */
public enum TranscodeMethod {
    /**
     * Defines optimize method. It will convert being considered to platform versions.
     * <i>API 14 or higher device : WebP images are used as target images.</i><br>
     * <i>Lower versions : JPG images are used as target images.</i><br>
     */
    OPTIMIZE(true, ImageExtension.JPG),

    /**
     * Keeps transparency. PNG is the default target, WebP on API 17 or higher.
     */
    TRANSPARENT(true, ImageExtension.PNG),

    /**
     * Defines legacy method. WebP is never used; JPG is the default target.<br/>
     */
    LEGACY(false, ImageExtension.JPG),

    /**
     * Defines barcode method. The source image extension is kept; PNG is the default target.
     */
    BARCODE(false, ImageExtension.PNG);

    private ImageExtension defaultExtension;

    /**
     * The default target is fixed once, when the enum loads, from the API level. Optimized PNG
     * becomes WebP from API 17 and other optimized defaults from API 14. Non-optimized defaults
     * are kept as given.
     */
    TranscodeMethod(boolean isOptimized, ImageExtension defExtension) {
        if (isOptimized) {
            if (defExtension == ImageExtension.PNG) {
                if (RoLContext.isSdkAtLeast17()) { // related webp transparent alpha chnnel
                    this.defaultExtension = ImageExtension.WEBP;
                } else {
                    this.defaultExtension = defExtension;
                }
            } else {
                if (RoLContext.isSdkAtLeast14()) {
                    this.defaultExtension = ImageExtension.WEBP;
                } else {
                    this.defaultExtension = defExtension;
                }
            }
        } else {
            this.defaultExtension = defExtension;
        }
    }

    /**
     * Used as the target for an unknown source and as the source fallback when the URL has no
     * recognised extension.
     */
    public ImageExtension getDefaultImageExtension() {
        return defaultExtension;
    }
}
