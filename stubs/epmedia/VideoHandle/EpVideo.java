// Replacement for EpMedia's EpVideo, written for this project; EpEditor runs Debian's ffmpeg.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/** A source file and the work EpEditor.exec applies to it: clip, crop, then the overlays. */
public class EpVideo {
    final String videoPath;
    float clipStart = -1f;
    float clipDuration;
    float cropWidth = -1f;
    float cropHeight;
    float cropX;
    float cropY;
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps durationSec seconds from startSec. */
    public void clip(float startSec, float durationSec) {
        clipStart = startSec;
        clipDuration = durationSec;
    }

    public void clip(int startSec, int durationSec) {
        clip((float) startSec, (float) durationSec);
    }

    public void crop(float width, float height, float x, float y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
    }

    public void crop(int width, int height, int x, int y) {
        crop((float) width, (float) height, (float) x, (float) y);
    }

    public void addDraw(EpDraw draw) {
        draws.add(draw);
    }
}
