/*
 * Callback that receives a photo path and its merged PhotoStatus after a change.
 */
package com.dalrifen.xiangjia.data;

public interface StatusListener {

     void onStatusChanged(String path, PhotoStatus status);
}
