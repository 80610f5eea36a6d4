// Replacement for EpMedia's OnEditorListener, written for this project; EpEditor runs Debian's ffmpeg.
package VideoHandle;

/** Callbacks of an EpEditor call; they arrive on the worker thread that runs ffmpeg. */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** @param progress 0..1 */
    void onProgress(float progress);
}
