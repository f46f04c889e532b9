/*
 * Album carries one album as the app passes it around: it crosses Parcels, copies field by field,
 * and is cached under its local id. The local and pending photo counts match view_album columns of
 * the same names, while remotePhotoCount is the server's figure, and getPhotoCount merges the two.
 * Because order and equality use different keys, a sorted list can hold two unequal albums that
 * compare as 0.
 */
package com.dalrifen.xiangjia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrifen.xiangjia.cache.CacheItem;

/**
 * A shared album. Times are in seconds. Albums are ordered by remote id, the order the sync merge
 * relies on, and are equal when their local ids are.
 */
public class Album implements Parcelable, CacheItem, Comparable<Album> {

	/**
	 * Local row id. equals, hashCode and getKey all use it, and the no-arg constructor leaves it
	 * at 0.
	 */
	private long id;
	private String remoteId;
	private String userId;
	// the user id of the album's creator
	private String creator;
	private String title;
	private String description;
	private String coverUrl;
	private long createdDate;
	private long photoSize;
	private long writeTime;
	private long readTime;
	private long version;
	private long newAddTime;
	/**
	 * Read only through getPhotoCount; there is a setter but no getter of its own.
	 */
	private int localPhotoCount;
	private int remotePhotoCount;
	// 0 normal, 1 new on the server, 2 gone from the server
	private int state;
	/**
	 * Photos still to upload. hasUploadPhoto checks whether it is above 0.
	 */
	private int uploadPhotoCount;
	private int newPhotoCount;
	private int status;
	private boolean hasPrivilegeAddPhoto;
	private boolean hasPrivilegeDeletePhoto;
	private boolean hasPrivilegeAddFriend;
	private boolean hasPrivilegeDeleteFriend;
	private boolean autoShare;
	private boolean dirty;
	private boolean deleted;

	/**
	 * Lets Android rebuild Albums from a Parcel through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
		@Override
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}

		@Override
		public Album[] newArray(int size) {
			return new Album[size];
		}
	};

	public Album() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. The two methods must change
	 * together, or every later field is read from the wrong slot. Booleans travel as ints, and any
	 * nonzero value reads back as true.
	 */
	Album(Parcel in) {
		id = in.readLong();
		remoteId = in.readString();
		userId = in.readString();
		creator = in.readString();
		title = in.readString();
		description = in.readString();
		coverUrl = in.readString();
		createdDate = in.readLong();
		photoSize = in.readLong();
		writeTime = in.readLong();
		readTime = in.readLong();
		version = in.readLong();
		newAddTime = in.readLong();
		localPhotoCount = in.readInt();
		remotePhotoCount = in.readInt();
		state = in.readInt();
		uploadPhotoCount = in.readInt();
		newPhotoCount = in.readInt();
		status = in.readInt();
		hasPrivilegeAddPhoto = in.readInt() != 0;
		hasPrivilegeDeletePhoto = in.readInt() != 0;
		hasPrivilegeAddFriend = in.readInt() != 0;
		hasPrivilegeDeleteFriend = in.readInt() != 0;
		autoShare = in.readInt() != 0;
		dirty = in.readInt() != 0;
		deleted = in.readInt() != 0;
	}

	/**
	 * Booleans are written as 1 or 0, matching the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(remoteId);
		dest.writeString(userId);
		dest.writeString(creator);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(coverUrl);
		dest.writeLong(createdDate);
		dest.writeLong(photoSize);
		dest.writeLong(writeTime);
		dest.writeLong(readTime);
		dest.writeLong(version);
		dest.writeLong(newAddTime);
		dest.writeInt(localPhotoCount);
		dest.writeInt(remotePhotoCount);
		dest.writeInt(state);
		dest.writeInt(uploadPhotoCount);
		dest.writeInt(newPhotoCount);
		dest.writeInt(status);
		dest.writeInt(hasPrivilegeAddPhoto ? 1 : 0);
		dest.writeInt(hasPrivilegeDeletePhoto ? 1 : 0);
		dest.writeInt(hasPrivilegeAddFriend ? 1 : 0);
		dest.writeInt(hasPrivilegeDeleteFriend ? 1 : 0);
		dest.writeInt(autoShare ? 1 : 0);
		dest.writeInt(dirty ? 1 : 0);
		dest.writeInt(deleted ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fills a new Album through update, so a newly added field reaches copies only once update
	 * copies it too.
	 */
	@Override
	public Album copy() {
		Album album = new Album();
		album.update(this);
		return album;
	}

