package com.dalrifen.xiangjia.upload;

/**
 * implement this empty interface to listen upload event
 * 
 */
interface UploadObserver
{

}
