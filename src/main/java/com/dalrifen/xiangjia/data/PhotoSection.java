/*
 * An immutable key holder; the key is fixed at construction and is not checked for null.
 */
package com.dalrifen.xiangjia.data;

/**
 * A section row of a photo grid; its key names the section.
 */
public class PhotoSection {
	private final String key;

	public PhotoSection(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
