package com.dalrifen.xiangjia.upgrade;

import com.a.a.ac;
import com.a.a.w;

/**
 * Error listener for the update request. Any error is reported as result false with a null
 * response.
 */
class UpgradeErrorHandler implements w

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
    public void a(ac error)
    {
        // 返回更新错误
        if (owner.listener != null)
        {
            owner.listener.onUpgradeResult(false, null);
        }
    }

}
