/*
 * Wraps the Universal Image Loader singleton so that callers can load a URL into an ImageView.
 * Each display uses one of two option sets: a shared builder that carries only placeholder images,
 * or options built fresh from this object's cache, placeholder and rounding settings. All settings
 * live on one process-wide instance, so a setter called by any caller changes every later
 * non-default display.
 */
package com.norrelin.dmg.utils.imageloadutils;

import android.widget.ImageView;

import com.norrelin.dmg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DMGImageLoader {
	private static DMGImageLoader instance = new DMGImageLoader();
	private int error = R.drawable.default_photo;
	private static ImageLoader imageLoader;
	private int cornerRadiusPixels;
	private boolean isRound;
	private boolean isCacheInMemory = true;
	private boolean isCacheOnDisc = true;
	private DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();

	private DMGImageLoader() {

	}

	/**
	 * Reassigns the static loader on every call before returning the single instance. The instance
	 * can only be reached through here, so the loader is always set before display runs.
	 */
	public static DMGImageLoader getInstance() {
		imageLoader = ImageLoader.getInstance();
		return instance;
	}

	public void display(String url, ImageView imageView,
			boolean isUseDefaultOptions) {
		DisplayImageOptions options;
		// The default path reuses one builder, so the placeholder set here stays on it for later
		// calls. The cache and rounding flags are not applied on this path.
		if (isUseDefaultOptions) {
			defaultBuilder.showImageOnLoading(error);
			defaultBuilder.showImageForEmptyUri(error);
			defaultBuilder.showImageOnFail(error);
			options = defaultBuilder.build();
		} else
			options = options(getError());
		imageLoader.displayImage(url, imageView, options);
	}

	public boolean isRound() {
		return isRound;
	}

	public void setRound(boolean isRound) {
		this.isRound = isRound;
	}

	public int getCornerRadiusPixels() {
		return cornerRadiusPixels;
	}

	public void setCornerRadiusPixels(int cornerRadiusPixels) {
		this.cornerRadiusPixels = cornerRadiusPixels;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public boolean isCacheInMemory() {
		return isCacheInMemory;
	}

	public void setCacheInMemory(boolean isCacheInMemory) {
		this.isCacheInMemory = isCacheInMemory;
	}

	public boolean isCacheOnDisc() {
		return isCacheOnDisc;
	}

	public void setCacheOnDisc(boolean isCacheOnDisc) {
		this.isCacheOnDisc = isCacheOnDisc;
	}

	private DisplayImageOptions options(int error) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(isCacheInMemory());
		builder.cacheOnDisc(isCacheOnDisc());
		// A zero placeholder id skips all placeholder images, so loading, empty-URL and failed
		// loads show none.
		if (error != 0) {
			builder.showImageOnLoading(error);
			builder.showImageForEmptyUri(error).showStubImage(error)
					.showImageOnFail(error);
		}
		// The rounded displayer uses the stored radius, which stays 0 until it is set.
		if (isRound())
			builder.displayer(new RoundedBitmapDisplayer(
					getCornerRadiusPixels()));
		return builder.build();
	}
}
