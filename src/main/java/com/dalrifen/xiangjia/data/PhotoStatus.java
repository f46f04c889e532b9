/*
 * Holds one photo's view and favorite state as merged by ViewStatusManager.
 */
package com.dalrifen.xiangjia.data;

import java.util.ArrayList;
import java.util.List;

public class PhotoStatus {
    /**是否已浏览*/
    public boolean browsed = false;
    /**是否已收藏*/
    public boolean favorite = false;
    /**除当前用户外的浏览人数*/
    public int count = 0;
    /**浏览量*/
    public int total = 0;
    /**
     * Avatar URLs of users who favorited the photo.
     */
    public List avatarUrls = new ArrayList();
}
