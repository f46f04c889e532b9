/*
 * Keeps albums, their members and photos, and the user's friend list in step between the remote
 * service behind ApiService and the local store behind AlbumDao. The public operations that talk
 * to the server call ApiService before writing anything locally, return 200000 when the response
 * is null and a toErrorCode value when its code is non-zero, and return 0 on success. Refreshes
 * (refreshAlbums, queryAlbum, refreshFriends) sort the local and remote lists and walk them
 * together in a merge loop, where compareTo decides between update, insert and delete. Album
 * refreshes then hand the matched, new and vanished albums to the apply and sync helpers, which
 * rebuild Member and Photo models from the response wrappers. Two public static maps keyed by
 * album remote id, photoMd5sByAlbum and albumNewPhotoIds, carry state from one call to the next.
 */
package com.dalrifen.xiangjia.service;

import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.dao.LocalPhotoDao;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumListResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.protocol.message.CreateAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFriendFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeletePhotoResponse;
import com.dalrifen.xiangjia.protocol.message.FriendListResponse;
import com.dalrifen.xiangjia.protocol.message.MemberInfo;
import com.dalrifen.xiangjia.protocol.message.MemberWrapper;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.Md5Util;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.LocalPhoto;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class holds no instance state; the two public static maps are the
 * only data kept between calls.
 */
public class AlbumSyncService {
    private final static String TAG = AlbumSyncService.class.getSimpleName();
    /**
     * Maps an album remote id to an ArrayList of photo md5 strings added for that album during
     * syncs; lists are fetched and appended in place, entries are put only when the list is
     * non-empty, and nothing in this class removes them.
     */
    public static HashMap photoMd5sByAlbum = new HashMap();
    /**
     * Used as a set of album remote ids that have new photos (values are always the empty string);
     * refreshAlbums clears and rebuilds it, and removeAlbumNewPhotoId drops one id.
     */
    public static HashMap albumNewPhotoIds = new HashMap();

    /**
     * Fetches one album in full, writes it as an update or insert, then syncs its members and
     * photos; returns 0, 200000 with no response, 1 when the local insert yields no id, or the
     * toErrorCode value.
     */
    public static int queryAlbum(ContentResolver resolver, final User user, final Album album) {
        Logger.info(TAG, "performQueryAlbum: " + album.toString());
        // The time argument is 0L here, whereas refreshAlbums passes the user's last refresh time.
        final AlbumInfoResponse albumInfoResponse = ApiService.getAlbumAllInfo(user, album, 0L);
        Logger.info(TAG, "ApiHelper.getAlbumAllInfo end");
        if (albumInfoResponse == null) {
            Logger.info(TAG, "Query album remote #albumRemoteId: " + album.getRemoteId());
            return 200000;
        } else {
            if (albumInfoResponse.code != 0) {
                return toErrorCode(albumInfoResponse.code);
            }
            Logger.info(TAG, "new Album");
            // A new Album is filled instead of changing the argument; only the local id is carried
            // over, and the new-photo count starts at 0.
            final Album newAlbum = new Album();
            final AlbumWrapper albumWrapper = albumInfoResponse.album;
            final AlbumInfo albumInfo = albumWrapper.info;
            newAlbum.setId(album.getId());
            newAlbum.setRemoteId(albumInfo.id);
            newAlbum.setUserId(user.getId());
            newAlbum.setTitle(albumInfo.title);
            newAlbum.setDescription(albumInfo.description);
            newAlbum.setCreatedDate(albumInfo.createdDate);
            newAlbum.setCreator(albumInfo.creator);
            newAlbum.setRemotePhotoCount(albumInfo.photoCount);
            newAlbum.setNewPhotoCount(0);
            newAlbum.setCoverUrl(albumInfo.coverUrl);
            newAlbum.setNewAddTime(albumInfo.newAddTime);

            // A privilege field equal to 0 becomes true; when the privilege block is absent the
            // four flags keep whatever default Album gives them.
            if (albumInfo.privilege != null) {
                newAlbum.setHasPrivilegeAddPhoto(albumInfo.privilege.addPhoto == 0);
                newAlbum.setHasPrivilegeDeletePhoto(albumInfo.privilege.deletePhoto == 0);
                newAlbum.setHasPrivilegeAddFriend(albumInfo.privilege.addFriend == 0);
                newAlbum.setHasPrivilegeDeleteFriend(albumInfo.privilege.deleteFriend == 0);
            }

            // A local id of 0 means no row exists yet, so the album is inserted, and the insert is
            // expected to set the id on newAlbum.
            if (newAlbum.getId() != 0) {
                Logger.info(TAG, "ServiceFactory.getAlbumService().update");
                AlbumDao.getAlbumService().update(newAlbum);
            } else {
                Logger.info(TAG, "ServiceFactory.getAlbumService().insert");
                AlbumDao.getAlbumService().insert(user, newAlbum);
                // Returning before syncAlbumContents matters because members and photos are stored
                // with newAlbum.getId() as their album link.
                if (newAlbum.getId() <= 0) {
                    Logger.error(TAG, "insert album error.");
                    return 1;
                }
            }

            Logger.info(TAG, "applyUpdateAlbum");
            // newAlbum is passed, not the argument, so the synced rows get the local id set by the
            // update or insert above.
            syncAlbumContents(resolver, user, newAlbum, albumWrapper);
            return 0;
        }
    }

