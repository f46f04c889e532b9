/*
 * Keeps each photo's view and favorite state in memory, keyed by path, and lets the current user's
 * local marks override it. statusByPath is built from the ViewHistoryDao table in init or from the
 * server in onStatusLoaded. browsedFlags and favoriteFlags hold the user's own marks; init reads
 * them from two key=value files, and saveFlags writes them back and then starts
 * SetViewstatusService. getStatus merges the flags into the cached status, and setFavorite and
 * onStatusLoaded pass that result to the single listener. init must run first, since most other
 * methods use the context it stores.
 */
package com.dalrifen.xiangjia.data;

import android.content.Context;

import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.ViewHistoryDao;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PhotoViewInfo;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片的浏览、收藏状态
 *
 * 内存中缓存状态，并持久化到本地配置文件
 */
public class ViewStatusManager {

    /**
     * File names under the app's files directory; each line holds one path and a true or false
     * flag.
     */
    public static String BROWSE_CFG_FILE = "cachebrowse.cfg";
    public static String FAVORITE_CFG_FILE = "cachefavorite.cfg";
    private String NEW_LINE = System.getProperty("line.separator");

	private static ViewStatusManager instance = null;

	/**
	 * Lazily creates one shared instance; it stays empty until init is called.
	 */
	public static ViewStatusManager getInstance(){
		if(instance==null){
			instance = new ViewStatusManager();
		}
		return instance;
	}

    private StatusListener listener;

    /**
     * Cached PhotoStatus per path. getStatus returns the stored object itself, which later
     * getStatus merges change in place until init or buildStatus replaces it.
     */
    private HashMap statusByPath = new HashMap();

	Context context;
	User currentUser;
    String pendingPath;

	private Map browseMap;
    private Map favoriteMap;

    /**
     * The current user's local marks per path; these win over the cached status in getStatus and
     * are what saveFlags persists.
     */
    private HashMap browsedFlags = new HashMap();
    private HashMap favoriteFlags = new HashMap();

    /**
     * For each path, count is the number of history rows minus one when the current user has a
     * row. It is assigned rather than decremented, so duplicate user rows still subtract only one.
     * total is all rows. Example: 4 rows including the user give count 3 and total 4. Every
     * favoriting row, the user's included, adds its avatar. currentUser must be non-null.
     */
    public void init(Context context, java.util.List paths){
		this.context = context;
        this.currentUser = AccountHelper.getCurrentUser(this.context);

        //本地状态
        ViewHistoryDao viewHistoryDao = new ViewHistoryDao(this.context);
        for(String path : (java.util.List<String>)paths){
            java.util.List<ViewHistoryInfo> histories = viewHistoryDao.queryByRemoteId(path);
            PhotoStatus status = new PhotoStatus();
            status.count = histories.size();
            status.browsed = false;
            status.total = histories.size();
            for(ViewHistoryInfo viewHistory : histories){
                if(viewHistory.getUserId().equals(this.currentUser.getId())){
                    status.browsed = true;
                    status.count = histories.size() - 1;
                    status.favorite = viewHistory.isFavorite();
                }
                if(viewHistory.isFavorite()){
                    status.avatarUrls.add(viewHistory.getAvatarUrl());
                }
            }
            this.statusByPath.put(path, status);
        }
        viewHistoryDao.close();
        //cachebrowse.cfg
        this.browseMap = readMap(this.context.getFilesDir().toString() + "/" + BROWSE_CFG_FILE);
        for (Map.Entry<String,Object> entry : ((Map<String, Object>)this.browseMap).entrySet()) {
            this.browsedFlags.put(entry.getKey(), (Boolean)entry.getValue());
        }
        //cachefavorite.cfg
        this.favoriteMap = readMap(this.context.getFilesDir().toString() + "/" + FAVORITE_CFG_FILE);
        for (Map.Entry<String,Object> entry : ((Map<String, Object>)this.favoriteMap).entrySet()) {
            this.favoriteFlags.put(entry.getKey(), (Boolean)entry.getValue());
        }
	}

