package com.dalrifen.xiangjia.repository;

/**
 * 仓库接口
 */
public interface Repository {
    
    /**
     * 获取，缓存中没有时从存储中加载
     * @param id 数据ID
     */
    Object getOrLoad(long id);
    
    /**
     * 连接
     * @param parent 父节点
     * @param data 数据
     */
    void link(Object parent, Object data);
    
    /**
     * 保存到缓存并更新存储
     * @param data 数据
     */
    void remove(Object data);
    
    /**
     * 从缓存和存储中删除
     * @param data 数据
     */
    void save(Object data);
    
}
