// Stand-in for the app's photo server, which can't be had: a small working replacement with its
// state in memory. It speaks the app's own protocol (POST /<Method>, body and reply RC4 over
// ProtoMessage bytes) and serves the photos, the users' avatars (one colour each) and the upgrade file it
// hands out by GET /file/<key>/...
// Start: java -cp target/classes com.dalrifen.xiangjia.stubserver.PhotoServer <port>
//        [<apk> <versionCode> [<title> [<message>]]]   (the optional part publishes an upgrade)
package com.dalrifen.xiangjia.stubserver;

import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AddFriendToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumRequest;
import com.dalrifen.xiangjia.protocol.message.AddToAlbumResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumListResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumPrivilegeInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.protocol.message.AuthCodeRequest;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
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
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoRequest;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;
import com.dalrifen.xiangjia.protocol.message.GetWeChatInfoListRequest;
import com.dalrifen.xiangjia.protocol.message.Invitation;
import com.dalrifen.xiangjia.protocol.message.MemberInfo;
import com.dalrifen.xiangjia.protocol.message.MemberWrapper;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoRequest;
import com.dalrifen.xiangjia.protocol.message.ModifyAlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.protocol.message.PhotoViewInfo;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.protocol.message.PutPacketResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitRequest;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoPacketRequest;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateRequest;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateResponse;
import com.dalrifen.xiangjia.protocol.message.SetViewStatusRequest;
import com.dalrifen.xiangjia.protocol.message.SetViewStatusResponse;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.protocol.packet.UpdateRequest;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.util.Rc4Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PhotoServer {

    /** Code the app maps to its auth error (AlbumSyncService.toErrorCode: 1 gives 300000). */
    static final int AUTH_ERROR = 1;
    /** Any other refusal: no such album or photo, not a member, no privilege, bad packet. */
    static final int REFUSED = 2;
    /** Uploads are asked for in packets of at most this many bytes. */
    static final int PACKET = 64 * 1024;

    private interface Method<Q extends ProtoMessage, R extends ProtoMessage> {
        void run(Q req, R rsp, String user, String base) throws Refused;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    private static class Upload {
        final byte[] data;
        final BitSet received = new BitSet();

        Upload(int size) {
            data = new byte[size];
        }
    }

    private final Map<String, Object[]> methods = new HashMap<>();
    private final Map<String, MemberInfo> users = new LinkedHashMap<>();
    private final Map<String, String> userByName = new HashMap<>();
    private final Map<String, String> authKeys = new HashMap<>();
    private final Map<String, AlbumInfo> albums = new LinkedHashMap<>();
    /** Album id to its members; the value is the time another member added the user, 0 if he joined himself. */
    private final Map<String, Map<String, Integer>> members = new HashMap<>();
    private final Map<String, PhotoInfo> photos = new LinkedHashMap<>();
    private final Map<String, Map<String, PhotoViewInfo>> views = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private UpdateResponse update;
    private String updateKey;
    private HttpServer http;
    private int lastId;

    public PhotoServer() {
        on("AuthCode", AuthCodeRequest.class, AuthCodeResponse.class, this::authCode);
        on("GetWeChatInfoList", GetWeChatInfoListRequest.class, FriendListResponse.class, this::friends);
        on("CreateAlbum", CreateAlbumRequest.class, CreateAlbumResponse.class, this::createAlbum);
        on("GetAlbumAllInfoList", GetAlbumAllInfoListRequest.class, AlbumListResponse.class, this::albumList);
        on("GetAlbumAllInfo", GetAlbumAllInfoRequest.class, AlbumInfoResponse.class, this::albumInfo);
        on("ModifyAlbumInfo", ModifyAlbumInfoRequest.class, ModifyAlbumInfoResponse.class, this::modifyAlbum);
        on("DeleteAlbum", DeleteAlbumRequest.class, DeleteAlbumResponse.class, this::deleteAlbum);
        on("DeleteFromAlbum", DeleteFromAlbumRequest.class, DeleteFromAlbumResponse.class, this::leaveAlbum);
        on("AddToAlbum", AddToAlbumRequest.class, AddToAlbumResponse.class, this::joinAlbum);
        on("AddFriendToAlbum", AddFriendToAlbumRequest.class, AddFriendToAlbumResponse.class, this::addMembers);
        on("DeleteFriendFromAlbum", DeleteFriendFromAlbumRequest.class, DeleteFriendFromAlbumResponse.class,
                this::removeMembers);
        on("PutPhotoInit", PutPhotoInitRequest.class, PutPhotoInitResponse.class, this::putPhotoInit);
        on("PutPhotoPacket", PutPhotoPacketRequest.class, PutPacketResponse.class, this::putPhotoPacket);
        on("DeletePhoto", DeletePhotoRequest.class, DeletePhotoResponse.class, this::deletePhotos);
        on("SendAlbumUpdate", SendAlbumUpdateRequest.class, SendAlbumUpdateResponse.class, this::albumUpdate);
        on("SetViewStatus", SetViewStatusRequest.class, SetViewStatusResponse.class, this::setViewStatus);
        on("GetPhotoInfo", GetPhotoInfoRequest.class, GetPhotoInfoResponse.class, this::photoViewers);
        on("CheckSoftUpdate", UpdateRequest.class, UpdateResponse.class, this::checkUpdate);
    }

    public static void main(String[] args) throws IOException {
        PhotoServer server = new PhotoServer();
        if (args.length >= 3) {
            server.publishUpdate(Integer.parseInt(args[2]), 1, args.length > 3 ? args[3] : args[1],
                    args.length > 4 ? args[4] : "", Files.readAllBytes(Paths.get(args[1])));
        }
        server.start(Integer.parseInt(args[0]));
        System.out.println("photo server at " + server.getBaseUrl());
    }

    /** Port 0 takes a free port; getBaseUrl tells which. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** From now on CheckSoftUpdate offers this build to older clients; type 1 lets the user postpone it. */
    public synchronized void publishUpdate(int versionCode, int type, String title, String message, byte[] apk) {
        update = new UpdateResponse();
        update.versionCode = versionCode;
        update.type = type;
        update.title = title;
        update.message = message;
        updateKey = "update-" + versionCode + ".apk";
        files.put(updateKey, apk);
    }

    private <Q extends ProtoMessage, R extends ProtoMessage> void on(String name, Class<Q> req, Class<R> rsp,
            Method<Q, R> method) {
        methods.put(name, new Object[] {req, rsp, method});
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] out = null;
            int status = 200;
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/file/")) {
                synchronized (this) {
                    out = files.get(path.substring(6).split("/")[0]);
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && methods.containsKey(path.substring(1))) {
                try {
                    out = call(methods.get(path.substring(1)), exchange.getRequestBody().readAllBytes(), base);
                } catch (Refused e) {
                    status = 403;
                } catch (IOException | ReflectiveOperationException e) {
                    status = 400;
                }
            }
            if (out == null) {
                exchange.sendResponseHeaders(status == 200 ? 404 : status, -1);
                return;
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Decodes the request, checks its auth key and runs the method. A refusal goes in the reply's code (or result);
     * a reply without either is refused with HTTP 403.
     */
    private synchronized byte[] call(Object[] method, byte[] body, String base)
            throws Refused, IOException, ReflectiveOperationException {
        ProtoMessage req = ProtoMessage.mergeFrom(
                (ProtoMessage) ((Class) method[0]).getConstructor().newInstance(), Rc4Codec.rc4Process(body));
        ProtoMessage rsp = (ProtoMessage) ((Class) method[1]).getConstructor().newInstance();
        try {
            String user = null;
            if (!(req instanceof AuthCodeRequest || req instanceof UpdateRequest)) {
                AuthInfo auth = (AuthInfo) req.getClass().getField("auth").get(req);
                if (auth == null || auth.authKey == null || !auth.authKey.equals(authKeys.get(auth.userId))) {
                    throw new Refused(AUTH_ERROR);
                }
                user = auth.userId;
            }
            ((Method) method[2]).run(req, rsp, user, base);
        } catch (Refused e) {
            rsp = (ProtoMessage) ((Class) method[1]).getConstructor().newInstance();
            Field code = null;
            for (Field field : rsp.getClass().getFields()) {
                if (field.getName().equals("code") || field.getName().equals("result")) {
                    code = field;
                }
            }
            if (code == null) {
                throw e;
            }
            code.setInt(rsp, e.code);
        }
        return Rc4Codec.rc4Process(ProtoMessage.toByteArray(rsp));
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** The album, if the user is one of its members. */
    private AlbumInfo album(String albumId, String user) throws Refused {
        Map<String, Integer> joined = members.get(albumId);
        if (joined == null || !joined.containsKey(user)) {
            throw new Refused(REFUSED);
        }
        return albums.get(albumId);
    }

    /** The creator may do anything; other members need the privilege (0 = granted). */
    private static void allow(AlbumInfo album, String user, int privilege) throws Refused {
        if (!user.equals(album.creator) && privilege != 0) {
            throw new Refused(REFUSED);
        }
    }

    private static <T extends ProtoMessage> T copy(T msg, T into) {
        try {
            return ProtoMessage.mergeFrom(into, ProtoMessage.toByteArray(msg));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An album as the user sees it: new photos are others' since `since`; status 2 if he was added since then. */
    private AlbumWrapper wrap(String albumId, String user, int since) {
        AlbumWrapper wrapper = new AlbumWrapper();
        wrapper.info = copy(albums.get(albumId), new AlbumInfo());
        List<PhotoInfo> list = new ArrayList<>();
        for (PhotoInfo photo : photos.values()) {
            if (albumId.equals(photo.albumId)) {
                list.add(photo);
                if (since > 0 && photo.uploadTime > since && !user.equals(photo.creator)) {
                    wrapper.info.photoNewCount++;
                }
            }
        }
        wrapper.photos = list.toArray(new PhotoInfo[0]);
        wrapper.info.photoCount = list.size();
        Map<String, Integer> joined = members.get(albumId);
        wrapper.info.status = joined.get(user) > since ? 2 : 0;
        wrapper.members = new MemberWrapper[joined.size()];
        int i = 0;
        for (String member : joined.keySet()) {
            wrapper.members[i] = new MemberWrapper();
            wrapper.members[i++].info = users.get(member);
        }
        return wrapper;
    }

    /** The code names the user ("name", or "name:albumId" when he follows an invitation to that album). */
    private void authCode(AuthCodeRequest req, AuthCodeResponse rsp, String none, String base) throws Refused {
        int colon = req.code == null ? -1 : req.code.indexOf(':');
        String name = colon < 0 ? req.code : req.code.substring(0, colon);
        if (name == null || name.isEmpty()) {
            throw new Refused(REFUSED);
        }
        String user = userByName.get(name);
        rsp.needGuide = user == null;
        if (user == null) {
            user = newId("u");
            MemberInfo info = new MemberInfo();
            info.id = user;
            info.nickName = name;
            info.avatarUrl = base + "/file/" + user + "/avatar";
            files.put(user, avatar(users.size()));
            users.put(user, info);
            userByName.put(name, user);
            authKeys.put(user, UUID.randomUUID().toString());
        }
        if (colon >= 0 && albums.containsKey(req.code.substring(colon + 1))) {
            rsp.invitation = new Invitation();
            rsp.invitation.album = albums.get(req.code.substring(colon + 1));
            members.get(rsp.invitation.album.id).putIfAbsent(user, 0);
        }
        rsp.userId = user;
        rsp.authKey = authKeys.get(user);
        rsp.userInfo = users.get(user);
    }

    /** A WeChat profile always has an avatar: here a plain PNG of one colour, the hue stepping on by user. */
    private static byte[] avatar(int nth) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB(nth * 0.618034f, 0.5f, 0.9f));
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Friends: the users who share an album with the caller. */
    private void friends(GetWeChatInfoListRequest req, FriendListResponse rsp, String user, String base) {
        Map<String, MemberInfo> friends = new LinkedHashMap<>();
        for (Map<String, Integer> joined : members.values()) {
            if (joined.containsKey(user)) {
                for (String member : joined.keySet()) {
                    if (!member.equals(user)) {
                        friends.put(member, users.get(member));
                    }
                }
            }
        }
        rsp.friends = friends.values().toArray(new MemberInfo[0]);
    }

    private void createAlbum(CreateAlbumRequest req, CreateAlbumResponse rsp, String user, String base)
            throws Refused {
        if (req.album == null) {
            throw new Refused(REFUSED);
        }
        AlbumInfo album = new AlbumInfo();
        album.id = newId("a");
        album.albumId = album.id;
        album.title = req.album.title;
        album.description = req.album.description;
        album.creator = user;
        album.createdDate = req.album.createdDate != 0 ? req.album.createdDate : now();
        album.updateTime = now();
        album.writeTime = now();
        album.privilege = new AlbumPrivilegeInfo();
        albums.put(album.id, album);
        members.put(album.id, new LinkedHashMap<>());
        members.get(album.id).put(user, 0);
        rsp.album = wrap(album.id, user, 0);
    }

    /** Every album of the caller, each time: the app takes a missing album as deleted. */
    private void albumList(GetAlbumAllInfoListRequest req, AlbumListResponse rsp, String user, String base) {
        List<AlbumWrapper> list = new ArrayList<>();
        for (String albumId : albums.keySet()) {
            if (members.get(albumId).containsKey(user)) {
                list.add(wrap(albumId, user, req.lastUpdateTime));
            }
        }
        rsp.albums = list.toArray(new AlbumWrapper[0]);
        rsp.refreshTime = now();
    }

    private void albumInfo(GetAlbumAllInfoRequest req, AlbumInfoResponse rsp, String user, String base)
            throws Refused {
        album(req.albumId, user);
        rsp.album = wrap(req.albumId, user, req.lastBuildTime);
    }

    /** The album is named by album.albumId; only its creator changes the privileges. */
    private void modifyAlbum(ModifyAlbumInfoRequest req, ModifyAlbumInfoResponse rsp, String user, String base)
            throws Refused {
        AlbumInfo album = album(req.album == null ? null : req.album.albumId, user);
        album.title = req.album.title;
        album.description = req.album.description;
        album.coverUrl = req.album.coverUrl;
        if (user.equals(album.creator) && req.album.privilege != null) {
            album.privilege = req.album.privilege;
        }
        album.updateTime = now();
        album.writeTime = now();
    }

    private void deleteAlbum(DeleteAlbumRequest req, DeleteAlbumResponse rsp, String user, String base)
            throws Refused {
        if (!user.equals(album(req.albumId, user).creator)) {
            throw new Refused(REFUSED);
        }
        for (PhotoInfo photo : new ArrayList<>(photos.values())) {
            if (req.albumId.equals(photo.albumId)) {
                removePhoto(photo);
            }
        }
        albums.remove(req.albumId);
        members.remove(req.albumId);
    }

    private void leaveAlbum(DeleteFromAlbumRequest req, DeleteFromAlbumResponse rsp, String user, String base)
            throws Refused {
        album(req.albumId, user);
        members.get(req.albumId).remove(user);
    }

    /** Joins the album whose id an invitation (the share link) carries. */
    private void joinAlbum(AddToAlbumRequest req, AddToAlbumResponse rsp, String user, String base)
            throws Refused {
        if (!members.containsKey(req.albumId)) {
            throw new Refused(REFUSED);
        }
        members.get(req.albumId).putIfAbsent(user, 0);
    }

    private void addMembers(AddFriendToAlbumRequest req, AddFriendToAlbumResponse rsp, String user, String base)
            throws Refused {
        AlbumInfo album = album(req.albumId, user);
        allow(album, user, album.privilege.addFriend);
        for (String friend : req.friendIds) {
            if (!users.containsKey(friend)) {
                throw new Refused(REFUSED);
            }
        }
        for (String friend : req.friendIds) {
            members.get(req.albumId).putIfAbsent(friend, now());
        }
        album.writeTime = now();
    }

    private void removeMembers(DeleteFriendFromAlbumRequest req, DeleteFriendFromAlbumResponse rsp, String user,
            String base) throws Refused {
        AlbumInfo album = album(req.albumId, user);
        allow(album, user, album.privilege.deleteFriend);
        for (String friend : req.friendIds) {
            if (!friend.equals(album.creator)) {
                members.get(req.albumId).remove(friend);
            }
        }
        album.writeTime = now();
    }

    /**
     * An upload is keyed by album and md5 (the md5 of the original; the bytes sent are a sample of photo.size bytes).
     * Answers the packets still missing; with none missing the photo is made. photoInfo is always filled.
     */
    private void putPhotoInit(PutPhotoInitRequest req, PutPhotoInitResponse rsp, String user, String base)
            throws Refused {
        PhotoInfo photo = req.photo;
        AlbumInfo album = album(photo == null ? null : photo.albumId, user);
        allow(album, user, album.privilege.addPhoto);
        if (photo.md5 == null || photo.size <= 0) {
            throw new Refused(REFUSED);
        }
        for (PhotoInfo known : photos.values()) {
            if (album.id.equals(known.albumId) && photo.md5.equals(known.md5)) {
                rsp.photoInfo = known;
                return;
            }
        }
        String key = album.id + "/" + photo.md5;
        Upload upload = uploads.get(key);
        if (upload == null || upload.data.length != photo.size) {
            upload = new Upload(photo.size);
            uploads.put(key, upload);
        }
        List<PacketPosSize> missing = new ArrayList<>();
        for (int pos = 0; pos < photo.size; pos += PACKET) {
            if (!upload.received.get(pos / PACKET)) {
                PacketPosSize packet = new PacketPosSize();
                packet.position = pos;
                packet.packetSize = Math.min(PACKET, photo.size - pos);
                missing.add(packet);
            }
        }
        rsp.packets = missing.toArray(new PacketPosSize[0]);
        photo.creator = user;
        photo.creatorNickName = users.get(user).nickName;
        photo.creatorAvatar = users.get(user).avatarUrl;
        rsp.photoInfo = photo;
        if (!missing.isEmpty()) {
            return;
        }
        uploads.remove(key);
        photo.id = newId("p");
        photo.photoId = photo.id;
        photo.thumbUrl = base + "/file/" + photo.id + "/thumb";
        photo.sampleUrl = base + "/file/" + photo.id + "/sample";
        photo.originUrl = base + "/file/" + photo.id + "/origin";
        photo.createdDate = now();
        photo.uploadTime = now();
        photo.updateTime = now();
        photos.put(photo.id, photo);
        files.put(photo.id, upload.data);
        album.newAddTime = now();
        album.writeTime = now();
        if (album.coverUrl == null) {
            album.coverUrl = photo.originUrl;
        }
    }

    /** A packet must be one of those PutPhotoInit asked for, whole. */
    private void putPhotoPacket(PutPhotoPacketRequest req, PutPacketResponse rsp, String user, String base)
            throws Refused {
        album(req.photo == null ? null : req.photo.albumId, user);
        Upload upload = uploads.get(req.photo.albumId + "/" + req.photo.md5);
        if (upload == null || req.packetPos < 0 || req.packetPos % PACKET != 0
                || req.packetPos >= upload.data.length
                || req.packetData.length != Math.min(PACKET, upload.data.length - req.packetPos)) {
            throw new Refused(REFUSED);
        }
        System.arraycopy(req.packetData, 0, upload.data, (int) req.packetPos, req.packetData.length);
        upload.received.set((int) (req.packetPos / PACKET));
    }

    /** The creator of the album or of the photo may delete it, other members need the privilege. */
    private void deletePhotos(DeletePhotoRequest req, DeletePhotoResponse rsp, String user, String base)
            throws Refused {
        for (PhotoInfo item : req.photos) {
            PhotoInfo photo = photos.get(item.photoId);
            if (photo == null || !photo.albumId.equals(item.albumId)) {
                throw new Refused(REFUSED);
            }
            AlbumInfo album = album(photo.albumId, user);
            if (!user.equals(photo.creator)) {
                allow(album, user, album.privilege.deletePhoto);
            }
        }
        for (PhotoInfo item : req.photos) {
            removePhoto(photos.get(item.photoId));
        }
    }

    private void removePhoto(PhotoInfo photo) {
        photos.remove(photo.id);
        files.remove(photo.id);
        views.remove(photo.id);
        AlbumInfo album = albums.get(photo.albumId);
        album.writeTime = now();
        if (photo.originUrl.equals(album.coverUrl)) {
            album.coverUrl = null;
            for (PhotoInfo other : photos.values()) {
                if (album.id.equals(other.albumId)) {
                    album.coverUrl = other.originUrl;
                }
            }
        }
    }

    /** The notice to the family that the caller added updateType photos; with no push channel here, it is logged. */
    private void albumUpdate(SendAlbumUpdateRequest req, SendAlbumUpdateResponse rsp, String user, String base)
            throws Refused {
        AlbumInfo album = album(req.albumId, user);
        System.out.println(users.get(user).nickName + " added " + req.updateType + " photos to " + album.title);
    }

    /** favorite 1 sets the like, -1 clears it, 0 only records the view; the first view keeps its time. */
    private void setViewStatus(SetViewStatusRequest req, SetViewStatusResponse rsp, String user, String base)
            throws Refused {
        for (ViewStatusItem item : req.items) {
            PhotoInfo photo = photos.get(item.photoId);
            if (photo == null || !members.get(photo.albumId).containsKey(user)) {
                continue;
            }
            Map<String, PhotoViewInfo> viewers = views.computeIfAbsent(photo.id, k -> new LinkedHashMap<>());
            PhotoViewInfo view = viewers.get(user);
            if (view == null) {
                view = new PhotoViewInfo();
                view.userId = user;
                view.nickname = users.get(user).nickName;
                view.avatarUrl = users.get(user).avatarUrl;
                view.viewTime = now();
                viewers.put(user, view);
            }
            if (item.favorite != 0) {
                view.favorite = item.favorite > 0 ? 1 : 0;
            }
        }
    }

    private void photoViewers(GetPhotoInfoRequest req, GetPhotoInfoResponse rsp, String user, String base)
            throws Refused {
        PhotoInfo photo = photos.get(req.fileKey);
        if (photo == null) {
            throw new Refused(REFUSED);
        }
        album(photo.albumId, user);
        rsp.viewers = views.getOrDefault(photo.id, new HashMap<>()).values().toArray(new PhotoViewInfo[0]);
    }

    /** versionCode 0 (no update) unless a newer build was published. */
    private void checkUpdate(UpdateRequest req, UpdateResponse rsp, String none, String base) {
        if (update != null && update.versionCode > req.versionCode) {
            copy(update, rsp);
            rsp.url = base + "/file/" + updateKey;
        }
    }
}
