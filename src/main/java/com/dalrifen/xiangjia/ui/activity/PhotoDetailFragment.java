/*
 * Shows an album's photos in a swipeable pager and reports page events to an optional
 * PhotoViewListener as Bundles keyed by "action_event". The lifecycle sets the order. onCreate
 * reads the album and start index from the arguments, and onCreateView builds the pager and
 * PhotoPagerAdapter. onViewCreated shows the spinner, and onActivityCreated starts loader 0, whose
 * MediaLoaderCallbacks fills photos and switches to the content view. The adapter, listeners and
 * status callback share state through this fragment's package-level fields, such as photos,
 * currentIndex, smallMode, recycledViews and dataManager. Downloading the current photo and a
 * lazily built disk cache are also offered here.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.AppContext;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.HttpFetcher;
import com.dalrifen.xiangjia.data.ViewStatusManager;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.photoview.HackyViewPager;
import com.dalrifen.xiangjia.task.PhotoDownloadTask;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ThreadPool;
import com.dalrifen.xiangjia.util.DownloadQueue;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoDetailFragment extends Fragment {

    static final String TAG = PhotoDetailFragment.class.getSimpleName();

    public static final String EXTRA_ALBUM_KEY = PhotoDetailFragment.class.getName() + ".extra." + "EXTRA_ALBUM";

    /**
     * Null means nothing is notified; each send in this class checks it first.
     */
    PhotoViewListener actionListener = null;

    public void setActionListener(PhotoViewListener listener) {
        actionListener = listener;
    }

    HackyViewPager viewPager;

    public int scrollHeight;
    /**
     * When false, each page shows its divider view. PhotoToggleListener sets it true, and
     * createPage then shows photoImage and infoBar instead.
     */
    boolean smallMode = false;

    /**
     * Pages removed by destroyItem wait here, and createPage takes the first one before inflating
     * a new layout.
     */
    LinkedList recycledViews = new LinkedList();
    PhotoPagerAdapter adapter;
    List photos = new ArrayList();

    private DownloadQueue downloadQueue = new DownloadQueue();
    private String lineSeparator = System.getProperty("line.separator");

    private LoaderManager.LoaderCallbacks loaderCallbacks =
            new MediaLoaderCallbacks(this);

    Album album;
    private HttpFetcher imageCache = null;

    /*
     * Keeps the like and browse status of every photo in the album.
     */
    ViewStatusManager dataManager;

    /**
     * The index is stored under "index-hint" and becomes currentIndex in onCreate; the pager jumps
     * there once the photos load.
     */
    public static PhotoDetailFragment newInstance(Album album, int index) {
        PhotoDetailFragment dialog = new PhotoDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ALBUM_KEY, album);
        bundle.putInt("index-hint", index);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.album = getArguments().getParcelable(EXTRA_ALBUM_KEY);
        currentIndex = getArguments().getInt("index-hint");
        dataManager = ViewStatusManager.getInstance();

    }

    /**
     * This needs a loaded photo list, since currentIndex indexes photos directly; on an empty
     * list, get throws IndexOutOfBoundsException.
     */
    public void downloadCurrentPhoto() {
        Photo photo = (Photo) photos.get(currentIndex);
        if (downloadTask == null) {
            downloadTask = new ThreadPool();
        }
        Context context = GalleryAppImpl.getAppContext();
        GalleryAppImpl application = (GalleryAppImpl) GalleryAppImpl.getAppContext();
        // The target name is the download path plus element 2 of the original URI's path split on
        // "/", plus ".png". For "/p/abc/big" the split is ["", "p", "abc", "big"], so the check is
        // for "abc.png". A path with fewer than two segments has no element 2 and throws.
        if (!new File((String.valueOf(ScreenUtil.getDownloadPath(application)) + photo.getmUriOrigin().getPath().split("/")[2]) + ".png").exists()) {
            ToastUtil.getInstance().show(context.getString(R.string.download) + " " + ScreenUtil.getDownloadPath(context));
            PhotoDownloadTask task = new PhotoDownloadTask(photo.getmUri(), photo.getmUriOrigin(),getImageCache());
            downloadTask.execute(task, task);
        } else {
            ToastUtil.getInstance().show(R.string.str_exist);
        }
    }

    private ThreadPool downloadTask;

    /**
     * Synchronized so that concurrent first calls build only one HttpFetcher. It needs an attached
     * fragment because it reads getActivity().getApplication().
     */
    public synchronized HttpFetcher getImageCache() {
        if (this.imageCache == null) {
            File rootDir;
            File cacheDir = GalleryAppImpl.getAppContext().getCacheDir();
            // External cache is used only when external storage is mounted; otherwise the internal
            // cache dir holds the download folder.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                rootDir = GalleryAppImpl.getAppContext().getExternalCacheDir();
            } else {
                rootDir = cacheDir;
            }
            File downloadDir = new File(rootDir, "download");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            // Checked again after mkdirs so that a failed create stops here with the path in the
            // message, instead of passing HttpFetcher an unusable directory.
            if (!downloadDir.isDirectory()) {
                throw new RuntimeException("fail to create: " + downloadDir.getAbsolutePath());
            }
            this.imageCache = new HttpFetcher((AppContext) getActivity().getApplication(), downloadDir, 1073741824);//1G
        }
        return this.imageCache;
    }

    void reportPhotoInfo(Photo photo) {
        boolean local;
        if (actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_event", 1);
            // Avatar and name are taken together: if either is missing on the photo, both come
            // from the signed-in user, so the two values never come from different sources.
            if (photo.getCreatorAvatar() == null || photo.getCreatorNickName() == null) {
                User u = AccountHelper.getCurrentUser(getActivity());
                bundle.putString("creator_avatar", u.getAvatarUrl());
                bundle.putString("creator_name", u.getNickName());
            } else {
                bundle.putString("creator_avatar", photo.getCreatorAvatar());
                bundle.putString("creator_name", photo.getCreatorNickName());
            }
            // Created dates are in seconds and Date expects milliseconds, hence the factor 1000. A
            // value of 0 is treated as unknown, and today's date is sent instead.
            if (photo.getCreatedDate() != 0) {
                bundle.putString("create_date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(photo.getCreatedDate() * 1000)));
            } else {
                bundle.putString("create_date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            }
            // show_original is true when the displayed URI already is the original, when a local
            // copy exists, or when the original URL is in ImageRequestManager's cache.
            boolean showsOrigin = photo.getmUriOrigin() != null && photo.getmUriOrigin().equals(photo.getmUri());
            if (showsOrigin || photo.getmUriLocal() != null) {
                local = true;
            } else if (photo.getmUriOrigin() != null && ImageRequestManager.isCached(photo.getOriginUrl())) {
                local = true;
            } else {
                local = false;
            }
            bundle.putBoolean("show_original", local);
            actionListener.onAction(bundle);
        }
    }

    void reload() {
        // Uses the same id 0 as initLoader, so the existing loader is replaced and its new list
        // goes through MediaLoaderCallbacks again.
        getLoaderManager().restartLoader(0, null, this.loaderCallbacks);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this.loaderCallbacks);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);
    int currentIndex;
    /**
     * Set by createPage to the position it last instantiated, which can be a neighbour rather than
     * the page on screen.
     */
    int pageIndex;
    Map pageStates = new HashMap();
    private View contentView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.imagegallery_main, container, false);
        this.adapter = new PhotoPagerAdapter(this);
        this.viewPager = (HackyViewPager) rootView.findViewById(R.id.album_detail_viewpager);
        this.contentView = rootView.findViewById(R.id.viewer_main_layout);
        this.loadingView = rootView.findViewById(R.id.show_progress);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so loadingView and contentView are already set; showContent
        // reverses this when the data arrives.
        showLoading();
    }

    /**
     * Also sends event 3 with data_on_loaded true; showLoading sends the matching false event.
     */
    final void showContent() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        if (actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_event", 3);
            bundle.putBoolean("data_on_loaded", true);
            actionListener.onAction(bundle);
        }
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
        if (actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_event", 3);
            bundle.putBoolean("data_on_loaded", false);
            actionListener.onAction(bundle);
        }
    }

    public void updateLikeState(ImageView checkImage, TextView likeText, Boolean like) {
        // like is unboxed, so a null Boolean throws NullPointerException; the icon and the label
        // both follow the same flag.
        checkImage.setImageResource(like ? R.drawable.like_art : R.drawable.disklike_art);
        likeText.setText(like ? "已赞" : "赞");
    }

    @Override
    public void onStop() {
        super.onStop();
        // saveFlags runs on every stop, after any markBrowsed and setFavorite calls made while the
        // pages were visible.
        dataManager.saveFlags();
    }
}
