/*
 * Runnable that only hides the photo viewer's bars when run, doing the same work as
 * PhotoViewDeferredRunnable, so either can be posted to hide them later.
 */
package com.dalrifen.xiangjia.ui.activity;

            class PhotoViewDelayedRunnable implements Runnable {

                final PhotoViewActivity activity;

                PhotoViewDelayedRunnable(PhotoViewActivity activity) {
                    this.activity = activity;
                }

                @Override
                public void run() {
                    activity.hideBars();
                }
                
            }
