/*
 * Checks that a ThreadPool job's listener receives the Future that submit or execute returned,
 * whether the job returns, throws or is cancelled before it starts. It also checks that a toast
 * shown from that listener reaches the main thread. The listeners push finished Futures into a
 * blocking queue, which the test thread drains with a timeout.
 */
package com.dalrifen.xiangjia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    /**
     * Filled from pool threads and read on the test thread, hence a thread-safe blocking queue.
     */
    private final BlockingQueue<Future> finished = new LinkedBlockingQueue<Future>();
    private final JobListener listener = new JobListener() {
        @Override
        public void onComplete(Future future) {
            finished.add(future);
        }
    };

    private Future next() throws InterruptedException {
        // Waits up to five seconds for the next completion, so a listener that is never called
        // fails the test instead of hanging it.
        Future done = finished.poll(5, TimeUnit.SECONDS);
        assertTrue("listener not called", done != null);
        return done;
    }

    @Test
    public void listenerIsCalledWhenTheJobReturnsThrowsOrIsCancelled() throws Exception {
        // A single worker: the gate job below holds it, so the later job is still queued when it
        // is cancelled.
        ThreadPool pool = new ThreadPool("UploadPhotoThread", 1);
        Job ok = new Job() {
            @Override
            public Object run(JobContext jc) {
                return "done";
            }
        };
        Future loader = pool.submit(ok, listener);
        assertSame(loader, next());
        assertEquals("done", loader.getResult());
        assertSame(ok, loader.getJob());

        Job failing = new Job() {
            @Override
            public Object run(JobContext jc) {
                throw new IllegalStateException("broken");
            }
        };
        loader = new ThreadPool().execute(failing, listener);
        assertSame(loader, next());
        assertTrue(loader.isDone());
        // A job that throws still completes and reaches the listener, with isDone true and a null
        // result.
        assertNull(loader.getResult());
        assertSame(failing, loader.getJob());

        final CountDownLatch gate = new CountDownLatch(1);
        pool.submit(new Job() {
            @Override
            public Object run(JobContext jc) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        }, null);
        final boolean[] ran = {false};
        loader = pool.submit(new Job() {
            @Override
            public Object run(JobContext jc) {
                ran[0] = true;
                return "late";
            }
        }, listener);
        // Cancelled before the gate opens; the listener must still get its Future, with a null
        // result, and run must never be entered.
        loader.cancel();
        gate.countDown();
        assertSame(loader, next());
        assertNull(loader.getResult());
        assertFalse(ran[0]);
    }

    @Test
    public void toastShownFromAPoolThreadAppearsOnTheMainThread() throws Exception {
        new ThreadPool().submit(new Job() {
            @Override
            public Object run(JobContext jc) {
                return null;
            }
        }, new JobListener() {
            @Override
            public void onComplete(Future future) {
                ToastUtil.getInstance().show("saved");
                finished.add(future);
            }
        });
        next();
        // The toast only counts once the main looper runs what the listener handed to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
