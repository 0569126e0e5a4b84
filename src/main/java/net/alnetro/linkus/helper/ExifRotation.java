/*
 * Immutable value holding a rotation in degrees and a mirror flag, both fixed at construction.
 */
package net.alnetro.linkus.helper;

/** Rotation in degrees and horizontal mirroring read from an EXIF orientation. */
final class ExifRotation {
	final int rotation;
	final boolean mirrored;

	ExifRotation(int rotation, boolean mirrored) {
		this.rotation = rotation;
		this.mirrored = mirrored;
	}
}
