/*
 * Photo is one photo row of an album: file facts, server URLs and upload progress. It crosses
 * Parcels, copies through update and is cached under its local id. Since order and equality use
 * different keys, two distinct rows for the same file compare as 0 yet stay unequal. The upload
 * helpers read uploadStatus, and getAvailableUrl chooses what to display. mImageSetIndex and the
 * five Uri fields travel in parcels and copies but have no column in the photo table.
 */
package com.dalrifen.xiangjia.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalrifen.xiangjia.cache.CacheItem;

/**
 * A photo of an album. Times are in seconds. Photos are ordered by MD5, the order the sync merge
 * relies on, and are equal when their local ids are.
 */
public class Photo implements Parcelable, CacheItem, Comparable<Photo> {

	/**
	 * Local row id. PhotoStore.save inserts while it is 0, and equals, hashCode and getKey all use
	 * it.
	 */
	private long id;
	/**
	 * Local id of the owning album. view_album counts photo rows by this column, and the
	 * album_deleted trigger deletes them by it.
	 */
	private long albumLocalId;
	private String albumRemoteId;
	private String userId;
	private String remoteId;
	private String creator;
	private String creatorAvatar;
	private String creatorNickName;
	// MD5 of the original file
	private String md5;
	private long size;
	private double latitude;
	private double longitude;
	private String place;
	private long dateAdded;
	private long dateModified;
	private long dateTaken;
	private int orientation;
	private String localPath;
	private String thumbUrl;
	private String sampleUrl;
	private String originUrl;
	// 1 queued, 2 sending the sample, 5 sample incomplete, 4 sample sent, 0 done
	private int uploadStatus;
	private long uploadedBytes;
	private long createdDate;
	private int status;
	private boolean dirty;
	private long version;
	private boolean deleted;
	private int mImageSetIndex;
	/**
	 * These Uris and mImageSetIndex exist only in memory, parcels and copies, since the photo
	 * table has no columns for them.
	 */
	private Uri mUri;
	private Uri mUriLocal;
	private Uri mUriOrigin;
	private Uri mUriSample;
	private Uri mUriThumb;

	/**
	 * Lets Android rebuild Photos from a Parcel through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

	public Photo() {
	}

	/**
	 * Reads the fields in writeToParcel's order. The Uris come last and are read with Uri's class
	 * loader. Changing one side alone shifts every later read.
	 */
	Photo(Parcel in) {
		id = in.readLong();
		albumLocalId = in.readLong();
		albumRemoteId = in.readString();
		userId = in.readString();
		remoteId = in.readString();
		creator = in.readString();
		creatorAvatar = in.readString();
		creatorNickName = in.readString();
		md5 = in.readString();
		size = in.readLong();
		latitude = in.readDouble();
		longitude = in.readDouble();
		place = in.readString();
		dateAdded = in.readLong();
		dateModified = in.readLong();
		dateTaken = in.readLong();
		orientation = in.readInt();
		localPath = in.readString();
		thumbUrl = in.readString();
		sampleUrl = in.readString();
		originUrl = in.readString();
		uploadStatus = in.readInt();
		uploadedBytes = in.readLong();
		createdDate = in.readLong();
		status = in.readInt();
		// Booleans are stored as ints, and any nonzero value reads back as true.
		dirty = in.readInt() != 0;
		version = in.readLong();
		deleted = in.readInt() != 0;
		mImageSetIndex = in.readInt();
		mUri = in.readParcelable(Uri.class.getClassLoader());
		mUriLocal = in.readParcelable(Uri.class.getClassLoader());
		mUriOrigin = in.readParcelable(Uri.class.getClassLoader());
		mUriSample = in.readParcelable(Uri.class.getClassLoader());
		mUriThumb = in.readParcelable(Uri.class.getClassLoader());
	}

	/**
	 * flags are passed on to each Uri's writeParcelable call. The field order here must match the
	 * Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(albumLocalId);
		dest.writeString(albumRemoteId);
		dest.writeString(userId);
		dest.writeString(remoteId);
		dest.writeString(creator);
		dest.writeString(creatorAvatar);
		dest.writeString(creatorNickName);
		dest.writeString(md5);
		dest.writeLong(size);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(place);
		dest.writeLong(dateAdded);
		dest.writeLong(dateModified);
		dest.writeLong(dateTaken);
		dest.writeInt(orientation);
		dest.writeString(localPath);
		dest.writeString(thumbUrl);
		dest.writeString(sampleUrl);
		dest.writeString(originUrl);
		dest.writeInt(uploadStatus);
		dest.writeLong(uploadedBytes);
		dest.writeLong(createdDate);
		dest.writeInt(status);
		dest.writeInt(dirty ? 1 : 0);
		dest.writeLong(version);
		dest.writeInt(deleted ? 1 : 0);
		dest.writeInt(mImageSetIndex);
		dest.writeParcelable(mUri, flags);
		dest.writeParcelable(mUriLocal, flags);
		dest.writeParcelable(mUriOrigin, flags);
		dest.writeParcelable(mUriSample, flags);
		dest.writeParcelable(mUriThumb, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Built through update, so a newly added field reaches copies only once update copies it too.
	 * The copy shares the source's String and Uri objects.
	 */
	@Override
	public Photo copy() {
		Photo photo = new Photo();
		photo.update(this);
		return photo;
	}

