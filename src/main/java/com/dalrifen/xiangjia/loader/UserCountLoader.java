package com.dalrifen.xiangjia.loader;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.model.User;

/**
 * 数量加载类
 */
public class UserCountLoader extends a_2 {

	private User user;

	public UserCountLoader(Context context, User user) {
		super(context);
		this.user = user;
	}

	@Override
	protected void q() {
		m();
	}

	@Override
	protected void j() {
		k();
	}

	@Override
	public void b(Object data) {
		// data must be an Integer or null, otherwise ClassCastException.
		deliverCount((Integer) data);
	}

	@Override
	public Object d() {
		return loadCount();
	}

	public void deliverCount(Integer count) {
		if ( f() ) {
			super.b(count);
		}
	}

	public Integer loadCount() {
		// count returns int, so the boxed result is never null.
		return DaoFactory.userAlbumRepository().count(user);
	}
}
