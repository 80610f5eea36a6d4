// Replacement for EpMedia's EpDraw, written for this project; EpEditor runs Debian's ffmpeg.
package VideoHandle;

/** An image overlaid on the video at (x, y), scaled to picWidth x picHeight. */
public class EpDraw {
    final String picPath;
    final int x;
    final int y;
    final float picWidth;
    final float picHeight;
    final boolean isAnimation;

    public EpDraw(String picPath, int x, int y, float picWidth, float picHeight, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
    }

    public EpDraw(String picPath, int x, int y, int picWidth, int picHeight, boolean isAnimation) {
        this(picPath, x, y, (float) picWidth, (float) picHeight, isAnimation);
    }
}
