/*
 * Replacement for the image server http://images.example/ that com.skplanet.rol builds URLs for
 * (RoLURL/RoLTransformation, internal-storage form /photopunch/<opts>/<path>.<ext>), and for the plain
 * image downloads of stored images (/<path>.<ext>). Holds the images the other replacements store.
 */
package com.cysanix.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public final class ImageHost {

	public static final String HOST = "images.example";
	/** The service id that PhotoPunchApplication gives RoLContext.init. */
	static final String SERVICE = "photopunch";

	/** Stored images by path without extension ("/boards/3"): original bytes. */
	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	private ImageHost() {
	}

	/** Keeps the image under its path (e.g. "/boards/3.jpg"); a RoL URL of that path finds it. */
	static void put(String path, byte[] data) {
		images.put(stripExtension(path), data);
	}

	static byte[] get(String path) {
		return images.get(stripExtension(path));
	}

	/** The plain download URL of a stored path. */
	static String url(String path) {
		return "http://" + HOST + path;
	}

	static String stripExtension(String path) {
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(0, dot) : path;
	}

	static void handle(Exchange ex) throws IOException {
		String path = ex.path;
		String prefix = "/" + SERVICE + "/";
		if (path.startsWith(prefix)) {
			int slash = path.indexOf('/', prefix.length());
			if (slash > 0) {
				String opts = path.substring(prefix.length(), slash);
				String source = path.substring(slash);
				byte[] data = get(source);
				if (data != null) {
					String ext = source.substring(source.lastIndexOf('.') + 1).toLowerCase();
					byte[] out = transform(data, opts, ext);
					if (out != null) {
						ex.send(200, ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "image/png", out);
						return;
					}
				}
			}
		}
		byte[] data = get(path);
		if (data == null) {
			ex.sendText(404, "no image at " + path);
			return;
		}
		ex.send(200, contentType(data), data);
	}

	static String contentType(byte[] data) {
		if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		return "image/png";
	}

	/**
	 * Applies RoL options to the image: w<W>, h<H> (a trailing '-' forbids upscaling), one of crop,
	 * crop_middle, crop_top, fit, q<quality>, s<sharpen> (ignored). With one side the other
	 * follows the aspect ratio. jpg/jpeg answers JPEG at the quality asked; png, webp and gif answer
	 * PNG (the JDK writes no WebP; the platform's decoders read PNG whatever the URL's extension).
	 */
	static byte[] transform(byte[] data, String opts, String ext) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
		if (src == null) {
			return null;
		}
		int w = -1;
		int h = -1;
		boolean upscale = true;
		String crop = "crop_top";
		int quality = 85;
		for (String opt : opts.split(",")) {
			if (opt.startsWith("w") || opt.startsWith("h")) {
				if (opt.endsWith("-")) {
					upscale = false;
					opt = opt.substring(0, opt.length() - 1);
				}
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:w(\\d+))?(?:h(\\d+))?").matcher(opt);
				if (m.matches()) {
					if (m.group(1) != null) {
						w = Integer.parseInt(m.group(1));
					}
					if (m.group(2) != null) {
						h = Integer.parseInt(m.group(2));
					}
				}
			} else if (opt.startsWith("q") && opt.length() > 1 && Character.isDigit(opt.charAt(1))) {
				quality = Integer.parseInt(opt.substring(1));
			} else if (opt.startsWith("crop") || opt.equals("fit")) {
				crop = opt;
			}
		}
		int sw = src.getWidth();
		int sh = src.getHeight();
		BufferedImage out;
		if (w > 0 && h > 0) {
			if (crop.equals("fit")) {
				double scale = Math.min((double) w / sw, (double) h / sh);
				if (!upscale) {
					scale = Math.min(scale, 1.0);
				}
				out = draw(src, 0, 0, sw, sh, size(sw * scale), size(sh * scale));
			} else {
				double scale = Math.max((double) w / sw, (double) h / sh);
				if (!upscale) {
					scale = Math.min(scale, 1.0);
				}
				int tw = Math.min(w, size(sw * scale));
				int th = Math.min(h, size(sh * scale));
				// The part of the source that the target box covers at this scale.
				int cw = Math.min(sw, (int) Math.round(tw / scale));
				int ch = Math.min(sh, (int) Math.round(th / scale));
				int cx = (sw - cw) / 2;
				int cy = crop.equals("crop_top") ? 0 : (sh - ch) / 2;
				out = draw(src, cx, cy, cw, ch, tw, th);
			}
		} else if (w > 0 || h > 0) {
			double scale = w > 0 ? (double) w / sw : (double) h / sh;
			if (!upscale) {
				scale = Math.min(scale, 1.0);
			}
			out = draw(src, 0, 0, sw, sh, size(sw * scale), size(sh * scale));
		} else {
			out = src;
		}
		if (ext.equals("jpg") || ext.equals("jpeg")) {
			return jpeg(out, quality);
		}
		return png(out);
	}

	private static int size(double v) {
		return Math.max(1, (int) Math.round(v));
	}

	private static BufferedImage draw(BufferedImage src, int x, int y, int w, int h, int tw, int th) {
		BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, tw, th, x, y, x + w, y + h, null);
		g.dispose();
		return out;
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static byte[] jpeg(BufferedImage image, int quality) throws IOException {
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		ImageWriter writer = writers.next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
			writer.setOutput(stream);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(Math.max(0.05f, Math.min(1f, quality / 100f)));
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			writer.dispose();
		}
		return out.toByteArray();
	}

	/** A plain picture for the shipped sets: a solid colour, or a filled circle on transparency. */
	static byte[] solid(int width, int height, int rgb, boolean circle) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		if (circle) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(0, 0, width, height);
		} else {
			g.fillRect(0, 0, width, height);
		}
		g.dispose();
		try {
			return png(image);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Width and height of stored image bytes, or null when they are no image. */
	static int[] dimensions(byte[] data) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			return image == null ? null : new int[] { image.getWidth(), image.getHeight() };
		} catch (IOException e) {
			return null;
		}
	}
}
