/*
 * Member carries one album member row, tied to its album by both the local and the remote album
 * id. Like Friend, it crosses Parcels, copies through update, is cached under its local id and
 * sorts by remoteId for the sync merge; it is also Serializable. equals is not overridden, so only
 * the same instance counts as equal.
 */
package com.dalrifen.xiangjia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrifen.xiangjia.cache.CacheItem;

/**
 * A member of an album. Members are ordered by remote id, the order the sync merge relies on.
 */
public class Member implements Parcelable, CacheItem, Comparable<Member>, java.io.Serializable {

	/**
	 * Local row id. MemberStore.save inserts while it is 0 and updates otherwise, and getKey uses
	 * it as the cache key.
	 */
	private long id;
	/**
	 * Local id of the owning album. The album_deleted trigger deletes member rows by this column
	 * when that album row is deleted.
	 */
	private long albumLocalId;
	/**
	 * Server id of the same album, stored next to the local one, as in the member table.
	 */
	private String albumRemoteId;
	private String userId;
	private String remoteId;
	private String nickName;
	private int sex;
	private String country;
	private String province;
	private String city;
	private String avatarUrl;
	private int status;
	private boolean dirty;
	private long version;
	private boolean deleted;

	/**
	 * Lets Android rebuild Members from a Parcel through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
		@Override
		public Member createFromParcel(Parcel in) {
			return new Member(in);
		}

		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}
	};

	public Member() {
	}

	/**
	 * Reads the fields in writeToParcel's order. Here albumLocalId and albumRemoteId come right
	 * after id, so this parcel layout differs from Friend's even though the remaining fields
	 * match. Changing one side alone shifts every later read.
	 */
	Member(Parcel in) {
		id = in.readLong();
		albumLocalId = in.readLong();
		albumRemoteId = in.readString();
		userId = in.readString();
		remoteId = in.readString();
		nickName = in.readString();
		sex = in.readInt();
		country = in.readString();
		province = in.readString();
		city = in.readString();
		avatarUrl = in.readString();
		status = in.readInt();
		// Booleans are stored as ints, and any nonzero value reads back as true.
		dirty = in.readInt() != 0;
		version = in.readLong();
		deleted = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(albumLocalId);
		dest.writeString(albumRemoteId);
		dest.writeString(userId);
		dest.writeString(remoteId);
		dest.writeString(nickName);
		dest.writeInt(sex);
		dest.writeString(country);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(avatarUrl);
		dest.writeInt(status);
		dest.writeInt(dirty ? 1 : 0);
		dest.writeLong(version);
		dest.writeInt(deleted ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Built through update, so a newly added field reaches copies only once update copies it too.
	 */
	@Override
	public Member copy() {
		Member member = new Member();
		member.update(this);
		return member;
	}

	/**
	 * Copies every field of the other member into this one.
	 */
	public void update(Member other) {
		// Strings are shared rather than duplicated, which is harmless since they are immutable.
		id = other.id;
		albumLocalId = other.albumLocalId;
		albumRemoteId = other.albumRemoteId;
		userId = other.userId;
		remoteId = other.remoteId;
		nickName = other.nickName;
		sex = other.sex;
		country = other.country;
		province = other.province;
		city = other.city;
		avatarUrl = other.avatarUrl;
		status = other.status;
		dirty = other.dirty;
		version = other.version;
		deleted = other.deleted;
	}

	@Override
	public String getKey() {
		// The cache key is the decimal local id. For example, id 42 gives "42".
		return String.valueOf(id);
	}

	@Override
	public Object getModel() {
		return this;
	}

	/**
	 * By remote id; one without it sorts first.
	 */
	@Override
	public int compareTo(Member other) {
		// Nulls come first, then String.compareTo order. Example: null, "m1", "m2". Two members
		// with null remote ids compare as 0.
		if (remoteId == null) {
			return other.remoteId == null ? 0 : -1;
		}
		return other.remoteId == null ? 1 : remoteId.compareTo(other.remoteId);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAlbumLocalId() {
		return albumLocalId;
	}

	public void setAlbumLocalId(long albumLocalId) {
		this.albumLocalId = albumLocalId;
	}

	public String getAlbumRemoteId() {
		return albumRemoteId;
	}

	public void setAlbumRemoteId(String albumRemoteId) {
		this.albumRemoteId = albumRemoteId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