    /**
     * Asks the server for albums changed since the user's last refresh time, merges them with
     * local albums that have a remote id, and applies the result; the new refresh time only goes
     * into extras, so the caller must store it on the user for the next call to use it.
     */
    public static int refreshAlbums(ContentResolver resolver, final User user,
                                    Bundle extras) {
        Logger.debug(TAG, "user.getLastRefreshTime() " + user.getLastRefreshTime());
        // A null response or a non-zero code returns early, before the DAO is read, so no local
        // album state changes on failure.
        final AlbumListResponse albumListResponse = ApiService.getAlbumAllInfoList(user, user.getLastRefreshTime());
        if (albumListResponse == null) {
            Logger.error(TAG, "getAlbumAllInfoList failed.");
            return 200000;
        }

        if (albumListResponse.code != 0) {
            Logger.error(TAG, "getAlbumAllInfoList error code: " + albumListResponse.code);
            return toErrorCode(albumListResponse.code);
        }
        Logger.debug(TAG, "getAlbumAllInfoList success.");

        // The merge loop fills these three lists; applyAlbumChanges then processes deletes, then
        // inserts, then updates.
        final ArrayList albumsToInsert = new ArrayList();
        final ArrayList albumsToUpdate = new ArrayList();
        final ArrayList albumsToDelete = new ArrayList();

        HashMap remoteAlbumMap = new HashMap();
        // Only local albums that already have a remote id take part, so albums that exist only
        // locally with no remote id are never marked as deleted here.
        List localAlbums = AlbumDao.getAlbumService().queryRemoteIdNotNull(user);
        List remoteAlbums = new ArrayList();

        // A null result is treated as empty, which makes every remote album an insert.
        if (localAlbums == null) {
            localAlbums = new ArrayList();
        }

        for (AlbumWrapper albumWrapper : albumListResponse.albums) {
            final AlbumInfo albumInfo = albumWrapper.info;
            // Albums with a null or empty id are skipped, so they never reach remoteAlbumMap,
            // where the apply methods look wrappers up by that id.
            if (albumInfo.id == null || albumInfo.id.length() <= 0) {
                continue;
            }

            final Album e = new Album();
            e.setRemoteId(albumInfo.id);
            e.setUserId(user.getId());
            e.setTitle(albumInfo.title);
            e.setDescription(albumInfo.description);
            e.setCreatedDate(albumInfo.createdDate);
            e.setCreator(albumInfo.creator);
            e.setCoverUrl(albumInfo.coverUrl);
            e.setNewAddTime(albumInfo.newAddTime);
            e.setRemotePhotoCount(albumWrapper.info.photoCount);

            if (albumInfo.privilege != null) {
                e.setHasPrivilegeAddPhoto(albumInfo.privilege.addPhoto == 0);
                e.setHasPrivilegeDeletePhoto(albumInfo.privilege.deletePhoto == 0);
                e.setHasPrivilegeAddFriend(albumInfo.privilege.addFriend == 0);
                e.setHasPrivilegeDeleteFriend(albumInfo.privilege.deleteFriend == 0);
            }
            // The server's new-photo count is stored here, and on a match it is added to the local
            // count below.
            e.setNewPhotoCount(albumInfo.photoNewCount);
            Logger.info("KMV", " albumInfo.photoNewCount " + e.getNewPhotoCount());
            e.setWriteTime(albumInfo.writeTime);

            // Server status 2 sets state 1; any other status leaves the state at its default.
            if (albumWrapper.info.status == 2) {
                e.setState(1);
            }
            remoteAlbums.add(e);
            // Keeping the wrapper by remote id lets the apply methods reach the members and photos
            // that the Album model does not carry.
            remoteAlbumMap.put(albumInfo.id, albumWrapper);
        }
        // The merge below needs both lists sorted by the same compareTo it uses to match, so that
        // an album on both sides appears at the head of each list at the same step.
        Collections.sort(localAlbums);
        Collections.sort(remoteAlbums);

        Logger.debug(TAG, "localAlbums:");
        Logger.debug(TAG, "remoteAlbums:");

        // The set is rebuilt from scratch: first every local album whose stored preference count
        // is non-zero, then any album whose merged count is positive.
        albumNewPhotoIds.clear();
        for (int i = 0; i < localAlbums.size(); i++) {
            String key = String.valueOf(((Album) localAlbums.get(i)).getRemoteId());
            // The preference key is the album's remote id, and its value is the accumulated count
            // written during the previous merge.
            if (AppPrefs.getIntPref(GalleryAppImpl.getContext(), key) != 0 &&
                    !albumNewPhotoIds.containsKey(key))
                albumNewPhotoIds.put(key, "");
        }
        // Each pass advances at least one index, so the loop ends after at most local plus remote
        // steps; with local [A, C] and remote [B, C] in compareTo order, A vs B gives a delete of
        // A, C vs B an insert of B, and C vs C an update.
        for (int localIndex = 0, remoteIndex = 0;
             (localIndex < localAlbums.size()) || (remoteIndex < remoteAlbums.size());
                ) {
            int result;
            if (localIndex < localAlbums.size()
                    && remoteIndex < remoteAlbums.size()) {

                result = ((Album) localAlbums.get(localIndex))
                        .compareTo((Album) remoteAlbums.get(remoteIndex));
            } else if (localIndex < localAlbums.size()) {
                // Once the remote list is used up, every remaining local album is treated as
                // local-only; the else branch does the same for remaining remote albums.
                result = -1;
            } else {
                result = 1;
            }

            Logger.debug(TAG, "localIndex=" + localIndex + " remoteIndex="
                    + remoteIndex + " result "
                    + result);

            if (result == 0) {
                Album oldAlbum = (Album) localAlbums.get(localIndex);
                Album newAlbum = ((Album) remoteAlbums.get(remoteIndex));

                // Copying the local id makes the later update hit the existing row instead of
                // adding another.
                newAlbum.setId(oldAlbum.getId());

                // Counts accumulate across refreshes: a stored 3 plus a server-reported 2 gives 5,
                // and only removeAlbumNewPhotoId zeroes the preference.
                int newPhotoCount = oldAlbum.getNewPhotoCount() + newAlbum.getNewPhotoCount();
                Logger.info("KMV", " oldAlbum.getNewPhotoCount() = " + oldAlbum.getNewPhotoCount() +
                        " newAlbum.getNewPhotoCount() = " + newAlbum.getNewPhotoCount());
                newAlbum.setNewPhotoCount(newPhotoCount);
                // Saving the sum lets the next refresh restore the album's flag in the preference
                // loop above, even if the server then reports 0.
                AppPrefs.putIntPref(GalleryAppImpl.getContext(), oldAlbum.getRemoteId(), newPhotoCount);

                if (newPhotoCount > 0) {
                    if (!albumNewPhotoIds.containsKey(oldAlbum.getRemoteId()))
                        albumNewPhotoIds.put(oldAlbum.getRemoteId(), "");
                }

                albumsToUpdate.add(newAlbum);

                localIndex++;
                remoteIndex++;
            } else if (result > 0) {
                // Only on the server: insert into the database.
                Album newAlbum = ((Album) remoteAlbums
                        .get(remoteIndex));
                albumsToInsert.add(newAlbum);
                remoteIndex++;
            } else {
                // Only in the database: mark as deleted.
                Album oldAlbum = (Album) localAlbums
                        .get(localIndex);
                // State 2 is written to the existing row by applyAlbumDeletes through an update;
                // the row and its members and photos stay in the store.
                oldAlbum.setState(2);
                albumsToDelete.add(oldAlbum);
                localIndex++;
            }
        }

        Logger.debug(TAG, "albumsToInsert:");
        Logger.debug(TAG, "albumsToUpdate:");
        Logger.debug(TAG, "albumsToDelete:");

        // All local writes happen here, after the whole merge, so the buckets are final before
        // anything is stored.
        applyAlbumChanges(resolver, user, albumsToInsert, albumsToUpdate,
                albumsToDelete, remoteAlbumMap);
        // Without extras the server's refresh time is not passed back, so the next call sends the
        // old time again.
        if (extras != null) {
            extras.putLong("RESULT_DATA_ALBUM_LIST_REFRESH_TIME", albumListResponse.refreshTime);
            Logger.debug(TAG, "user.getLastRefreshTime() " + albumListResponse.refreshTime);
        }

        return 0;
    }

