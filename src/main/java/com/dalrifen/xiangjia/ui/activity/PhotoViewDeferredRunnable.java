/*
 * Runnable whose only work is hiding the photo viewer's bars, so the hide can be posted to a
 * handler for later.
 */
package com.dalrifen.xiangjia.ui.activity;

            class PhotoViewDeferredRunnable implements Runnable {

				final PhotoViewActivity activity;

				PhotoViewDeferredRunnable(PhotoViewActivity activity) {
					this.activity = activity;
				}

				@Override
				public void run() {
					activity.hideBars();
				}
                
            }
