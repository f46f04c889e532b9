package com.dalrifen.xiangjia.upload;

/**
 * 上传处理句柄
 * 
 */
public interface UploadHandle
{
}
