/*
 * Volley error listener for the update check: any error reaches the checker's current listener as
 * a failed result with no response, and nothing is reported once cancelCheck has cleared it.
 */
package com.dalrifen.xiangjia.upgrade;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpgradeErrorHandler implements Response.ErrorListener

{

    /**
     * owner
     */
    final UpgradeChecker owner;

    /**
     * UpgradeErrorHandler
     * 
     * @param owner
     *            owner
     */
    UpgradeErrorHandler(UpgradeChecker owner)
    {

        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // 返回更新错误
        if (owner.listener != null)
        {
            owner.listener.onUpgradeResult(false, null);
        }
    }

}
