/*
 * Holds one account's identity, credentials and profile fields, and moves them between components
 * in three ways: as an Android Parcel, as a CacheItem keyed by id, and by copying field by field.
 * The Parcel constructor and writeToParcel handle the same eleven fields in one fixed order. copy
 * builds an empty instance and fills it through update, so update is the single place that lists
 * every field.
 */
package com.dalrifen.xiangjia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrifen.xiangjia.cache.CacheItem;

/**
 * The signed-in account. The refresh time is the server's, the login time is in milliseconds.
 */
public class User implements Parcelable, CacheItem {

	private String id;
	private String authKey;
	private int accountType;
	private String nickName;
	private int sex;
	private String avatarUrl;
	private String country;
	private String province;
	private String city;
	private long lastRefreshTime;
	private long loginTime;

	/**
	 * Android uses CREATOR to rebuild a User from a Parcel through the package-private Parcel
	 * constructor, and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * copy relies on this no-argument constructor, which leaves every String null and every number
	 * 0 until update or the setters fill them.
	 */
	public User() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
	 * same position in both methods, or every later value is read from the wrong slot.
	 */
	User(Parcel in) {
		id = in.readString();
		authKey = in.readString();
		accountType = in.readInt();
		nickName = in.readString();
		sex = in.readInt();
		avatarUrl = in.readString();
		country = in.readString();
		province = in.readString();
		city = in.readString();
		lastRefreshTime = in.readLong();
		loginTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(authKey);
		dest.writeInt(accountType);
		dest.writeString(nickName);
		dest.writeInt(sex);
		dest.writeString(avatarUrl);
		dest.writeString(country);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeLong(lastRefreshTime);
		dest.writeLong(loginTime);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public User copy() {
		User user = new User();
		user.update(this);
		return user;
	}

	/**
	 * Copies every field of the other user into this one.
	 */
	public void update(User other) {
		// Every field is overwritten, including authKey and both times, and nothing is merged. A
		// null argument throws NullPointerException at this first read, before any field changes.
		id = other.id;
		authKey = other.authKey;
		accountType = other.accountType;
		nickName = other.nickName;
		sex = other.sex;
		avatarUrl = other.avatarUrl;
		country = other.country;
		province = other.province;
		city = other.city;
		lastRefreshTime = other.lastRefreshTime;
		loginTime = other.loginTime;
	}

	/**
	 * The user id, the value album queries of this user are keyed by.
	 */
	@Override
	public String getKey() {
		return id;
	}

	@Override
	public Object getModel() {
		// getModel returns this same instance, not a copy, so changes made through it change this
		// object.
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
