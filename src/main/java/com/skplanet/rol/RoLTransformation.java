package com.skplanet.rol;

/**
 * {@link com.skplanet.rol.RoLTransformation} class enable you to set options of the image such as size, target image format, transcoding method, crop method, etc.
 * <p>
 * You should instantiate {@link com.skplanet.rol.RoLTransformation} to use it.
 *
 * <p>
 * Sample Code:
 * <pre class="prettyprint">
 * RoLTransformation transformation = new RoLTransformation();
 * transformation.setWidth(117)
 *  .setHeight(117)
 *  .setCropMethod(CropMethod.CROP)
 *  .setTranscodeMethod(TranscodeMethod.OPTIMIZE);
 *
 * new RoLURL().setImageUrl("my image url")
 *  .setRoLTransformation(transformation) // put transformation
 *  .getComposedUrl(); // and getting ROL image url.
 * </pre>
 *
 * <p><b>WARNING</b></p>
 * If you don't set width and height, the default size 720px is requested.
 *
 * @see com.skplanet.rol.RoLURL
 * @see com.skplanet.rol.RoLTransformation#setWidth(float)
 * @see com.skplanet.rol.RoLTransformation#setHeight(float)
 * @see com.skplanet.rol.RoLTransformation#setCropMethod(CropMethod)
 * @see com.skplanet.rol.RoLTransformation#setTranscodeMethod(TranscodeMethod)
 */
public class RoLTransformation {

	/**
	 * Set by buildSizeParams when no size is given. The quality is then a fixed q85.
	 */
	private boolean defaultQuality;

	private ImageExtension srcImgExt;
	private ImageExtension targetImgExt;
	private boolean upScale;
	private float width;
	private float height;
	private int shapen;
	private int lossyFlag;
	private CropMethod cropMethod;
	private TranscodeMethod transcodeMethod;
	private RoLContext rolcontext;

	/**
	 * -1 in width, height, shapen and lossyFlag means unset.
	 */
	public RoLTransformation() {
		this.defaultQuality = false;

		this.srcImgExt = null;
		this.targetImgExt = null;
		this.upScale = true;
		this.width = -1;
		this.height = -1;
		this.shapen = -1;
		this.lossyFlag = -1;
		this.transcodeMethod = TranscodeMethod.OPTIMIZE;
		this.rolcontext = RoLContext.getInstance();
	}

	// 0 = lossy, 1 = lossless
	private int computeLossyFlag(ImageExtension srcExt, ImageExtension targetExt) {
		// Lossless is the default, so an unknown or null target counts as lossless. A WebP target
		// is lossless only from a PNG source, so a null source with a WebP target is lossy.
		int boolLossy = 1;

		if (targetExt == ImageExtension.JPG || targetExt == ImageExtension.JPEG) {
			boolLossy = 0;
		} else if (targetExt == ImageExtension.PNG) { // transparency always lossless
			boolLossy = 1;
		} else if (targetExt == ImageExtension.GIF) {
			boolLossy = 1;
		} else if (targetExt == ImageExtension.WEBP) {
			if (srcExt == ImageExtension.JPG || srcExt == ImageExtension.JPEG) {
				boolLossy = 0;
			} else if (srcExt != ImageExtension.PNG) {
				boolLossy = 0;
			}
		}

		return boolLossy;
	}