	/**
	 * Copies every field of the other album into this one.
	 */
	public void update(Album other) {
		// References are copied as they are. Strings are immutable, so sharing them between albums
		// is harmless.
		id = other.id;
		remoteId = other.remoteId;
		userId = other.userId;
		creator = other.creator;
		title = other.title;
		description = other.description;
		coverUrl = other.coverUrl;
		createdDate = other.createdDate;
		photoSize = other.photoSize;
		writeTime = other.writeTime;
		readTime = other.readTime;
		version = other.version;
		newAddTime = other.newAddTime;
		localPhotoCount = other.localPhotoCount;
		remotePhotoCount = other.remotePhotoCount;
		state = other.state;
		uploadPhotoCount = other.uploadPhotoCount;
		newPhotoCount = other.newPhotoCount;
		status = other.status;
		hasPrivilegeAddPhoto = other.hasPrivilegeAddPhoto;
		hasPrivilegeDeletePhoto = other.hasPrivilegeDeletePhoto;
		hasPrivilegeAddFriend = other.hasPrivilegeAddFriend;
		hasPrivilegeDeleteFriend = other.hasPrivilegeDeleteFriend;
		autoShare = other.autoShare;
		dirty = other.dirty;
		deleted = other.deleted;
	}

	/**
	 * The local id, the value photo and member queries of this album are keyed by.
	 */
	@Override
	public String getKey() {
		return String.valueOf(id);
	}

	@Override
	public Object getModel() {
		return this;
	}

	/**
	 * By remote id; an album without one sorts first.
	 */
	@Override
	public int compareTo(Album other) {
		// Nulls come first, then String.compareTo order. Example: null, then "a1", then "b2". The
		// comparison is by UTF-16 code unit, so "10" sorts before "9".
		if (remoteId == null) {
			return other.remoteId == null ? 0 : -1;
		}
		return other.remoteId == null ? 1 : remoteId.compareTo(other.remoteId);
	}

	/**
	 * Two albums made by the no-arg constructor both have id 0 and stay equal until an id is set.
	 * A copy equals its source.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Album && ((Album) obj).id == id;
	}

	/**
	 * Folds the 64-bit id into 32 bits as Long.hashCode does, so equal ids always hash alike. For
	 * example, id 7 gives 7.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * The larger of the server's count and the count of photos stored here.
	 */
	public int getPhotoCount() {
		// Example: if the server reports 10 and 12 photos are stored here, the result is 12.
		return Math.max(remotePhotoCount, localPhotoCount);
	}

	public boolean hasUploadPhoto() {
		return uploadPhotoCount > 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(long photoSize) {
		this.photoSize = photoSize;
	}

	public long getWriteTime() {
		return writeTime;
	}

	public void setWriteTime(long writeTime) {
		this.writeTime = writeTime;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getNewAddTime() {
		return newAddTime;
	}

	public void setNewAddTime(long newAddTime) {
		this.newAddTime = newAddTime;
	}

	public void setLocalPhotoCount(int localPhotoCount) {
		this.localPhotoCount = localPhotoCount;
	}

	public int getRemotePhotoCount() {
		return remotePhotoCount;
	}

	public void setRemotePhotoCount(int remotePhotoCount) {
		this.remotePhotoCount = remotePhotoCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getUploadPhotoCount() {
		return uploadPhotoCount;
	}

	public void setUploadPhotoCount(int uploadPhotoCount) {
		this.uploadPhotoCount = uploadPhotoCount;
	}

	public int getNewPhotoCount() {
		return newPhotoCount;
	}

	public void setNewPhotoCount(int newPhotoCount) {
		this.newPhotoCount = newPhotoCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isHasPrivilegeAddPhoto() {
		return hasPrivilegeAddPhoto;
	}

	public void setHasPrivilegeAddPhoto(boolean hasPrivilegeAddPhoto) {
		this.hasPrivilegeAddPhoto = hasPrivilegeAddPhoto;
	}

	public boolean isHasPrivilegeDeletePhoto() {
		return hasPrivilegeDeletePhoto;
	}

	public void setHasPrivilegeDeletePhoto(boolean hasPrivilegeDeletePhoto) {
		this.hasPrivilegeDeletePhoto = hasPrivilegeDeletePhoto;
	}

	public boolean isHasPrivilegeAddFriend() {
		return hasPrivilegeAddFriend;
	}

	public void setHasPrivilegeAddFriend(boolean hasPrivilegeAddFriend) {
		this.hasPrivilegeAddFriend = hasPrivilegeAddFriend;
	}

	public boolean isHasPrivilegeDeleteFriend() {
		return hasPrivilegeDeleteFriend;
	}

	public void setHasPrivilegeDeleteFriend(boolean hasPrivilegeDeleteFriend) {
		this.hasPrivilegeDeleteFriend = hasPrivilegeDeleteFriend;
	}

	public void setAutoShare(boolean autoShare) {
		this.autoShare = autoShare;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
