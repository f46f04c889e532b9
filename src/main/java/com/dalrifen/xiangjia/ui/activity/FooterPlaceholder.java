/*
 * Keeps only its owning AlbumPhotosFragment; it has no behavior.
 */
package com.dalrifen.xiangjia.ui.activity;

class FooterPlaceholder
{
	final AlbumPhotosFragment fragment;

	FooterPlaceholder(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}
}