	/**
	 * Copies every field of the other photo into this one.
	 */
	public void update(Photo other) {
		// Every reference, the Uris included, is shared rather than duplicated.
		id = other.id;
		albumLocalId = other.albumLocalId;
		albumRemoteId = other.albumRemoteId;
		userId = other.userId;
		remoteId = other.remoteId;
		creator = other.creator;
		creatorAvatar = other.creatorAvatar;
		creatorNickName = other.creatorNickName;
		md5 = other.md5;
		size = other.size;
		latitude = other.latitude;
		longitude = other.longitude;
		place = other.place;
		dateAdded = other.dateAdded;
		dateModified = other.dateModified;
		dateTaken = other.dateTaken;
		orientation = other.orientation;
		localPath = other.localPath;
		thumbUrl = other.thumbUrl;
		sampleUrl = other.sampleUrl;
		originUrl = other.originUrl;
		uploadStatus = other.uploadStatus;
		uploadedBytes = other.uploadedBytes;
		createdDate = other.createdDate;
		status = other.status;
		dirty = other.dirty;
		version = other.version;
		deleted = other.deleted;
		mImageSetIndex = other.mImageSetIndex;
		mUri = other.mUri;
		mUriLocal = other.mUriLocal;
		mUriOrigin = other.mUriOrigin;
		mUriSample = other.mUriSample;
		mUriThumb = other.mUriThumb;
	}

	@Override
	public String getKey() {
		return String.valueOf(id);
	}

	@Override
	public Object getModel() {
		return this;
	}

	/**
	 * By the MD5 of the original file; one without it sorts first.
	 */
	@Override
	public int compareTo(Photo other) {
		// Nulls come first, then String.compareTo order. The photo table allows an empty md5,
		// which sorts after null and before any non-empty hash: null, "", "0a", "ff".
		if (md5 == null) {
			return other.md5 == null ? 0 : -1;
		}
		return other.md5 == null ? 1 : md5.compareTo(other.md5);
	}

	/**
	 * A photo and its copy are equal. Two photos that were never given an id both have id 0 and
	 * are equal too.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Photo && ((Photo) obj).id == id;
	}

	/**
	 * Folds the 64-bit id into 32 bits as Long.hashCode does. Example: id 4294967297 has high word
	 * 1 and low word 1, the XOR clears the low word, and the int cast gives 0.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * True only for status 1; statuses 0, 2, 4 and 5 all give false.
	 */
	public boolean isUploadIdle() {
		return uploadStatus == 1;
	}

	/**
	 * Statuses 2 and 5 both count as sending, so a sample that is still incomplete reports as in
	 * progress.
	 */
	public boolean uploadingSample() {
		return uploadStatus == 2 || uploadStatus == 5;
	}

	/**
	 * Statuses 0 and 4 count as finished; 1, 2 and 5 do not.
	 */
	public boolean isUploadSampleFinish() {
		return uploadStatus == 0 || uploadStatus == 4;
	}

	/**
	 * Only the sample is sent to the server, so the upload is finished with the sample.
	 */
	public boolean isUploadFinish() {
		return isUploadSampleFinish();
	}

	/**
	 * The best URL to show: the sample, the thumbnail, the original, else the local file.
	 */
	public String getAvailableUrl() {
		if (!TextUtils.isEmpty(sampleUrl)) {
			return sampleUrl;
		}
		if (!TextUtils.isEmpty(thumbUrl)) {
			return thumbUrl;
		}
		if (!TextUtils.isEmpty(originUrl)) {
			return originUrl;
		}
		return "file://" + localPath;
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorAvatar() {
		return creatorAvatar;
	}

	public void setCreatorAvatar(String creatorAvatar) {
		this.creatorAvatar = creatorAvatar;
	}

	public String getCreatorNickName() {
		return creatorNickName;
	}

	public void setCreatorNickName(String creatorNickName) {
		this.creatorNickName = creatorNickName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public long getDateModified() {
		return dateModified;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getSampleUrl() {
		return sampleUrl;
	}

	public void setSampleUrl(String sampleUrl) {
		this.sampleUrl = sampleUrl;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public long getUploadedBytes() {
		return uploadedBytes;
	}

	public void setUploadedBytes(long uploadedBytes) {
		this.uploadedBytes = uploadedBytes;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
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

	public int getmImageSetIndex() {
		return mImageSetIndex;
	}

	public void setmImageSetIndex(int mImageSetIndex) {
		this.mImageSetIndex = mImageSetIndex;
	}

	public Uri getmUri() {
		return mUri;
	}

	public void setmUri(Uri mUri) {
		this.mUri = mUri;
	}

	public Uri getmUriLocal() {
		return mUriLocal;
	}

	public void setmUriLocal(Uri mUriLocal) {
		this.mUriLocal = mUriLocal;
	}

	public Uri getmUriOrigin() {
		return mUriOrigin;
	}

	public void setmUriOrigin(Uri mUriOrigin) {
		this.mUriOrigin = mUriOrigin;
	}

	public Uri getmUriSample() {
		return mUriSample;
	}

	public void setmUriSample(Uri mUriSample) {
		this.mUriSample = mUriSample;
	}

	public Uri getmUriThumb() {
		return mUriThumb;
	}

	public void setmUriThumb(Uri mUriThumb) {
		this.mUriThumb = mUriThumb;
	}
}
