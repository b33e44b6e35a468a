package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 自定义图片下载组件
 */
public class DGImageView extends NetworkImageView {

	/**
	 * Only one listener is held; setting a new one replaces the old, and null disables the
	 * callback.
	 */
	private ImageLoadListener listener;

	/** The address last bound through BitmapManager, and whether loading it failed. */
	private String iconUrl;
	private boolean loadError;

	public DGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DGImageView(Context context) {
		super(context);
	}


	/** Cancels the pending request; the URL stays, so a later layout may load it again. */
	public final void cancelLoad() {
		cancelRequest();
	}

	/** Forgets the URL and cancels its request, so a reused view starts empty. */
	public void reset() {
		clearImageUrl();
	}

	public final void resetImage() {
		clearImageUrl();
	}

	/** Shows a bitmap that was loaded outside the request, fading it in when asked to. */
	public final void showBitmap(Bitmap bitmap, boolean animate) {
		setImageBitmap(bitmap);
		if (animate) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(300);
		}
	}

	/** The displayer reshapes each loaded bitmap before it is shown. */
	public final void setDisplayer(com.dorrevik.libcore.image.display.ImageDisplayer displayer) {
		setBitmapProcessor(displayer);
	}

	/** Same as showBitmap. */
	public final void setImageBitmap(Bitmap bitmap, boolean animate) {
		showBitmap(bitmap, animate);
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isLoadError() {
		return loadError;
	}

	public void setLoadError(boolean loadError) {
		this.loadError = loadError;
	}

	public final void setDefaultImage(int resId) {
		setDefaultImageResId(resId);
	}

	public final void loadImage(String url, com.android.volley.toolbox.ImageLoader loader) {
		setImageUrl(url, loader);
	}

	/**
	 * 设置监听事件
	 * @param listener
	 */
	public final void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * The parent's bitmap handling runs first, so the image is already applied when the listener
	 * is told.
	 */
	@Override
	protected final void onBitmapResponse(Bitmap bitmap) {
		super.onBitmapResponse(bitmap);
		if (this.listener != null) {
			this.listener.onBitmapLoaded(this, bitmap);
		}
	}


	public interface ImageLoadListener {

		/**
		 * bitmap 已加载
		 * 
		 * @param view
		 * @param bitmap
		 */
		public void onBitmapLoaded(DGImageView view, Bitmap bitmap);
	}
}
