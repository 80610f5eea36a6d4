/*
 * Robolectric tests for the video album screen. setUp fills a fake media store with real clips
 * made by Media.clip, plus one row whose file is then deleted. Each test opens VideoAlbumActivity,
 * waits for the grid to fill, taps cells, and checks the grid selection, the strip of picked
 * clips, and where the import button leads. The helpers find the grid as the first child of the
 * album view and the strip by id, and they read paths from adapter data. cell and tap idle the
 * main looper so that posted updates land before a view holder is read. The tests cover ordering,
 * merging at the first clip's size, single-clip import, unpicking, recording from the editor, and
 * a failed merge.
 */
package com.velmedex.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmedex.album.AlbumVideoBean;
import com.velmedex.album.AlbumView;
import com.velmedex.videoeditor.album.VideoAlbumActivity;
import com.velmedex.videoeditor.camera.CameraActivity;
import com.velmedex.videoeditor.camera.PreVideoActivity;
import com.velmedex.videoeditor.edit.EditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album (VideoAlbumActivity with AlbumView/AlbumLoadUtil): grid, strip, import, record from the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Clip files live in a per-test temporary folder that JUnit removes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String portrait;
    private String older;
    private String oldest;

    /** The media store holds three clips, the newest shown upright by rotation 90, and a row whose file is gone. */
    @Before
    public void setUp() {
        // The store is reset first so that each test sees only the rows added below.
        MediaProvider.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // portrait is 320x240, 1.5 s long, with rotation 90; older is 320x240 and 1 s; oldest is
        // 160x120 and 1 s.
        portrait = Media.clip(new File(tmp.getRoot(), "portrait.mp4"), 320, 240, 1.5, 90, true).getPath();
        older = Media.clip(new File(tmp.getRoot(), "older.mp4"), 320, 240, 1, 0, true).getPath();
        oldest = Media.clip(new File(tmp.getRoot(), "oldest.mp4"), 160, 120, 1, 0, false).getPath();
        File gone = Media.clip(new File(tmp.getRoot(), "gone.mp4"), 160, 120, 1, 0, false);
        // The second numbers set the order: the grid must list 300, 200, 100, newest first, while
        // the 400 row points at the file deleted below and must not appear.
        MediaProvider.addVideo(new File(older), 200);
        MediaProvider.addVideo(gone, 400);
        MediaProvider.addVideo(new File(oldest), 100);
        MediaProvider.addVideo(new File(portrait), 300);
        // The file is deleted after its row is registered, so the store holds an entry for a
        // missing file that the album must skip.
        gone.delete();
    }

    /** A screen started with the intent the app sent from host; it waits for the grid. */
    private static VideoAlbumActivity openAlbum(Intent intent) {
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        // Loading is awaited until the grid has at least one child.
        Media.await(() -> grid(album).getChildCount() > 0, 10);
        return album;
    }

    private static VideoAlbumActivity openAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The album is started the way the app starts it, and the intent the host recorded is then
        // used to open it.
        VideoAlbumActivity.Companion.startVideoAlbum(host);
        return openAlbum(shadowOf(host).getNextStartedActivity());
    }

    private static RecyclerView grid(Activity album) {
        // The grid is the first child of the AlbumView.
        return (RecyclerView) ((ViewGroup) album.findViewById(R.id.album_view)).getChildAt(0);
    }

    private static RecyclerView strip(Activity album) {
        return album.findViewById(R.id.rv_select);
    }

    private static View cell(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        // A position that is not laid out has no view holder, so the looper is idled first to bind
        // pending updates.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        cell(list, position).performClick();
        // The looper is idled again so that the click's posted effects reach both lists before the
        // asserts run.
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static String[] paths(RecyclerView list) {
        List<String> paths = new ArrayList<>();
        // Paths come from the adapter's data rather than the views, so they match the list model's
        // order.
        for (AlbumVideoBean bean : ((BaseQuickAdapter<AlbumVideoBean, ?>) list.getAdapter()).getData()) {
            paths.add(bean.getVideoPath());
        }
        return paths.toArray(new String[0]);
    }

    @Test
    public void clipsListNewestFirstAndTwoPickedAreMergedAtTheFirstClipsSizeForTheEditorAndFourColumnsStaySquare() {
        VideoAlbumActivity album = openAlbum();
        RecyclerView grid = grid(album);
        // The row with the deleted file is absent, and the rest come newest first.
        assertArrayEquals(new String[]{portrait, older, oldest}, paths(grid));
        tap(grid, 0);
        tap(grid, 1);
        // The strip keeps the order in which clips were picked.
        assertArrayEquals(new String[]{portrait, older}, paths(strip(album)));
        assertTrue(cell(grid, 0).isSelected() && cell(grid, 1).isSelected());

        album.findViewById(R.id.tv_import).performClick();
        // The merge is awaited; the editor start appears only after it finishes.
        Media.await(() -> shadowOf(album).peekNextStartedActivity() != null, 60);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        String merged = edit.getStringExtra("video_path");
        // the first clip is shown upright: 320x240 turned by 90
        assertArrayEquals(new int[]{240, 320, 0}, Media.videoSize(merged));
        // 1.5 s plus 1 s, with a tolerance of 0.3 s.
        assertEquals(2.5, Media.duration(merged), 0.3);
        // The album closes once it has handed over to the editor.
        assertTrue(album.isFinishing());

        // a grid set to four columns keeps its cells square
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A grid built with the column attribute set to 4.
        AlbumView four = new AlbumView(host, Robolectric.buildAttributeSet()
                .addAttribute(com.velmedex.album.R.attr.column, "4").build());
        host.setContentView(four);
        RecyclerView fourGrid = (RecyclerView) four.getChildAt(0);
        Media.await(() -> fourGrid.getChildCount() > 0, 10);
        View first = cell(fourGrid, 0);
        // Width and height may differ by up to 3 px.
        assertEquals(first.getWidth(), first.getHeight(), 3);
    }

    @Test
    public void importWithNothingPickedDoesNothingAndOneClipGoesToTheEditorItself() {
        VideoAlbumActivity album = openAlbum();
        // Import with an empty strip must start nothing and leave the album open.
        album.findViewById(R.id.tv_import).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(album).getNextStartedActivity());
        assertFalse(album.isFinishing());

        // Position 1 is older; a single pick goes to the editor under its own path, with no merge.
        tap(grid(album), 1);
        album.findViewById(R.id.tv_import).performClick();
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(older, edit.getStringExtra("video_path"));
    }

    @Test
    public void unpickingStripDeleteAndClearKeepGridAndStripInStep() {
        VideoAlbumActivity album = openAlbum();
        RecyclerView grid = grid(album);
        // All three clips are picked, then older is tapped again, which unpicks it.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        tap(grid, 1);
        assertFalse(cell(grid, 1).isSelected());
        assertArrayEquals(new String[]{portrait, oldest}, paths(strip(album)));

        // Deleting a clip from the strip must also clear the selection of its grid cell.
        cell(strip(album), 0).findViewById(R.id.iv_del).performClick();
        assertArrayEquals(new String[]{oldest}, paths(strip(album)));
        assertFalse(cell(grid, 0).isSelected());
        // picked again after its delete in the strip
        tap(grid, 0);
        assertTrue(cell(grid, 0).isSelected());
        // A clip picked again is appended to the end of the strip.
        assertArrayEquals(new String[]{oldest, portrait}, paths(strip(album)));

        // Clear must empty the strip and unselect every grid cell.
        album.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, paths(strip(album)).length);
        for (int i = 0; i < 3; i++) {
            assertFalse(cell(grid, i).isSelected());
        }
    }

    @Test
    public void fromTheEditorARecordingIsAddedPickedAndTheEditedClipGoesFirstIntoTheResult() throws Exception {
        // Fake cameras are added and the CONFIG preferences cleared before the camera screen
        // opens.
        RecordTest.addCameras();
        SPUtils.getInstance("CONFIG").clear();
        String edited = Media.clip(tmp.newFile("edited.mp4"), 320, 240, 1, 0, true).getPath();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // When opened from the editor with the edited clip, the album is started for a result
        // under request 1001.
        VideoAlbumActivity.Companion.startVideoAlbumFromEdit(editor, edited);
        ShadowActivity.IntentForResult albumRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, albumRequest.requestCode);
        assertEquals(albumRequest.intent, shadowOf(editor).getNextStartedActivity()); // listed among all starts too
        VideoAlbumActivity album = openAlbum(albumRequest.intent);

        // The record button starts the camera for a result under request 1002.
        album.findViewById(R.id.tv_record).performClick();
        ShadowActivity.IntentForResult cameraRequest = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(1002, cameraRequest.requestCode);
        assertEquals(cameraRequest.intent, shadowOf(album).getNextStartedActivity()); // listed among all starts too
        CameraActivity first = Robolectric.buildActivity(CameraActivity.class, cameraRequest.intent).setup().get();
        // a size change restarts the camera, which keeps the request and hands its result on to the album
        first.findViewById(R.id.rl_camera_size).performClick();
        // Choosing 16:9 finishes this camera and starts a new one with
        // FLAG_ACTIVITY_FORWARD_RESULT, so the result goes back to the album rather than to this
        // screen.
        first.findViewById(R.id.rl_camera_size_16_9).performClick();
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, restart).setup().get();
        // The test records for 1500, then confirms on the preview screen, and hands the preview's
        // result to the camera by hand.
        RecordTest.record(camera, 1500);
        camera.findViewById(R.id.btn_ok).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivity();
        PreVideoActivity pre = Robolectric.buildActivity(PreVideoActivity.class, preview).setup().get();
        pre.findViewById(R.id.tv_confirm).performClick();
        shadowOf(camera).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        assertTrue(camera.isFinishing());
        // The camera passes the preview's path on as its own result and finishes without starting
        // anything else.
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String recording = shadowOf(camera).getResultIntent().getStringExtra("video_path");
        assertEquals(preview.getStringExtra("video_path"), recording);

        // forwarded: the album hears it under its own request
        shadowOf(album).callOnActivityResult(cameraRequest.requestCode, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The recording is inserted at the top of the grid, shown as selected, and is the only
        // entry in the strip.
        assertArrayEquals(new String[]{recording, portrait, older, oldest}, paths(grid(album)));
        assertTrue(cell(grid(album), 0).isSelected());
        assertArrayEquals(new String[]{recording}, paths(strip(album)));

        album.findViewById(R.id.tv_import).performClick();
        // When opened from the editor, import ends by setting a result and finishing rather than
        // by starting the editor.
        Media.await(album::isFinishing, 60);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        String merged = shadowOf(album).getResultIntent().getStringExtra("album_from_edit_result");
        // merged at the size of the first clip, the edited one (the 16:9 recording is 404x720)
        assertArrayEquals(new int[]{320, 240, 0}, Media.videoSize(merged));
        // The 1 s edited clip plus the recording's length, with a tolerance of 0.3 s.
        assertEquals(1 + Media.duration(recording), Media.duration(merged), 0.3);
    }

    @Test
    public void aMergeFromTheEditorThatFailsLeavesTheStripAsPicked() throws Exception {
        String edited = Media.clip(tmp.newFile("edited.mp4"), 320, 240, 1, 0, true).getPath();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAlbumActivity.Companion.startVideoAlbumFromEdit(editor, edited);
        VideoAlbumActivity album = openAlbum(shadowOf(editor).getNextStartedActivity());
        // Picks older, which is at position 1.
        tap(grid(album), 1);
        // the picked clip is deleted before the import
        assertTrue(new File(older).delete());
        album.findViewById(R.id.tv_import).performClick();
        // The failed merge is detected through the toast it shows.
        Media.await(() -> ShadowToast.shownToastCount() > 0, 30);
        assertEquals("视频处理失败，请重试", RecordTest.toast());
        // A failed merge keeps the album open and leaves the pick in place.
        assertFalse(album.isFinishing());
        assertArrayEquals(new String[]{older}, paths(strip(album)));
    }
}
