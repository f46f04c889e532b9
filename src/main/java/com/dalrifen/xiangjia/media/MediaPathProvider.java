/*
 * Produces the path strings used for media-set lookups: one fixed path for local images, and a
 * cluster path that wraps a list of item paths.
 */
package com.dalrifen.xiangjia.media;

import com.dalrifen.xiangjia.data.MediaPath;

import java.util.ArrayList;

/**
 * Builds the "media-path" strings the pickers hand to DataManager.getMediaSet.
 */
public class MediaPathProvider {

	/**
	 * The local photos to pick from.
	 */
	public static String getMediaPath() {
		// The path is fixed and does not depend on any input.
		return "/local/image";
	}

	/**
	 * The set of the given items in this order, for the preview of a new album:
	 * "/cluster/{p1,p2,}/mytime/share".
	 */
	public static String createPath(ArrayList<MediaPath> paths) {
		// Each item is appended through its toString and followed by a comma, so the list always
		// ends with a comma. An empty list gives /cluster/{}/mytime/share.
		StringBuilder builder = new StringBuilder("/cluster/{");
		for (MediaPath path : paths) {
			builder.append(path).append(',');
		}
		return builder.append("}/mytime/share").toString();
	}

	/**
	 * Gives the same result as createPath.
	 */
	public static String toPathString(ArrayList<MediaPath> paths) {
		return createPath(paths);
	}
}
