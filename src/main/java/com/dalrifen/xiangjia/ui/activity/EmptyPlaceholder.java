/*
 * Holds only a reference to the owning AlbumPhotosFragment.
 */
package com.dalrifen.xiangjia.ui.activity;

class EmptyPlaceholder
{
	final AlbumPhotosFragment fragment;

	EmptyPlaceholder(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}
}