    /**
     * Clears the flag in memory and sets the preference to 0, so the next refreshAlbums only flags
     * the album again if the server reports new photos for it.
     */
    public static void removeAlbumNewPhotoId(String _id) {
        albumNewPhotoIds.remove(_id);
        AppPrefs.putIntPref(GalleryAppImpl.getContext(), _id, 0);
    }

    /**
     * Runs the three phases in a fixed order (deletes, inserts, updates) and returns true.
     */
    private static boolean applyAlbumChanges(ContentResolver resolver,
                                             User user, ArrayList albumsToInsert,
                                             ArrayList albumsToUpdate, ArrayList albumsToDelete,
                                             HashMap remoteAlbumMap) {
        applyAlbumDeletes(resolver, user, albumsToDelete, remoteAlbumMap);
        applyAlbumInserts(resolver, user, albumsToInsert, remoteAlbumMap);
        applyAlbumUpdates(resolver, user, albumsToUpdate, remoteAlbumMap);
        return true;
    }

    /**
     * Builds member and photo models from each new album's wrapper, keyed by remote id, and stores
     * albums and contents in one insertAllWithContents call.
     */
    private static boolean applyAlbumInserts(ContentResolver resolver,
                                             User user, ArrayList albumsToInsert, HashMap remoteAlbumMap) {
        Map<String, List<Member>> memberMap = new HashMap<String, List<Member>>();
        Map<String, List<Photo>> photoMap = new HashMap<String, List<Photo>>();

        // Every album in this list came from the remote loop, so its remote id has a wrapper in
        // remoteAlbumMap.
        for (Album album : (ArrayList<Album>) albumsToInsert) {
            final AlbumWrapper albumWrapper = (AlbumWrapper) remoteAlbumMap
                    .get(album.getRemoteId());

            // No local album id is set on these members or photos; the maps passed to
            // insertAllWithContents are keyed by album remote id instead.
            List<Member> memberList = new ArrayList<Member>();
            for (MemberWrapper memberWrapper : albumWrapper.members) {
                MemberInfo member = memberWrapper.info;
                Member memberModel = new Member();
                memberModel.setAlbumRemoteId(album.getRemoteId());
                memberModel.setRemoteId(member.id);
                memberModel.setNickName(member.nickName);
                memberModel.setSex(member.sex);
                memberModel.setCountry(member.country);
                memberModel.setProvince(member.province);
                memberModel.setCity(member.city);
                memberModel.setAvatarUrl(member.avatarUrl);
                memberList.add(memberModel);
            }
            memberMap.put(album.getRemoteId(), memberList);

            // photo md5s in current album
            ArrayList photoMd5s;
            // The list already in the map is reused, so the appends below go into the shared
            // entry.
            if (photoMd5sByAlbum.containsKey(album.getRemoteId())) {
                photoMd5s = (ArrayList) photoMd5sByAlbum
                        .get(album.getRemoteId());
            } else {
                photoMd5s = new ArrayList();
            }
            List<Photo> photoList = new ArrayList<Photo>();
            PhotoInfo[] photoInfos = albumWrapper.photos;
            for (PhotoInfo photo : photoInfos) {
                Photo photoModel = new Photo();

                // The photo's album remote id comes from the photo record itself, while members
                // take the album's remote id.
                photoModel.setAlbumRemoteId(photo.albumId);
                photoModel.setRemoteId(photo.id);
                photoModel.setSize(photo.size);
                photoModel.setMd5(photo.md5);
                photoModel.setThumbUrl(photo.thumbUrl);
                photoModel.setSampleUrl(photo.sampleUrl);
                photoModel.setOriginUrl(photo.originUrl);
                photoModel.setCreator(photo.creator);
                photoModel.setCreatorAvatar(photo.creatorAvatar);
                photoModel.setCreatorNickName(photo.creatorNickName);
                photoModel.setUploadedBytes(0);
                photoModel.setLongitude(photo.longitude);
                photoModel.setLatitude(photo.latitude);
                photoModel.setPlace(photo.place);
                photoModel.setDateAdded(photo.dateAdded);
                photoModel.setDateModified(photo.dateModified);
                photoModel.setDateTaken(photo.dateTaken);
                photoModel.setCreatedDate(photo.createdDate);
                photoModel.setOrientation(photo.orientation);

                photoList.add(photoModel);
                photoMd5s.add(photoModel.getMd5());
            }
            photoMap.put(album.getRemoteId(), photoList);
            // Unlike applyAlbumUpdates, every photo of a newly inserted album has its md5 added,
            // not just the unmatched ones.
            if (photoMd5s.size() > 0)
                photoMd5sByAlbum.put(album.getRemoteId(), photoMd5s);
        }

        // A single call stores all new albums with their members and photos.
        AlbumDao.getAlbumService().insertAllWithContents(user, albumsToInsert, memberMap, photoMap);
        return true;
    }

    /**
     * Marks vanished albums by storing the state 2 already set on them; nothing is removed.
     */
    private static boolean applyAlbumDeletes(ContentResolver resolver,
                                             User user, ArrayList albumsToDelete, HashMap remoteAlbumMap) {
        for (Album album : (ArrayList<Album>) albumsToDelete) {
            AlbumDao.getAlbumService().update(album);
        }
        return true;
    }

