/*
 * Maps pager gestures onto SelectPageState. A single tap toggles one item, and releasing a long
 * tap toggles the item and carries its state across its group. Touch down, touch up and the start
 * of a long tap are ignored.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.SlotListener;

class SelectPageListener extends SlotListener {
	final SelectPageState owner;

	SelectPageListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onDown(int index) {
	}

	@Override
	public void onUp() {
	}

	@Override
	public void onSingleTapUp(int index) {
		this.owner.onItemClick(index);
	}

	@Override
	public void onLongTap(int index) {
	}

	@Override
	public void onLongTapUp(int index) {
		this.owner.toggleItemSelection(index);
	}
}
