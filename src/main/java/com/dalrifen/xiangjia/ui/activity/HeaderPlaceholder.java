/*
 * Stores the owning AlbumPhotosFragment and nothing else.
 */
package com.dalrifen.xiangjia.ui.activity;

class HeaderPlaceholder
{
	final AlbumPhotosFragment fragment;

	HeaderPlaceholder(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}
}
