/*
 * Volley success listener for the update check. The raw onResponse casts the result to
 * UpdateResponse and forwards it; the listener receives true exactly when the packet is non-null,
 * and nothing once cancelCheck has cleared it.
 */
package com.dalrifen.xiangjia.upgrade;

import com.android.volley.Response;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;

class UpgradeResponseHandler implements Response.Listener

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
    public void onResponse(Object response)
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
            owner.listener.onUpgradeResult(packet != null,packet);
        }
    }


}
