/*
 * Robolectric tests that drive the album settings screen against a stub photo server. In setUp,
 * ann is the account signed in on the device and creates the album, so she owns it, and bob joins
 * it only through the API. Each test opens the screen through openSettings, which first syncs
 * albums so the local row exists. The click helpers idle the main looper so dialogs appear.
 * confirm also runs started services, so the save or exit request actually reaches the server.
 * onServer then reads the album back through the API to check the result.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.data.cache.MemberCache;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AlbumInfoResponse;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.stubserver.PhotoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Album settings (J30-J36): two users on the stub server, the album as the app keeps it in its database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class)
public class AlbumSettingJobsTest {

    /**
     * Started fresh for every test and stopped in tearDown, so no state is carried between tests.
     */
    private PhotoServer server;
    private User ann, bob;
    private String albumId;

    @Before
    public void setUp() throws Exception {
        // Both users must be signed in before the album exists, because creating the album and
        // joining it both need a User.
        server = startServer();
        bob = signIn("bob");
        ann = signInOnDevice("ann");
        albumId = createAlbumOnServer(ann, "海边");
        Album remote = new Album();
        remote.setRemoteId(albumId);
        // Bob joins by remote id alone, so ann's device sees two members only after openSettings
        // syncs.
        onWorker(() -> ApiService.addToAlbum(bob, remote));
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private AlbumSettingActivityNew openSettings(User user) throws Exception {
        // Without this sync, queryByRemoteId would find no row and the screen would get a null
        // album extra; the delete test relies on it returning null for a missing album.
        syncAlbums(user);
        Intent intent = new Intent();
        intent.putExtra(AlbumSettingActivityNew.extraAlbumKey, AlbumDao.queryByRemoteId(albumId));
        // setup() drives the activity through create, start and resume, so its views and member
        // grid are filled before the test reads them.
        return Robolectric.buildActivity(AlbumSettingActivityNew.class, intent).setup().get();
    }

    private static Dialog clickAndGetDialog(View view) {
        view.performClick();
        // The dialog is shown through the main looper, so idling it first makes getLatestDialog
        // return this dialog and not an older one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog, int button) throws Exception {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button only starts a service, so running started services is what sends the
        // change to the stub server.
        runStartedServices();
    }

    private AlbumWrapper onServer(User user) throws Exception {
        Album remote = new Album();
        remote.setRemoteId(albumId);
        AlbumInfoResponse response = onWorker(() -> ApiService.getAlbumAllInfo(user, remote, 0));
        // A nonzero code maps to null, which the tests read as the user no longer seeing the
        // album.
        return response.code == 0 ? response.album : null;
    }

    private static Intent clickAndGetNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, which the member-without-uploads case
        // checks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void membersShowTheUserFirstAndTheirCount() throws Exception {
        AlbumSettingActivityNew settings = openSettings(ann);
        GridView grid = (GridView) settings.findViewById(R.id.management_member_grid);
        assertEquals("ann", ((Member) grid.getAdapter().getItem(0)).getNickName());
        assertEquals("bob", ((Member) grid.getAdapter().getItem(1)).getNickName());
        // The count covers both members, the owner included.
        assertEquals("2位成员", ((TextView) settings.findViewById(R.id.member_count)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyNameSendsANewOneAndKeepsTheOldOneWhenTheServerIsGone() throws Exception {
        AlbumSettingActivityNew settings = openSettings(ann);
        Dialog dialog = clickAndGetDialog(settings.findViewById(R.id.editor_info));
        EditText input = (EditText) dialog.findViewById(R.id.confirm_input);
        assertEquals("海边", input.getText().toString());
        // A whitespace-only name counts as empty: an error is set on the field and nothing is
        // sent.
        input.setText("  ");
        confirm(dialog, R.id.confirm_ok);
        assertEquals("内容不能为空", input.getError().toString());
        // No started service means no rename request went out.
        assertNull(shadowOf(settings.getApplication()).peekNextStartedService());

        input.setText("海边 2015");
        confirm(dialog, R.id.confirm_ok);
        TextView title = (TextView) settings.findViewById(R.id.album_title);
        // The save finishes off the main thread, so the title must be polled rather than read at
        // once.
        await(() -> "海边 2015".equals(title.getText().toString()));
        // Read through bob to show the new title reached the server and not just ann's screen.
        assertEquals("海边 2015", onServer(bob).info.title);
        assertEquals("海边 2015", AlbumDao.queryByRemoteId(albumId).getTitle());

        // With the server down the next save fails, and both the album object and the title view
        // must keep the last saved name.
        server.stop();
        dialog = clickAndGetDialog(settings.findViewById(R.id.editor_info));
        ((EditText) dialog.findViewById(R.id.confirm_input)).setText("山");
        confirm(dialog, R.id.confirm_ok);
        await(() -> "保存失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("海边 2015", settings.album.getTitle());
        assertEquals("海边 2015", title.getText().toString());
    }

    @Test
    public void theOwnerDeletesTheAlbumAndAMemberOnlyLeavesIt() throws Exception {
        // Bob becomes the device user here, so the screen is opened by a member, not the owner.
        signInOnDevice("bob");
        AlbumSettingActivityNew settings = openSettings(bob);
        Dialog quit = clickAndGetDialog(settings.findViewById(R.id.exit_album));
        assertEquals(settings.getString(R.string.album_quit_notice),
                ((TextView) quit.findViewById(R.id.confirm_message)).getText().toString());
        confirm(quit, R.id.confirm_btn2_1);
        await(settings::isFinishing);
        assertNull(AlbumDao.queryByRemoteId(albumId));
        // After bob leaves, the album still exists for ann with only herself as a member.
        assertNull(onServer(bob));
        assertEquals(1, onServer(ann).members.length);

        signInOnDevice("ann");
        settings = openSettings(ann);
        // The same exit button, pressed by the owner, deletes the album outright, so ann can no
        // longer read it either.
        confirm(clickAndGetDialog(settings.findViewById(R.id.exit_album)), R.id.confirm_btn2_1);
        await(settings::isFinishing);
        assertNull(AlbumDao.queryByRemoteId(albumId));
        assertNull(onServer(ann));
    }

    @Test
    public void thePlusTileOpensAddMemberAndTheRemoveTileRemovesAMember() throws Exception {
        AlbumSettingActivityNew settings = openSettings(ann);
        GridView grid = (GridView) settings.findViewById(R.id.management_member_grid);
        // Two member tiles plus the plus tile at index 2 and the remove tile at index 3.
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(2).findViewById(R.id.member_avatar).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());
        // The add-member screen is told where it was opened from and which album to add to.
        assertEquals(2, next.getIntExtra("from", 0));
        assertEquals(albumId, ((Album) next.getParcelableExtra(AddMemberActivity.EXTRA_ALBUM_KEY)).getRemoteId());

        grid.getChildAt(3).findViewById(R.id.member_avatar).performClick();
        // Tapping the remove tile switches the grid into removal mode; idling lets the grid redraw
        // its marks.
        shadowOf(Looper.getMainLooper()).idle();
        View bobRemove = grid.getChildAt(1).findViewById(R.id.member_remove);
        // Ann's own tile never gets a remove mark, only bob's does.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.member_remove).getVisibility());
        assertEquals(View.VISIBLE, bobRemove.getVisibility());
        confirm(clickAndGetDialog(bobRemove), R.id.confirm_btn2_1);
        // Wait for the grid to refresh after the removal finishes in the background.
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, onServer(ann).members.length);
        // The local member cache is updated as well as the server.
        assertEquals(1, MemberCache.getInstance().queryIds(AlbumDao.queryByRemoteId(albumId)).size());
    }

    @Test
    public void photoManagerOpensForTheOwnerButNotForAMemberWithoutUploadsAndCoverPickerOpens() throws Exception {
        AlbumSettingActivityNew settings = openSettings(ann);
        // The owner gets the photo manager, and both it and the cover picker receive the album
        // under the "album_obj" key.
        Intent next = clickAndGetNext(settings, R.id.album_setting_upload_delete);
        assertEquals(PhotoManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(albumId, ((Album) next.getParcelableExtra("album_obj")).getRemoteId());
        next = clickAndGetNext(settings, R.id.change_cover);
        assertEquals(SelectAlbumCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(albumId, ((Album) next.getParcelableExtra("album_obj")).getRemoteId());

        signInOnDevice("bob");
        settings = openSettings(bob);
        // For a member with no uploads, no screen starts; a toast explains why instead.
        assertNull(clickAndGetNext(settings, R.id.album_setting_upload_delete));
        assertEquals(settings.getString(R.string.album_setting_delete_photo_msg_void), ShadowToast.getTextOfLatestToast());
    }
}
