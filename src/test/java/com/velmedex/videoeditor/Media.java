package com.velmedex.videoeditor;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test media made and read with Debian's ffmpeg/ffprobe, and waiting for the app's work. */
public final class Media {
    private Media() {
    }

    /** An H.264 clip of w x h, seconds long, with a tone when audio; rotation as Android reports it. */
    public static File clip(File file, int w, int h, double seconds, int rotation, boolean audio) {
        // Creates missing parent directories so ffmpeg can write into a fresh folder.
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // -shortest stops the output at the shorter input, so the video and the tone end together.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-shortest"));
        // An unrotated clip is written in one pass straight to the target file.
        if (rotation == 0) {
            cmd.add(file.getPath());
            run(cmd);
            return file;
        }
        // Rotation is added in a second stream-copy pass, so the first pass writes a side file
        // that is deleted afterwards.
        File plain = new File(file.getPath() + ".plain.mp4");
        cmd.add(plain.getPath());
        run(cmd);
        // ffmpeg 5.1 counts the tag counter-clockwise: Android's 90 is rotate=270
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", plain.getPath(), "-c", "copy",
                "-metadata:s:v", "rotate=" + (360 - rotation) % 360, file.getPath()));
        plain.delete();
        return file;
    }

    public static File tone(File file, double seconds) {
        file.getParentFile().mkdirs();
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, file.getPath()));
        return file;
    }

    /** Format duration in seconds, 0 when unreadable. */
    public static double duration(String path) {
        String out = probe(path, "-show_entries", "format=duration");
        // Empty output or "N/A" reads as 0; anything else must parse as a number.
        return out.isEmpty() || out.startsWith("N/A") ? 0 : Double.parseDouble(out.trim());
    }

    /** Duration in seconds of the first stream of a kind ("v" or "a"), 0 when there is none. */
    public static double streamDuration(String path, String kind) {
        String out = probe(path, "-select_streams", kind + ":0", "-show_entries", "stream=duration").trim();
        // Only the first output line is used.
        return out.isEmpty() || out.startsWith("N/A") ? 0 : Double.parseDouble(out.split("\n")[0]);
    }

    /** {width, height, rotation as Android reports it} of the first video stream. */
    public static int[] videoSize(String path) {
        // With csv=p=0 the fields come as width, height and, only when the stream has rotation
        // side data, a third value.
        String[] out = probe(path, "-select_streams", "v:0", "-show_entries",
                "stream=width,height:stream_side_data=rotation").trim().split("[\\s,]+");
        // Converts back to Android's direction, e.g. side data 270 gives 90; with no third field
        // the rotation is 0.
        int rotation = out.length > 2 ? (360 - Integer.parseInt(out[2])) % 360 : 0;
        return new int[]{Integer.parseInt(out[0]), Integer.parseInt(out[1]), rotation};
    }

    /** Mean volume of the audio in dB. */
    public static double meanVolume(String path) {
        // No "-v error" here, because volumedetect prints its report at info level into the merged
        // output.
        String log = run(Arrays.asList("ffmpeg", "-i", path, "-af", "volumedetect", "-f", "null", "-"));
        int i = log.indexOf("mean_volume:");
        // 12 is the length of "mean_volume:"; the number runs up to the following "dB".
        return Double.parseDouble(log.substring(i + 12, log.indexOf("dB", i)).trim());
    }

    private static String probe(String path, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        // csv=p=0 prints bare values without the section name.
        cmd.addAll(Arrays.asList("-of", "csv=p=0", path));
        return run(cmd);
    }

    static String run(List<String> cmd) {
        try {
            // stderr is merged so that failures and ffmpeg's log end up in the returned text. The
            // output is read fully before waitFor, so the process cannot stall on a full pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A nonzero exit throws, except for commands naming the null muxer, whose output is
            // used only as a log.
            if (p.waitFor() != 0 && !cmd.contains("null")) {
                throw new IllegalStateException(cmd + " failed: " + out);
            }
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Media players learn a file's length from the file itself. */
    public static void answerMediaPlayers() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = source.toString().replaceFirst("^file://", "");
            // An existing file reports its probed length in milliseconds, truncated; a missing
            // file reports 1000 ms.
            return new ShadowMediaPlayer.MediaInfo(new File(path).exists() ? (int) (duration(path) * 1000) : 1000, 0);
        });
    }

    /** Runs the main looper (and moves its clock) until the condition holds, up to the timeout. */
    public static void await(BooleanSupplier condition, int seconds) {
        // The deadline is wall-clock time, since ffmpeg work runs outside the looper.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            // Each round moves the main looper's clock 50 ms while real time passes too.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever is already due once the condition holds.
        ShadowLooper.idleMainLooper();
    }
}
