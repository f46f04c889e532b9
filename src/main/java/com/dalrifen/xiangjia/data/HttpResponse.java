/*
 * Only the data package can create one, and the shown callers do so only for a file already in the
 * cache.
 */
package com.dalrifen.xiangjia.data;

import java.io.File;

/**
 * A download held in an HttpFetcher's cache.
 */
public class HttpResponse {
	public final File cacheFile;

	HttpResponse(File cacheFile) {
		this.cacheFile = cacheFile;
	}
}
