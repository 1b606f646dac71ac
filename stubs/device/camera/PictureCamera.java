/*
 * Stand-in for the device camera that the scan screen reads: there is no camera here, so each
 * preview frame is taken from the picture file named by the system property "scan.picture"
 * (any format javax.imageio reads, e.g. PNG or JPEG). As a camera preview does, it hands over
 * the frame as its luminance plane (the Y plane of an NV21 frame), one byte per pixel.
 */
package device.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PictureCamera {

	/** System property naming the picture the camera "sees". */
	public static final String PICTURE_PROPERTY = "scan.picture";

	private final File picture;
	private boolean released;

	private PictureCamera(File picture) {
		this.picture = picture;
	}

	/**
	 * Opens the camera. Fails, as a missing or busy camera does, when no picture is set or the
	 * file is not there.
	 */
	public static PictureCamera open() throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || path.trim().isEmpty()) {
			throw new IOException("no camera: system property " + PICTURE_PROPERTY + " is not set");
		}
		File file = new File(path.trim());
		if (!file.isFile()) {
			throw new IOException("no camera: picture " + file + " does not exist");
		}
		return new PictureCamera(file);
	}

	/** Takes one preview frame: the picture's luminance, row by row. */
	public PreviewFrame takePreviewFrame() throws IOException {
		if (released) {
			throw new IOException("camera released");
		}
		BufferedImage image = ImageIO.read(picture);
		if (image == null) {
			throw new IOException("unreadable picture " + picture);
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
		byte[] luminance = new byte[width * height];
		for (int i = 0; i < argb.length; i++) {
			int pixel = argb[i];
			int alpha = (pixel >>> 24) & 0xff;
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			// Transparent parts show as white, as on paper.
			if (alpha < 128) {
				r = g = b = 0xff;
			}
			luminance[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
		}
		return new PreviewFrame(luminance, width, height);
	}

	public void release() {
		released = true;
	}

	/** One frame of the preview: width * height luminance bytes. */
	public static class PreviewFrame {
		public final byte[] data;
		public final int width;
		public final int height;

		PreviewFrame(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}
}