	private ImageExtension resolveTargetExtension(ImageExtension srcExt, TranscodeMethod transMtd) {
		ImageExtension targetImgExt;
		boolean isPossibleWEBP = true;
		boolean isPossibleTrans = false;

		// BARCODE returns the source extension unchanged and skips every format rule below.
		switch (transMtd) {
			case OPTIMIZE:
				isPossibleWEBP = RoLContext.isSdkAtLeast14();
				break;

			case TRANSPARENT:
				isPossibleTrans = true;
				isPossibleWEBP = RoLContext.isSdkAtLeast14();
				if (srcExt == ImageExtension.PNG) {
					isPossibleWEBP =  RoLContext.isSdkAtLeast17();
				}
				break;

			case LEGACY:
				isPossibleWEBP = false;
				isPossibleTrans = false;
				break;

			case BARCODE:
				targetImgExt = srcExt;
				return targetImgExt;

			default:
				isPossibleWEBP = RoLContext.isSdkAtLeast14();
				break;
		}

		// JPG sources never become PNG. They become WebP when allowed and JPG otherwise.
		if (srcExt == ImageExtension.JPG || srcExt == ImageExtension.JPEG) {
			if (isPossibleWEBP) {
				targetImgExt = ImageExtension.WEBP; // lossy
			} else {
				targetImgExt = ImageExtension.JPG; // lossy
			}
		} else if (srcExt == ImageExtension.PNG) {
			// PNG becomes WebP when allowed. Otherwise TRANSPARENT keeps PNG, while OPTIMIZE and
			// LEGACY fall back to JPG, which drops transparency.
			if (isPossibleWEBP) {
				targetImgExt = ImageExtension.WEBP;
			} else if (isPossibleTrans || isPossibleWEBP) {
				targetImgExt = ImageExtension.PNG; // lossless
			} else {
				targetImgExt = ImageExtension.JPG; // lossy
			}
		} else if (srcExt == ImageExtension.WEBP) {
			targetImgExt = ImageExtension.WEBP;
		} else if (srcExt == ImageExtension.GIF) {
			targetImgExt = ImageExtension.GIF;
		} else { // else case source image is unknown
			// create target image default case
			targetImgExt = transMtd.getDefaultImageExtension();
		}

		return targetImgExt;
	}

	private String buildSizeParams() {
		StringBuilder wParam = new StringBuilder();
		boolean upScale = this.upScale;
		defaultQuality = false;

		// With neither side set, the size is w720 with upscaling disabled and the quality is q85.
		// This overrides setUseUpScale, and it must run before buildQualityParam, which reads
		// defaultQuality.
		if (width == -1 && height == -1) {
			// w720-
			defaultQuality = true;
			upScale = false;
			wParam.append("w").append(720); // output size, w720

		} else if (width > 0 || height > 0) { // size(width and height)
			if (0 < width) {
				boolean lossless = lossyFlag == 1;
				int computedWidth = rolcontext.computeSize(width, lossless);
				wParam.append("w").append(computedWidth); // w600
			}
			if (0 < height) {
				boolean lossless = lossyFlag == 1;
				int computedHeight = rolcontext.computeSize(height, lossless);
				wParam.append("h").append(computedHeight);
			}
		} else {
			// Exception, if width value(0) and height value(0)
			throw new IllegalStateException("width and height value error (<= 0)");
		}

		// additional field
		if (!upScale) {
			wParam.append("-");// w480- disable up-scaling
		}

		return wParam.toString();
	}

	private String buildCropParam() {
		String cropParam;
		if (cropMethod != null) {
			cropParam = cropMethod.toString();
		} else {
			cropParam = CropMethod.CROP_TOP.toString();
		}

		return cropParam;
	}

	private String buildQualityParam() {

		StringBuilder qParam = new StringBuilder();
		qParam.append("q");

		// Precedence: the default size gives q85, then BARCODE gives q90, then the context's table
		// quality applies.
		if (defaultQuality) {
			qParam.append(85);
		} else {
			if (transcodeMethod == TranscodeMethod.BARCODE) {
				qParam.append(90);
			} else {
				qParam.append(rolcontext.getImageQuality());
			}
		}

		return qParam.toString();
	}

	protected RoLTransformation setSrcImgExt(ImageExtension srcImgExt) {
		this.srcImgExt = srcImgExt;
		return this;
	}

	public ImageExtension getSrcImgExt() {
		return this.srcImgExt;
	}

	public ImageExtension getTargetImgExtension() {
		return targetImgExt;
	}

