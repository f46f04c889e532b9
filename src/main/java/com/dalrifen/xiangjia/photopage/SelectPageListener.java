package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.PagerListener;

/**
 * A tap toggles one item. A long press applies the new state to the item's whole group.
 */
class SelectPageListener extends PagerListener {
	final SelectPageState owner;

	SelectPageListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onTapStart(int index) {
	}

	@Override
	public void onTapEnd() {
	}

	@Override
	public void onPageSelected(int index) {
		this.owner.onItemClick(index);
	}

	@Override
	public void onPageScroll(int index) {
	}

	@Override
	public void onPageLongPress(int index) {
		this.owner.toggleItemSelection(index);
	}
}
