/*
 * Starts a PhotoServer on a free port for each test, puts its base URL in the xiangjia.server
 * system property, and installs a Volley queue whose responses are delivered on the network
 * thread. The tests then drive ApiService against it. Blocking ApiService methods return the
 * decoded response directly. The async ones take a RequestFuture as both listener and error
 * listener, and send() waits on that future. tearDown removes the queue and the property before
 * stopping the server.
 */
package com.dalrifen.xiangjia.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AlbumInfo;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.protocol.message.AuthCodeResponse;
import com.dalrifen.xiangjia.protocol.message.MemberInfo;
import com.dalrifen.xiangjia.protocol.message.MemberWrapper;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.protocol.message.PhotoViewInfo;
import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitResponse;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateResponse;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.upgrade.UpgradeChecker;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own requests against the photo server stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public class PhotoServerTest {

    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        server = new PhotoServer();
        // Port 0 lets the system choose a free port, and getBaseUrl reports the address actually
        // bound.
        server.start(0);
        System.setProperty("xiangjia.server", server.getBaseUrl());
        // With NoCache every request reaches the server, and two threads serve the network.
        // Runnable::run delivers results on the network thread itself, so a test thread blocked in
        // future.get does not depend on the main looper to receive them.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                new ExecutorDelivery(Runnable::run));
        queue.start();
        NetworkHelper.setRequestQueue(queue);
    }

    @After
    public void tearDown() {
        NetworkHelper.setRequestQueue(null);
        System.clearProperty("xiangjia.server");
        server.stop();
    }

    /**
     * The request is added to the installed queue, and the call waits at most 20 seconds.
     * future.get throws on timeout or on an error response, which fails the test.
     */
    private static ProtoMessage send(Request request, RequestFuture<ProtoMessage> future) throws Exception {
        NetworkHelper.addRequest(request);
        return future.get(20, TimeUnit.SECONDS);
    }

    /**
     * The sign-in code alone picks the server user: the same code gives the same user, as the
     * first test checks.
     */
    private static AuthCodeResponse signIn(String code) throws Exception {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        return (AuthCodeResponse) send(ApiService.authCodeRequest("imei|mac", code, future, future), future);
    }

    /**
     * Builds the client-side User from a login response, with account type fixed at 1.
     */
    private static User user(AuthCodeResponse login) {
        User user = new User();
        user.setId(login.userId);
        user.setAuthKey(login.authKey);
        user.setAccountType(1);
        return user;
    }

    /**
     * A remote id is all these calls need to name an album.
     */
    private static Album album(String remoteId) {
        Album album = new Album();
        album.setRemoteId(remoteId);
        return album;
    }

    private static String createAlbum(User user, String title) {
        Album album = new Album();
        album.setTitle(title);
        album.setCreator(user.getId());
        return ApiService.createAlbum(user, album).album.info.id;
    }

    /**
     * Reads the member ids in the order the server returns them.
     */
    private static List<String> memberIds(User user, String albumId) {
        List<String> ids = new ArrayList<String>();
        for (MemberWrapper member : ApiService.getAlbumAllInfo(user, album(albumId), 0).album.members) {
            ids.add(member.info.id);
        }
        return ids;
    }

    /**
     * The first init returns the missing packets as position and size. Each slice of data is sent
     * and must answer code 0. A final init then returns no packets and the stored photo's info.
     */
    private static PutPhotoInitResponse upload(User user, Photo photo, byte[] data) {
        PutPhotoInitResponse init = ApiService.putPhotoInit(user, photo, 1);
        for (PacketPosSize packet : init.packets) {
            // The int casts hold because the test data is far smaller than the int range.
            byte[] bytes = Arrays.copyOfRange(data, (int) packet.position, (int) (packet.position + packet.packetSize));
            assertEquals(0, ApiService.putPhotoPacket(user, photo, 1, packet, bytes).code);
        }
        return ApiService.putPhotoInit(user, photo, 1);
    }

    /**
     * The md5 here is only a label the server keys the upload by; size is the length of data.
     */
    private static Photo photo(String albumId, String md5, byte[] data) {
        Photo photo = new Photo();
        photo.setAlbumRemoteId(albumId);
        photo.setMd5(md5);
        photo.setSize(data.length);
        return photo;
    }

    /**
     * Reads the whole body served at the URL and closes the stream.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void signInMakesOneUserPerCode() throws Exception {
        AuthCodeResponse first = signIn("alice");
        AuthCodeResponse again = signIn("alice");
        AuthCodeResponse bob = signIn("bob");

        assertEquals(0, first.code);
        assertEquals("alice", first.userInfo.nickName);
        // needGuide is true on the first sign-in for a code and false after that.
        assertTrue(first.needGuide);
        assertFalse(again.needGuide);
        assertEquals(first.userId, again.userId);
        assertEquals(first.authKey, again.authKey);
        assertNotEquals(first.userId, bob.userId);
    }

    @Test
    public void albumsAreCreatedListedModifiedAndDeleted() throws Exception {
        User alice = user(signIn("alice"));
        String albumId = createAlbum(alice, "Trip");
        AlbumWrapper[] listed = ApiService.getAlbumAllInfoList(alice, 0).albums;

        assertEquals(1, listed.length);
        assertEquals(albumId, listed[0].info.id);
        assertEquals(alice.getId(), listed[0].info.creator);
        assertEquals("Trip", listed[0].info.title);
        // The creator is the only member of a new album.
        assertEquals(Collections.singletonList(alice.getId()), memberIds(alice, albumId));

        Album changed = album(albumId);
        changed.setTitle("Trip 2");
        assertEquals(0, ApiService.modifyAlbumInfo(alice, changed).code);
        assertEquals("Trip 2", ApiService.getAlbumAllInfo(alice, album(albumId), 0).album.info.title);

        assertEquals(0, ApiService.deleteAlbum(alice, album(albumId)).code);
        // A deleted album is no longer listed.
        assertEquals(0, ApiService.getAlbumAllInfoList(alice, 0).albums.length);
    }

    @Test
    public void membersJoinByInvitationOrAreAddedAndRemoved() throws Exception {
        User alice = user(signIn("alice"));
        String albumId = createAlbum(alice, "Family");
        // The code "bob:" plus an album id signs in a user invited to that album, and the response
        // names the album.
        AuthCodeResponse invited = signIn("bob:" + albumId);
        User bob = user(invited);
        User carol = user(signIn("carol"));

        assertEquals(albumId, invited.invitation.album.id);
        // The invited user joined the first user's album, so that user is the first user's only
        // friend; the third user signed in without an invitation.
        MemberInfo[] friends = ApiService.getWeChatInfoList(alice).friends;
        assertEquals(1, friends.length);
        assertEquals("bob", friends[0].nickName);

        // The third user joins and then leaves, and the first user removes the invited user, so
        // only the creator remains.
        assertEquals(0, ApiService.addToAlbum(carol, album(albumId)).code);
        assertEquals(0, ApiService.deleteFriendFromAlbum(alice, album(albumId),
                new ArrayList<String>(Arrays.asList(bob.getId()))).code);
        assertEquals(0, ApiService.deleteFromAlbum(carol, album(albumId)).code);
        assertEquals(Collections.singletonList(alice.getId()), memberIds(alice, albumId));
        assertEquals(0, ApiService.getAlbumAllInfoList(bob, 0).albums.length);

        assertEquals(0, ApiService.addFriendToAlbum(alice, album(albumId),
                new ArrayList<String>(Arrays.asList(bob.getId()))).code);
        AlbumWrapper[] bobs = ApiService.getAlbumAllInfoList(bob, 0).albums;
        assertEquals(1, bobs.length);
        // After being added back by a friend, the album appears on the invited user's list with
        // status 2.
        assertEquals(2, bobs[0].info.status);
    }

    @Test
    public void photoUploadedInPacketsIsServedByItsUrl() throws Exception {
        User alice = user(signIn("alice"));
        String albumId = createAlbum(alice, "Trip");
        // A fixed seed of 7 makes the 150000 bytes the same on every run, and the first init is
        // expected to split them into three packets.
        byte[] data = new byte[150000];
        new java.util.Random(7).nextBytes(data);
        Photo photo = photo(albumId, "md5-1", data);

        assertEquals(3, ApiService.putPhotoInit(alice, photo, 1).packets.length);
        PutPhotoInitResponse done = upload(alice, photo, data);
        assertEquals(0, done.packets.length);
        PhotoInfo info = done.photoInfo;
        assertNotNull(info.photoId);
        assertEquals(alice.getId(), info.creator);
        // Both the origin and thumb URLs are expected to serve exactly the uploaded bytes.
        assertArrayEquals(data, get(info.originUrl));
        assertArrayEquals(data, get(info.thumbUrl));
        // A later init for the same photo returns the existing photo id instead of a new one.
        assertEquals(info.photoId, ApiService.putPhotoInit(alice, photo, 1).photoInfo.photoId);

        AlbumInfo album = ApiService.getAlbumAllInfo(alice, album(albumId), 0).album.info;
        assertEquals(1, album.photoCount);
        // The album's only photo gives it its cover, and the photo count is 1.
        assertEquals(info.originUrl, album.coverUrl);
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        assertEquals(0, ((SendAlbumUpdateResponse) send(
                ApiService.sendAlbumUpdateAsync(1, alice, album(albumId), future, future), future)).result);

        // Deleting a photo needs only its remote id.
        Photo uploaded = new Photo();
        uploaded.setRemoteId(info.photoId);
        assertEquals(0, ApiService.deletePhotos(alice, album(albumId),
                new ArrayList<Photo>(Arrays.asList(uploaded))).code);
        assertEquals(0, ApiService.getAlbumAllInfo(alice, album(albumId), 0).album.photos.length);
    }

    @Test
    public void viewStatusAndLikesAreKeptPerViewer() throws Exception {
        User alice = user(signIn("alice"));
        String albumId = createAlbum(alice, "Trip");
        User bob = user(signIn("bob:" + albumId));
        byte[] data = {1, 2, 3};
        String photoId = upload(alice, photo(albumId, "md5-2", data), data).photoInfo.photoId;

        // The invited user marks the photo favorite with 1 and the creator with 0. The viewer list
        // shows the invited user first.
        setViewStatus(bob, photoId, 1);
        setViewStatus(alice, photoId, 0);
        PhotoViewInfo[] viewers = viewers(alice, photoId);
        assertEquals(2, viewers.length);
        assertEquals("bob", viewers[0].nickname);
        assertEquals(1, viewers[0].favorite);
        assertEquals(0, viewers[1].favorite);

        // Sending -1 leaves the invited user's favorite at 0.
        setViewStatus(bob, photoId, -1);
        assertEquals(0, viewers(alice, photoId)[0].favorite);
    }

    /**
     * Sends one status item and ignores the response.
     */
    private static void setViewStatus(User user, String photoId, int favorite) throws Exception {
        ViewStatusItem item = new ViewStatusItem();
        item.photoId = photoId;
        item.favorite = favorite;
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        send(ApiService.setViewStatusAsync(user, new ViewStatusItem[] {item}, future, future), future);
    }

    private static PhotoViewInfo[] viewers(User user, String photoId) throws Exception {
        RequestFuture<ProtoMessage> future = RequestFuture.newFuture();
        return ((GetPhotoInfoResponse) send(ApiService.getPhotoInfoAsync(user, photoId, future, future), future)).viewers;
    }

    @Test
    public void upgradeCheckOffersOnlyAPublishedNewerBuild() throws Exception {
        BlockingQueue<UpdateResponse> results = new ArrayBlockingQueue<UpdateResponse>(2);
        UpgradeChecker checker = new UpgradeChecker();

        // The callback puts each response in the queue. poll returns null after 20 seconds, which
        // fails the test. With nothing published, the offered versionCode is 0.
        checker.checkAsync(RuntimeEnvironment.getApplication(), (ok, response) -> results.add(response), false);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).versionCode);

        byte[] apk = {9, 8, 7};
        // After publishing, the check is expected to offer versionCode 2 with title "2.0", and the
        // offered url must serve the published bytes.
        server.publishUpdate(2, 1, "2.0", "news", apk);
        checker.checkAsync(RuntimeEnvironment.getApplication(), (ok, response) -> results.add(response), false);
        UpdateResponse update = results.poll(20, TimeUnit.SECONDS);
        assertEquals(2, update.versionCode);
        assertEquals("2.0", update.title);
        assertArrayEquals(apk, get(update.url));
    }

    @Test
    public void wrongAuthKeyGivesTheAppsAuthError() throws Exception {
        User alice = user(signIn("alice"));
        // The key is replaced after a valid sign-in, so only authentication differs.
        alice.setAuthKey("wrong");

        // Both refresh calls are expected to return 300000 when the key is wrong.
        assertEquals(300000, AlbumSyncService.refreshAlbums(null, alice, null));
        assertEquals(300000, AlbumSyncService.refreshFriends(null, alice));
    }
}
