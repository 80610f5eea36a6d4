/*
 * Chooses and shows a splash ad, and tells the host activity through AdTypeResult when the splash
 * should end. initAdType asks the server which ad type to use. Status 1 loads a SplashAD into the
 * container, status 2 shows the server's own image with a skippable countdown, and any other
 * status ends at once. A failed request calls onAdTypeFail instead. Every ending path goes through
 * onNext, whose hasFinish flag lets onAdFinish fire at most once. destory sets that flag and
 * cancels the tagged request.
 */
package com.velmedex.adl.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmedex.adl.config.AdlConfig;
import com.velmedex.adl.http.CommonResult;
import com.velmedex.adl.http.JsonCallback;
import com.velmedex.adl.model.AdBean;
import com.velmedex.adl.service.DownloadService;
import com.velmedex.adl.utils.FormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SplashHelper {
    private static String TAG = "adLog";
    /**
     * Views and the activity are held weakly so this helper does not keep them alive, and get()
     * can return null once they are collected.
     */
    private WeakReference<Activity> context;
    private final WeakReference<ViewGroup> container;
    private WeakReference<ImageView> imgAd;
    private WeakReference<CountdownView> countdown;
    private AdTypeResult callback;
    /**
     * Start time of the SplashAD fetch, which onNoAD uses to work out how much of the minimum
     * display time is left.
     */
    private long fetchSplashADTime;
    /**
     * Minimum time in milliseconds the splash stays on screen when the SDK reports no ad.
     */
    private int minSplashTimeWhenNoAD = 1000;
    /**
     * Set by the first onNext call or by destory; after that, no further onAdFinish is delivered.
     */
    private boolean hasFinish = false;

    public SplashHelper(@NonNull Activity activity, ViewGroup container, ImageView imgAd, CountdownView countdown, AdTypeResult callback) {
        this.context = new WeakReference<>(activity);
        this.container = new WeakReference<>(container);
        this.imgAd = new WeakReference<>(imgAd);
        this.countdown = new WeakReference<>(countdown);
        this.callback = callback;
    }

    public void initAdType(String marketPkg) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "1");
        String time = FormatUtils.getTimeStampStr(System.currentTimeMillis());
        params.put("t", time);
        params.put("market", marketPkg);
        params.put("f", "adsense");
        params.put("h", "getAdInfo");
        params.put("adType", "1");
        // AdlConfig's debug flag picks the debug endpoint over the release one.
        OkGo.<CommonResult<AdBean>>get(AdlConfig.isIsDubug() ? "http://api-debug.example/index.php" : "http://api.example")
                .params(params)
                .tag(this)
                .execute(new JsonCallback<CommonResult<AdBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResult<AdBean>> response) {
                        CommonResult<AdBean> bean = response.body();
                        // 1 shows the SDK splash, 2 shows the server-supplied image, and 0 or any
                        // other value ends the splash right away.
                        switch (bean.getData().getIsStatus()) {
                            case 1://广点通
                                fetchSplashAd();
                                break;
                            case 2://自编接口
                                showOriginAd(bean.getData());
                                break;
                            case 0://ERROR
                                onNext();
                                break;
                            default:
                                onNext();
                                break;
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The callback is optional; with none set, a failed request is silently
                        // dropped.
                        if (SplashHelper.this.callback != null) {
                            SplashHelper.this.callback.onAdTypeFail(msg);
                        }
                    }

                });
    }

    /**
     * Shows data.getLitpic() in imgAd and starts the countdown. The splash ends when the countdown
     * finishes or is tapped. Tapping the image only starts a download and does not end the splash.
     */
    private void showOriginAd(final AdBean data) {
        //显示广告图片
        Glide.with(context.get()).applyDefaultRequestOptions(new RequestOptions().centerCrop()).load(data.getLitpic()).into(imgAd.get());
        //倒计时，点击跳过
        CountdownView cv = countdown.get();
        cv.setVisibility(View.VISIBLE);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        cv.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onProgressListener(int timeLeftSecond, boolean finished) {
                if (finished) {
                    onNext();
                }
            }
        });
        cv.start();//开启倒计时

        imgAd.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ad's link URL to DownloadService, which downloads it and hands the
                // file to installApp.
                SplashHelper.this.context.get().startService(new Intent(SplashHelper.this.context.get(), DownloadService.class)
                        .putExtra("url", data.getLinkurl()));
            }
        });
    }

    /**
     * The single exit point for all splash paths; the hasFinish check drops repeat calls, for
     * example a skip tap followed by the countdown finishing.
     */
    private void onNext() {
        if (callback != null && !hasFinish) {
            hasFinish = true;
            callback.onAdFinish();
        }
    }

    private void fetchSplashAd() {
        ViewGroup container = this.container.get();
        if (container != null && this.context.get() != null) {
            // The final 3000 is passed to SplashAD as its fetch delay in milliseconds.
            new SplashAD(this.context.get(), container, AdlConfig.getGdtAppid(), AdlConfig.getGdtPosid(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    onNext();
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.e("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                            error.getErrorCode(), error.getErrorMsg()));
                    /**
                     * 为防止无广告时造成视觉上类似于“闪退”的情况，设定无广告时页面跳转根据需求延迟一定时间，demo
                     * 给出的延时逻辑是从拉取广告开始算开屏最少停留时间，时间可以自定义
                     */
                    long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
                    // If onNoAD arrives 300 ms after the fetch started, the delay is 1000 - 300 =
                    // 700 ms; if it arrives after 1500 ms, the delay is 0.
                    long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD -
                            alreadyDelayMills;//为防止加载广告失败后立刻跳离开屏可能造成的视觉上类似于“闪退”的情况，根据设置的minSplashTimeWhenNoAD
                    // 计算出还需要延时多久
                    ViewGroup container = SplashHelper.this.container.get();
                    if (container != null) {
                        // The delayed onNext still respects hasFinish, so calling destory first
                        // suppresses it.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onNext();
                            }
                        }, shouldDelayMills);
                    }
                }

                /** 开屏广告成功展示 */
                @Override
                public void onADPresent() {
                }

                /** 开屏广告点击 */
                @Override
                public void onADClicked() {
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                }
            }, 3000);
        }
        fetchSplashADTime = System.currentTimeMillis();
    }

    /**
     * Cancels the initAdType request, which was tagged with this instance, and blocks any later
     * onAdFinish.
     */
    public void destory() {
        hasFinish = true;
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * onAdFinish marks the normal end of the splash. onAdTypeFail receives the message from a
     * failed ad-type request.
     */
    public interface AdTypeResult {
        /**
         * 完成点击或无广告
         */
        void onAdFinish();

        void onAdTypeFail(String error);
    }
}