    /**
     * For each matched album, updates the album row, then upserts members by remote id and photos
     * by md5; local members and photos missing from the response are left alone here, unlike in
     * syncAlbumContents.
     */
    private static boolean applyAlbumUpdates(ContentResolver resolver,
                                             User user, ArrayList albumsToUpdate, HashMap remoteAlbumMap) {
        for (Album album : (ArrayList<Album>) albumsToUpdate) {
            final AlbumWrapper albumWrapper = (AlbumWrapper) remoteAlbumMap
                    .get(album.getRemoteId());
            // An album with no wrapper is skipped entirely, including its row update.
            if (albumWrapper != null) {
                AlbumDao.getAlbumService().update(album);

                // With no local members the map stays null, so every member in the response is
                // inserted.
                List<Member> memberList = AlbumDao.getMemberService().queryRemoteIdNotNull(album);
                Map<String, Member> localMemberMap = null;
                if (memberList != null && memberList.size() > 0) {
                    localMemberMap = new HashMap<String, Member>();
                    for (Member m : memberList) {
                        localMemberMap.put(m.getRemoteId(), m);
                    }
                    memberList.clear();
                }
                for (MemberWrapper memberWrapper : albumWrapper.members) {
                    MemberInfo member = memberWrapper.info;
                    Member memberModel = new Member();
                    memberModel.setRemoteId(member.id);
                    memberModel.setCountry(member.country);
                    memberModel.setProvince(member.province);
                    memberModel.setCity(member.city);
                    memberModel.setSex(member.sex);
                    memberModel.setAvatarUrl(member.avatarUrl);
                    memberModel.setNickName(member.nickName);
                    memberModel.setAlbumRemoteId(album.getRemoteId());
                    memberModel.setAlbumLocalId(album.getId());

                    // A matching remote id reuses the local row id and updates it; otherwise the
                    // member is inserted under this album.
                    if (localMemberMap != null && localMemberMap.containsKey(memberModel.getRemoteId())) {
                        memberModel.setId(localMemberMap.get(memberModel.getRemoteId()).getId());
                        AlbumDao.getMemberService().update(memberModel);
                    } else {
                        AlbumDao.getMemberService().insert(album, memberModel);
                    }
                }

                // photos
                List<Photo> photoList = AlbumDao.getPhotoService().queryMd5NotNull(album);
                // Keyed by md5, so when two local photos share an md5 only the later one in the
                // list is matched.
                Map<String, Photo> localPhotoMap = null;
                if (photoList != null && photoList.size() > 0) {
                    localPhotoMap = new HashMap<String, Photo>();
                    for (Photo m : photoList) {
                        localPhotoMap.put(m.getMd5(), m);
                    }
                    photoList.clear();
                }
                // photo md5s in current album
                ArrayList photoMd5s;
                // The shared md5 list is fetched so that newly inserted photos can be added to it.
                if (photoMd5sByAlbum.containsKey(album.getRemoteId())) {
                    photoMd5s = (ArrayList) photoMd5sByAlbum
                            .get(album.getRemoteId());
                } else {
                    photoMd5s = new ArrayList();
                }
                PhotoInfo[] photoInfos = albumWrapper.photos;
                for (PhotoInfo photo : photoInfos) {
                    Photo photoModel = new Photo();
                    photoModel.setAlbumLocalId(album.getId());
                    photoModel.setAlbumRemoteId(photo.albumId);
                    photoModel.setRemoteId(photo.id);
                    photoModel.setSize(photo.size);
                    photoModel.setMd5(photo.md5);
                    photoModel.setThumbUrl(photo.thumbUrl);
                    photoModel.setSampleUrl(photo.sampleUrl);
                    photoModel.setOriginUrl(photo.originUrl);
                    photoModel.setCreator(photo.creator);
                    photoModel.setCreatorAvatar(photo.creatorAvatar);
                    photoModel.setCreatorNickName(photo.creatorNickName);
                    photoModel.setUploadedBytes(0);
                    photoModel.setLongitude(photo.longitude);
                    photoModel.setLatitude(photo.latitude);
                    photoModel.setPlace(photo.place);
                    photoModel.setDateAdded(photo.dateAdded);
                    photoModel.setDateModified(photo.dateModified);
                    photoModel.setDateTaken(photo.dateTaken);
                    photoModel.setCreatedDate(photo.createdDate);
                    photoModel.setOrientation(photo.orientation);

                    // A matched photo keeps its local row id and local path, so the update does
                    // not drop the on-device file path.
                    if (localPhotoMap != null && localPhotoMap.containsKey(photo.md5)) {
                        Photo localPhoto = localPhotoMap.get(photo.md5);
                        photoModel.setId(localPhoto.getId());
                        photoModel.setLocalPath(localPhoto.getLocalPath());
                        AlbumDao.getPhotoService().update(photoModel);
                    } else {
                        // Only photos with no local md5 match are added to the md5 list.
                        photoMd5s.add(photoModel.getMd5());
                        AlbumDao.getPhotoService().insert(album, photoModel);
                    }
                }
                // The list is stored only when non-empty.
                if (photoMd5s.size() > 0)
                    photoMd5sByAlbum.put(album.getRemoteId(), photoMd5s);
            }
        }
        return true;
    }

