/*
 * Counts a user's friends in the background each time the loader starts, and delivers the count
 * only while the loader is started.
 */
package com.dalrifen.xiangjia.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.model.User;

/**
 * 数量加载类
 */
public class UserCountLoader extends AsyncTaskLoader {

	private User user;

	public UserCountLoader(Context context, User user) {
		super(context);
		this.user = user;
	}

	@Override
	protected void onReset() {
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public void deliverResult(Object data) {
		deliverCount((Integer) data);
	}

	@Override
	public Object loadInBackground() {
		return loadCount();
	}

	public void deliverCount(Integer count) {
		if ( isStarted() ) {
			super.deliverResult(count);
		}
	}

	public Integer loadCount() {
		// The repository's count is delivered unchanged; deliverResult casts it back to Integer.
		return DaoFactory.userFriendRepository().count(user);
	}
}
