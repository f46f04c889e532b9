/*
 * Interns path strings into canonical MediaPath objects held in a static map, and lets each path
 * point weakly at the object last built for it.
 */
package com.dalrifen.xiangjia.data;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Id of a media object, such as "/local/image/2015-06-01/12". There is one instance per string, so
 * paths compare by identity and may key maps by their identity hash. The object is held weakly:
 * it lives as long as the set that made it.
 */
public class MediaPath {
	/**
	 * Guarded by synchronizing on the map itself; entries are only ever added, so every distinct
	 * path string stays interned for the life of the process.
	 */
	private static final HashMap<String, MediaPath> paths = new HashMap<String, MediaPath>();

	private final String path;
	private WeakReference<MediaObject> object;
	// Set where the parent is not the path's prefix.
	private MediaPath parent;

	private MediaPath(String path) {
		this.path = path;
	}

	/**
	 * A trailing slash is dropped, so "/a/b/" and "/a/b" are one path.
	 */
	public static MediaPath fromString(String s) {
		if (s == null) {
			return null;
		}
		// The length check keeps the root "/" intact; only one slash is dropped, so "/a/b//"
		// becomes "/a/b/".
		if (s.length() > 1 && s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		synchronized (paths) {
			MediaPath p = paths.get(s);
			if (p == null) {
				p = new MediaPath(s);
				paths.put(s, p);
			}
			return p;
		}
	}

	public MediaPath getChild(Object segment) {
		// The segment becomes text through string concatenation: getChild(12) on "/local/image"
		// interns "/local/image/12". Asking twice gives the same instance.
		return fromString(path + "/" + segment);
	}

	/**
	 * "/a/b/c" gives "/a/b" unless another parent was set; a top-level path has no parent.
	 */
	public MediaPath getParent() {
		if (parent != null) {
			return parent;
		}
		int i = path.lastIndexOf('/');
		// An index of 0 means the only slash leads the string, as in "/local", so there is no
		// parent; -1 means there is no slash at all.
		return i <= 0 ? null : fromString(path.substring(0, i));
	}

	void setParent(MediaPath parent) {
		this.parent = parent;
	}

	public synchronized MediaObject getObject() {
		return object == null ? null : object.get();
	}

	synchronized void setObject(MediaObject o) {
		// The weak reference lets the object be collected once nothing else holds it, after which
		// getObject returns null.
		object = new WeakReference<MediaObject>(o);
	}

	/**
	 * Forgets the object, so the next look-up builds it afresh.
	 */
	public synchronized void release() {
		object = null;
	}

	@Override
	public String toString() {
		return path;
	}
}
