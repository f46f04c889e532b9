/*
 * Writes rows through the static DAO methods, PhotoStore, FriendStore and a ViewHistoryDao
 * instance, reads them back and checks the values the queries derive. Each test then updates and
 * deletes the same rows and confirms the changes took effect. The album and photo helpers set only
 * the fields the assertions read. The CacheQuery test works on an in-memory list and never touches
 * the database.
 */
package com.dalrifen.xiangjia.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.dao.FriendDao;
import com.dalrifen.xiangjia.dao.MemberDao;
import com.dalrifen.xiangjia.dao.PhotoDao;
import com.dalrifen.xiangjia.dao.ViewHistoryDao;
import com.dalrifen.xiangjia.data.ViewHistoryInfo;
import com.dalrifen.xiangjia.data.cache.CacheQuery;
import com.dalrifen.xiangjia.data.store.FriendStore;
import com.dalrifen.xiangjia.data.store.PhotoStore;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows go through the DAOs, PSProvider and DatabaseHelper's schema and come back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PSProviderTest {

    /**
     * Only the add-photo privilege is set here; the delete-photo privilege keeps its default,
     * which the read-back expects to be false.
     */
    private static Album album(String account, String remoteId) {
        Album album = new Album();
        album.setUserId(account);
        album.setRemoteId(remoteId);
        album.setTitle("家");
        album.setHasPrivilegeAddPhoto(true);
        return album;
    }

    /**
     * The album link is left unset; callers set it by hand, or insertWithChildren fills it in.
     */
    private static Photo photo(String md5, long createdDate, int uploadStatus, boolean deleted) {
        Photo photo = new Photo();
        photo.setMd5(md5);
        photo.setCreatedDate(createdDate);
        photo.setUploadStatus(uploadStatus);
        photo.setDeleted(deleted);
        return photo;
    }

    @Test
    public void albumRowsAndTheViewCounts() {
        Album album = album("u1", "a1");
        // The test relies on insert giving the album its local id, which the photos below link to.
        AlbumDao.insert(album);
        // These are three photos: status 0, status 1, and a status-0 photo marked deleted.
        Photo done = photo("m1", 1, 0, false), pending = photo("m2", 2, 1, false), gone = photo("m3", 3, 0, true);
        for (Photo p : Arrays.asList(done, pending, gone)) {
            p.setAlbumLocalId(album.getId());
            PhotoDao.insertPhoto(p);
        }
        AlbumDao.insertEmptyRow(album.getId(), 3);

        Album read = AlbumDao.queryById(album.getId());
        assertEquals("家", read.getTitle());
        assertTrue(read.isHasPrivilegeAddPhoto());
        assertFalse(read.isHasPrivilegeDeletePhoto());
        // Neither count is set on the model. Both come back from the query, derived from the
        // photos and the row inserted above, and the test expects 1 and 3.
        assertEquals(1, read.getUploadPhotoCount());
        assertEquals(3, read.getRemotePhotoCount());
        assertEquals(album.getId(), AlbumDao.queryByRemoteId("a1").getId());
        assertEquals(1, AlbumDao.queryByAccount("u1").size());

        read.setTitle("新家");
        // The first list of applyChanges holds rows to update and the second holds rows to delete;
        // both calls are expected to report true.
        assertTrue(AlbumDao.applyChanges(Collections.singletonList(read), null));
        assertEquals("新家", AlbumDao.queryById(album.getId()).getTitle());
        assertTrue(AlbumDao.applyChanges(null, Collections.singletonList(read)));
        assertNull(AlbumDao.queryById(album.getId()));
        // Deleting the album also leaves no photos under its local id.
        assertTrue(PhotoDao.getPhotosByAlbum(album.getId()).isEmpty());
    }

    @Test
    public void photosAndMembersInsertedWithTheirAlbum() {
        Album album = album("u2", "a2");
        Member member = new Member();
        member.setNickName("妈妈");
        // The photos and member are stored with the album for the given account. A second album
        // for another account follows, so the per-account queries can show they do not mix.
        assertTrue(AlbumDao.insertWithChildren("u2", album,
                Arrays.asList(photo("old", 10, 0, false), photo("new", 20, 0, false)), Collections.singletonList(member)));
        Album other = album("u3", "a3");
        AlbumDao.insertWithChildren("u3", other, Collections.singletonList(photo("x", 30, 0, false)), Collections.emptyList());

        List photos = PhotoDao.getPhotosByAlbum(album.getId());
        assertEquals(2, photos.size());
        Photo first = (Photo) photos.get(0);
        // The album query lists the photo created at 10 first, while findRecent for the account,
        // limited to 1, returns the photo created at 20.
        assertEquals("old", first.getMd5());
        // Children get the album's remote id copied onto them, and members get it too, as checked
        // below.
        assertEquals("a2", first.getAlbumRemoteId());
        List recent = PhotoStore.getInstance().findRecent("u2", 1);
        assertEquals(1, recent.size());
        assertEquals("new", ((Photo) recent.get(0)).getMd5());
        for (Object p : recent) {
            assertEquals(album.getId(), ((Photo) p).getAlbumLocalId());
        }

        first.setUploadStatus(5);
        assertTrue(PhotoDao.applyChanges(Collections.singletonList(first), null));
        assertEquals(5, PhotoDao.getPhoto(first.getId()).getUploadStatus());
        // After the status change, exactly one stored photo counts as pending.
        assertEquals(1, PhotoStore.getInstance().findPending().size());
        PhotoDao.applyChanges(null, Collections.singletonList(first));
        assertNull(PhotoDao.getPhoto(first.getId()));

        Member read = (Member) MemberDao.queryByAlbumId(album.getId()).get(0);
        assertEquals("妈妈", read.getNickName());
        assertEquals("a2", read.getAlbumRemoteId());
        read.setCity("杭州");
        MemberDao.applyChanges(Collections.singletonList(read), null);
        assertEquals("杭州", MemberDao.queryById(read.getId()).getCity());
        MemberDao.applyChanges(null, Collections.singletonList(read));
        assertTrue(MemberDao.queryByAlbumId(album.getId()).isEmpty());
    }

    @Test
    public void cacheQueriesConvertValuesToIntFieldsAndSortNullKeysFirst() {
        Photo unnamed = photo(null, 1, 0, false), named = photo("m1", 2, 5, false);
        unnamed.setId(1);
        named.setId(2);
        List rows = Arrays.asList(unnamed, named);
        assertEquals(Collections.singletonList(named), new CacheQuery(rows, Photo.class, null).where("uploadStatus", "=", 5L).getResult());
        assertEquals(rows, new CacheQuery(rows, Photo.class, null).orderByAscending("md5").getResult());
    }

    @Test
    public void friendsGetTheirIdAndStayWithTheirAccount() {
        Friend friend = new Friend();
        friend.setUserId("u4");
        friend.setRemoteId("f1");
        // Saving gives the friend a positive local id, which the queries below use.
        FriendStore.getInstance().save(friend);
        assertTrue(friend.getId() > 0);
        assertEquals("f1", FriendDao.queryById(friend.getId()).getRemoteId());
        assertEquals(1, FriendDao.queryByAccount("u4").size());
        assertTrue(FriendDao.queryByAccount("u5").isEmpty());

        friend.setNickName("小明");
        // update and delete each return the number of rows changed, which is 1 here.
        assertEquals(1, FriendDao.update(friend));
        assertEquals("小明", FriendDao.queryById(friend.getId()).getNickName());
        assertEquals(1, FriendDao.delete(friend));
        assertNull(FriendDao.queryById(friend.getId()));
    }

    @Test
    public void viewHistoryKeepsOneRowPerPhotoAndViewer() {
        // This DAO is an instance bound to the application context, and the finally block closes
        // it even when an assertion fails.
        ViewHistoryDao dao = new ViewHistoryDao(RuntimeEnvironment.getApplication());
        try {
            ViewHistoryInfo info = new ViewHistoryInfo();
            info.setRemoteId("p1");
            info.setUserId("viewer");
            info.setAvatarUrl("http://a/1.jpg");
            info.setViewTime(100);
            assertTrue(dao.insert(info) > 0);
            info.setFavorite(true);
            info.setViewTime(200);
            // A second insert for the same photo and viewer returns -1. The single row read back
            // still holds the later favorite flag and view time 200, so the new values replace the
            // old ones.
            assertEquals(-1L, (long) dao.insert(info));

            List rows = dao.queryByRemoteId("p1");
            assertEquals(1, rows.size());
            ViewHistoryInfo read = (ViewHistoryInfo) rows.get(0);
            // The values given with setUserId and setAvatarUrl are read back through getOpenid and
            // getHeadImgUrl.
            assertEquals("viewer", read.getOpenid());
            assertEquals("http://a/1.jpg", read.getHeadImgUrl());
            assertTrue(read.isFavorite());
            assertEquals(200, read.getViewTime());
        } finally {
            dao.close();
        }
    }
}
