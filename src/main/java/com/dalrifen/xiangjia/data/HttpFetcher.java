/*
 * An in-memory map mirrors the directory and is ordered by access, so its eldest entry is the
 * least recently used file; the constructor rebuilds that order from modification times. fetch
 * downloads outside the lock into a temp file for the current thread. Then, under the lock, it
 * renames the file into place, updates the byte total and evicts the eldest files until the total
 * fits.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.util.JobContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads into a cache directory, one file per url (named by the md5 of the url). When the files
 * pass the capacity, the least recently used go first. Use is kept in the files' modification
 * times, so the order survives a restart.
 */
public class HttpFetcher {
	private final File dir;
	private final long capacity;
	// Access-ordered: the eldest entry is the least recently used file.
	private final LinkedHashMap<String, File> entries = new LinkedHashMap<String, File>(16, 0.75f, true);
	/**
	 * The sum of the lengths of the files in entries, updated on every put and removal.
	 */
	private long totalBytes;

	public HttpFetcher(AppContext app, File dir, long capacity) {
		this.dir = dir;
		this.capacity = capacity;
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Oldest modification first, so inserting in this order makes the eldest map entry the
		// least recently used file.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : files) {
			// Leftover temp files from unfinished downloads are deleted. The cache is not trimmed
			// here, so it can stay over capacity until the next stored download.
			if (file.getName().endsWith(".tmp")) {
				file.delete();
			} else {
				entries.put(file.getName(), file);
				totalBytes += file.length();
			}
		}
	}

	/**
	 * The cached download of the url, or null; a hit counts as a use.
	 */
	public synchronized HttpResponse getCached(URL url) {
		File file = entries.get(key(url));
		if (file == null) {
			return null;
		}
		// The map lookup has already moved the entry to the newest end; the timestamp records the
		// same use for the next constructor run.
		file.setLastModified(System.currentTimeMillis());
		return new HttpResponse(file);
	}

	/**
	 * The cached download, else a new one; null when the download fails or the job is cancelled.
	 */
	public HttpResponse fetch(JobContext jc, URL url) {
		HttpResponse cached = getCached(url);
		if (cached != null) {
			return cached;
		}
		String key = key(url);
		// The thread id stops two threads that fetch the same url from sharing one temp file, and
		// the download runs without holding the lock.
		File tmp = new File(dir, key + "." + Thread.currentThread().getId() + ".tmp");
		if (!download(jc, url, tmp)) {
			tmp.delete();
			return null;
		}
		synchronized (this) {
			File file = new File(dir, key);
			// If another thread stored this url in the meantime, its size is subtracted before the
			// new file replaces it.
			File old = entries.remove(key);
			if (old != null) {
				totalBytes -= old.length();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return null;
			}
			entries.put(key, file);
			totalBytes += file.length();
			// The new file is never evicted, so a single file larger than capacity stays on its
			// own. Example: with capacity 10 MB and 9 MB stored, a 3 MB download makes 12 MB, and
			// the eldest files go until at most 10 MB remain.
			evict(key);
			return new HttpResponse(file);
		}
	}

	private void evict(String keep) {
		Iterator<Map.Entry<String, File>> it = entries.entrySet().iterator();
		while (totalBytes > capacity && it.hasNext()) {
			Map.Entry<String, File> entry = it.next();
			if (!entry.getKey().equals(keep)) {
				totalBytes -= entry.getValue().length();
				entry.getValue().delete();
				it.remove();
			}
		}
	}

	private static boolean download(JobContext jc, URL url, File target) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			// Any status but 200 counts as a failure and writes nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				// Cancellation is checked once per 8 KB chunk, and a null job context never
				// cancels.
				if (jc != null && jc.isCancelled()) {
					return false;
				}
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// The download is judged by what was written.
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String key(URL url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.toString().getBytes("UTF-8"));
			// %032x pads with zeros because BigInteger drops leading zero digits, so every key is
			// 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
