/*
 * Cache entry contract: a key, the stored model, and a copy.
 */
package com.dalrifen.xiangjia.cache;

/**
 *
 * 缓存的元素Item。
 */
public interface CacheItem {

    //克隆出同一份数据的新对象
    Object copy();

    String getKey();

    //缓存中保存的模型对象
    Object getModel();

}
