/*
 * Maps each protocol request type to an ApiRequest aimed at one server method. Every builder uses
 * the short ApiRequest constructor with the same base URL and the same prefix. Only the method
 * name and the response class change, and these two decide the POST path and the message type
 * parseNetworkResponse creates. The response class chosen here must agree with the cast in the
 * matching ApiService call; a mismatch fails there, not in the parse. The xiangjia.server system
 * property, read in ApiRequest, can redirect all of these requests at once.
 */
package com.dalrifen.xiangjia.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AuthCodeRequest;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.protocol.message.CreateAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.CreateAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeleteAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFriendFromAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeleteFromAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.DeletePhotoRequest;
import com.dalrifen.xiangjia.protocol.message.DeletePhotoResponse;
import com.dalrifen.xiangjia.protocol.message.GetAlbumAllInfoListRequest;
import com.dalrifen.xiangjia.protocol.message.GetAlbumAllInfoRequest;
import com.dalrifen.xiangjia.protocol.message.GetAlbumUpdateInfoV2Request;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoRequest;
import com.dalrifen.xiangjia.protocol.message.GetWeChatInfoListRequest;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoRequest;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PutPacketResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitRequest;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoPacketRequest;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateRequest;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateResponse;
import com.dalrifen.xiangjia.protocol.message.SetViewStatusRequest;
import com.dalrifen.xiangjia.protocol.message.SetViewStatusResponse;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumListResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFriendFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.DeleteFromAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.FriendListResponse;
import com.dalrifen.xiangjia.protocol.message.GetAlbumUpdateInfoV2Response;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;
import com.dalrifen.xiangjia.util.Logger;

public class RequestFactory {

    private static final String TAG = RequestFactory.class.getSimpleName();

