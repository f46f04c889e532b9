/*
 * Loads an album's member list in the background and reloads it whenever AlbumActions reports a
 * member change. An AlbumMemberObserver built in the constructor is registered on each start and
 * removed on reset. Its callback calls forceLoad, which runs loadMembers again, and results reach
 * the caller only while the loader is started.
 */
package com.dalrifen.xiangjia.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.ui.activity.AlbumEventListener;

import java.util.List;

/**
 * 相册成员加载
 */
public class AlbumMemberLoader extends AsyncTaskLoader {
	private User user;
	private Album album;
	/**
	 * Created once per loader and kept, so the same instance is the one added and later removed.
	 */
	private AlbumEventListener observer;

	public AlbumMemberLoader(Context context, User user, Album album) {
		super(context);
		this.user = user;
		this.album = album;
		observer = new AlbumMemberObserver(this);
	}

	@Override
	protected void onReset() {
		onStopLoading();
		// The listener is removed here and added in onStartLoading(); keep the two calls paired, or the
		// listener stays registered with AlbumActions.
		AlbumActions.removeListener(observer);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
		AlbumActions.addListener(observer);
	}

	@Override
	public void deliverResult(Object data) {
		deliverMembers((List) data);
	}

	@Override
	public Object loadInBackground() {
		return loadMembers();
	}

	public void deliverMembers(List members) {
		if (isStarted()) {
			super.deliverResult(members);
		}
	}

	public List loadMembers() {
		return DaoFactory.albumMemberRepository().queryByRemoteIdFirst(user.getId(), album);
	}

}
