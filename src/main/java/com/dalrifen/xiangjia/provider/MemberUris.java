package com.dalrifen.xiangjia.provider;

import android.net.Uri;

import com.dalrifen.xiangjia.db.contract.MemberContract;

/**
 * Content URI of the member table.
 */
public class MemberUris extends MemberContract {

	/**
	 * With a numeric id appended, this addresses one member row.
	 */
	public static final Uri memberUri = ProviderNotifier.baseUri.buildUpon().appendPath("member").build();

}
