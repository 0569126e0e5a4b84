package net.alnetro.linkus.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.alnetro.linkus.sdk.LinkusLogger;

public class BitmapDecoder {

	private static ImageSize maxSize;

	static {
		// Decoded images are sampled down to fit the GL max texture size (at least 2048)
		int[] maxTextureSize = new int[1];
		// The array starts at 0, so if the query writes nothing the 2048 floor still applies.
		android.opengl.GLES10.glGetIntegerv(android.opengl.GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int maxBitmapSize = Math.max(maxTextureSize[0], 2048);
		maxSize = new ImageSize(maxBitmapSize, maxBitmapSize);
	}

	/**
	 * Decodes the image behind the uri, sampled down to the max size and
	 * rotated/mirrored according to its EXIF orientation.
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
		Bitmap resultBitmap = null;
		// read original size
		String path = FileUtils.getPath(context, uri);
		InputStream stream = openStream(path);
		try {
			// Bounds come from a separate stream because decoding consumes a stream, and the full
			// decode below still needs the first one.
			InputStream sizeStream = openStream(path);
			BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
			optionsJustBounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(sizeStream, null, optionsJustBounds);
			sizeStream.close();

			ExifRotation exif = readRotation(path);

			ImageInfo imageInfo = new ImageInfo(new ImageSize(optionsJustBounds.outWidth, optionsJustBounds.outHeight,
					exif.rotation), exif);
			{
				ImageSize imageSize = imageInfo.size;

				// Create bitmap options
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				int srcWidth = imageSize.getWidth();
				int srcHeight = imageSize.getHeight();
				final float widthScale = (float) srcWidth / maxSize.getWidth();
				final float heightScale = (float) srcHeight / maxSize.getHeight();

				// Example: a 4000x3000 image with a 2048 limit gives scales 1.95 and 1.46, both
				// rounding up to 2, so inSampleSize is 2. Images within the limit get 1. The decoder
				// rounds a sample size down to a power of two, so a scale of 3 is taken up to 4.
				options.inSampleSize = Integer.highestOneBit(2 * Math.max((int) Math.ceil(widthScale), (int) Math.ceil(heightScale)) - 1);

				// Decode bitmap with inSampleSize set
				Bitmap tempBitmap = BitmapFactory.decodeStream(stream, null, options);
				// A stream that cannot be decoded leaves the result null.
				if (tempBitmap != null) {
					ExifRotation exifRotation = imageInfo.exif;
					Matrix matrix = new Matrix();
					// Mirroring is posted before rotating, so it applies first; the
					// flip-plus-rotation cases in readRotation depend on this order.
					if (exifRotation.mirrored) {
						matrix.postScale(-1, 1); // Mirror
					}
					if (exifRotation.rotation != 0) {
						matrix.postRotate(exifRotation.rotation); // Rotate
					}

					resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(),
							tempBitmap.getHeight(), matrix, true);
				}
			}
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return resultBitmap;
	}

	/**
	 * Scales the bitmap to 128x128.
	 */
	public static Bitmap createThumbnail(Bitmap bitmap) {
		// Scales to a fixed square without keeping the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, 128, 128, true);
	}

	private static LinkusLogger logger = LinkusLogger.getLogger(BitmapDecoder.class.getSimpleName());

	/** Reads rotation and mirroring from the EXIF orientation tag. */
	private static ExifRotation readRotation(String imagePath) {
		int rotation = 0;
		boolean mirror = false;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			// A missing tag reads as ORIENTATION_NORMAL; unlisted values keep no rotation and no
			// mirroring.
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				mirror = false;
				rotation = 0;
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				mirror = true;
				rotation = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				mirror = false;
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				mirror = true;
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				mirror = true;
				rotation = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				mirror = false;
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				mirror = true;
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mirror = false;
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			// Unreadable EXIF falls back to no rotation and no mirroring.
			logger.w("Can't read EXIF tags from file" + imagePath);
		}
		return new ExifRotation(rotation, mirror);
	}

	private static InputStream openStream(String path) throws FileNotFoundException {
		return new FileInputStream(path);
	}
}
