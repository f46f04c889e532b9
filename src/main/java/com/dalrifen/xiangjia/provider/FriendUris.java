package com.dalrifen.xiangjia.provider;

import android.net.Uri;

import com.dalrifen.xiangjia.db.contract.FriendContract;

/**
 * Appending a numeric row id to friendUri addresses a single friend row.
 */
public class FriendUris extends FriendContract
{

	/**
	 * Content URI of the friend table.
	 */
	public static final Uri friendUri = ProviderNotifier.baseUri.buildUpon().appendPath("friend").build();
}
