package com.zenrelor.imagecoverflow;

import android.graphics.Bitmap;

/**
 * Supplies the images of a {@link CoverFlowView}.
 */
public abstract class CoverFlowAdapter {

	public abstract int getCount();

	/** The image at position, or null when there is none (nothing is drawn for it). */
	public abstract Bitmap getImage(int position);
}
