/*
 * Bound service that hands the platform account framework an authenticator whose every operation
 * throws UnsupportedOperationException. onCreate builds the authenticator before any bind, and
 * onBind returns its binder. Any request routed to this account type therefore fails here: adding
 * an account, fetching a token, confirming or updating credentials, editing properties or checking
 * features.
 */
package com.dalrifen.xiangjia.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 帐户验证服务：帐户只由微信登录通过AccountHelper添加，这里不提供其它操作
 */
public class AccountAuthenticatorService extends Service {

	/**
	 * Created in onCreate, which Android runs before onBind, so it is set by the time its binder
	 * is requested.
	 */
	private Authenticator authenticator;

	@Override
	public void onCreate() {
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

	/**
	 * Static, so it holds no implicit reference to the service; the service reaches it only as the
	 * Context argument.
	 */
	static class Authenticator extends AbstractAccountAuthenticator {

		Authenticator(Context context) {
			super(context);
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
				String authTokenType, String[] requiredFeatures, Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
				Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
				String[] features) {
			throw new UnsupportedOperationException();
		}
	}
}
