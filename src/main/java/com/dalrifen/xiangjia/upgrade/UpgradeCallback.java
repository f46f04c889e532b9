package com.dalrifen.xiangjia.upgrade;

import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;

/**
 * 升级回调
 * 
 */
public interface UpgradeCallback
{
    /**
     * 升级结果
     * @param result
     *            结果（true 请求成功，false 请求失败）
     * @param response
     *            返回结果
     */
    void onUpgradeResult(boolean result, UpdateResponse response);
}