    /**
     * Used by queryAlbum to bring one album's members and photos fully in line with the response:
     * matched rows are updated, new rows inserted, and local-only rows deleted (photos only under
     * the age rule in syncPhotos).
     */
    private static boolean syncAlbumContents(ContentResolver resolver,
                                             final User user, final Album album,
                                             final AlbumWrapper albumWrapper) {
        List<Member> remoteMembers = new ArrayList<Member>();
        // The DAO result is sorted and compared directly, so this path takes it as a list.
        List<Member> localMembers = AlbumDao.getMemberService().queryRemoteIdNotNull(album);
        Logger.info(TAG, "queryRemoteIdNotNull end");
        for (MemberWrapper memberWrapper : albumWrapper.members) {
            MemberInfo memberInfo = memberWrapper.info;
            Member member = new Member();
            // Unlike the apply helpers, this path also sets the user id and local album id on each
            // member and photo.
            member.setUserId(user.getId());
            member.setRemoteId(memberInfo.id);
            member.setCountry(memberInfo.country);
            member.setProvince(memberInfo.province);
            member.setCity(memberInfo.city);
            member.setSex(memberInfo.sex);
            member.setAvatarUrl(memberInfo.avatarUrl);
            member.setNickName(memberInfo.nickName);
            member.setAlbumRemoteId(album.getRemoteId());
            member.setAlbumLocalId(album.getId());
            remoteMembers.add(member);
        }
        Logger.info(TAG, "Collections.sort");
        // Both lists must be sorted by the same compareTo that syncMembers uses to match them.
        Collections.sort(localMembers);
        Collections.sort(remoteMembers);
        Logger.info(TAG, "applySyncMember");
        // Members are synced before photos; the two steps do not depend on each other's results.
        syncMembers(resolver, album, localMembers, remoteMembers);

        Logger.info(TAG, "queryMd5NotNull");
        List<Photo> remotePhotos = new ArrayList<Photo>();
        // Only local photos that have an md5 are compared, so photos without one are never updated
        // or deleted here.
        List<Photo> localPhotos = AlbumDao.getPhotoService().queryMd5NotNull(album);
        Logger.info(TAG, "queryMd5NotNull end");
        for (PhotoInfo photoInfo : albumWrapper.photos) {
            Photo photo = new Photo();
            photo.setUserId(user.getId());
            photo.setAlbumLocalId(album.getId());
            photo.setAlbumRemoteId(photoInfo.albumId);
            photo.setRemoteId(photoInfo.id);
            photo.setSize(photoInfo.size);
            photo.setMd5(photoInfo.md5);
            photo.setThumbUrl(photoInfo.thumbUrl);
            photo.setSampleUrl(photoInfo.sampleUrl);
            photo.setOriginUrl(photoInfo.originUrl);
            photo.setCreator(photoInfo.creator);
            photo.setCreatorAvatar(photoInfo.creatorAvatar);
            photo.setCreatorNickName(photoInfo.creatorNickName);
            photo.setUploadedBytes(0);
            photo.setLongitude(photoInfo.longitude);
            photo.setLatitude(photoInfo.latitude);
            photo.setPlace(photoInfo.place);
            photo.setDateAdded(photoInfo.dateAdded);
            photo.setDateModified(photoInfo.dateModified);
            photo.setDateTaken(photoInfo.dateTaken);
            photo.setCreatedDate(photoInfo.createdDate);
            photo.setOrientation(photoInfo.orientation);
            remotePhotos.add(photo);
        }
        Logger.info(TAG, "Collections.sort 2");
        Collections.sort(localPhotos);
        Collections.sort(remotePhotos);
        // Photos are sorted by Photo.compareTo, which syncPhotos also uses to decide matches.
        syncPhotos(resolver, album, localPhotos, remotePhotos);
        Logger.info(TAG, "applySyncPhoto end");
        return true;
    }

    /**
     * Merges sorted local and remote photos: matched photos are updated, keeping the local id and
     * path; remote-only photos are inserted and their md5 recorded; local-only photos are deleted
     * only when uploaded and more than a minute old.
     */
    private static boolean syncPhotos(ContentResolver resolver, Album album,
                                      List<Photo> localPhotos,
                                      List<Photo> remotePhotos) {
        ArrayList<Photo> photosToInsert = new ArrayList<Photo>();
        ArrayList<Photo> photosToUpdate = new ArrayList<Photo>();
        ArrayList<Photo> photosToDelete = new ArrayList<Photo>();

        Logger.debug(TAG, "localPhotos:");
        Logger.debug(TAG, "remotePhotos:");
        Logger.info(TAG, "applySyncPhoto");
        Logger.info("KMV", " remotePhotos.size " + remotePhotos.size());
        // The album's md5 list from the shared map is reused when present, so new md5s are
        // appended to it.
        ArrayList photoMd5s;
        if (photoMd5sByAlbum.containsKey(album.getRemoteId())) {
            photoMd5s = (ArrayList) photoMd5sByAlbum.get(album.getRemoteId());
        } else {
            photoMd5s = new ArrayList();
        }
        // Seconds since the epoch, the same unit buildLocalPhoto stores in createdDate.
        long now = System.currentTimeMillis() / 1000;
        // Same merge pattern as refreshAlbums: 0 means a match, a positive result means the remote
        // head has no local match, and a negative one means the local head has none.
        for (int localIndex = 0, remoteIndex = 0;
             (localIndex < localPhotos.size()) || (remoteIndex < remotePhotos.size());
                ) {
            int result;
            if (localIndex < localPhotos.size()
                    && remoteIndex < remotePhotos.size()) {

                result = localPhotos.get(localIndex)
                        .compareTo(remotePhotos
                                .get(remoteIndex));
            } else if (localIndex < localPhotos.size()) {
                result = -1;
            } else {
                result = 1;
            }


            if (result == 0) {
                Photo newPhoto = remotePhotos.get(remoteIndex);
                Photo oldPhoto = localPhotos
                        .get(localIndex);
                newPhoto.setId(oldPhoto.getId());
                // The remote record has no local path, so it is copied from the old row to keep
                // the link to the device file.
                newPhoto.setLocalPath(oldPhoto.getLocalPath());
                photosToUpdate.add(newPhoto);

                localIndex++;
                remoteIndex++;
            } else if (result > 0) {
                Photo newPhoto = remotePhotos.get(remoteIndex);

                photosToInsert.add(newPhoto);
                // Only inserted photos add their md5, so repeated syncs of an unchanged album add
                // nothing.
                photoMd5s.add(newPhoto.getMd5());

                remoteIndex++;
            } else {
                Photo oldPhoto = localPhotos.get(localIndex);
                // Only delete uploaded photos created more than a minute ago.
                if (oldPhoto.isUploadFinish()) {
                    // With createdDate 1000, a photo is deleted when now is 1061 (1060 < 1061) but
                    // kept when now is 1060; photos not finished uploading are kept whatever their
                    // age.
                    if (oldPhoto.getCreatedDate() + 60 < now) {
                        photosToDelete.add(oldPhoto);
                    }
                }
                localIndex++;
            }
            // photoMd5s is the same list object already in the map when one existed, so this put only
            // matters the first time it becomes non-empty.
            if (photoMd5s.size() > 0)
                photoMd5sByAlbum.put(album.getRemoteId(), photoMd5s);
        }
        Logger.info("KMV", " photosToUpdate.size " + photosToUpdate.size());
        Logger.info("KMV", " photosToInsert.size " + photosToInsert.size());
        Logger.info("KMV", " photosToDelete.size " + photosToDelete.size());
        Logger.debug(TAG, "photosToInsert:");
        // Inserts, updates and deletes run as three batch calls, in that order, after the loop.
        AlbumDao.getPhotoService().insertAll(album, photosToInsert);
        Logger.debug(TAG, "photosToUpdate:");
        AlbumDao.getPhotoService().updateAll(photosToUpdate);
        Logger.debug(TAG, "photosToDelete:");
        AlbumDao.getPhotoService().deleteAll(photosToDelete);
        Logger.debug(TAG, "photosToDelete end");
        return true;
    }