    /**
     * An unknown path gets an empty status, which is cached. A stored favorite flag also adds or
     * removes the current user's avatar so that avatarUrls agrees with it.
     */
    public PhotoStatus getStatus(String path){
        PhotoStatus status = (PhotoStatus)this.statusByPath.get(path);
        if(status == null){
            status = new PhotoStatus();
            this.statusByPath.put(path, status);
        }
        Boolean browseFlag = (Boolean)this.browsedFlags.get(path);
        Boolean favoriteFlag = (Boolean)this.favoriteFlags.get(path);
        if(browseFlag!=null){
            status.browsed = browseFlag.booleanValue();
        }
        if(favoriteFlag!=null){
            status.favorite = favoriteFlag.booleanValue();
            this.updateCurrentUserAvatar(status, favoriteFlag.booleanValue());
        }
        return status;
    }

    /**
     * Adds the avatar only when it is missing and removes only its first occurrence, so repeated
     * merges do not duplicate it.
     */
    private void updateCurrentUserAvatar(PhotoStatus status, boolean isFavorite){
        String currentUserAvatar = AccountHelper.getCurrentUser(this.context).getAvatarUrl();
        int index = status.avatarUrls.indexOf(currentUserAvatar);
        if(isFavorite && index<0){
            status.avatarUrls.add(currentUserAvatar);
        }
        if(!isFavorite && index>=0){
            status.avatarUrls.remove(index);
        }
    }


    /**
     * Reads both files afresh, so only saved flags count. Favorites come first, with 1 for true
     * and -1 for false, and each of their ids is removed from the browse map so an id appears only
     * once. Browse-only entries keep the item's default favorite value. Example: browse {a, b} and
     * favorite {b=false} give b with -1, then a. Order within each group follows HashMap
     * iteration.
     */
    public static ViewStatusItem[] getStatuses(Context context){
        java.util.List<ViewStatusItem> statuses = new ArrayList<ViewStatusItem>();
        Map brMap = readMap(context.getFilesDir().toString() + "/" + BROWSE_CFG_FILE);
        Map fvMap = readMap(context.getFilesDir().toString() + "/" + FAVORITE_CFG_FILE);
        //两个文件有可能包含相同的id
        if(brMap!=null && fvMap!=null){
            for (Map.Entry<String,Object> entry : ((Map<String, Object>)fvMap).entrySet()) {
                ViewStatusItem item = new ViewStatusItem();
                item.photoId = entry.getKey();
                item.favorite = (Boolean)entry.getValue()?1:-1;
                statuses.add(item);
                brMap.remove(entry.getKey());
            }
            for (Map.Entry<String,Object> entry : ((Map<String, Object>)brMap).entrySet()) {
                ViewStatusItem item = new ViewStatusItem();
                item.photoId = entry.getKey();
                statuses.add(item);
            }
        }

        ViewStatusItem[] items = new ViewStatusItem[statuses.size()];
        for(int i=0; i<statuses.size(); i++){
            items[i] = statuses.get(i);
        }
        return items;
    }


    /**
     * Changes only memory; the flag reaches the file when saveFlags runs. The listener gets the
     * merged status, not just the flag.
     */
    public void setFavorite(String path, boolean isFavorite){
        this.favoriteFlags.put(path, Boolean.valueOf(isFavorite));
        if(listener!=null) {
            listener.onStatusChanged(path, this.getStatus(path));
        }
    }

    /**
     * No listener call is made for a browse mark.
     */
    public void markBrowsed(String path){
        this.browsedFlags.put(path, Boolean.valueOf(true));
    }

