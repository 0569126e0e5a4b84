/*
 * Immutable pair that carries an image's dimensions, as a Universal Image Loader ImageSize, with
 * its EXIF rotation.
 */
package net.alnetro.linkus.helper;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/** Size of an image file together with its EXIF rotation. */
final class ImageInfo {
	final ImageSize size;
	final ExifRotation exif;

	ImageInfo(ImageSize size, ExifRotation exif) {
		this.size = size;
		this.exif = exif;
	}
}
