/*
 * Static helpers with no shared state: a file copy that reports failure as false, media scanner
 * requests made through the application context, and small assertion and wait helpers.
 */
package com.dalrifen.xiangjia.common;

import android.media.MediaScannerConnection;

import com.dalrifen.xiangjia.app.GalleryAppImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and thread helpers.
 */
public class FileUtils {

	/**
	 * Copies src over dst; false when either cannot be opened or the copy fails.
	 */
	public static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Missing parent directories of dst are created first; an existing dst is overwritten
			// from its start.
			File dir = dst.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed whatever happened, and a half-written dst stays in place on
			// failure.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Nothing more to do with a stream that will not close.
			}
		}
	}

	/**
	 * Has the media scanner add the file to the media store.
	 */
	public static void scanFile(File file) {
		// No MIME types and no callback are passed, so the scan runs asynchronously and nothing
		// reports when it ends.
		MediaScannerConnection.scanFile(GalleryAppImpl.getAppContext(), new String[] {file.getAbsolutePath()}, null, null);
	}

	/**
	 * A photo the camera has just written: it goes into the media store if it is there.
	 */
	public static void processFile(File file) {
		if (file.isFile()) {
			scanFile(file);
		}
	}

	/**
	 * A gallery activity resumes with at least one page on its stack.
	 */
	public static void setHasState(boolean hasState) {
		assertTrue(hasState, "no page on the state stack");
	}

	/**
	 * The message is formatted only when the condition fails.
	 */
	public static void assertTrue(boolean condition, String format, Object... args) {
		if (!condition) {
			throw new AssertionError(String.format(format, args));
		}
	}

	/**
	 * The caller must hold lock's monitor, or wait throws IllegalMonitorStateException; an
	 * interrupt returns early with the thread's interrupt flag cleared.
	 */
	public static void waitWithoutInterrupt(Object lock) {
		try {
			lock.wait();
		} catch (InterruptedException e) {
			// Woken early: the caller checks its state again.
		}
	}
}
