/*
 * Stores the signed-in user in an Android account of the app's account type and reads it back.
 * writeUser creates or reuses an account named after the user's nickname, saves each field as
 * RC4-encrypted hex user data, and records the account name in AppPrefs. getCurrentUser later
 * resolves that name through getAccount and findAccount, then rebuilds the User with readUser.
 * When no name is stored, the first account of the type is used instead.
 */
package com.dalrifen.xiangjia.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;

public class AccountHelper {
    private static final String TAG = AccountHelper.class.getName();

    //创建帐户
    public static Account createSyncAccount(Context context, String nickname) {

        // Returns the Account whether it was just added or already existed. It is added with no
        // password and no user data, and writeUser fills in the data.
        Account account = new Account(nickname, context.getString(R.string.account_type));

        AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
        if(accountManager.addAccountExplicitly(account, null, null))
            Logger.info(TAG, "createSyncAccount " + nickname); 
        else
            Logger.info(TAG, "createSyncAccount " + nickname + " is exist");
        return account;
    }

    //获取默认帐户
    public static Account getAccount(Context context) {
        Account account = null;

        // A stored name that matches no account gives null. The first-account fallback applies
        // only when no name is stored.
        String accountName = AppPrefs.getSyncAccountName(context);
        if(!TextUtils.isEmpty(accountName))
            account = findAccount(context, accountName);
        else
            account = getFirstAccount(context);

        return account;
    }

    public static boolean removeAccountByName(Context context, String name) {
        Account account = new Account(name, context.getString(R.string.account_type));
        return removeAccount(context, account);
    }

    public static boolean removeAccount(Context context, Account account) {
        // The removal is requested without a callback, so true is returned without waiting for
        // AccountManager's result.
        AccountManager am = AccountManager.get(context);
        am.removeAccount(account, null, null);
        return true;
    }

    public static Account getFirstAccount(Context context) {
        Account first = null;
        AccountManager accountManager = AccountManager.get(context);
        // The order of the returned array decides which account counts as first. An empty array
        // gives null.
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
        if (accounts.length > 0)
            first = accounts[0];
        return first;
    }

    //获取当前默认帐户
    public static User getCurrentUser(Context context) {
        User user = null;

        // Null when no account is found or when readUser rejects it.
        Account account = getAccount(context);
        if(account != null)
            user = readUser(context, account);

        return user;
    }

    //从帐户中获取User信息
    public static User readUser(Context context, Account account) {
        User user = null;

        AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
        User tmpUser = new User();

        // A missing key reads as null, and decryptFromHex returns null for null, so absent fields
        // stay null.
        String id 			= 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "id"));
        String authKey      = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "authKey"));
        String avatarUrl    = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "avatarUrl"));
        String sex          = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "sex"));
        String country      = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "country"));
        String province     = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "province"));
        String city         = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account, "city"));
        String loginTime    = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account,"login_time"));
        String refreshTime  = 	Rc4Codec.decryptFromHex(accountManager.getUserData(account,"last_refresh_time"));

        tmpUser.setNickName(account.name);
        tmpUser.setId(id);
        tmpUser.setAuthKey(authKey);
        tmpUser.setAvatarUrl(avatarUrl);
        try {
            // Integer.valueOf and Long.valueOf throw NumberFormatException for null or non-numeric
            // text, so such fields keep the User's defaults.
            tmpUser.setSex(Integer.valueOf(sex));
        } catch (NumberFormatException e) { }
        try {
            tmpUser.setLastRefreshTime(Long.valueOf(refreshTime));
        } catch (NumberFormatException e) { }
        try {
            tmpUser.setLoginTime(Long.valueOf(loginTime));
        } catch (NumberFormatException e) { }
        tmpUser.setCountry(country);
        tmpUser.setProvince(province);
        tmpUser.setCity(city);

        // A user is returned only when both the id and the auth key are non-empty. Otherwise the
        // result is null even though the account exists.
        if ((!TextUtils.isEmpty(tmpUser.getAuthKey())) && (!TextUtils.isEmpty(tmpUser.getId())))
            user = tmpUser;
        return user;
    }

    //向帐户写入User信息
    public static void writeUser(Context context, User user) {
        // Creates the account on the first write and reuses it afterwards. A changed nickname
        // yields a new account rather than renaming the old one.
        Account account = createSyncAccount(context, user.getNickName());
        AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);

        String id 			= 	Rc4Codec.encryptToHex(user.getId());
        String authKey 		= 	Rc4Codec.encryptToHex(user.getAuthKey());
        String avatarUrl	=	Rc4Codec.encryptToHex(user.getAvatarUrl());
        // Numbers are stored as decimal text so readUser can parse them back.
        String sex 			= 	Rc4Codec.encryptToHex(String.valueOf(user.getSex()));
        String country		=	Rc4Codec.encryptToHex(user.getCountry());
        String province		=	Rc4Codec.encryptToHex(user.getProvince());
        String city			=	Rc4Codec.encryptToHex(user.getCity());
        String loginTime    = 	Rc4Codec.encryptToHex(String.valueOf(user.getLoginTime()));
        String refreshTime  = 	Rc4Codec.encryptToHex(String.valueOf(user.getLastRefreshTime()));

        accountManager.setUserData(account, "id"			,id);
        accountManager.setUserData(account, "authKey"	 	,authKey);
        accountManager.setUserData(account, "avatarUrl"		,avatarUrl);
        accountManager.setUserData(account, "sex"			,sex);
        accountManager.setUserData(account, "country"		,country);
        accountManager.setUserData(account, "province"		,province);
        accountManager.setUserData(account, "city"			,city);
        accountManager.setUserData(account, "login_time"	,loginTime);
        accountManager.setUserData(account, "last_refresh_time"	,refreshTime);
        // Saved last, so getAccount picks this account from now on.
        AppPrefs.setSyncAccountName(context, account.name);
    }

    public static Account findAccount(Context context, String accountName) {
        Account t = null;

        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
        for(Account account : accounts) {
            // An exact, case-sensitive match on the account name, where the first match wins.
            if(account.name.equals(accountName)) {
                t = account;
                break;
            }
        }

        return t;
    }
}
