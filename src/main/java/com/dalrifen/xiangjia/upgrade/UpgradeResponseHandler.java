package com.dalrifen.xiangjia.upgrade;

import com.a.a.x;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;

/**
 * Success listener for the update request. It forwards the reply to whatever listener the checker
 * holds at that moment.
 */
class UpgradeResponseHandler implements x

{
    /**
     * owner
     */
    final UpgradeChecker owner;

    UpgradeResponseHandler(UpgradeChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(Object response)
    {
        onResponse((UpdateResponse) response);
    }

    /**
     * onResponse
     * 
     * @param packet
     *            packet
     */
    public void onResponse(UpdateResponse packet)
    {
        // 升级返回更新结果
        if (owner.listener != null)
        {
            // A null packet is reported as a failed check, with result false.
            owner.listener.onUpgradeResult(packet != null,packet);
        }
    }


}
