/*
 * Checks that ProtoMessage.toByteArray followed by mergeFrom into a fresh instance returns nested
 * messages, message arrays with empty or null entries, long, double and byte-array fields, and
 * string arrays holding null and empty strings. It also checks that mergeFrom throws IOException
 * on input that is one byte short or one byte too long.
 */
package com.dalrifen.xiangjia.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ProtoMessageTest {

    @Test
    public void roundTripKeepsNestedMessagesListsAndNulls() throws Exception {
        AlbumWrapper album = new AlbumWrapper();
        album.info = new AlbumInfo();
        album.info.id = "a1";
        album.info.title = "家庭 album";
        // This value is above the int range, so it only comes back intact if all 64 bits are
        // encoded.
        album.info.newAddTime = 1700000000123L;
        album.info.privilege = new AlbumPrivilegeInfo();
        album.info.privilege.deletePhoto = 1;
        MemberWrapper member = new MemberWrapper();
        member.info = new MemberInfo();
        member.info.id = "u1";
        member.info.sex = 2;
        // The second member has no info, and the decoded member is expected to keep info null
        // rather than get an empty MemberInfo.
        album.members = new MemberWrapper[] {member, new MemberWrapper()};
        PhotoInfo photo = new PhotoInfo();
        photo.photoId = "p1";
        photo.latitude = -31.25;
        // A null element is expected back as null at the same index, so nulls keep their place in
        // the array.
        album.photos = new PhotoInfo[] {photo, null};
        AlbumListResponse rsp = new AlbumListResponse();
        rsp.code = 7;
        rsp.albums = new AlbumWrapper[] {album, new AlbumWrapper()};

        AlbumListResponse back = ProtoMessage.mergeFrom(new AlbumListResponse(), ProtoMessage.toByteArray(rsp));

        assertEquals(7, back.code);
        AlbumWrapper a = back.albums[0];
        assertEquals("家庭 album", a.info.title);
        assertEquals(1700000000123L, a.info.newAddTime);
        assertNull(a.info.description);
        assertEquals(1, a.info.privilege.deletePhoto);
        assertEquals("u1", a.members[0].info.id);
        assertEquals(2, a.members[0].info.sex);
        assertNull(a.members[1].info);
        assertEquals(-31.25, a.photos[0].latitude, 0);
        assertNull(a.photos[1]);
        assertNull(back.albums[1].info);
        // The empty wrapper decodes with members as a zero-length array, not null.
        assertEquals(0, back.albums[1].members.length);

        PutPhotoPacketRequest packet = new PutPhotoPacketRequest();
        // Two to the 33rd is 8589934592, which needs more than 32 bits.
        packet.packetPos = 1L << 33;
        // Zero and -1 check that byte values keep their sign.
        packet.packetData = new byte[] {0, -1, 42};
        AddFriendToAlbumRequest friends = new AddFriendToAlbumRequest();
        // The list comparison below requires null and empty entries to stay distinct and in place.
        friends.friendIds = new String[] {"u2", null, ""};
        PutPhotoPacketRequest packetBack = ProtoMessage.mergeFrom(new PutPhotoPacketRequest(), ProtoMessage.toByteArray(packet));
        assertEquals(1L << 33, packetBack.packetPos);
        assertArrayEquals(new byte[] {0, -1, 42}, packetBack.packetData);
        assertNull(packetBack.auth);
        assertEquals(Arrays.asList("u2", null, ""),
                Arrays.asList(ProtoMessage.mergeFrom(new AddFriendToAlbumRequest(), ProtoMessage.toByteArray(friends)).friendIds));
    }

    @Test
    public void truncatedOrForeignBytesAreRejected() {
        AuthCodeRequest req = new AuthCodeRequest();
        req.code = "wx-code";
        byte[] bytes = ProtoMessage.toByteArray(req);
        // copyOf one shorter drops the last byte, and copyOf one longer appends a zero byte. Both
        // must throw IOException; otherwise fail() ends the test.
        for (byte[] bad : new byte[][] {Arrays.copyOf(bytes, bytes.length - 1), Arrays.copyOf(bytes, bytes.length + 1)}) {
            try {
                ProtoMessage.mergeFrom(new AuthCodeRequest(), bad);
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
