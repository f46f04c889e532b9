/*
 * Downloads an APK from the URL carried in the start intent, checks that it has this app's package
 * name and signing certificates, and then opens the system installer for it. createIntent stores
 * the URL under PARAM_KEY_URL. onHandleIntent runs on the IntentService worker thread, reads the
 * URL back, clears any old file in the cache download directory and calls download. download
 * streams the body to the file and reports through publishProgress, which updates one progress
 * notification and keeps the highest percent shown in last. A failed download or signature check
 * shows a toast and deletes the file.
 */
package com.dalrifen.xiangjia.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.service.SaveService;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NotificationHelper;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/*
 * 自升级
 * 
 */
public class SelfUpgradeIntentService extends IntentService
{
    /**
     * The name passed to the IntentService constructor, which it uses to name its worker thread.
     */
    private static final String serviceName = SaveService.class.getName();

    private static final String TAG = "SelfUpgradeIntentService";

    private static final String PARAM_KEY_URL = "key_url";

    /**
     * Highest percent already shown; publishProgress refreshes the notification only when a new
     * percent exceeds it.
     */
    private int last = 0;

    /**
     * 
     * 创建Intent
     * 
     * @param context
     *            context
     * @param url
     *            url
     * @return Intent
     */
    public static Intent createIntent(Context context, String url)
    {
        Intent intent =
                new Intent(context, SelfUpgradeIntentService.class);
        intent.putExtra(PARAM_KEY_URL, url);
        return intent;
    }

    public SelfUpgradeIntentService()
    {
        super(serviceName);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            String url = intent.getStringExtra(PARAM_KEY_URL);
            
            // 下载
            final File apkFile =
                    new File(getDownloadDir(), "PhotoShare.apk");
            Logger.d(TAG, "apkFile:" + apkFile.getAbsolutePath());
            // Deleting a leftover file first keeps a stale or partial APK from being checked or
            // installed; if the delete fails, the check below skips the download.
            if (apkFile.exists())
            {
                apkFile.delete();
            }

            if (!apkFile.exists())
            {
                // The signature check runs only after a successful download, and both must pass
                // before install.
                if (download(url, apkFile, "") && isSignedAsThisApp(apkFile))
                {
                    installApk(apkFile);
                }
                else
                {
                    // A failed download and a mismatched signature show the same toast and remove
                    // the file.
                    ToastUtil.getInstance().show(R.string.download_fail_clearCache);
                    apkFile.delete();
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions, such as the RuntimeException from getDownloadDir, are only printed, so
            // the intent ends without a toast.
            e.printStackTrace();
        }
    }

    private boolean download(String url, File file, String notificationTitle)
    {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        Logger.d(TAG, "url:" + url);
        // An empty or null URL returns false without opening a connection.
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                HttpURLConnection c =
                        (HttpURLConnection) new URL(url).openConnection();
                // Ten-second connect timeout; only HTTP 200 counts as success, and any other code
                // returns false.
                c.setConnectTimeout(10 * 1000);
                Logger.d(TAG, "getResponseCode:" + c.getResponseCode());
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    fileOutputStream = new FileOutputStream(file);
                    inputStream = c.getInputStream();

                    int total = c.getContentLength();
					publishProgress(0, total, notificationTitle);
                    int current = 0;
                    byte[] bytes = new byte[4096];
                    // Reads 4096-byte chunks until read returns -1 at the end of the stream; each
                    // chunk is written and then reported.
                    int count = inputStream.read(bytes, 0, bytes.length);
                    while (count > 0)
                    {
                        current += count;
                        
						fileOutputStream.write(bytes, 0, count);
						publishProgress(current, total, notificationTitle);
                        count = inputStream.read(bytes, 0, bytes.length);
                    }
                    
                    // Sends a final report with current equal to total, so the last percent
                    // reaches 100 even if the chunks rounded below it.
                    publishProgress(total, total, notificationTitle);
                    fileOutputStream.flush();
                    // Streams are closed here and set to null so the finally block does not close
                    // them again; after an exception the finally block closes whatever is still
                    // open.
                    fileOutputStream.close();
                    fileOutputStream = null;
                    inputStream.close();
                    inputStream = null;

                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (fileOutputStream != null)
                {
                    try
                    {
                        fileOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private void publishProgress(int current, int total,
            String notificationTitle)
    {
        // Logs event 380038 on the first report, where current is 0.
        if (current <= 0)
        {
            EventLogger.logEventId(380038);
        }

        // Multiplying by 100L makes the product a long, so bodies over about 21 MB do not overflow
        // int; for example, 2048 of 8192 bytes gives 25.
        int currentProgress = (int) (100L * current / total);
        // Chunks that stay within the same percent skip the notification update.
        if (currentProgress > last)
        {
            last = currentProgress;
            String msg =
                    getResources().getString(R.string.download_progress,
                            String.valueOf(currentProgress));

            NotificationHelper.showProgress(getApplicationContext(), msg,
                    currentProgress, notificationTitle, null);
        }

        // At 100 percent, notification 36865 is cancelled.
        if (currentProgress >= 100)
        {
            NotificationHelper.cancel(getApplicationContext(), 36865);
            return;
        }

    }

    private File getDownloadDir()
    {
        File downloadDir;
        // Uses the external cache when external storage is mounted, and the internal cache
        // otherwise, both under a download subfolder.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            downloadDir = new File(getExternalCacheDir(), "download");
        }
        else
        {
            downloadDir = new File(getCacheDir(), "download");
        }

        // 如果不存在,或者不是文件夹, 创建
        if (downloadDir != null
                && (!downloadDir.exists() || !downloadDir.isDirectory()))
        {
            // mkdirs also creates missing parents; if it fails, the existence check below throws.
            downloadDir.mkdirs();
        }

        if (downloadDir != null && !(downloadDir.exists()))
        {
            throw new RuntimeException(
                    "fail to create: " + downloadDir.getAbsolutePath());
        }

        return downloadDir;
    }

    private boolean isSignedAsThisApp(File file)
    {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(
                file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry signatures and declare this app's package name, or the
        // file is rejected.
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so their order does not matter; the installed app
            // must also report signatures.
            return installedInfo.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                            .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk(File file)
    {
        Logger.d(TAG, "install:" + file.getAbsolutePath());
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from a service, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the package-archive MIME type, so the VIEW action resolves to the system
        // installer.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);

    }
}