    /**
     * Same merge as syncPhotos but with no filter: every local-only member is deleted, every
     * remote-only member inserted, and matches are updated with the local id.
     */
    private static boolean syncMembers(ContentResolver resolver, Album album,
                                       List<Member> localMembers,
                                       List<Member> remoteMembers) {
        ArrayList<Member> membersToInsert = new ArrayList<Member>();
        ArrayList<Member> membersToUpdate = new ArrayList<Member>();
        ArrayList<Member> membersToDelete = new ArrayList<Member>();
        Logger.debug(TAG, "localMembers:");
        Logger.debug(TAG, "remoteMembers:");
        for (int localIndex = 0, remoteIndex = 0;
             (localIndex < localMembers.size()) || (remoteIndex < remoteMembers.size());) {
            int result;
            if (localIndex < localMembers.size()
                    && remoteIndex < remoteMembers.size()) {
                result = localMembers.get(localIndex)
                        .compareTo(remoteMembers
                                .get(remoteIndex));
            } else if (localIndex < localMembers.size()) {
                result = -1;
            } else {
                result = 1;
            }
            if (result == 0) {
                Member newMember = remoteMembers.get(remoteIndex);
                Member oldMember = localMembers
                        .get(localIndex);
                // The local id is the only field kept from the old member; everything else comes
                // from the response.
                newMember.setId(oldMember.getId());
                membersToUpdate.add(newMember);

                localIndex++;
                remoteIndex++;
            } else if (result > 0) {
                Member newMember = remoteMembers.get(remoteIndex);
                membersToInsert.add(newMember);
                remoteIndex++;
            } else {
                Member oldMember = localMembers.get(localIndex);
                membersToDelete.add(oldMember);
                localIndex++;
            }
        }
        Logger.debug(TAG, "membersToInsert:");
        AlbumDao.getMemberService().insertAll(album, membersToInsert);
        Logger.debug(TAG, "membersToUpdate:");
        AlbumDao.getMemberService().updateAll(membersToUpdate);
        Logger.debug(TAG, "membersToDelete:");
        AlbumDao.getMemberService().deleteAll(membersToDelete);
        return true;
    }

    /**
     * Builds local photos for the chosen paths, creates the album on the server, copies back its
     * info and members, then stores album, photos and members locally and reports the new id and
     * skipped-photo count through extras.
     */
    public static int createAlbum(ContentResolver resolver, final User user,
                                  final Album album, ArrayList photoPaths, Bundle extras) {
        int err = 0;

        ArrayList<Photo> photos = new ArrayList<Photo>();
        // The set removes duplicate paths, so photos follow the set's iteration order, not the
        // caller's.
        HashSet<String> set = new HashSet(photoPaths);
        for (Object path : set) {
            Photo photo = buildLocalPhoto(resolver, (String) path);
            if (photo != null) {
                photos.add(photo);
            }
        }
        // Counts both duplicate paths and paths missing from MediaStore: [a, a, b] with b missing
        // gives a set {a, b}, one photo, and 3 - 1 = 2.
        int duplicated = photoPaths.size() - photos.size();

        // The local photos above are built before this call, so MediaStore is read even when the
        // server then refuses.
        final CreateAlbumResponse response = ApiService.createAlbum(user, album);
        if (response == null) {
            Logger.info(TAG, "Create album fail.");
            return 200000;
        }
        if (response.code != 0) {
            return toErrorCode(response.code);
        }
        final AlbumWrapper albumWrapper = response.album;
        // parse album info from response
        if (albumWrapper.info != null) {
            final AlbumInfo albumInfo = albumWrapper.info;
            album.setRemoteId(albumInfo.id);
            album.setTitle(albumInfo.title);
            album.setDescription(albumInfo.description);
            album.setCreatedDate(albumInfo.createdDate);
            album.setCreator(albumInfo.creator);
            // The remote photo count is set to 0 here regardless of the photos passed in.
            album.setRemotePhotoCount(0);
            album.setCoverUrl(albumInfo.coverUrl);
            album.setNewAddTime(albumInfo.newAddTime);
            if (albumInfo.privilege != null) {
                album.setHasPrivilegeAddPhoto(albumInfo.privilege.addPhoto == 0);
                album.setHasPrivilegeDeletePhoto(albumInfo.privilege.deletePhoto == 0);
                album.setHasPrivilegeAddFriend(albumInfo.privilege.addFriend == 0);
                album.setHasPrivilegeDeleteFriend(albumInfo.privilege.deleteFriend == 0);
            }
        }
        // parse members info from response
        List<Member> memberList = new ArrayList<Member>();
        for (MemberWrapper memberWrapper : albumWrapper.members) {
            MemberInfo memberInfo = memberWrapper.info;
            Member memberModel = new Member();
            memberModel.setAlbumRemoteId(album.getRemoteId());
            memberModel.setRemoteId(memberInfo.id);
            memberModel.setNickName(memberInfo.nickName);
            memberModel.setSex(memberInfo.sex);
            memberModel.setCountry(memberInfo.country);
            memberModel.setProvince(memberInfo.province);
            memberModel.setCity(memberInfo.city);
            memberModel.setAvatarUrl(memberInfo.avatarUrl);
            memberList.add(memberModel);
        }

        // The local photos built above are stored together with the album in this call.
        AlbumDao.getAlbumService().insertWithContents(user, album, photos, memberList);

        // Extras are filled only when the insert produced a positive id; the return value is 0
        // either way.
        if (album.getId() > 0) {
            if (extras != null) {
                extras.putLong("RESULT_DATA_ALBUM_LOCAL_ID", album.getId());
                extras.putInt("RESULT_DATA_DUPLICATED_PHOTO_COUNT", duplicated);
            }
        }

        return err;
    }

    /**
     * When the user's id equals the album creator the album is deleted on the server, otherwise
     * the user leaves it; either success deletes the local album row.
     */
    public static int deleteOrLeaveAlbum(ContentResolver resolver,
                                         User user, Album album) {
        if (user.getId().equals(album.getCreator())) {
            // delete album
            Logger.info(TAG, "Delete album remote #albumRemoteId: " + album.getRemoteId());
            DeleteAlbumResponse response = ApiService.deleteAlbum(user, album);
            if (response == null) {
                Logger.info(TAG, "Delete album remote #albumRemoteId: "
                        + album.getRemoteId() + " fail.");
                return 200000;
            }
            if (response.code != 0) {
                return toErrorCode(response.code);
            }

            // The local delete happens only after the server reports code 0, so on failure the
            // album stays local.
            AlbumDao.getAlbumService().delete(album);
        } else {
            // leave album
            Logger.info(TAG, "Leave album remote #albumRemoteId: " + album.getRemoteId());
            DeleteFromAlbumResponse response = ApiService.deleteFromAlbum(user, album);
            if (response == null) {
                Logger.info(TAG, "Leave album remote #albumRemoteId: "
                        + album.getRemoteId() + " fail.");
                return 200000;
            }
            if (response.code != 0) {
                return toErrorCode(response.code);
            }

            Logger.info(TAG, "Leave album remote #albumRemoteId: "
                    + album.getRemoteId() + " success.");
            AlbumDao.getAlbumService().delete(album);
        }
        return 0;
    }

