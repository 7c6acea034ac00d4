/*
 * Maps an extension string, or the last extension in a URI path, to a constant, falling back to
 * the caller's default; toString gives the lowercase name used in composed URLs.
 */
package com.skplanet.rol;

import java.util.Locale;

/**
 * @exclude
 */
public enum ImageExtension {
	JPG,
	JPEG,
	GIF,
	WEBP,
	PNG;

	public static ImageExtension getImageExtension(String ext, ImageExtension defaultExt) {
		ImageExtension imgExt = defaultExt;
		try {
			ImageExtension[] imgExts = ImageExtension.values();
			for (int i = 0; i < imgExts.length; i++) {
				// Case-insensitive, so "PNG" and "png" both match; a null ext throws here and the
				// default is returned.
				if (imgExts[i].name().compareToIgnoreCase(ext) == 0) {
					imgExt = imgExts[i];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgExt;
	}

	public static ImageExtension getImageExtensionForUri(String uri, ImageExtension defaultExt) {
		ImageExtension imgExt = defaultExt;
		if (uri != null && uri.length() > 0) {
			// The query is cut first, so "a.jpg?w=1" yields "jpg".
			if (uri.indexOf('?') != -1)
				uri = uri.substring(0, uri.indexOf('?'));

			int dot_pos = uri.lastIndexOf('.');
			if (dot_pos != -1 && dot_pos < uri.length()) {
				dot_pos++;
				String ext = uri.substring(dot_pos);
				imgExt = ImageExtension.getImageExtension(ext, defaultExt);
			}
		}
		return imgExt;
	}

	@Override
	public String toString() {
		return this.name().toLowerCase(Locale.ENGLISH);
	}
}
