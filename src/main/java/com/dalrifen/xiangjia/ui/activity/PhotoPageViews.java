/*
 * Holds references to the views of one photo detail page, together with a path string, for a
 * PhotoDetailFragment. The fields are public or package-level and are set and read by whoever
 * inflates the page, so this class carries no logic of its own.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.photoview.PhotoView;
import com.dalrifen.xiangjia.widget.bezelimageview.BezelImageView;

public class PhotoPageViews {

	final PhotoDetailFragment owner;
	
	public PhotoPageViews(PhotoDetailFragment owner) {
		this.owner = owner;
	}

	String path;

	public PhotoView photoImage;

	public RelativeLayout shareBar;
	public RelativeLayout infoBar;
	public RelativeLayout actionBar;

	public RelativeLayout topBar;

	public LinearLayout footerLayout;
	public ImageView coverImage;
	public TextView countText;
	public TextView dateText;
	public ImageView checkIcon;
	public BezelImageView bezelImage;
	public TextView nameText;
	public TextView titleText;
	public RelativeLayout bottomBar;
	public View divider;
}