    /**
     * Sends the album's current fields to the server and, on success, writes the same object to
     * the local store.
     */
    public static int updateAlbum(ContentResolver resolver,
                                  Album album, User user) {
        Logger.info(TAG, "Update album #albumRemoteId: " + album.getRemoteId());
        ModifyAlbumInfoResponse response = ApiService.modifyAlbumInfo(user, album);
        if (response == null) {
            Logger.info(TAG, "Update album #albumRemoteId: "
                    + album.getRemoteId() + " fail.");
            return 200000;
        }

        if (response.code != 0) {
            return toErrorCode(response.code);
        }

        AlbumDao.getAlbumService().update(album);
        return 0;
    }

    /**
     * The list must hold Friend objects; their remote ids go to the server, and on success each
     * friend is copied into a new Member and inserted for this album.
     */
    public static int insertMembers(ContentResolver resolver,
                                    User user, Album album, ArrayList members) {
        ArrayList remoteIds = new ArrayList();
        for (Friend friend : (ArrayList<Friend>) members) {
            remoteIds.add(friend.getRemoteId());
        }

        Logger.info(TAG, "Insert member to #albumRemoteId: " + album.getRemoteId());
        AddFriendToAlbumResponse response = ApiService.addFriendToAlbum(user, album,
                remoteIds);
        if (response == null) {
            Logger.info(TAG, "Insert member to #albumRemoteId: "
                    + album.getRemoteId() + " fail.");
            return 200000;
        }

        if (response.code != 0) {
            return toErrorCode(response.code);
        }

        List<Member> memberList = new ArrayList<Member>();
        for (Friend friend : (ArrayList<Friend>) members) {
            Member member = new Member();
            member.setAlbumLocalId(album.getId());
            member.setAlbumRemoteId(album.getRemoteId());
            member.setNickName(friend.getNickName());
            member.setRemoteId(friend.getRemoteId());
            member.setCountry(friend.getCountry());
            member.setProvince(friend.getProvince());
            member.setCity(friend.getCity());
            member.setAvatarUrl(friend.getAvatarUrl());
            memberList.add(member);
        }

        // Members are inserted without checking for existing rows for the same remote id in this
        // album.
        AlbumDao.getMemberService().insertAll(album, memberList);

        return 0;
    }

    /**
     * Removes the given members from the album on the server, then deletes the same objects
     * locally.
     */
    public static int deleteMembers(ContentResolver resolver,
                                    User user, Album album, ArrayList members) {
        ArrayList remoteIds = new ArrayList();
        for (Member member : (ArrayList<Member>) members) {
            // The user id is set on each member before the server call, so the objects are changed
            // even if the call fails.
            member.setUserId(user.getId());
            remoteIds.add(member.getRemoteId());
        }

        Logger.info(TAG, "Delete member to #albumRemoteId: " + album.getRemoteId());
        DeleteFriendFromAlbumResponse response = ApiService.deleteFriendFromAlbum(user,
                album, remoteIds);
        if (response == null) {
            Logger.info(TAG, "Delete member to #albumRemoteId: "
                    + album.getRemoteId() + " fail.");
            return 200000;
        }

        if (response.code != 0) {
            return toErrorCode(response.code);
        }

        // The local delete receives the same list that was sent, only after the server reports
        // code 0.
        AlbumDao.getMemberService().deleteAll(members);

        return 0;
    }

    /**
     * Replaces the local friend list with the server's through the same sorted merge: matches are
     * updated with the local id, new friends inserted, and local-only friends deleted.
     */
    public static int refreshFriends(ContentResolver resolver,
                                     User user) {
        FriendListResponse response = ApiService.getWeChatInfoList(user);
        if (response == null) {
            Logger.info(TAG, "Query friend list fail.");
            return 200000;
        }

        if (response.code != 0) {
            return toErrorCode(response.code);
        }

        List<Friend> localFriends = new ArrayList<Friend>();
        List<Friend> insert = new ArrayList<Friend>();
        List<Friend> update = new ArrayList<Friend>();
        List<Friend> delete = new ArrayList<Friend>();

        // The query result replaces the empty list created above and is sorted and compared
        // directly.
        localFriends = AlbumDao.getFriendService().queryAll(user);

        List<Friend> remoteFriends = new ArrayList<Friend>();
        for (MemberInfo memberInfo : response.friends) {
            Friend friend = new Friend();
            friend.setUserId(user.getId());
            friend.setRemoteId(memberInfo.id);
            friend.setCountry(memberInfo.country);
            friend.setProvince(memberInfo.province);
            friend.setCity(memberInfo.city);
            friend.setSex(memberInfo.sex);
            friend.setAvatarUrl(memberInfo.avatarUrl);
            friend.setNickName(memberInfo.nickName);

            // TextUtils.isEmpty treats both null and empty as empty, so friends without a remote
            // id never reach the merge.
            if (!TextUtils.isEmpty(friend.getRemoteId())) {
                remoteFriends.add(friend);
            }
        }

        // Both lists must be sorted by the same compareTo that the loop uses to match friends.
        Collections.sort(localFriends);
        Collections.sort(remoteFriends);

        Logger.debug(TAG, "localFriends:");
        Logger.debug(TAG, "remoteFriends:");

        for (int localIndex = 0, remoteIndex = 0;
             (localIndex < localFriends.size())
                     || (remoteIndex < remoteFriends.size());) {
            int result;
            if (localIndex < localFriends.size()
                    && remoteIndex < remoteFriends.size()) {
                result = localFriends.get(localIndex)
                        .compareTo(remoteFriends
                                .get(remoteIndex));
            } else if (localIndex < localFriends.size()) {
                result = -1;
            } else {
                result = 1;
            }

            Logger.debug(TAG, "localIndex=" + localIndex + " remoteIndex="
                    + remoteIndex + " result "
                    + result);

            if (result == 0) {
                Friend newFriend = remoteFriends.get(remoteIndex);
                Friend oldFriend = localFriends
                        .get(localIndex);
                newFriend.setId(oldFriend.getId());
                update.add(newFriend);

                localIndex++;
                remoteIndex++;
            } else if (result > 0) {
                Friend newFriend = remoteFriends.get(remoteIndex);
                insert.add(newFriend);
                remoteIndex++;
            } else {
                Friend oldFriend = localFriends.get(localIndex);
                delete.add(oldFriend);
                localIndex++;
            }
        }
        Logger.debug(TAG, "friendsToInsert:");
        // The three batch calls run after the loop, inserts first and deletes last.
        AlbumDao.getFriendService().insertAll(user, insert);
        Logger.debug(TAG, "friendsToUpdate:");
        AlbumDao.getFriendService().updateAll(update);
        Logger.debug(TAG, "friendsToDelete:");
        AlbumDao.getFriendService().deleteAll(delete);

        return 0;
    }

