/*
 * Shows a looping slideshow of image URIs in an ImageSwitcher whose two children come from
 * makeView. setPhotos replaces the list, shows the first image and requests every entry through
 * the shared ImageLoader. startSlideShow and scheduleNextSlide queue message 1 on a SlideHandler,
 * and showNextPhoto loads the next entry into the hidden child through a
 * SlideImageLoadingListener. The methods that touch the list or the handler are synchronized on
 * the view, running gates further scheduling, and detaching from the window stops the show.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSlideView extends ImageSwitcher implements ViewSwitcher.ViewFactory {

	private static final String TAG = ImageSlideView.class.getSimpleName();
	/**
	 * A synchronized list that is changed in place, so it is never replaced and never null.
	 */
	private List photos = Collections.synchronizedList(new ArrayList());
	int currentIndex = 0;
	/**
	 * Set by startSlideShow and cleared by stopSlideShow; scheduleNextSlide queues nothing while
	 * it is false.
	 */
	volatile boolean running = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new SlideHandler(this);

	public ImageSlideView(Context context) {
		super(context);
		this.setFactory(this);
		this.setAnimations(2130968592, android.R.anim.fade_out);
	}

	public ImageSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFactory(this);
		this.setAnimations(2130968592, android.R.anim.fade_out);
	}

	public synchronized void startSlideShow() {
		Logger.debug("ImageSlideView", "startAnimation()");
		// The hasMessages check keeps repeated starts from queuing more than one first message,
		// which is sent after 1 second.
		if (!handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
		running = true;
	}

	final synchronized void scheduleNextSlide() {
		Logger.debug("ImageSlideView", "startAnimationDelay()" + running);
		// At most one message 1 is queued at a time, 5 seconds out, and none after a stop.
		if (running && !handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	public synchronized void stopSlideShow() {
		Logger.debug("ImageSlideView", "stopAnimation()");
		// Cancels this view's image requests and removes both message kinds, so nothing left in
		// the queue keeps the show going.
		ImageRequestManager.getInstance(getContext()).cancel(this);
		handler.removeMessages(1);
		handler.removeMessages(2);
		running = false;
	}

	public synchronized void setPhotos(List photos) {
		Logger.debug("ImageSlideView", "setPhotos()" + photos);
		// An equal list leaves the index and the shown image alone, so setting the same photos
		// again does not restart the show.
		if (!samePhotos(this.photos, photos)) {
			this.photos.clear();
			if (photos != null && photos.size() > 0) {
				this.photos.addAll(photos);
			} else {
				// A null or empty list shows a bundled default asset, so the list holds at least
				// one entry after this.
				this.photos.add("assets://icon_album_default_pic.jpg");
			}

			currentIndex = 0;
			ImageView imageView = (ImageView) this.getCurrentView();
			ImageViewLoader.display((String) this.photos.get(0), imageView);
			// Every entry, the first included, is requested with no listener.
			for (int i = 0; i < this.photos.size(); i++) {
				ImageLoader.getInstance().loadImage((String)this.photos.get(i), ImageViewLoader.options, null);
			}
		}

	}

	/**
	 * Returns true only when both lists are non-null, have the same size and hold equal strings
	 * pair by pair. Any null element or null list gives false, so a null argument always replaces
	 * the list.
	 */
	private boolean samePhotos(List list1, List list2) {
		if (list1 != null && list2 != null) {
			if (list1.size() == list2.size()) {
				int i = 0;
				for (int size = list1.size(); i < size; ++i) {
					String Str1 = (String) list1.get(i);
					String Str2 = (String) list2.get(i);
					if (Str1 == null || Str2 == null || !Str1.equals(Str2)) {
						return false;
					}
				}

				return true;
			}
			return false;
		}
		return false;
	}

	public synchronized void setAnimations(int enter, int exit) {
		setInAnimation(getContext(), enter);
		setOutAnimation(getContext(), exit);
	}

	final synchronized void showNextPhoto() {
		Logger.debug("ImageSlideView", "LoadAndShowNext()");
		if (photos.size() > 0) {
			// Example: with 3 photos and index 2, the index becomes 3 and wraps to 0.
			++currentIndex;
			if (currentIndex >= photos.size()) {
				currentIndex %= photos.size();
			}
			String urlPath = (String) photos.get(currentIndex);

			ImageView imageView = (ImageView) this.getNextView();
			Logger.debug(TAG, "start load "+urlPath);
			ImageLoader.getInstance().loadImage(urlPath, ImageViewLoader.options,
					new SlideImageLoadingListener(this, imageView));
			// Message 2 is queued 10 seconds out on every call.
			handler.sendEmptyMessageDelayed(2, 10000);
		} else {
			// Before any setPhotos the list is empty, so the show stops.
			this.stopSlideShow();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSlideShow();
	}

	@Override
	public View makeView() {
		// Both switcher children fill the switcher and use center-crop.
		ImageView iView = new ImageView(this.getContext());
		iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return iView;
	}

}