    /**
     * POSTs to the AuthCode path and parses the reply as AuthCodeResponse. The packet arrives from
     * ApiService.authCodeRequest, carrying the shared static AuthInfo.
     */
    public static Request buildAuthCode(AuthCodeRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example", "pmsessionserver",
                "AuthCode", req, AuthCodeResponse.class, responseListener, errorListener);
    }

    /**
     * The reply is parsed as FriendListResponse, the type ApiService.getWeChatInfoList casts to.
     */
    public static Request buildGetWeChatInfoList(GetWeChatInfoListRequest req, Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example", "pmsessionserver", "GetWeChatInfoList", req, FriendListResponse.class, responseListener, errorListener);
    }

    /**
     * First step of an upload. Its PutPhotoInitResponse is what ApiService.putPhotoInit returns.
     */
    public static Request buildPutPhotoInit(PutPhotoInitRequest req,
                                      Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "PutPhotoInit", req, PutPhotoInitResponse.class,
                responseListener, errorListener);
    }

    /**
     * The retry policy set here by the ApiRequest constructor is later replaced by
     * ApiService.putPhotoPacket for blocking calls only; async callers keep this one.
     */
    public static Request buildPutPhotoPacket(PutPhotoPacketRequest req,
                                        Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "PutPhotoPacket", req, PutPacketResponse.class,
                responseListener, errorListener);
    }

    /**
     * The reply type DeletePhotoResponse must match the cast in ApiService.deletePhotos.
     */
    public static Request buildDeletePhoto(DeletePhotoRequest req,
            Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "DeletePhoto", req, DeletePhotoResponse.class,
                responseListener, errorListener);
    }

    /**
     * The reply is parsed as CreateAlbumResponse for ApiService.createAlbum.
     */
    public static Request buildCreateAlbum(CreateAlbumRequest req,
            Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "CreateAlbum", req, CreateAlbumResponse.class,
                responseListener, errorListener);
    }

    /**
     * Pairs the DeleteAlbum path with DeleteAlbumResponse, matching ApiService.deleteAlbum.
     */
    public static Request buildDeleteAlbum(DeleteAlbumRequest req,
            Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "DeleteAlbum", req, DeleteAlbumResponse.class,
                responseListener, errorListener);
    }

    /**
     * The reply type ModifyAlbumInfoResponse must stay in step with the cast in
     * ApiService.modifyAlbumInfo.
     */
    public static Request buildModifyAlbumInfo(ModifyAlbumInfoRequest req,
            Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "ModifyAlbumInfo", req, ModifyAlbumInfoResponse.class,
                responseListener, errorListener);
    }

    /**
     * The reply for the album list request is parsed as AlbumListResponse.
     */
    public static Request buildGetAlbumAllInfoList(GetAlbumAllInfoListRequest req,
            Response.Listener responseListener, Response.ErrorListener errorListener) {
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "GetAlbumAllInfoList", req, AlbumListResponse.class,
                responseListener, errorListener);
    }

    /**
     * Logs a fixed tag on every build, before the request is queued or sent, so one log line
     * appears per built request even if it never goes out.
     */
    public static Request buildSendAlbumUpdate(SendAlbumUpdateRequest req, Response.Listener
	        responseListener, Response.ErrorListener errorListener) {
    	Logger.log("API:SendAlbumUpdate:", "sendNotify");
    	return new ApiRequest("http://photoserver.example",
    			"pmsessionserver", "SendAlbumUpdate", req, SendAlbumUpdateResponse.class,
    			responseListener, errorListener);
    }
    
    /**
     * GetPhotoInfoResponse reaches callers only through their listener, typed as ProtoMessage;
     * they must cast it themselves.
     */
    public static Request buildGetPhotoInfo(GetPhotoInfoRequest req, Response.Listener
	        responseListener, Response.ErrorListener errorListener){
    	return new ApiRequest("http://photoserver.example",
    			"pmsessionserver", "GetPhotoInfo", req, GetPhotoInfoResponse.class,responseListener, errorListener);
    }
    
    /**
     * As with GetPhotoInfo, the SetViewStatusResponse is delivered only to the caller's listener.
     */
    public static Request buildSetViewStatus(SetViewStatusRequest req, Response.Listener
	        responseListener, Response.ErrorListener errorListener){
    	return new ApiRequest("http://photoserver.example",
    			"pmsessionserver", "SetViewStatus", req, SetViewStatusResponse.class,responseListener, errorListener);
    }

    /**
     * The reply is parsed as AlbumInfoResponse for the blocking ApiService.getAlbumAllInfo.
     */
    public static Request buildGetAlbumAllInfo(GetAlbumAllInfoRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "GetAlbumAllInfo", req, AlbumInfoResponse.class,responseListener, errorListener);
    }

    /**
     * Pairs the AddToAlbum path with AddToAlbumResponse, matching ApiService.addToAlbum.
     */
    public static Request buildAddToAlbum(AddToAlbumRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "AddToAlbum", req, AddToAlbumResponse.class,responseListener, errorListener);
    }

    /**
     * Same packet shape as buildDeleteAlbum, but sent to the DeleteFromAlbum path and parsed as
     * DeleteFromAlbumResponse.
     */
    public static Request buildDeleteFromAlbum(DeleteFromAlbumRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "DeleteFromAlbum", req, DeleteFromAlbumResponse.class,responseListener, errorListener);
    }

    /**
     * The reply is parsed as DeleteFriendFromAlbumResponse, the type
     * ApiService.deleteFriendFromAlbum casts to.
     */
    public static Request buildDeleteFriendFromAlbum(DeleteFriendFromAlbumRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "DeleteFriendFromAlbum", req, DeleteFriendFromAlbumResponse.class,responseListener, errorListener);
    }

    /**
     * Mirrors the delete-friend builder with the AddFriendToAlbum path and response type.
     */
    public static Request buildAddFriendToAlbum(AddFriendToAlbumRequest req, Response.Listener
            responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "AddFriendToAlbum", req, AddFriendToAlbumResponse.class,responseListener, errorListener);
    }

    /**
     * The only builder here whose packet has no AuthInfo. It identifies the user by id alone and
     * adds a version code, and the reply is parsed as GetAlbumUpdateInfoV2Response.
     */
    public static Request buildGetAlbumUpdateInfoV2(GetAlbumUpdateInfoV2Request req, Response.Listener responseListener, Response.ErrorListener errorListener){
        return new ApiRequest("http://photoserver.example",
                "pmsessionserver", "GetAlbumUpdateInfoV2", req,GetAlbumUpdateInfoV2Response.class,responseListener, errorListener);
    }


}
