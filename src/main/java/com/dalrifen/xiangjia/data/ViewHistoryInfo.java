/*
 * Bean for one record of someone viewing a photo: who viewed it, when, and whether they marked it
 * a favorite. The avatar and user-id accessors are second names for headImgUrl and openid, so a
 * write under either name changes the same field.
 */
package com.dalrifen.xiangjia.data;

/**
 * 照片浏览记录，viewhistory表的一行。
 * 头像avatarUrl即headImgUrl，浏览者userId即openid，各只有一个字段。
 */
public class ViewHistoryInfo {

	/* 照片的远程ID */
	private String remoteId;
	/* 是否收藏 */
	private boolean favorite;
	/* 浏览者头像 */
	private String headImgUrl;
	/* 浏览者昵称 */
	private String nickname;
	/* 浏览者的用户ID */
	private String openid;
	/* 浏览时间 */
	private int viewTime;

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getAvatarUrl() {
		return headImgUrl;
	}

	/**
	 * Overwrites headImgUrl; there is no separate avatar field.
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.headImgUrl = avatarUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUserId() {
		return openid;
	}

	/**
	 * Overwrites openid, just as setOpenid does.
	 */
	public void setUserId(String userId) {
		this.openid = userId;
	}

	public int getViewTime() {
		return viewTime;
	}

	public void setViewTime(int viewTime) {
		this.viewTime = viewTime;
	}

	@Override
	public String toString() {
		// headImgUrl is not part of the text.
		return "ViewHistoryInfo [remoteId=" + remoteId + ", favorite=" + favorite + ", openid=" + openid
				+ ", nickname=" + nickname + ", viewTime=" + viewTime + "]";
	}
}
