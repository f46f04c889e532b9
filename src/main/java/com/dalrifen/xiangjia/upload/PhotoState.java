/*
 * Holds a photo together with the numeric status code that PhotoUploadTask.getState derives from
 * failure bits.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.model.Photo;

public class PhotoState {

	public int status;
	public Photo photo;
	
	public PhotoState(Photo photo, int status){
		this.photo = photo;
		this.status = status;
	}
}
