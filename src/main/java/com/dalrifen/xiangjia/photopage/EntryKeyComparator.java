/*
 * Orders selection map entries by their String keys read as integers, so slot-index keys sort
 * numerically rather than as text.
 */
package com.dalrifen.xiangjia.photopage;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
	final SelectPageState owner;

	EntryKeyComparator(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareEntries((Map.Entry) first, (Map.Entry) second);
	}

	public int compareEntries(Map.Entry first, Map.Entry second) {
		// Keys "9" and "10" give 9 - 10 = -1, so "9" sorts first. A non-numeric key makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(((String) first.getKey())).intValue()
				- Integer.valueOf(((String) second.getKey())).intValue();
	}
}
