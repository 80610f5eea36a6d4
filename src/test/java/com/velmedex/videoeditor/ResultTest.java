/*
 * Opens ResultActivity with a video_path extra, the way the editor does after an export, and
 * checks what it shows and where its buttons lead. Clips are made in a temporary folder with
 * Media.clip, and a missing file makes the screen finish during setup. The permission flow is
 * played by taking the started request intent and answering it with receiveResult, one result for
 * each of the four permissions, and then pressing OK on the tip dialog. Rationale flags on the
 * shadow package manager decide which tip appears.
 */
package com.velmedex.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.velmedex.videoeditor.album.VideoAlbumActivity;
import com.velmedex.videoeditor.camera.CameraActivity;
import com.velmedex.videoeditor.edit.ResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen after an export: the clip, back, and record/album behind the permission request. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * Record and album both request these four, and the request intent must list them in this
     * order.
     */
    private static final String[] FOUR = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The extra that carries the names in the permission request intent. The reply reuses it next
     * to the results array.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opened as the editor opens it after an export. */
    private static ResultActivity open(File clip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("video_path", clip.getPath());
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePathSizesThePlayerByTheClipAndBackFinishes() {
        File wide = Media.clip(new File(tmp.getRoot(), "wide.mp4"), 320, 240, 1, 0, false);
        ResultActivity result = open(wide);
        // The player keeps the px_259 height and takes its width from the clip's aspect. 320x240
        // gives height*320/240, and the same clip turned by 90 is shown as 240 by 320, giving
        // height*240/320.
        float height = result.getResources().getDimension(R.dimen.px_259);
        assertEquals(wide.getPath(), ((TextView) result.findViewById(R.id.tv_video_path)).getText().toString());
        assertEquals((int) (height * 320 / 240), result.findViewById(R.id.video_view).getLayoutParams().width);
        result.findViewById(R.id.rl_back).performClick();
        assertTrue(result.isFinishing());

        ResultActivity turned = open(Media.clip(new File(tmp.getRoot(), "turned.mp4"), 320, 240, 1, 90, false));
        assertEquals((int) (height * 240 / 320), turned.findViewById(R.id.video_view).getLayoutParams().width);
        assertFalse(turned.isFinishing());

        // With no such file, the screen finishes by itself during setup.
        assertTrue(open(new File(tmp.getRoot(), "missing.mp4")).isFinishing());
    }

    @Test
    public void recordAndAlbumAskForThePermissionsWithRationaleAndSettingsPage() {
        File clip = Media.clip(new File(tmp.getRoot(), "clip.mp4"), 320, 240, 1, 0, false);
        ResultActivity result = open(clip);
        // denied for good: the dialog leads to this app's settings page
        result.findViewById(R.id.rl_album).performClick();
        // No rationale flag is set yet when this denial arrives. The screen stays open after the
        // settings page starts.
        answer(result, PackageManager.PERMISSION_DENIED);
        assertEquals("您禁止了权限", okOfTip());
        Intent page = shadowOf(result).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), page.getData());
        assertFalse(result.isFinishing());

        // denied with rationale: the tip's OK asks again; granted then opens the camera
        for (String permission : FOUR) {
            // Set for all four before the next request, so the denial below finds rationale for
            // every one of them.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        result.findViewById(R.id.rl_record).performClick();
        answer(result, PackageManager.PERMISSION_DENIED);
        assertEquals("需要授予部分权限", okOfTip());
        // Also granted in the application, so checks made after the answer find the permissions
        // held.
        shadowOf(app).grantPermissions(FOUR);
        answer(result, PackageManager.PERMISSION_GRANTED);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());

        // A fresh screen now finds all four granted, so album starts the album screen directly,
        // with no request before it, and finishes.
        ResultActivity again = open(clip);
        again.findViewById(R.id.rl_album).performClick();
        assertEquals(VideoAlbumActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** The system's permission screen was opened for the four; it answers with result for each. */
    private static void answer(ResultActivity activity, int result) {
        // Takes the request intent the screen started, checks that it lists exactly FOUR in order,
        // and replies with one result per name, so the given result applies to all four.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra(NAMES);
        assertEquals(Arrays.asList(FOUR), Arrays.asList(names));
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Presses OK on the tip dialog and returns its message. */
    private static String okOfTip() {
        // The latest dialog must be an appcompat AlertDialog. Its message is read before OK is
        // pressed, and the looper is idled so that whatever OK posted has run before this returns.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) tip.findViewById(android.R.id.message)).getText().toString();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }
}