    /**
     * Joins an album using a code put in the remote id field of a throwaway Album; nothing is
     * written locally here.
     */
    public static int addToAlbum(ContentResolver resolver,
                                 User user, String code) {
        Album album = new Album();
        album.setRemoteId(code);
        AddToAlbumResponse response = ApiService.addToAlbum(user, album);
        if (response == null) {
            Logger.info(TAG, "add to album fail.");
            return 200000;
        }

        if (response.code != 0) {
            return toErrorCode(response.code);
        }

        return 0;
    }

    /**
     * Adds photos to an album in the local store only, marked dirty with a version timestamp,
     * without calling the server; it returns 0.
     */
    public static int addPhotos(ContentResolver resolver, Album album, ArrayList photoPaths, Bundle extras) {
        // When there is no current user the creator avatar and nickname stay unset.
        User user = AccountHelper.getCurrentUser(GalleryAppImpl.getContext());
        // Unlike createAlbum, paths are not deduplicated, and paths missing from MediaStore are
        // skipped.
        for (Object path : photoPaths) {
            Photo photo = buildLocalPhoto(resolver, (String) path);
            if (photo != null) {
                photo.setAlbumLocalId(album.getId());
                photo.setAlbumRemoteId(album.getRemoteId());
                photo.setDirty(true);
                photo.setVersion(System.currentTimeMillis());
                if (user != null) {
                    photo.setCreatorAvatar(user.getAvatarUrl());
                    photo.setCreatorNickName(user.getNickName());
                }

                // buildLocalPhoto sets the md5 to empty, so the md5 is computed from the file
                // here.
                if (TextUtils.isEmpty(photo.getMd5()))
                    photo.setMd5(Md5Util.getMd5((String) path));

                // The order is tryInsert; if that fails, clear the md5 and tryUpdate; if that also
                // fails, a plain insert.
                if (!AlbumDao.getPhotoService().tryInsert(album, photo)) {
                    photo.setMd5("");
                    if (!AlbumDao.getPhotoService().tryUpdate(album, photo))
                        AlbumDao.getPhotoService().insert(album, photo);
                }
            }
        }

        // The duplicate count reported here is always 0, unlike createAlbum's.
        if (extras != null) {
            extras.putInt("RESULT_DATA_DUPLICATED_PHOTO_COUNT", 0);
        }

        return 0;
    }

    /**
     * Deletes photos on the server when they have remote ids, then deletes all given photos
     * locally and lowers the album's photo count by the full list size.
     */
    public static int deletePhotos(ContentResolver resolver,
                                   User user, Album album, ArrayList photos) {
        int err = 0;

        ArrayList remotePhotos = new ArrayList();
        // Every photo gets the album's local id, whether or not it is sent to the server.
        for (Photo photo : (ArrayList<Photo>) photos) {
            if (!TextUtils.isEmpty(photo.getRemoteId())) {
                remotePhotos.add(photo);
            }
            photo.setAlbumLocalId(album.getId());
        }

        // When no photo has a remote id the server is skipped and the local delete runs at once.
        if (remotePhotos.size() > 0) {
            DeletePhotoResponse response = ApiService.deletePhotos(user, album, remotePhotos);
            if (response == null) {
                return 200000;
            }

            if (response.code != 0) {
                err = toErrorCode(response.code);
                return err;
            }
        }

        // With 3 photos, 1 without a remote id, the server gets 2 but 3 are deleted locally and
        // the count drops by 3.
        AlbumDao.getPhotoService().deleteAll(photos);
        AlbumDao.getAlbumService().addPhotoCount(album, -photos.size());

        return err;
    }

    /**
     * Only server code 1 maps to 300000; every other non-zero code becomes 1, the same value
     * queryAlbum returns when a local insert fails.
     */
    private static int toErrorCode(int errCodeIn) {
        int errCodeOut;
        switch (errCodeIn) {
            case 1:
                errCodeOut = 300000;
                break;
            default:
                errCodeOut = 1;
        }
        return errCodeOut;
    }

    /**
     * Builds an unsaved Photo from the MediaStore record for a path, or returns null when
     * LocalPhotoDao finds none.
     */
    private static Photo buildLocalPhoto(ContentResolver resolver, String path) {
        Photo photo = new Photo();
        LocalPhoto localPhoto = LocalPhotoDao.queryByPath(resolver, path);
        if (localPhoto == null) {
            photo = null;
            Logger.error(TAG, "=====Photo not in mediastore.");
        } else {
            // Upload status 1 and an empty md5 are the starting values; addPhotos replaces the
            // empty md5 with one computed from the file.
            photo.setUploadStatus(1);
            photo.setMd5("");
            photo.setSize(localPhoto.size);
            photo.setDateModified(localPhoto.dateModified);
            photo.setDateAdded(localPhoto.dateAdded);
            // dateTaken is divided by 1000, while dateAdded and dateModified are copied as they
            // are.
            photo.setDateTaken(localPhoto.dateTaken/1000L);
            photo.setOrientation(localPhoto.orientation);
            photo.setLatitude(localPhoto.latitude);
            photo.setLongitude(localPhoto.longitude);
            photo.setLocalPath(path);
            // createdDate is in seconds and is the value syncPhotos checks against its 60-second
            // limit before deleting.
            photo.setCreatedDate(System.currentTimeMillis() / 1000);
            Logger.debug(TAG, "localPhoto.orientation " + localPhoto.orientation);
        }

        return photo;
    }
}