	public TranscodeMethod getTranscodeMethod() {
		return transcodeMethod;
	}

	/**
	 * Sets crop method {@link com.skplanet.rol.CropMethod} of the result image.
	 *
	 * @param cropMethod You should select one of them here. {@link CropMethod}
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setCropMethod(CropMethod cropMethod) {
		this.cropMethod = cropMethod;
		return this;
	}

	/**
	 * Sets one side of height size.<br/>
	 *
	 * @param height height size value.(pixel)
	 *
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setHeight(float height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets lossy mode flag.
	 * When the URL is composed, the flag is recomputed from the source and target image extensions.
	 *
	 * @param isLossy
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setLossy(boolean isLossy) {
		if (isLossy) {
			lossyFlag = 0;
		} else {
			lossyFlag = 1;
		}

		return this;
	}

	/**
	 * Sets sharpening option of the result image.
	 * @param scale sharpening strength option, appended only when greater than 0
	 *
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setShapen(int scale) {
		this.shapen = scale;
		return this;
	}

	/**
	 * Sets transcoding method of the result image, which decides the target image's extension.
	 * <p>
	 * <b>Options:</b><br><br>
	 * <ul style = "padding-left: 20px;">
	 * <li>{@link com.skplanet.rol.TranscodeMethod#OPTIMIZE}<br>
	 * JPG and PNG sources become WebP on Android 4.0 (API 14) and higher, JPG otherwise.
	 * </li>
	 * <li>{@link com.skplanet.rol.TranscodeMethod#TRANSPARENT}<br>
	 * PNG sources become WebP on API 17 and higher and stay PNG otherwise.
	 * </li>
	 * <li>{@link com.skplanet.rol.TranscodeMethod#LEGACY}<br>
	 * WebP is never used; JPG and PNG sources become JPG.
	 * </li>
	 * <li>{@link com.skplanet.rol.TranscodeMethod#BARCODE}<br>
	 * The source extension is kept and quality 90 is used for lossy targets.
	 * </li>
	 * </ul>
	 *
	 * @see com.skplanet.rol.TranscodeMethod
	 */
	public RoLTransformation setTranscodeMethod(TranscodeMethod transcodeMethod) {
		this.transcodeMethod = transcodeMethod;
		return this;
	}

	/**
	 * Enables or Disables upscale feature.<br/>
	 * If disabled, a '-' is appended to the size parameter.
	 *
	 * @param enable Whether you enable 'use upscale' feature or not.
	 * If you want to ignore 'use upscale' feature, put value as {@code false}
	 *
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setUseUpScale(boolean enable) {
		upScale = enable;
		return this;
	}

	/**
	 * Sets one side of width size.<br/>
	 *
	 * @param width width size value.(pixel)
	 *
	 * @return {@link com.skplanet.rol.RoLTransformation}
	 */
	public RoLTransformation setWidth(float width) {
		this.width = width;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder options = new StringBuilder();
		// Order matters. The target extension decides lossyFlag, and both the size scaling and the
		// quality field read lossyFlag. The stored target is later read by RoLURL. Example:
		// 100x100 JPG source, OPTIMIZE, API 14+, density 2.0, MID_SAVING gives
		// "w200h200,crop_top,q85".
		targetImgExt = resolveTargetExtension(srcImgExt, transcodeMethod);
		lossyFlag = computeLossyFlag(srcImgExt, targetImgExt);

		// h or w, size
		options.append(buildSizeParams());
		options.append(",");

		// crop
		if (width > 0 && height > 0) {
			options.append(buildCropParam());
			options.append(",");
		}

		// q, csv
		if (lossyFlag == 0) {
			options.append(buildQualityParam());
			options.append(",");
		}

		// s, val
		if(shapen > 0)
			options.append("s").append(shapen);

		// Clean up sub query string
		if (options.length() > 0
				&& options.substring(options.length() - 1).equals(",")) {
			options.setLength(options.length() - 1);
		}

		return options.toString();
	}
}
