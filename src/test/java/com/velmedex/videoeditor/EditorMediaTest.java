/*
 * Drives the editor activity under Robolectric to check its soundtrack and clip-swap features end
 * to end. Each test builds a clip with Media, opens the editor through EditorTest.start and taps
 * views by id. Where there is an export, it waits on awaitResult for the output file. That file is
 * then measured with Media for stream durations and loudness, or compared with a source through
 * EditorTest.psnr. Undo and redo are checked by tapping rl_pre and rl_next and reading the same
 * labels and players again.
 */
package com.velmedex.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.velmedex.baselib.util.FilePathUtil;
import com.velmedex.videoeditor.album.VideoAlbumActivity;
import com.velmedex.videoeditor.edit.EditActivity;
import com.velmedex.videoeditor.edit.cuttime.VideoCutTimeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import static com.velmedex.videoeditor.EditorTest.awaitResult;
import static com.velmedex.videoeditor.EditorTest.click;
import static com.velmedex.videoeditor.EditorTest.idle;
import static com.velmedex.videoeditor.EditorTest.pickMusic;
import static com.velmedex.videoeditor.EditorTest.psnr;
import static com.velmedex.videoeditor.EditorTest.start;
import static com.velmedex.videoeditor.RecordTest.text;
import static com.velmedex.videoeditor.RecordTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's music (built-in and local lists, volume, clear) and reverse, with the video swaps. */
@RunWith(RobolectricTestRunner.class)
public class EditorMediaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void builtInMusicIsRepeatedThenCutToTheVideoAtTheChosenVolume() throws Exception {
        // A 6 s clip; start returns only after the main looper has run, so the views used below
        // are already set up.
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 320, 240, 6, 0, false));
        pickMusic(a, "内置音乐", 0);
        assertEquals("morning.mp3", text(a, R.id.tv_select_music));
        assertEquals(View.GONE, a.findViewById(R.id.cl_music_list).getVisibility());
        SeekBar volume = a.findViewById(R.id.pb_edit_volume);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to make the editor take the new volume.
        volume.setProgress(25);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        click(a, R.id.rl_confirm);

        String out = awaitResult(a).getStringExtra("video_path");
        // 5 s twice, cut to the video's 6 s less 0.3 s
        assertEquals(5.7, Media.streamDuration(out, "a"), 0.1);
        double music = Media.meanVolume(FilePathUtil.getInnerMusicPath() + "/morning.mp3");
        // The mean level must fall by 20·log10(0.25), about 12 dB, below the music file's, so
        // progress 25 acts as a gain of 0.25; the 1 dB tolerance covers encoding.
        assertEquals(music + 20 * Math.log10(0.25), Media.meanVolume(out), 1);
    }

    @Test
    public void localMusicLongerThanVideoIsCutAndClearingIsUndone() throws Exception {
        // Registers the test MediaProvider under the "media" authority and empties it, so the
        // local list holds only the 10 s tone added next.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.clear();
        MediaProvider.addAudio(Media.tone(tmp.newFile("tone.m4a"), 10), 1);
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 320, 240, 3, 0, false));
        pickMusic(a, "本地音乐", 0);
        // The local list shows the file name without its extension.
        assertEquals("tone", text(a, R.id.tv_select_music));
        // Clearing is an undoable step: undo brings the music back, redo clears it again, and the
        // last undo leaves it chosen for the export.
        click(a, R.id.rl_edit_music_clear);
        assertEquals(a.getString(R.string.select_music), text(a, R.id.tv_select_music));
        click(a, R.id.rl_pre);
        assertEquals("tone", text(a, R.id.tv_select_music));
        click(a, R.id.rl_next);
        assertEquals(a.getString(R.string.select_music), text(a, R.id.tv_select_music));
        click(a, R.id.rl_pre);
        click(a, R.id.rl_confirm);

        String out = awaitResult(a).getStringExtra("video_path");
        // The 10 s tone is cut to the 3 s clip less 0.3 s, as with built-in music.
        assertEquals(2.7, Media.streamDuration(out, "a"), 0.1);
    }

    @Test
    public void clearingTheOriginalSoundWithoutMusicExportsASilentVideo() throws Exception {
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 320, 240, 2, 0, true));
        click(a, R.id.rl_music);
        click(a, R.id.rl_edit_clear_bg_audio);
        click(a, R.id.rl_confirm);

        String out = awaitResult(a).getStringExtra("video_path");
        // The export has no audio stream at all, so its duration reads exactly 0.
        assertEquals(0, Media.streamDuration(out, "a"), 0);
        assertEquals(2, Media.streamDuration(out, "v"), 0.1);
    }

    /** An added clip and then its reverse become the edited video; undo and redo swap them back. */
    @Test
    public void addedAndReversedClipsBecomeTheEditedVideo() throws Exception {
        File clip = Media.clip(tmp.newFile("a.mp4"), 320, 240, 2, 0, true);
        File added = Media.clip(tmp.newFile("b.mp4"), 240, 320, 3, 0, true);
        EditActivity a = start(clip);
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.video_view));
        // The trim bar's private music player is read by reflection each time, because each swap
        // sets up the bar again.
        Field player = VideoCutTimeLayout.class.getDeclaredField("musicPlayer");
        player.setAccessible(true);
        View cutTime = a.findViewById(R.id.cut_time);
        pickMusic(a, "内置音乐", 0);
        // The first bar's player, held to check its state once the added clip replaces the first
        // one.
        MediaPlayer music = (MediaPlayer) player.get(cutTime);
        click(a, R.id.rl_add_video);
        // Adding a clip opens the album for a result; its intent is reused below to answer it.
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VideoAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // the export with music ends later, so only the preview may be left to await
        shadowOf(a).clearNextStartedActivities();
        // Answers the album with the second clip's path, under the extra name the editor reads.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("album_from_edit_result", added.getPath()));
        idle();
        assertEquals(added.getPath(), video.getVideoPath());
        // the trim bar set up again for the added clip let go of its music player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        playsMusic(player.get(cutTime));

        click(a, R.id.rl_reverse);
        click(a, R.id.rl_edit_reverse);
        View progress = a.findViewById(R.id.ll_reverse_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The end of the reverse is marked by the progress view hiding again.
        Media.await(() -> progress.getVisibility() == View.GONE, 60);
        // The reversed file's path is known only once the editor has produced it.
        String reversed = video.getVideoPath();
        playsMusic(player.get(cutTime));
        // Two undos walk back through the added clip to the first one, and two redos return to the
        // reversed one; each swap must restart the music.
        click(a, R.id.rl_pre);
        assertEquals(added.getPath(), video.getVideoPath());
        playsMusic(player.get(cutTime));
        click(a, R.id.rl_pre);
        assertEquals(clip.getPath(), video.getVideoPath());
        playsMusic(player.get(cutTime));
        click(a, R.id.rl_next);
        playsMusic(player.get(cutTime));
        click(a, R.id.rl_next);
        assertEquals(reversed, video.getVideoPath());
        playsMusic(player.get(cutTime));
        click(a, R.id.rl_confirm);
        // Above 40 dB against the added clip passed through ffmpeg's reverse filter, so the export
        // is the reversed added clip.
        assertTrue(psnr(awaitResult(a).getStringExtra("video_path"), added.getPath(), "reverse") > 40);
    }

    /** After each swap the new trim bar plays the chosen music again. */
    private static void playsMusic(Object player) {
        String morning = FilePathUtil.getInnerMusicPath() + "/morning.mp3";
        // The player must be fed the built-in morning.mp3 and be playing.
        assertEquals(DataSource.toDataSource(morning), shadowOf((MediaPlayer) player).getDataSource());
        assertTrue(((MediaPlayer) player).isPlaying());
    }

    @Test
    public void failedExportAndReverseToastAndKeepTheEditor() throws Exception {
        File clip = Media.clip(tmp.newFile("a.mp4"), 320, 240, 2, 0, true);
        EditActivity a = start(clip);
        // A 16:9 crop is chosen so that the export has an edit to apply to the file deleted next.
        click(a, R.id.rl_cut_size);
        click(a, R.id.rl_camera_size_16_9);
        assertTrue(clip.delete());
        click(a, R.id.rl_confirm);
        View confirm = a.findViewById(R.id.rl_confirm);
        // The confirm button is enabled again once the failed export ends, and no result screen is
        // started.
        Media.await(confirm::isEnabled, 30);
        assertEquals("视频处理失败，请重试", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        click(a, R.id.rl_reverse);
        // Clears earlier toasts so that the next read comes from the reverse.
        ShadowToast.reset();
        click(a, R.id.rl_edit_reverse);
        Media.await(() -> a.findViewById(R.id.ll_reverse_progress).getVisibility() == View.GONE, 30);
        assertEquals("视频处理失败，请重试", toast());
        // After both failures the editor stays open.
        assertFalse(a.isFinishing());
        // a clip that cannot be read closes the editor
        assertTrue(start(new File(tmp.getRoot(), "missing.mp4")).isFinishing());
    }

    @Test
    public void reverseOfClipOver30sOnlyToasts() throws Exception {
        // 31 s is one second past the limit the toast names.
        EditActivity a = start(Media.clip(tmp.newFile("a.mp4"), 64, 48, 31, 0, false));
        click(a, R.id.rl_reverse);
        click(a, R.id.rl_edit_reverse);
        assertEquals("倒放功能只支持30s内的视频", toast());
        // The limit is checked before any work, so the progress view never shows.
        assertEquals(View.GONE, a.findViewById(R.id.ll_reverse_progress).getVisibility());
    }
}
