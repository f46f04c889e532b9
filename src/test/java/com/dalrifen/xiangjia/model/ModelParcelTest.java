/*
 * Checks that Album, Photo and Member keep their fields through an Intent written to a Parcel and
 * read back. It also checks the natural ordering that Collections.sort and compareTo give them.
 * Only a plain Application is started, so the model classes are tested without the app's own
 * startup.
 */
package com.dalrifen.xiangjia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelParcelTest {

    /** Sends the intent through a Parcel, as starting another screen or service does. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound before reading; otherwise createFromParcel would start
        // reading at the end of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras are unparcelled when first read, and they need a class loader that can find the
        // model classes' creators.
        copy.setExtrasClassLoader(Album.class.getClassLoader());
        return copy;
    }

    @Test
    public void albumPhotoAndMembersSurviveAnIntent() {
        Album album = new Album();
        album.setId(7);
        album.setRemoteId("a7");
        // A non-ASCII title checks that string contents survive the parcel.
        album.setTitle("家");
        album.setNewAddTime(1500000000L);
        album.setHasPrivilegeDeletePhoto(true);
        // Flags are set to their non-default value, so a field that was dropped would read back
        // differently.
        album.setDeleted(true);
        Photo photo = new Photo();
        photo.setId(3);
        photo.setMd5("m");
        photo.setLatitude(30.5);
        photo.setUploadStatus(5);
        // Only the thumbnail URI is set; the null mUri checked later shows that an unset URI also
        // survives as null.
        photo.setmUriThumb(Uri.parse("http://host/t.jpg"));
        Member member = new Member();
        member.setRemoteId("u1");
        member.setDeleted(true);

        Intent copy = parcelled(new Intent().putExtra("album", album).putExtra("photo", photo)
                .putParcelableArrayListExtra("members", new ArrayList<>(Collections.singletonList(member))));

        Album a = copy.getParcelableExtra("album");
        assertEquals(7, a.getId());
        assertEquals("a7", a.getRemoteId());
        assertEquals("家", a.getTitle());
        assertEquals(1500000000L, a.getNewAddTime());
        assertTrue(a.isHasPrivilegeDeletePhoto());
        // The add privilege is never set, so it must stay false; it is kept apart from the delete
        // privilege set above.
        assertFalse(a.isHasPrivilegeAddPhoto());
        assertTrue(a.isDeleted());
        Photo p = copy.getParcelableExtra("photo");
        assertEquals(30.5, p.getLatitude(), 0);
        // The upload status 5 set above reads back through uploadingSample().
        assertTrue(p.uploadingSample());
        assertNull(p.getmUri());
        assertEquals("http://host/t.jpg", p.getmUriThumb().toString());
        // the upload screen finds its row again with the parcelled copy
        assertEquals(1, Arrays.asList(new Photo(), photo).indexOf(p));
        ArrayList<Member> members = copy.getParcelableArrayListExtra("members");
        assertEquals("u1", members.get(0).getRemoteId());
        assertTrue(members.get(0).isDeleted());
    }

    @Test
    public void syncMergeOrderIsByRemoteIdWithoutOneFirst() {
        List<Album> albums = new ArrayList<>();
        for (String remoteId : new String[] {"b", null, "a"}) {
            Album album = new Album();
            album.setRemoteId(remoteId);
            albums.add(album);
        }
        // Sorting with Album's own compareTo puts the album without a remote id ahead of every
        // album that has one, and the rest in string order.
        Collections.sort(albums);
        assertNull(albums.get(0).getRemoteId());
        assertEquals("a", albums.get(1).getRemoteId());
        assertEquals("b", albums.get(2).getRemoteId());
        Photo first = new Photo();
        first.setMd5("0f");
        Photo second = new Photo();
        second.setMd5("ff");
        // Photos compare by md5 string: '0' sorts before 'f', so "0f" comes before "ff".
        assertTrue(first.compareTo(second) < 0);
        // A copy compares as equal to its original.
        assertEquals(0, second.compareTo(second.copy()));
    }
}
