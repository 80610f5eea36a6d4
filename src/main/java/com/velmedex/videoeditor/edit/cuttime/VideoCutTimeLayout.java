/*
 * Shows a strip of video thumbnails with a range seek bar over it and loops playback of the chosen
 * range in an external VideoView. setVideoView and setVideoPath must come before init, which
 * builds data, views, seek bar, frame extraction, playback and listeners in that order. The range
 * lives in leftProgress and rightProgress as absolute milliseconds: the seek bar values plus
 * scrollPos, the time scrolled off the left of the strip. A one-second handler loop sends playback
 * back to leftProgress once it passes rightProgress. Each restart also slides positionIcon across
 * the range and restarts an optional looping music track.
 */
package com.velmedex.videoeditor.edit.cuttime;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.velmedex.baselib.util.FilePathUtil;
import com.velmedex.videoeditor.R;
import com.velmedex.videoeditor.edit.impl.OnCutTimeListener;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoCutTimeLayout extends FrameLayout implements ICutTime {

    /**
     * Told through onFailure when setVideoPath gets a path with no file, so it must be set before
     * the path.
     */
    private ICutTimeCallBack iCutTimeCallBack;

    /**
     * Thumbnail items behind videoEditAdapter; created in initView, so thumbnails added before
     * init are dropped.
     */
    private List<VideoEditInfo> videoEditInfoList;

    private RecyclerView recyclerView;

    private LinearLayout seekBarLayout;

    private TextView tvDuration;

    private RangeSeekBar seekBar;

    private VideoView videoView;

    private String videoPath;

    private VideoEditAdapter videoEditAdapter;

    private FrameLayout frameLayout;

    private int seekBarHeight;

    /**
     * Video length in milliseconds from ExtractVideoInfoUtil, read once in initData.
     */
    private long duration;

    private int marginLeft;

    private int marginRight;

    private ImageView positionIcon;

    private ExtractVideoInfoUtil extractVideoInfoUtil;

    /**
     * Strip offset at the last scroll step that passed the touch slop.
     */
    private int lastScrollX;

    private int scaledTouchSlop;

    /**
     * True when the latest scroll step moved at least scaledTouchSlop; only then does a scroll
     * start pause playback.
     */
    private boolean isOverScaledTouchSlop;

    /**
     * Milliseconds of video scrolled off the left of the strip, averageMsPx times the offset: 50
     * ms/px and 120 px give 6000 ms.
     */
    private long scrollPos = 0;

    /**
     * 最小裁剪间隔
     */
    private final static long MIN_CUT_DURATION = 1 * 1000L;
    /**
     * 最多裁剪间隔
     */
    private final static long MAX_CUT_DURATION = 31536000000L;

    /**
     * 最多能添加到多少元素
     */
    private final static int MAX_COUNT_RANGE = 10;

    /**
     * Absolute range start in milliseconds, seek bar minimum plus scrollPos.
     */
    private long leftProgress;

    /**
     * Absolute range end in milliseconds, seek bar maximum plus scrollPos.
     */
    private long rightProgress;

    private ValueAnimator animator;

    /**
     * Screen width minus both margins; the width that MAX_COUNT_RANGE thumbnails fill.
     */
    private int maxWidth;

    /**
     * Set while a scroll or thumb drag is moving the position; the seek-complete and completion
     * listeners skip videoStart while it is set.
     */
    private boolean isSeeking;

    private ExtractFrameWorkThread extractFrameWorkThread;

    /**
     * Pixels per millisecond of the selected range, used by anim to place positionIcon.
     */
    private float averagePxMs;

    /**
     * Milliseconds per pixel of the whole thumbnail strip, used to turn a scroll offset into time.
     */
    private float averageMsPx;

    /**
     * Set when the video completes, so the next progress tick jumps back to leftProgress.
     */
    private boolean isEnd;

    private String outPutFileDirPath;

    /**
     * MediaPlayer behind the VideoView, captured in onPrepared; null before then.
     */
    private MediaPlayer videoPlayer;

    private MediaPlayer musicPlayer;

    private String musicPath = null;

    /**
     * Becomes true once a scroll moves the range or a thumb is released; reset can set it either
     * way.
     */
    private boolean hasDrag = false;

    private OnCutTimeListener onCutTimeListener;

    public void setOnCutTimeListener(OnCutTimeListener onCutTimeListener) {
        this.onCutTimeListener = onCutTimeListener;
    }

    public boolean isHasDrag() {
        return hasDrag;
    }

    public VideoCutTimeLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoCutTimeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutTimeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Falls back to the px_65 dimension for the strip height and zero for both margins when the
     * XML gives none.
     */
    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        seekBarHeight = getResources().getDimensionPixelSize(R.dimen.px_65);
        marginLeft = 0;
        marginRight = 0;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoCutTimeLayout);
        seekBarHeight = typedArray.getDimensionPixelSize(R.styleable.VideoCutTimeLayout_cut_seek_bar_height, seekBarHeight);

        marginLeft = typedArray.getDimensionPixelSize(R.styleable.VideoCutTimeLayout_cut_margin_left, marginLeft);

        marginRight = typedArray.getDimensionPixelSize(R.styleable.VideoCutTimeLayout_cut_margin_right, marginRight);

        typedArray.recycle();
    }

    /**
     * Order matters: initData needs videoPath, initView sizes items from maxWidth, initEditVideo
     * needs seekBarLayout and duration, initPlay needs videoView, and initListener needs the seek
     * bar.
     */
    @Override
    public void init() {
        initData();
        initView();
        initEditVideo();
        initPlay();
        initListener();
    }

    @Override
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void addVideoInfo(VideoEditInfo videoEditInfo) {
        // Thumbnails posted before initView creates the list and adapter are dropped without
        // notice.
        if (videoEditInfoList != null && videoEditAdapter != null) {
            videoEditInfoList.add(videoEditInfo);
            videoEditAdapter.notifyItemInserted(videoEditInfoList.size() - 1);
        }
    }

    @Override
    public void setICutTimeCallBack(ICutTimeCallBack iCutTimeCallBack) {
        this.iCutTimeCallBack = iCutTimeCallBack;
    }

    /**
     * Only stores the path and reports a missing file; the player and extractor read it during
     * init.
     */
    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        boolean fileExists = FileUtils.isFileExists(videoPath);
        if (!fileExists && iCutTimeCallBack != null) {
            iCutTimeCallBack.onFailure();
        }

    }

    /**
     * Range start in whole seconds, truncated: 6500 ms gives 6.
     */
    @Override
    public int getCutStart() {
        return (int) leftProgress / 1000;
    }

    /**
     * Range length in whole seconds, truncated: 4000 to 9900 ms gives 5.
     */
    @Override
    public int getCutDuration() {
        return (int) ((rightProgress - leftProgress) / 1000);
    }

    /**
     * Receives thumbnails from the extraction thread on the looper of the thread that builds this
     * view.
     */
    private MainHandler mUIHandler = new MainHandler(this);

    /**
     * Holds the layout weakly so queued messages don't keep it alive; messages arriving after it
     * is collected are dropped.
     */
    private static class MainHandler extends Handler {

        private WeakReference<VideoCutTimeLayout> mLayout;

        MainHandler(VideoCutTimeLayout layout) {
            mLayout = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCutTimeLayout layout = mLayout.get();
            if (layout == null) {
                return;
            }
            switch (msg.what) {
                // MSG_SAVE_SUCCESS carries one extracted thumbnail from the worker thread. Other
                // codes are ignored.
                case ExtractFrameWorkThread.MSG_SAVE_SUCCESS:
                    VideoEditInfo obj = (VideoEditInfo) msg.obj;
                    layout.addVideoInfo(obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
        // For example a 1080 px screen with 30 px margins gives 1020 px, so each thumbnail is 102
        // px wide.
        maxWidth = ScreenUtils.getScreenWidth() - marginLeft - marginRight;
        extractVideoInfoUtil = new ExtractVideoInfoUtil(videoPath);
        duration = Long.valueOf(extractVideoInfoUtil.getVideoLength());
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void initView() {
        // Clearing earlier children lets a repeated init replace the strip instead of stacking a
        // second one.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_cut_time, this);

        videoEditInfoList = new ArrayList<>();
        seekBarLayout = findViewById(R.id.id_seekBarLayout);
        positionIcon = findViewById(R.id.positionIcon);
        recyclerView = findViewById(R.id.id_rv_id);
        frameLayout = findViewById(R.id.fl_seek_bar);
        tvDuration = findViewById(R.id.tv_duration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Item width is maxWidth / MAX_COUNT_RANGE, so ten thumbnails fill the visible strip.
        videoEditAdapter = new VideoEditAdapter(videoEditInfoList, maxWidth / MAX_COUNT_RANGE);
        recyclerView.setAdapter(videoEditAdapter);
        //init seekBar
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = seekBarHeight;
        frameLayout.setLayoutParams(layoutParams);

        // Shows the whole video length before any selection, e.g. 12345 ms shows 12.3S.
        updateDuration(duration / 1000.0);


        // Kept if setMusicPath already created a player.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
    }

    @Override
    public void updateDuration() {
        updateDuration((rightProgress - leftProgress) / 1000.0);
    }

    /**
     * Formats seconds to one decimal with an S suffix, e.g. 5.9 becomes 5.9S.
     */
    @Override
    public void updateDuration(double duration) {
        String pattern = "0.0";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String format = decimalFormat.format(duration);
        tvDuration.setText(format + "S");
    }

    /**
     * Videos longer than MAX_CUT_DURATION get a scrollable strip wider than the screen, with the
     * seek bar covering only MAX_CUT_DURATION; shorter ones fit the strip to maxWidth and the bar
     * covers the whole video.
     */
    private void initEditVideo() {
        boolean moreThanMax = false;
        int rangeWidth;
        if (duration > MAX_CUT_DURATION) {
            moreThanMax = true;
            // Item count grows with length: a video 2.5 times MAX_CUT_DURATION gives 25 items and
            // a strip 2.5 times maxWidth.
            int count = (int) (MAX_COUNT_RANGE * (duration * 1.0f / (MAX_CUT_DURATION * 1.0f)));
            rangeWidth = (int) (maxWidth * 1.0f / MAX_COUNT_RANGE * count);

            seekBar = new RangeSeekBar(getContext(), 0L, MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            moreThanMax = false;
            rangeWidth = maxWidth;

            seekBar = new RangeSeekBar(getContext(), 0L, duration);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(duration);
        }
        seekBar.setMin_cut_time(MIN_CUT_DURATION);
        seekBar.setNotifyWhileDragging(true);
        seekBarLayout.addView(seekBar);

        // Example: 20000 ms over a 1000 px strip gives 20 ms per pixel.
        averageMsPx = duration * 1.0f / rangeWidth;

        outPutFileDirPath = FilePathUtil.getTmpFilePath();
        int extractW = maxWidth / MAX_COUNT_RANGE;
        int extractH = seekBarHeight;
        int frameCount = MAX_COUNT_RANGE;
        if (moreThanMax) {
            frameCount = (int) (MAX_COUNT_RANGE * (duration * 1.0f / (MAX_CUT_DURATION * 1.0f)));
        }
        // Frames are decoded off the UI thread and arrive through mUIHandler as MSG_SAVE_SUCCESS.
        extractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, videoPath, outPutFileDirPath, 0, duration, frameCount);
        extractFrameWorkThread.start();

        leftProgress = 0;

        if (moreThanMax) {
            rightProgress = MAX_CUT_DURATION;
        } else {
            rightProgress = duration;
        }
        // The initial range end maps to maxWidth: 1000 px over 20000 ms gives 0.05 px per ms.
        averagePxMs = maxWidth * 1.0f / (rightProgress - leftProgress);
    }

    /**
     * A finished seek restarts playback unless a drag is in progress, so each seekTo from
     * scrolling or a thumb release resumes the loop.
     */
    private void initPlay() {
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept for setVideoVolume, which has nothing to act on before this runs.
                videoPlayer = mp;
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!isSeeking) {
                            videoStart();
                        }
                    }
                });

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!isSeeking) {
                    videoStart();
                    // The next progress tick sees isEnd and jumps back to leftProgress.
                    isEnd = true;
                }
            }
        });
        // VideoView holds a start requested before preparation and plays once prepared.
        videoStart();
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, a paused video restarts from the new range start.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isSeeking = false;
                    if (videoView != null && !videoView.isPlaying()) {
                        seekToAppoint();
                        isEnd = false;
                    }

                } else {
                    isSeeking = true;
                    if (isOverScaledTouchSlop && videoView != null && videoView.isPlaying()) {
                        videoPause();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cleared first so a step below the slop leaves no drag state behind.
                isSeeking = false;
                int scrollX = getScrollXDistance();
                // lastScrollX is not updated on this early return, so small steps add up until
                // they pass the slop.
                if (Math.abs(lastScrollX - scrollX) < scaledTouchSlop) {
                    isOverScaledTouchSlop = false;
                    return;
                }
                isOverScaledTouchSlop = true;
                // At offset zero only scrollPos resets; leftProgress and rightProgress keep their
                // values until the seek bar moves.
                if (scrollX == 0) {
                    scrollPos = 0;
                } else {
                    if (videoView != null && videoView.isPlaying()) {
                        videoPause();
                    }
                    isSeeking = true;
                    scrollPos = (long) (averageMsPx * (scrollX));

                    // Adding scrollPos shifts the whole range with the strip while the thumbs stay
                    // where they are on screen.
                    leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                    rightProgress = seekBar.getSelectedMaxValue() + scrollPos;

                    videoView.seekTo((int) leftProgress);
                    hasDrag = true;
                    updateDuration();
                }
                lastScrollX = scrollX;
            }
        });

        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
                // Thumb values are relative to the visible strip, so scrollPos turns them into
                // absolute times for every action.
                leftProgress = scrollPos + minValue;
                rightProgress = scrollPos + maxValue;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isSeeking = false;
                        videoPause();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isSeeking = true;
                        // While dragging, the video shows the frame under the moved thumb.
                        videoView.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress));
                        updateDuration();
                        break;
                    case MotionEvent.ACTION_UP:
                        isSeeking = false;
                        hasDrag = true;
                        // Seeking back to the range start with isSeeking cleared lets the
                        // seek-complete listener restart the loop.
                        videoView.seekTo((int) leftProgress);
                        if (onCutTimeListener != null) {
                            // The listener gets the relative thumb values, not the scroll-adjusted
                            // ones.
                            onCutTimeListener.onResult(minValue, maxValue, hasDrag);
                        }
                        updateDuration();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Derives the strip offset from the first visible item, taking all items as equal width: item
     * 3 at left -40 with 102 px items gives 3*102+40 = 346 px; 0 when nothing is laid out.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        int position = layoutManager.findFirstVisibleItemPosition();// 得到第一个可见的item的位置
        View firstVisiableChildView = layoutManager.findViewByPosition(position);// 得到第一个可见的item
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemWidth = firstVisiableChildView.getWidth();// 获取每个item的宽度
        return (position) * itemWidth - firstVisiableChildView.getLeft();// 返回移动的距离
    }

    /**
     * Moves positionIcon linearly from the range start to its end in pixels, over the range length
     * in milliseconds, so it keeps pace with playback. Example: 2000 to 6000 ms with scrollPos 0
     * and 0.05 px/ms runs from 100 to 300 px over 4000 ms.
     */
    private void anim() {
        if (positionIcon != null) {
            positionIcon.setVisibility(VISIBLE);
        }
        LayoutParams layoutParams = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        int start = (int) ((leftProgress - scrollPos) * averagePxMs);
        int end = (int) ((rightProgress - scrollPos) * averagePxMs);
        animator = ValueAnimator.ofInt(start, end).setDuration(rightProgress - scrollPos - (leftProgress - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                positionIcon.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * Restarts the video, the music from its beginning, the icon animation and the one-second
     * check; removing run before posting keeps only one check pending.
     */
    private void videoStart() {
        if (videoView != null) {
            videoView.start();

            if (musicPlayer != null && !TextUtils.isEmpty(musicPath)) {
                musicPlayer.seekTo(0);
                musicPlayer.start();
            }
            if (positionIcon != null) {
                positionIcon.clearAnimation();
            }
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();
            if (handler != null && run != null) {
                handler.removeCallbacks(run);
                handler.post(run);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    /**
     * Re-posts itself every second until videoPause or destroy removes it, so the range end can be
     * overshot by up to a second.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            videoProgressUpdate();
            handler.postDelayed(run, 1000);
        }
    };

    private void videoProgressUpdate() {
        if (videoView != null) {
            // Crossing rightProgress or a finished video sends playback back to leftProgress.
            if (videoView.getCurrentPosition() >= rightProgress || isEnd) {
                seekToAppoint();
                isEnd = false;
            }
        }
    }

    /**
     * Moves to the range start and restarts music and animation but doesn't call start; a stopped
     * video resumes through the seek-complete listener when isSeeking is false.
     */
    private void seekToAppoint() {
        if (videoView != null) {
            videoView.seekTo((int) leftProgress);

            if (musicPlayer != null && !TextUtils.isEmpty(musicPath)) {
                musicPlayer.seekTo(0);
                musicPlayer.start();
            }

            if (positionIcon != null) {
                positionIcon.clearAnimation();
            }
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }
    }

    private void videoPause() {
        isSeeking = false;
        if (videoView != null) {
            // The progress check stops only when the video was playing; the icon and music below
            // are handled either way.
            if (videoView.isPlaying() && handler != null) {
                videoView.pause();
                handler.removeCallbacks(run);
            }
        }
        if (positionIcon != null) {
            positionIcon.setVisibility(GONE);
            positionIcon.clearAnimation();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (musicPlayer != null && !TextUtils.isEmpty(musicPath)) {
            musicPlayer.pause();
        }

    }

    /**
     * Playback comes back through the seek-complete listener once the seek to the range start
     * ends.
     */
    @Override
    public void resume() {
        seekToAppoint();
    }

    @Override
    public void pause() {
        videoPause();
    }

    @Override
    public void destroy() {
        if (animator != null) {
            animator.cancel();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            // The path goes with the player, so init makes a bare player that nothing starts
            // until setMusicPath loads the music again for the next video.
            musicPlayer.release();
            musicPlayer = null;
            musicPath = null;
        }
        if (extractVideoInfoUtil != null) {
            extractVideoInfoUtil.release();
        }
        if (extractFrameWorkThread != null) {
            extractFrameWorkThread.stopExtract();
        }
        if (mUIHandler != null) {
            // Drops queued thumbnails so none are added after teardown.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!TextUtils.isEmpty(outPutFileDirPath)) {
            FilePathUtil.deleteFile(new File(outPutFileDirPath));
        }
    }

    /**
     * Takes relative thumb values, as onResult reports them, and rebuilds the absolute range from
     * the current scrollPos.
     */
    @Override
    public void reset(long leftProgress, long rightProgress, boolean hasDrag) {
        if (seekBar != null && videoView != null) {
            this.hasDrag = hasDrag;
            seekBar.setSelectedMinValue(leftProgress);
            seekBar.setSelectedMaxValue(rightProgress);

            // Cleared so the seek below restarts playback when it completes.
            isSeeking = false;

            this.leftProgress = leftProgress + scrollPos;
            this.rightProgress = rightProgress + scrollPos;
            videoView.seekTo((int) this.leftProgress);
            seekBar.updateTime();
            updateDuration();
        }

    }

    /**
     * Relative to the visible strip, not absolute; 0 before init creates the seek bar.
     */
    @Override
    public long getSelectMin() {
        if (seekBar != null) {
            return seekBar.getSelectedMinValue();
        } else {
            return 0L;
        }
    }

    @Override
    public long getSelectMax() {
        if (seekBar != null) {
            return seekBar.getSelectedMaxValue();
        } else {
            return 0L;
        }
    }

    /**
     * Acts only once the VideoView has prepared and handed over its player; an earlier call has no
     * effect and isn't replayed.
     */
    @Override
    public void setVideoVolume(boolean muted) {
        if (videoPlayer != null) {
            videoPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    /**
     * An empty or null path stops the music; otherwise the player is reset, prepared
     * synchronously, set to loop and started, then the video returns to the range start so both
     * begin together.
     */
    @Override
    public void setMusicPath(@Nullable String musicPath) {
        this.musicPath = musicPath;
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        if (TextUtils.isEmpty(musicPath)) {
            musicPlayer.stop();
        } else {
            try {
                musicPlayer.reset();
                musicPlayer.setDataSource(musicPath);
                musicPlayer.setLooping(true);
                musicPlayer.prepare();
                musicPlayer.start();
                seekToAppoint();
            } catch (IOException e) {
                // On failure the path is dropped, so the loops leave the unprepared player alone.
                e.printStackTrace();
                this.musicPath = null;
            }
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        // Creates the player when needed so the volume call never runs on null; both channels get
        // the same gain.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setVolume(volume, volume);
    }
}
