/*
 * Turns app model objects (User, Photo, Album) into typed protocol request messages and hands each
 * one to RequestFactory, which wraps it in an ApiRequest. Most calls come in two forms. The Async
 * form only builds the Request and leaves queuing and callbacks to the caller. The blocking form
 * builds it with a RequestFuture as both listeners, queues it through NetworkHelper.addRequest and
 * waits for the typed response, returning null on failure. Every request except the auth-code and
 * update-info ones carries a fresh AuthInfo built from the User. The static authInfo object is
 * shared state used only by authCodeRequest.
 */
package com.dalrifen.xiangjia.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumListResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumPrivilegeInfo;
import com.dalrifen.xiangjia.protocol.message.AuthCodeRequest;
import com.dalrifen.xiangjia.protocol.message.AuthInfo;
import com.dalrifen.xiangjia.protocol.message.CreateAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.CreateAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeleteAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFriendFromAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeleteFriendFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFromAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeleteFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeletePhotoRequest;
import com.dalrifen.xiangjia.protocol.message.DeletePhotoResponse;
import com.dalrifen.xiangjia.protocol.message.FriendListResponse;
import com.dalrifen.xiangjia.protocol.message.GetAlbumAllInfoListRequest;
import com.dalrifen.xiangjia.protocol.message.GetAlbumAllInfoRequest;
import com.dalrifen.xiangjia.protocol.message.GetAlbumUpdateInfoV2Request;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoRequest;
import com.dalrifen.xiangjia.protocol.message.GetWeChatInfoListRequest;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoRequest;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.protocol.message.PutPacketResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitRequest;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoPacketRequest;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateRequest;
import com.dalrifen.xiangjia.protocol.message.SetViewStatusRequest;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ApiService {

    private static final String TAG = ApiService.class.getSimpleName();

    /**
     * One instance shared by every auth-code request. authCodeRequest puts this same object into
     * the packet and writes to it, so changes are seen by everyone holding it.
     */
    public static final AuthInfo authInfo = new AuthInfo();

    /**
     * The only builder that does not use buildAuthInfo, because no logged-in User exists yet at
     * this point. The phone number and code travel with the shared authInfo.
     */
    public static Request authCodeRequest(String phoneNumber, String code, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        AuthCodeRequest requestPacket = new AuthCodeRequest();
        requestPacket.auth = authInfo;
        requestPacket.code = code;
        requestPacket.phoneNumber = phoneNumber;
        // Writes through the packet into the shared static authInfo, not into a copy, so
        // accountType stays 1 for later readers too.
        requestPacket.auth.accountType = 1;
        return RequestFactory.buildAuthCode(requestPacket, responseListener, errorListener);
    }

    public static Request getWeChatInfoListRequest(User account, Response.Listener responseListener,
            Response.ErrorListener errorListener) {
        GetWeChatInfoListRequest requestPacket = new GetWeChatInfoListRequest();
        requestPacket.auth = buildAuthInfo(account);
        return RequestFactory.buildGetWeChatInfoList(requestPacket, responseListener, errorListener);
    }

    /**
     * Blocking pattern used by every synchronous call here. The future is both the success and the
     * error listener, so get() returns the parsed message or throws ExecutionException wrapping
     * the VolleyError. get() waits until Volley delivers a result, so this must not run on the
     * thread Volley delivers results on, or it can never return.
     */
    public static FriendListResponse getWeChatInfoList(User account) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = getWeChatInfoListRequest(account, future, future);

        NetworkHelper.addRequest(request);

        try {
            // The cast must match the response class RequestFactory passes for this method. A
            // ClassCastException is not among the caught exceptions and would escape to the
            // caller.
            return (FriendListResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        // Reached on interruption or any network, HTTP or parse failure. Callers cannot tell these
        // apart and must check for null.
        return null;
    }

    /**
     * Same blocking pattern around putPhotoInitAsync, keeping the constructor's 15-second,
     * no-retry policy.
     */
    public static PutPhotoInitResponse putPhotoInit(User account, Photo photo, int infoType) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = putPhotoInitAsync(account, photo, infoType, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (PutPhotoInitResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * The infoType value is copied unchanged into PhotoInfo.infoType.
     */
    public static Request putPhotoInitAsync(User account, Photo photo, int infoType, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        PutPhotoInitRequest requestPacket = new PutPhotoInitRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.photo = buildPhotoInfo(photo, infoType);
        return RequestFactory.buildPutPhotoInit(requestPacket, responseListener, errorListener);
    }

    /**
     * Copies the photo's metadata into a new PhotoInfo and stamps it with the current time in
     * whole seconds. For example, 123,456 ms becomes 123 before the int cast.
     */
    private static PhotoInfo buildPhotoInfo(Photo photo, int infoType) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.md5 = photo.getMd5();
        // The size is narrowed to int. A size above 2,147,483,647 keeps only its low 32 bits and
        // arrives as a different number.
        photoInfo.size = (int) photo.getSize();
        photoInfo.albumId = photo.getAlbumRemoteId();
        photoInfo.dateAdded = (int) photo.getDateAdded();
        photoInfo.dateModified = (int) photo.getDateModified();
        photoInfo.dateTaken = (int) photo.getDateTaken();
        photoInfo.latitude = photo.getLatitude();
        // A null creator is sent as an empty string rather than left unset.
        photoInfo.creator = (photo.getCreator() == null) ? "" : photo.getCreator();
        photoInfo.uploadTime = (int) (System.currentTimeMillis() / 1000);
        photoInfo.infoType = infoType;
        photoInfo.status = 0;
        // The time is read a second time here, so updateTime can be one second later than
        // uploadTime if a second boundary passes between the two reads.
        photoInfo.updateTime = (int) (System.currentTimeMillis() / 1000);
        photoInfo.orientation = photo.getOrientation();
        return photoInfo;
    }

    /**
     * Builds a new AuthInfo for each request from the account's type, id and key, so per-user
     * requests never touch the shared static authInfo. The flag is always 0.
     */
    private static AuthInfo buildAuthInfo(User account) {
        AuthInfo authInfo = new AuthInfo();
        authInfo.accountType = account.getAccountType();
        authInfo.userId = account.getId();
        authInfo.authKey = account.getAuthKey();
        authInfo.flag = 0;
        return authInfo;
    }

    /**
     * Sends one chunk of a photo upload. The chunk's position and size come from posSize, and
     * packetData is sent as given.
     */
    public static PutPacketResponse putPhotoPacket(User account, Photo photo, int infoType,
                                            PacketPosSize posSize, byte[] packetData) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = putPhotoPacketAsync(account, photo, infoType, posSize, packetData, future,
                future);
        // Replaces the policy set in the ApiRequest constructor with the same 15-second timeout
        // and zero retries, but with a backoff multiplier of 0. With no retries, the multiplier
        // has no effect on timing.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0));
        NetworkHelper.addRequest(request);

        try {
            return (PutPacketResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Every packet carries the full photo metadata along with its position and size. Because
     * buildPhotoInfo runs per call, each packet gets its own upload and update timestamps.
     */
    public static Request putPhotoPacketAsync(User account, Photo photo, int infoType,
                                        PacketPosSize posSize, byte[] packetData, Response.Listener responseListener, Response.ErrorListener errorListener) {
        PutPhotoPacketRequest requestPacket = new PutPhotoPacketRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.photo = buildPhotoInfo(photo, infoType);
        requestPacket.packetPos = posSize.position;
        requestPacket.packetSize = posSize.packetSize;
        requestPacket.packetData = packetData;
        return RequestFactory.buildPutPhotoPacket(requestPacket, responseListener, errorListener);
    }

    /**
     * Builds minimal PhotoInfo entries holding only an album id and a photo id. Every photo is
     * tagged with the given album's remote id, not with any album id of its own. An empty list
     * still sends a request with an empty array.
     */
    public static DeletePhotoResponse deletePhotos(User account, Album album, ArrayList<Photo> photos) {
        ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
        for (Photo photo : photos) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.albumId = album.getRemoteId();
            photoInfo.photoId = photo.getRemoteId();
            photoInfos.add(photoInfo);
        }
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = deletePhotosAsync(account, photoInfos, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (DeletePhotoResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Copies the list into the fixed-size array the message expects, keeping list order.
     */
    public static Request deletePhotosAsync(User account,
                                                    ArrayList<PhotoInfo> photos, Response.Listener responseListener, Response.ErrorListener errorListener) {
        DeletePhotoRequest requestPacket = new DeletePhotoRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.photos = new PhotoInfo[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            requestPacket.photos[i] = photos.get(i);
        }
        return RequestFactory.buildDeletePhoto(requestPacket, responseListener, errorListener);
    }

    public static CreateAlbumResponse createAlbum(User account, Album album) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = createAlbumAsync(account, album, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (CreateAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Sends no albumId, only the title, description, creator and created date. The update time is
     * the current second.
     */
    public static Request createAlbumAsync(User account, Album album, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        CreateAlbumRequest requestPacket = new CreateAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.creator = album.getCreator();
        albumInfo.title = album.getTitle();
        albumInfo.description = album.getDescription();
        albumInfo.createdDate = (int) album.getCreatedDate();
        albumInfo.updateTime = (int) (System.currentTimeMillis() / 1000);
        requestPacket.album = albumInfo;
        return RequestFactory.buildCreateAlbum(requestPacket, responseListener, errorListener);
    }

    public static DeleteFromAlbumResponse deleteFromAlbum(User account, Album album) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = deleteFromAlbumAsync(account, album, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (DeleteFromAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * The packet carries only the album's remote id besides auth.
     */
    public static Request deleteFromAlbumAsync(User account, Album album, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        DeleteFromAlbumRequest requestPacket = new DeleteFromAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        return RequestFactory.buildDeleteFromAlbum(requestPacket, responseListener, errorListener);
    }

    public static DeleteAlbumResponse deleteAlbum(User account, Album album) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = deleteAlbumAsync(account, album, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (DeleteAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Like deleteFromAlbumAsync, the packet carries only the album's remote id besides auth; only
     * the method name sent differs.
     */
    public static Request deleteAlbumAsync(User account, Album album, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        DeleteAlbumRequest requestPacket = new DeleteAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        return RequestFactory.buildDeleteAlbum(requestPacket, responseListener, errorListener);
    }

    public static ModifyAlbumInfoResponse modifyAlbumInfo(User account, Album album) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = modifyAlbumInfoAsync(account, album, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (ModifyAlbumInfoResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Unlike createAlbumAsync, this sends the album's remote id, its cover URL and its four
     * privileges, so the server can match and fully describe the existing album.
     */
    public static Request modifyAlbumInfoAsync(User account, Album album, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        ModifyAlbumInfoRequest requestPacket = new ModifyAlbumInfoRequest();
        requestPacket.auth = buildAuthInfo(account);
        // construct AlbumPrivilegeInfo; 0 means the privilege is granted
        AlbumPrivilegeInfo privilegeInfo = new AlbumPrivilegeInfo();
        // For example, an album allowing photo adds but not deletes gives addPhoto 0 and
        // deletePhoto 1.
        privilegeInfo.addPhoto = album.isHasPrivilegeAddPhoto() ? 0 : 1;
        privilegeInfo.deletePhoto = album.isHasPrivilegeDeletePhoto() ? 0 : 1;
        privilegeInfo.addFriend = album.isHasPrivilegeAddFriend() ? 0 : 1;
        privilegeInfo.deleteFriend = album.isHasPrivilegeDeleteFriend() ? 0 : 1;

        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.albumId = album.getRemoteId();
        albumInfo.creator = album.getCreator();
        albumInfo.title = album.getTitle();
        albumInfo.description = album.getDescription();
        albumInfo.createdDate = (int) album.getCreatedDate();
        albumInfo.privilege = privilegeInfo;
        albumInfo.updateTime = (int) (System.currentTimeMillis() / 1000);
        albumInfo.coverUrl = album.getCoverUrl();
        requestPacket.album = albumInfo;
        return RequestFactory
                .buildModifyAlbumInfo(requestPacket, responseListener, errorListener);
    }

    public static AlbumListResponse getAlbumAllInfoList(User account, long lastUpdated) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = getAlbumAllInfoListAsync(account, lastUpdated, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (AlbumListResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static Request getAlbumAllInfoListAsync(User account, long lastUpdated, Response.Listener responseListener, Response.ErrorListener errorListener) {
        GetAlbumAllInfoListRequest requestPacket = new GetAlbumAllInfoListRequest();
        requestPacket.auth = buildAuthInfo(account);
        // lastUpdated is narrowed to int as given, with no division by 1000, unlike
        // getAlbumUpdateInfoV2Async.
        requestPacket.lastUpdateTime = (int) lastUpdated;
        Logger.log("LDF", " time = " + lastUpdated);
        return RequestFactory
                .buildGetAlbumAllInfoList(requestPacket, responseListener, errorListener);
    }

    /**
     * Async only. updateType is copied unchanged, and the album contributes only its remote id.
     */
    public static Request sendAlbumUpdateAsync(int updateType, User account, Album album,
                                                        Response.Listener responseListener, Response.ErrorListener errorListener) {
        SendAlbumUpdateRequest requestPacket = new SendAlbumUpdateRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        requestPacket.updateType = updateType;
        return RequestFactory
                .buildSendAlbumUpdate(requestPacket, responseListener, errorListener);
    }

    /**
     * Looks a photo up by its file key rather than by album or photo id.
     */
    public static Request getPhotoInfoAsync(User account, String fileKey, Response.Listener responseListener, Response.ErrorListener errorListener) {
        GetPhotoInfoRequest requestPacket = new GetPhotoInfoRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.fileKey = fileKey;
        return RequestFactory
                .buildGetPhotoInfo(requestPacket, responseListener, errorListener);
    }

    /**
     * Requires at least one item. The log line reads items[0], so a null or empty array throws
     * before any request is built.
     */
    public static Request setViewStatusAsync(User account,
                                                     ViewStatusItem[] viewStatusItems, Response.Listener responseListener,
                                                     Response.ErrorListener errorListener) {
        SetViewStatusRequest requestPacket = new SetViewStatusRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.items = viewStatusItems;
        Logger.log("setviewstatus", requestPacket.auth.userId + ":" + requestPacket.items[0].photoId);
        return RequestFactory.buildSetViewStatus(requestPacket, responseListener, errorListener);
    }

    /**
     * Builds the packet inline rather than through an Async method, then uses the same blocking
     * pattern. lastAllInfoBuilt is narrowed to int unchanged.
     */
    public static AlbumInfoResponse getAlbumAllInfo(User account, Album album, long lastAllInfoBuilt) {
        GetAlbumAllInfoRequest requestPacket = new GetAlbumAllInfoRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        requestPacket.lastBuildTime = (int) lastAllInfoBuilt;
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = RequestFactory.buildGetAlbumAllInfo(requestPacket, future, future);

        NetworkHelper.addRequest(request);
        try {
            return (AlbumInfoResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static AddToAlbumResponse addToAlbum(User account, Album album) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = addToAlbumAsync(account, album, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (AddToAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Only the album's remote id is sent besides auth.
     */
    public static Request addToAlbumAsync(User account, Album album, Response.Listener responseListener, Response.ErrorListener errorListener) {
        AddToAlbumRequest requestPacket = new AddToAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        return RequestFactory.buildAddToAlbum(requestPacket, responseListener, errorListener);
    }

    public static DeleteFriendFromAlbumResponse deleteFriendFromAlbum(User account,
                                                               Album album, ArrayList<String> friendIds) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = deleteFriendFromAlbumAsync(account, album, friendIds, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (DeleteFriendFromAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Friend ids are copied in list order. An empty list still sends a request with an empty
     * array.
     */
    public static Request deleteFriendFromAlbumAsync(User account,
                                                             Album album, ArrayList<String> friendIds, Response.Listener responseListener,
                                                             Response.ErrorListener errorListener) {
        DeleteFriendFromAlbumRequest requestPacket = new DeleteFriendFromAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        requestPacket.friendIds = new String[friendIds.size()];
        for (int i = 0; i < friendIds.size(); i++) {
            requestPacket.friendIds[i] = friendIds.get(i);
        }
        return RequestFactory.buildDeleteFriendFromAlbum(requestPacket, responseListener,
                errorListener);
    }

    public static AddFriendToAlbumResponse addFriendToAlbum(User account, Album album,
                                                     ArrayList<String> friendIds) {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        Request request = addFriendToAlbumAsync(account, album, friendIds, future, future);

        NetworkHelper.addRequest(request);

        try {
            return (AddFriendToAlbumResponse) future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    /**
     * Mirrors deleteFriendFromAlbumAsync: same fields, same copying of ids in order, different
     * endpoint.
     */
    public static Request addFriendToAlbumAsync(User account, Album album, ArrayList<String> friendIds, Response.Listener responseListener, Response.ErrorListener errorListener) {
        AddFriendToAlbumRequest requestPacket = new AddFriendToAlbumRequest();
        requestPacket.auth = buildAuthInfo(account);
        requestPacket.albumId = album.getRemoteId();
        requestPacket.friendIds = new String[friendIds.size()];
        for (int i = 0; i < friendIds.size(); i++) {
            requestPacket.friendIds[i] = friendIds.get(i);
        }
        return RequestFactory.buildAddFriendToAlbum(requestPacket, responseListener, errorListener);
    }

    /**
     * Carries the user id directly and no AuthInfo. It adds the app's version code as a string.
     */
    public static Request getAlbumUpdateInfoV2Async(User account, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        GetAlbumUpdateInfoV2Request requestPacket = new GetAlbumUpdateInfoV2Request();
        requestPacket.userId = account.getId();
        // Converts milliseconds to whole seconds before the int cast. For example, 1,234,567 ms
        // becomes 1,234.
        requestPacket.lastRefreshTime = (int) (account.getLastRefreshTime() / 1000);
        requestPacket.versionCode = getVersionCode();
        return RequestFactory.buildGetAlbumUpdateInfoV2(requestPacket, responseListener,
                errorListener);
    }

    /**
     * Returns the installed package's versionCode as decimal text. It returns "0" if the package
     * manager cannot find the app's own package.
     */
    private static String getVersionCode() {
        int version_code = 0;
        try {
            // Needs GalleryAppImpl.instance to be set before any V2 update request is built.
            String packageName = GalleryAppImpl.instance.getPackageName();
            PackageInfo pi = GalleryAppImpl.instance.getPackageManager().getPackageInfo(packageName, 0);
            version_code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(version_code);
	}
}
