/*
 * Exercises the editor's trim bar, crop window, subtitle dialog, undo and redo stack, and export
 * under Robolectric, with real media checked by ffmpeg. It also holds the shared helpers the other
 * test classes import statically. Those helpers build the editor with start, tap with click, and
 * feed dialogs with input. touch and slide inject gestures, pickMusic walks the music sheet, and
 * awaitResult waits for the started result screen. Every interaction ends in idle, so assertions
 * see the main looper's posted work. Crop checks read the shared Edge coordinates through edges(),
 * and the undo checks compare screens through state().
 */
package com.velmedex.videoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velmedex.baselib.util.FilePathUtil;
import com.velmedex.baselib.widget.crop.edge.Edge;
import com.velmedex.videoeditor.edit.EditActivity;
import com.velmedex.videoeditor.edit.ResultActivity;
import com.velmedex.videoeditor.edit.cuttime.RangeSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor: trim, crop, subtitle, undo/redo and the export to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimCropAndSubtitleExportToDcimAndResultScreen() throws Exception {
        // turned by 90 as every recording is: shown 240x320
        File clip = Media.clip(tmp.newFile("a.mp4"), 320, 240, 6, 90, true);
        EditActivity a = start(clip);
        RecyclerView strip = a.findViewById(R.id.id_rv_id);
        // The thumbnail strip fills asynchronously, with 10 items for this 6 s clip.
        Media.await(() -> strip.getAdapter().getItemCount() == 10, 30);
        // The trim bar is found by type inside cut_time.
        RangeSeekBar bar = (RangeSeekBar) find(a.findViewById(R.id.cut_time), v -> v instanceof RangeSeekBar);
        // Drags the left thumb from its 6 px inset to a quarter of the width.
        slide(a, bar, 6, bar.getWidth() * 0.25f);
        // Pulling the right thumb all the way to 0 stops it 1000 ms above the left one, so the bar
        // keeps at least 1 s selected.
        slide(a, bar, bar.getWidth() - 6, 0);
        assertEquals(bar.getSelectedMinValue() + 1000, bar.getSelectedMaxValue());
        // 1.4 s .. 4.9 s: whole seconds from 1, 3 long
        slide(a, bar, bar.getWidth() * 0.25f + 1000f / 6000 * (bar.getWidth() - 12), bar.getWidth() * 0.8f);
        click(a, R.id.rl_cut_size);
        click(a, R.id.rl_camera_size_16_9);
        // The clip is shown 240 wide and 320 tall, so a 16:9 window is 240 by 135, centred at top
        // (320 - 135) / 2 = 92.5.
        assertArrayEquals(new float[]{0, 92.5f, 240, 227.5f}, edges(), 0.01f);
        click(a, R.id.rl_sub_title);
        click(a, R.id.tv_add_sub_title);
        input("Hello");
        click(a, R.id.rl_confirm);

        // The started intent carries the output path and targets ResultActivity.
        Intent result = awaitResult(a);
        String out = result.getStringExtra("video_path");
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The export lands in the parent folder of the DCIM video path.
        assertEquals(new File(FilePathUtil.getDCIMVideoPath()).getParent(), new File(out).getParent());
        assertEquals(3, Media.streamDuration(out, "v"), 0.1);
        // The 135 px window height comes out as 134 rows; the reference filter crops the same rows
        // from row 92 after trimming to 1 s .. 4 s.
        assertArrayEquals(new int[]{240, 134, 0}, Media.videoSize(out));
        assertTrue(psnr(out, clip.getPath(), "trim=1:4,setpts=PTS-STARTPTS,crop=240:134:0:92") > 40);
        // The output path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out));
        // The result screen, built from the same intent, shows that path.
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(out, ((TextView) r.findViewById(R.id.tv_video_path)).getText().toString());
    }

    @Test
    public void confirmWithoutEditingHandsOnTheClipUnchanged() throws Exception {
        File clip = Media.clip(tmp.newFile("a.mp4"), 320, 240, 2, 0, true);
        byte[] original = Files.readAllBytes(clip.toPath());
        EditActivity a = start(clip);
        click(a, R.id.rl_confirm);
        String out = awaitResult(a).getStringExtra("video_path");
        assertEquals(new File(FilePathUtil.getDCIMVideoPath()).getParent(), new File(out).getParent());
        // An unedited confirm copies the file byte for byte, so nothing is re-encoded.
        assertArrayEquals(original, Files.readAllBytes(new File(out).toPath()));
    }

    /** The window keeps its ratio inside the video rect, starts centred and largest, and is dragged. */
    @Test
    public void cropWindowIsDraggedInsideVideoAndExportedAtItsPlace() throws Exception {
        // The 640x480 clip is shown at half size, 320 by 240, as the edges below show.
        File clip = Media.clip(tmp.newFile("a.mp4"), 640, 480, 2, 0, false);
        EditActivity a = start(clip);
        View crop = a.findViewById(R.id.crop_view);
        click(a, R.id.rl_cut_size);
        assertEquals(View.VISIBLE, crop.getVisibility());
        click(a, R.id.rl_camera_size_16_9);
        // A 16:9 window on 320 by 240 is 320 by 180, centred at top 30.
        assertArrayEquals(new float[]{0, 30, 320, 210}, edges(), 0.01f);
        // Dragging from y 120 up to 20 would move the window up by 100; it stops at the top edge.
        touch(a, crop, 160, 260, 120, 20);
        assertArrayEquals(new float[]{0, 0, 320, 180}, edges(), 0.01f);
        // a touch outside the window does not move it
        touch(a, crop, 160, 0, 200, 200);
        assertArrayEquals(new float[]{0, 0, 320, 180}, edges(), 0.01f);
        click(a, R.id.rl_camera_size_9_16);
        // 9:16 takes the full height of 240 and a width of 240 * 9 / 16 = 135, centred at left
        // 92.5.
        assertArrayEquals(new float[]{92.5f, 0, 227.5f, 240}, edges(), 0.01f);
        touch(a, crop, 160, 400, 120, 120);
        // Dragging right by 240 is clamped at the right edge, leaving left at 320 - 135 = 185.
        assertArrayEquals(new float[]{185, 0, 320, 240}, edges(), 0.01f);

        click(a, R.id.rl_confirm);
        String out = awaitResult(a).getStringExtra("video_path");
        // Doubled to source size, 135 by 240 at x 185 becomes 270 by 480 at x 370.
        assertArrayEquals(new int[]{270, 480, 0}, Media.videoSize(out));
        assertTrue(psnr(out, clip.getPath(), "crop=270:480:370:0") > 40);
    }

    /** Subtitle add, position, edit, delete; then every kind of step undone and redone in turn. */
    @Test
    public void undoAndRedoRestoreScreenAndExportValues() throws Exception {
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 320, 240, 3, 0, true));
        // a trim to 0 .. 2 s stays while the steps below are undone and redone
        RangeSeekBar bar = (RangeSeekBar) find(a.findViewById(R.id.cut_time), v -> v instanceof RangeSeekBar);
        slide(a, bar, bar.getWidth() - 6, bar.getWidth() * 0.85f);
        TextView sub = a.findViewById(R.id.tv_sub_title_component);
        // states[i] is the screen after step i; states[0] is the screen before any of these steps.
        List<String> states = new ArrayList<>();
        states.add(state(a));
        click(a, R.id.rl_sub_title);
        click(a, R.id.tv_add_sub_title);
        input("Hi");
        assertEquals("Hi", sub.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_sub_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del_sub_title).getVisibility());
        states.add(state(a));
        RecyclerView directions = a.findViewById(R.id.rv_sub_title_direction);
        // Position 6 is scrolled into view first so that it has a view holder to tap; it sets
        // bottom-right.
        directions.scrollToPosition(6);
        idle();
        directions.findViewHolderForAdapterPosition(6).itemView.performClick();
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, sub.getGravity());
        states.add(state(a));
        click(a, R.id.tv_edit_sub_title);
        assertEquals("Hi", dialogText().getText().toString());
        input("Hello");
        states.add(state(a));
        click(a, R.id.tv_del_sub_title);
        // Deleting empties the text and brings back the add button.
        assertEquals("", sub.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_sub_title).getVisibility());
        states.add(state(a));
        click(a, R.id.rl_cut_size);
        click(a, R.id.rl_camera_size_9_16);
        states.add(state(a));
        pickMusic(a, "内置音乐", 0);
        states.add(state(a));
        SeekBar volume = a.findViewById(R.id.pb_edit_volume);
        volume.setProgress(80);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        states.add(state(a));
        click(a, R.id.rl_edit_clear_bg_audio);
        // Clearing the clip's own sound turns its label into the recover text.
        assertEquals(a.getString(R.string.recover_bg_audio), ((TextView) a.findViewById(R.id.tv_edit_clear_bg_audio)).getText());
        states.add(state(a));

        // Undo goes back from the last state: each rl_pre must give the state before it, down to
        // states[0].
        for (int i = states.size() - 2; i >= 0; i--) {
            click(a, R.id.rl_pre);
            assertEquals(states.get(i), state(a));
        }
        // the only crop undone: uncropped
        click(a, R.id.rl_confirm);
        String plain = awaitResult(a).getStringExtra("video_path");
        // With the crop undone the export keeps 320 by 240, and the earlier trim still gives 2 s.
        assertArrayEquals(new int[]{320, 240, 0}, Media.videoSize(plain));
        assertEquals(2, Media.streamDuration(plain, "v"), 0.1);
        // Redo replays each step in order, back up to the last state.
        for (int i = 1; i < states.size(); i++) {
            click(a, R.id.rl_next);
            assertEquals(states.get(i), state(a));
        }
        click(a, R.id.rl_confirm);
        String out = awaitResult(a).getStringExtra("video_path");
        // The redone 9:16 crop is 135 wide on screen and comes out 134 wide.
        assertArrayEquals(new int[]{134, 240, 0}, Media.videoSize(out));
        // the clip's own sound cleared, the music (cut to 2 - 0.3 s) at 80 %
        double music = Media.meanVolume(FilePathUtil.getInnerMusicPath() + "/morning.mp3");
        // The music fills 1.7 s of a 2 s export, so its power spread over the whole file lowers
        // the mean by 10·log10(0.85), about 0.7 dB. That adds to 20·log10(0.8), about 1.9 dB, for
        // the volume.
        assertEquals(music + 20 * Math.log10(0.8) + 10 * Math.log10(1.7 / 2), Media.meanVolume(out), 1);
    }

    /** A drag after a redone trim records the redone range as its "before": its undo goes back there. */
    @Test
    public void dragAfterRedoOfTrimIsUndoneToTheRedoneRange() throws Exception {
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 320, 240, 6, 0, false));
        RangeSeekBar bar = (RangeSeekBar) find(a.findViewById(R.id.cut_time), v -> v instanceof RangeSeekBar);
        float w = bar.getWidth();
        // Moves the right thumb to 70 %; undo must restore the full 6000 ms, and redo the dragged
        // end.
        slide(a, bar, w - 6, w * 0.7f);
        long redone = bar.getSelectedMaxValue();
        click(a, R.id.rl_pre);
        assertEquals(6000, bar.getSelectedMaxValue());
        click(a, R.id.rl_next);
        assertEquals(redone, bar.getSelectedMaxValue());
        // This drag's undo must return to the redone end, not to 6000 ms.
        slide(a, bar, w * 0.7f, w * 0.4f);
        click(a, R.id.rl_pre);
        assertEquals(redone, bar.getSelectedMaxValue());
        String shown = ((TextView) a.findViewById(R.id.tv_duration)).getText().toString();
        // The duration label, in seconds with an S suffix, must follow the undo too.
        assertEquals(redone / 1000.0, Double.parseDouble(shown.replace("S", "")), 0.05);
    }

    /** Opens the list sheet, taps the tab, picks a row of that tab's list and confirms. */
    static void pickMusic(EditActivity a, String tab, int row) {
        click(a, R.id.rl_music);
        click(a, R.id.rl_select_music);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_music_list).getVisibility());
        // The tab is found inside magic_indicator by its label text.
        find(a.findViewById(R.id.magic_indicator), v -> v instanceof TextView && tab.equals(((TextView) v).getText())).performClick();
        idle();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The list is read from the fragment the adapter gives for the current page.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.rv);
        // Rows load asynchronously, so this waits until the row has a view holder.
        Media.await(() -> list.findViewHolderForAdapterPosition(row) != null, 10);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // The tapped row must be marked selected before the sheet is confirmed.
        assertTrue(list.findViewHolderForAdapterPosition(row).itemView.isSelected());
        click(a, R.id.rl_music_list_confirm);
    }

    /**
     * Flattens what undo and redo must restore into one string: the subtitle's text and gravity,
     * and the add button's visibility. It adds the crop edges, whether the 1:1, 9:16 and
     * clear-sound buttons are selected, the volume and the two labels; equal strings mean these
     * parts of the screen match.
     */
    static String state(EditActivity a) {
        TextView sub = a.findViewById(R.id.tv_sub_title_component);
        StringBuilder s = new StringBuilder(sub.getText() + "|" + sub.getGravity() + "|"
                + a.findViewById(R.id.tv_add_sub_title).getVisibility() + "|" + Arrays.toString(edges()));
        for (int id : new int[]{R.id.rl_camera_size_1_1, R.id.rl_camera_size_9_16, R.id.rl_edit_clear_bg_audio}) {
            s.append(a.findViewById(id).isSelected() ? "|on" : "|off");
        }
        return s + "|" + ((SeekBar) a.findViewById(R.id.pb_edit_volume)).getProgress() + "|"
                + ((TextView) a.findViewById(R.id.tv_edit_clear_bg_audio)).getText() + "|"
                + ((TextView) a.findViewById(R.id.tv_select_music)).getText();
    }

    /**
     * Edge constants hold shared coordinates, so this reads the crop window last laid out, in
     * left, top, right, bottom order.
     */
    static float[] edges() {
        return new float[]{Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(),
                Edge.BOTTOM.getCoordinate()};
    }

    static EditActivity start(File clip) {
        // Called before the activity is built, so its effect is in place when setup() runs the
        // creation callbacks.
        Media.answerMediaPlayers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("video_path", clip.getPath());
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static Intent awaitResult(Activity a) {
        // peek waits without consuming; the following get then takes the intent off the queue.
        Media.await(() -> shadowOf(a).peekNextStartedActivity() != null, 60);
        return shadowOf(a).getNextStartedActivity();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void click(Activity a, int id) {
        // Every tap is followed by idle, so posted work has run before the next assertion.
        a.findViewById(id).performClick();
        idle();
    }

    static EditText dialogText() {
        return (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText);
    }

    static void input(String text) {
        // Fills the latest dialog's text field, then presses its positive button.
        dialogText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A finger put down at (x, y) of the view and moved to (toX, toY), through the window. */
    static void touch(Activity a, View v, float x, float toX, float y, float toY) {
        int[] at = new int[2];
        // Events go to the decor view in window coordinates, so the view's place in the window is
        // added.
        v.getLocationInWindow(at);
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // f is 0, 0.5, 1 and 1: down at the start, moves halfway and to the end, up at the
            // end, 20 ms apart.
            float f = Math.min(i, 2) / 2f;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i],
                    at[0] + x + (toX - x) * f, at[1] + y + (toY - y) * f, 0));
        }
        idle();
    }

    /** A horizontal drag across the middle of the view. */
    static void slide(Activity a, View v, float x, float toX) {
        touch(a, v, x, toX, v.getHeight() / 2f, v.getHeight() / 2f);
    }

    /** PSNR in dB of a against b passed through an ffmpeg filter. */
    static double psnr(String a, String b, String filter) {
        // The filter is applied to b's video, which is then compared with a's; the result is read
        // from ffmpeg's log.
        String log = Media.run(Arrays.asList("ffmpeg", "-i", a, "-i", b, "-lavfi",
                "[1:v]" + filter + "[b];[0:v][b]psnr", "-f", "null", "-"));
        Matcher m = Pattern.compile("average:(\\S+)").matcher(log);
        assertTrue(log, m.find());
        // Identical frames print inf, which Double.parseDouble reads only as Infinity.
        return Double.parseDouble(m.group(1).replace("inf", "Infinity"));
    }

    /**
     * Depth-first, root before children in child order; returns the first match, or null when none
     * matches.
     */
    static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