    /**
     * The request times out after 15000 ms with no retries. The reply goes through a
     * StatusCallback holding this path, so each response updates its own path even after
     * pendingPath has moved on.
     */
    public void fetchStatus(String path){
        this.pendingPath = path;
        com.android.volley.Request request = ApiService.getPhotoInfoAsync(AccountHelper.getCurrentUser(this.context), path, new StatusCallback(this, path), null);
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 0, 0));
        NetworkHelper.addRequest(request, this);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Each file is created if missing and then overwritten with the whole flag map; an empty map
     * leaves the file as it was. Write failures are only printed, and SetViewstatusService is
     * started after both writes regardless of their outcome.
     */
    public void saveFlags(){
        File fileBrowse = new File(this.context.getFilesDir(), BROWSE_CFG_FILE);
        if(!fileBrowse.exists()){
            System.out.println("文件不存在");
            try {
                fileBrowse.createNewFile();
            } catch (IOException e) {
                System.out.println("路径:" + BROWSE_CFG_FILE + "创建失败");
                e.printStackTrace();
            }
        }
        try {
            if(browsedFlags.size()>0){
                writeMap(browsedFlags, fileBrowse, "=");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileFavorite = new File(this.context.getFilesDir(), FAVORITE_CFG_FILE);
        if(!fileFavorite.exists()){
            System.out.println("文件不存在");
            try {
                fileFavorite.createNewFile();
            } catch (IOException e) {
                System.out.println("路径:" + FAVORITE_CFG_FILE + "创建失败");
                e.printStackTrace();
            }
        }
        try {
            if(favoriteFlags.size()>0){
                writeMap(favoriteFlags, fileFavorite, "=");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        android.content.Intent intent = new android.content.Intent(this.context, com.dalrifen.xiangjia.service.SetViewstatusService.class);
        this.context.startService(intent);
    }


    /**
     * The status is rebuilt first, so the listener gets server data merged with the local flags.
     * Each viewer is then inserted into the history table under this path.
     */
    protected void onStatusLoaded(String path, GetPhotoInfoResponse response) {
        PhotoViewInfo[] statusArray = response.viewers;
        this.buildStatus(path, statusArray);
        if(listener!=null){
            listener.onStatusChanged(path, this.getStatus(path));
        }
        ViewHistoryDao viewHistoryDao = new ViewHistoryDao(this.context);
        for(PhotoViewInfo status : statusArray){
            ViewHistoryInfo info = new ViewHistoryInfo();
            info.setFavorite(status.favorite>=1);
            info.setAvatarUrl(status.avatarUrl);
            info.setNickname(status.nickname);
            info.setUserId(status.userId);
            info.setViewTime(status.viewTime);
            info.setRemoteId(path);
            Logger.info("history", ""+info.toString());
            viewHistoryDao.insert(info);
        }
        viewHistoryDao.close();
    }

    /**
     * Replaces the cached status. count is the number of viewers minus each entry for the current
     * user, and favorite values of 1 or more count as favorites. Example: 5 viewers with one entry
     * for the user give count 4 and browsed true. total stays 0 here.
     */
    private void buildStatus(String path, PhotoViewInfo[] statusArray) {
        PhotoStatus status = new PhotoStatus();
        status.count = statusArray.length;

        User currentUser = AccountHelper.getCurrentUser(this.context);
        for(int i=0;i<statusArray.length;i++){
            if(statusArray[i].userId.equals(currentUser.getId())){
                status.browsed = true;
                status.favorite = statusArray[i].favorite>=1;
                status.count--;
            }
            if(statusArray[i].favorite>=1){
                status.avatarUrls.add(statusArray[i].avatarUrl);
            }
        }
        this.statusByPath.put(path, status);
    }



    /**
     * Writes one line per entry as key, separator and the value's text, for example p1=true,
     * replacing the file's content.
     */
    private File writeMap(Map map, File file, String splitString) throws IOException {
        StringBuffer buffer = new StringBuffer();
        FileWriter fw = new FileWriter(file, false);
        for (Map.Entry entry : ((Map<String, Object>) map).entrySet()) {
            String ObjKey = (String) entry.getKey();
            String objValue = String.valueOf(entry.getValue());
            buffer.append(ObjKey + splitString + objValue).append(NEW_LINE);
        }
        fw.write(buffer.toString());
        fw.close();
        return file;
    }

    /**
     * A missing file gives an empty map, and lines starting with # are skipped. Values go through
     * Boolean.valueOf, so only text equal to true ignoring case gives true: p1=TRUE is true and
     * p1=yes is false. On an IOException the lines read so far are kept.
     */
    private static Map readMap(String dir) {
        BufferedReader br = null;//用于包装InputStreamReader,提高处理性能。因为BufferedReader有缓冲的，而InputStreamReader没有。
        String splitString = "=";//分隔符号
        Map map = new HashMap();
        File dirFile = new File(dir);
        try {
            if (dirFile.exists()) {
                System.out.println("以行为单位读取文件内容，一次读一整行：");
                String tempString = null;
                int line = 1;
                br = new BufferedReader(new FileReader(dirFile));
                while ((tempString = br.readLine()) != null) {
                    System.out.println("line " + line + ": " + tempString);
                    if (!(tempString.startsWith("#"))) {
                        String[] str = tempString.split(splitString);
                        map.put(str[0], Boolean.valueOf(str[1]));
                    }
                    line++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
            System.out.println(entry.getKey() + "=" + entry.getValue());
        }
        return map;
    }
}
