/*
 * Drives the camera screen under Robolectric. Before each test it registers two cameras, clears
 * the CONFIG preferences and lets media players read lengths from real files. record() clicks the
 * record button twice and pumps the main looper in between, and the tests then check the segment
 * files and the joined clip by duration, size and frame pixels. One screen leads to the next
 * through intents taken from the shadow activity, and results come back through receiveResult. The
 * tests cover joining and preview, the short and capped segments, the circle mask, and the size
 * and facing settings.
 */
package com.velmedex.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velmedex.baselib.util.FilePathUtil;
import com.velmedex.videoeditor.camera.CameraActivity;
import com.velmedex.videoeditor.camera.PreVideoActivity;
import com.velmedex.videoeditor.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record (CameraActivity, zcamera) and its preview (PreVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Clearing CONFIG keeps a size or facing stored by one test from carrying into the next. The
     * cameras are registered before any test opens the camera screen.
     */
    @Before
    public void setUp() {
        addCameras();
        SPUtils.getInstance("CONFIG").clear();
        Media.answerMediaPlayers();
    }

    /** The device's back (0) and front (1) cameras. */
    static void addCameras() {
        // The back camera's orientation of 90 is the rotation the circle test later finds on the
        // recorded file.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The camera screen started with the intent CameraActivity.startCamera sends. */
    static CameraActivity openCamera() {
        // A plain host activity calls startCamera, so CameraActivity opens with the exact intent
        // the app builds, extras included.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.Companion.startCamera(host);
        return Robolectric.buildActivity(CameraActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps record, lets the 100 ms timer run for about ms of wall-clock time, taps record again: one segment. */
    static void record(CameraActivity camera, long ms) throws InterruptedException {
        // Each pass sleeps 100 ms of wall time and moves the main looper's clock by 100 ms, so the
        // timer ticks about once per pass and ms 2000 gives about 20 ticks. The last idle runs
        // whatever the second click posted.
        camera.findViewById(R.id.iv_record).performClick();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        camera.findViewById(R.id.iv_record).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's toasts carry their own view (blankj ToastUtils). */
    static String toast() {
        // A toast must already have been shown, because the message is read from the TextView
        // inside the latest toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void segmentsAreJoinedPreviewedAndConfirmedIntoTheEditor() throws Exception {
        CameraActivity camera = openCamera();
        // Two segments of about 2 s and 3 s. The joined clip is checked against 5 s with 0.6 s of
        // slack for timer and frame rounding.
        record(camera, 2000);
        record(camera, 3000);
        // Recording alone starts no screen; only OK does.
        assertNull(shadowOf(camera).peekNextStartedActivity());
        camera.findViewById(R.id.btn_ok).performClick();
        // Media.await polls for the started activity for up to 60 s while it pumps the looper, so
        // the join has time to finish.
        Media.await(() -> shadowOf(camera).peekNextStartedActivity() != null, 60);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(PreVideoActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("video_path");
        assertEquals(5.0, Media.duration(path), 0.6);

        PreVideoActivity pre = Robolectric.buildActivity(PreVideoActivity.class, preview).setup().get();
        pre.findViewById(R.id.tv_confirm).performClick();
        assertTrue(pre.isFinishing());
        // Robolectric does not deliver the preview's result on its own. Handing it back with the
        // request intent lets the camera open the editor with the same path and finish.
        shadowOf(camera).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("video_path"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void shortSegmentIsDroppedAndTheCapKeepsOneThatDeleteRemoves() throws Exception {
        CameraActivity camera = openCamera();
        View ok = camera.findViewById(R.id.btn_ok);
        View del = camera.findViewById(R.id.btn_del);
        // Segments are numbered from "1" in the temp video path, so the first recording writes
        // this file.
        File segment = new File(FilePathUtil.getTempVideoPath("1"));
        // A 500 ms segment is too short to keep: no file remains, both buttons stay disabled and
        // the clock reads 00:00 again.
        record(camera, 500);
        assertFalse(segment.exists());
        assertFalse(ok.isEnabled());
        assertFalse(del.isEnabled());
        assertEquals("录制时间过短", toast());
        assertEquals("00:00", text(camera, R.id.tv_time));

        // ten minutes of wall-clock time: the segment is taken to have started ten minutes ago
        camera.findViewById(R.id.iv_record).performClick();
        // The name must match CameraActivity's field exactly, or getDeclaredField throws. Moving
        // the start back 600000 ms means the next tick sees the cap without any real waiting.
        Field start = CameraActivity.class.getDeclaredField("mStartTime");
        start.setAccessible(true);
        start.setLong(camera, System.currentTimeMillis() - 600000);
        // One 100 ms tick is enough for the cap to stop the segment. The file is kept and delete
        // is enabled, but no screen opens.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("最长只能录制10分钟哦", toast());
        assertEquals("10:00", text(camera, R.id.tv_time));
        assertTrue(segment.exists());
        assertTrue(del.isEnabled());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // Delete removes the only segment's file and resets the clock and both buttons.
        del.performClick();
        assertFalse(segment.exists());
        assertEquals("00:00", text(camera, R.id.tv_time));
        assertFalse(ok.isEnabled());
        assertFalse(del.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover is drawn from the laid-out mask view
    public void circleSizeBurnsTheCoverInBeforePreviewAndBackCancels() throws Exception {
        // The circle size is stored before the screen opens, so the screen starts with the circle
        // mask.
        SPUtils.getInstance("CONFIG").put("camera_size", "圆形");
        CameraActivity camera = openCamera();
        // The save path is read before recording, because the composed file that reaches the
        // preview is a different path.
        String plain = camera.getMSaveVideoPath();
        record(camera, 1500);
        camera.findViewById(R.id.btn_ok).performClick();
        Media.await(() -> shadowOf(camera).peekNextStartedActivity() != null, 60);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        String composed = preview.getStringExtra("video_path");
        assertNotEquals(plain, composed);
        // the only segment was renamed onto the save path
        assertTrue(new File(plain).exists());
        assertFalse(new File(FilePathUtil.getTempVideoPath("1")).exists());
        // The recording ran 1.5 s, checked with 0.5 s of slack.
        assertEquals(1.5, Media.duration(composed), 0.5);
        // recorded turned by the back camera's 90; composed upright at the size shown
        int[] recorded = Media.videoSize(plain);
        assertEquals(90, recorded[2]);
        // Composing applies the rotation, so width and height swap and the rotation becomes 0.
        assertArrayEquals(new int[]{recorded[1], recorded[0], 0}, Media.videoSize(composed));
        // the mask is opaque outside the circle: a corner of the picture turns black, the centre stays
        Bitmap in = frame(plain), out = frame(composed);
        // Pixel (100, 100) lies outside the circle and turns dark only in the composed frame. The
        // centre's summed RGB may differ by up to 30 for encoding loss.
        assertTrue(dark(out.getPixel(100, 100)));
        assertFalse(dark(in.getPixel(100, 100)));
        int centre = in.getPixel(in.getWidth() / 2, in.getHeight() / 2);
        int shown = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        assertEquals(Color.red(centre) + Color.green(centre) + Color.blue(centre),
                Color.red(shown) + Color.green(shown) + Color.blue(shown), 30);

        PreVideoActivity pre = Robolectric.buildActivity(PreVideoActivity.class, preview).setup().get();
        // Back cancels. Once the cancel is fed back, the camera starts nothing and does not
        // finish.
        pre.findViewById(R.id.tv_back).performClick();
        assertTrue(pre.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pre).getResultCode());
        shadowOf(camera).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(camera.isFinishing());
    }

    private static boolean dark(int pixel) {
        // Dark means R+G+B below 60 out of a possible 765.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 60;
    }

    private static Bitmap frame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // Takes the frame closest to 500000 µs, which is half a second in and inside the 1.5 s
        // clip.
        return retriever.getFrameAtTime(500000, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    @Test
    public void sizePickIsStoredAndRestartsAndSwitchStoresTheFacing() throws Exception {
        CameraActivity camera = openCamera();
        // Picking 16:9 in the opened size panel stores the choice, finishes the screen and starts
        // CameraActivity again.
        camera.findViewById(R.id.rl_camera_size).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_select_camera_size).getVisibility());
        camera.findViewById(R.id.rl_camera_size_16_9).performClick();
        assertEquals("16:9", SPUtils.getInstance("CONFIG").getString("camera_size"));
        assertTrue(camera.isFinishing());
        Intent restart = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), restart.getComponent().getClassName());

        // The controller is kept so the restarted screen can later be paused, stopped and
        // destroyed.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, restart).setup();
        CameraActivity again = controller.get();
        assertTrue(again.findViewById(R.id.rl_camera_size_16_9).isSelected());
        // Switching stores facing 1 under the "camera_faceing" key, hides the flash control and
        // opens camera 1.
        again.findViewById(R.id.rl_switch).performClick();
        assertEquals(1, SPUtils.getInstance("CONFIG").getInt("camera_faceing"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.rl_flash).getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Recording starts, then cancel finishes the screen while the segment is still running.
        again.findViewById(R.id.iv_record).performClick();
        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
        // leaving while a segment records also stops its timer
        controller.pause().stop().destroy();
        // Over a second of wall time plus 200 ms of looper time would have moved the clock past
        // 00:00 if the timer were still running.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("00:00", text(again, R.id.tv_time));
    }

}
