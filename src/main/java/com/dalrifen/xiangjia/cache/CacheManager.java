/*
 * Lazily creates one shared CacheStoreImpl, checking again inside the class lock so that
 * concurrent first calls build it only once.
 */
package com.dalrifen.xiangjia.cache;

public class CacheManager {

	private static CacheStore instance = null;
	public static CacheStore getInstance(){
		if(instance == null){
			synchronized(CacheManager.class){
				if(instance == null){
					instance = new CacheStoreImpl();
					
				}
			}
		}
		return instance;
	}
}
