/*
 * Asks the server whether a newer build exists and passes the answer to an UpgradeCallback.
 * checkAsync stores the callback in listener and queues an UpdateRequest that carries this app's
 * versionCode. The response and error handlers read owner.listener when Volley calls back.
 * cancelCheck cancels pending requests and clears listener, so it also silences a late result.
 */
package com.dalrifen.xiangjia.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrifen.xiangjia.api.ApiRequest;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.protocol.packet.UpdateRequest;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

public class UpgradeChecker
{
    /**
     * Read by UpgradeResponseHandler and UpgradeErrorHandler at callback time; while it is null,
     * nobody is notified.
     */
    UpgradeCallback listener = null;

    /**
     * upgrade
     * 
     * @param callback
     *            callback
     * @param autoCheck
     *            autoCheck
     */
    public synchronized void checkAsync(Context context, UpgradeCallback callback,
            boolean autoCheck)
    {
        Logger.d("FlashActivity", "checkAsyc()");
        // The callback is set before the request is queued, so even a fast reply finds it.
        listener = callback;
        requestUpdate(context,autoCheck);
    }

    /**
     * checkCancel
     */
    public synchronized void cancelCheck(Context context)
    {
        Logger.d("FlashActivity", "cancelCheck()");
        NetworkHelper.cancelRequests(context);
        listener = null;

    }

    /**
     * requestUpdate
     * 
     * @param autoCheck
     *            autoCheck
     */
    public synchronized void requestUpdate(Context context,boolean autoCheck)
    {
        UpdateRequest req = new UpdateRequest();
        req.clientType = 2;
        req.versionCode = getVersionCode();

        // Both handlers hold this checker rather than the callback, so they see whatever listener
        // is current when the reply arrives.
        ApiRequest request =
                new ApiRequest("http://api.service.example", "pmsessionserver",
                        "CheckSoftUpdate", req,
                        UpdateResponse.class,
                        new UpgradeResponseHandler(this),
                        new UpgradeErrorHandler(this));
        NetworkHelper.addRequest(request);
    }

    /**
     * 版本号
     * 
     * @return 版本号
     */
    private int getVersionCode()
    {
        // Stays 0 if the package lookup fails, so the request then reports version 0.
        int versionCode = 0;

        try
        {
            PackageInfo packageInfo =
                    GalleryAppImpl.getInstance().getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 包名
     * 
     * @return 包名
     */
    private String getPackageName()
    {
        return GalleryAppImpl.getInstance().getPackageName();
    }

}
