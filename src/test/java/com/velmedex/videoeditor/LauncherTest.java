/*
 * Starts the app's launcher and home screens under Robolectric while a MockWebServer stands in for
 * the ad server and the download host. The JVM proxy settings route the app's HTTP through that
 * server. One dispatcher serves the APK bytes for download URLs and, for every other request, the
 * JSON held in answer after delay. Each test sets answer before launching. The tests cover the
 * request signing, the splash outcomes and countdown, and the download-and-install path. They also
 * follow the home entries to settings, the camera and the album.
 */
package com.velmedex.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velmedex.adl.http.MD5Util;
import com.velmedex.adl.service.DownloadService;
import com.velmedex.adl.ui.CountdownView;
import com.velmedex.adl.ui.SplashHelper;
import com.velmedex.videoeditor.album.VideoAlbumActivity;
import com.velmedex.videoeditor.camera.CameraActivity;
import com.velmedex.videoeditor.main.MainActivity;
import com.velmedex.videoeditor.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: splash ad from the ad server (a local server behind the client's proxy), home entries, settings. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Body of the fake download, compared byte for byte with the saved file and the install URI.
     */
    private static final byte[] APK = "PK fake apk bytes".getBytes();
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Body and header delay of each non-download reply; volatile because the server's thread reads
     * them while the test sets them.
     */
    private volatile String answer;
    private volatile long delay;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests naming dl.example get the APK; every other request gets the current
                // answer.
                return request.getRequestLine().contains("//dl.example/")
                        ? new MockResponse().setBody(new Buffer().write(APK))
                        : new MockResponse().setBody(answer).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
            }
        });
        // Each test starts with the app's HTTP routed through the local server.
        proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        // The properties are JVM-wide, so they are cleared for the tests that follow.
        noProxy();
        server.shutdown();
    }

    /** The app's requests go to the local server: OkHttp's default proxy selector follows the JVM's settings. */
    static void proxyTo(MockWebServer server) {
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    static void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A reply with the given code and isStatus, pointing at an image and an APK to download.
     */
    static String ad(int code, int status) {
        return "{\"code\":" + code + ",\"message\":\"ok\",\"data\":{\"isStatus\":" + status
                + ",\"litpic\":\"http://img.example/a.png\",\"linkurl\":\"http://dl.example/app.apk\"}}";
    }

    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static boolean splashGone(Activity activity) {
        return activity.findViewById(R.id.fl_splash).getVisibility() == View.GONE;
    }

    @Test
    public void ownAdIsSignedShownDownloadedInstalledAndSkipped() throws Exception {
        answer = ad(200, 2);
        MainActivity activity = launch();
        View countdown = activity.findViewById(R.id.countdown_view);
        Media.await(() -> countdown.getVisibility() == View.VISIBLE, 10);

        // The first recorded request is the ad query.
        HttpUrl url = HttpUrl.get(server.takeRequest().getRequestLine().split(" ")[1]); // proxy form: full URL
        assertEquals("api.example", url.host());
        assertEquals(activity.getString(R.string.sj_appkey), url.queryParameter("appkey"));
        // Every parameter but sign goes into getSign, and the result signed with the secret must
        // equal sign.
        Map<String, String> signed = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("sign")) {
                signed.put(name, url.queryParameter(name));
            }
        }
        assertEquals(MD5Util.getSignature(MD5Util.getSign(signed), activity.getString(R.string.sj_secret)),
                url.queryParameter("sign"));

        // Tapping the ad starts DownloadService with the link and leaves the splash up; only the
        // countdown tap ends it.
        activity.findViewById(R.id.iv_ad).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://dl.example/app.apk", service.getStringExtra("url"));
        assertFalse(splashGone(activity));
        countdown.performClick();
        assertTrue(splashGone(activity));
        // The service's intent is handled on the test thread; its download goes through the proxy
        // to the dispatcher's APK reply.
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        Media.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
        // It then starts an installer view of the APK type, whose content URI reads back the same
        // bytes as the saved file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "ADdownload/app.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    @Test
    public void splashEndsAfterNoSdkAdNoAdAFailureOrTheCountdownAndAClosedHomeShowsNoAd() throws Exception {
        // Code 200 with status 1 or 0, and code 500 with status 2, each end the splash without
        // showing an ad.
        for (String each : new String[]{ad(200, 1), ad(200, 0), ad(500, 2)}) {
            answer = each;
            MainActivity activity = launch();
            Media.await(() -> splashGone(activity), 10);
        }
        answer = ad(200, 2);
        MainActivity activity = launch();
        Media.await(() -> activity.findViewById(R.id.countdown_view).getVisibility() == View.VISIBLE, 10);
        // The countdown ends after more than 2.9 s and at most 3.1 s of looper time.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(splashGone(activity));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splashGone(activity));

        // the home screen is closed while the ad server is still answering: its request is cancelled
        delay = 1000;
        // Headers wait 1 s; takeRequest confirms the request was sent before the activity is
        // destroyed.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        server.takeRequest();
        closed.pause().stop().destroy();
        // Sleeps past the delay so any late reply has arrived; the countdown must stay hidden.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, closed.get().findViewById(R.id.countdown_view).getVisibility());
    }

    @Test
    public void adTypeFailHearsTheServerMessageOrTheNetworkMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        SplashHelper.AdTypeResult result = new SplashHelper.AdTypeResult() {
            @Override
            public void onAdFinish() {
                heard.add("finish");
            }

            @Override
            public void onAdTypeFail(String error) {
                heard.add(error);
            }
        };
        // The server's message from a 401 reply is what reaches onAdTypeFail.
        answer = "{\"code\":401,\"message\":\"appkey无效\",\"data\":null}";
        Runnable ask = () -> new SplashHelper(activity, new FrameLayout(activity), new ImageView(activity),
                new CountdownView(activity), result).initAdType("default");
        ask.run();
        Media.await(() -> heard.size() == 1, 10);
        // With the server down the request cannot connect, and the fixed network message is heard
        // instead.
        server.shutdown();
        ask.run();
        Media.await(() -> heard.size() == 2, 10);
        assertEquals(Arrays.asList("appkey无效", "网络连接失败，请检查网络"), heard);
    }

    @Test
    public void homeOpensSettingsWhoseSizeTheCameraPreparesAndTheAlbum() {
        answer = ad(200, 0);
        // With the stored config cleared, the size label shows its default, 方形.
        SPUtils.getInstance("CONFIG").clear();
        MainActivity home = launch();
        Media.await(() -> splashGone(home), 10);

        home.findViewById(R.id.tv_home_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView size = setting.findViewById(R.id.tv_default_size);
        View list = setting.findViewById(R.id.rl_size);
        assertEquals("方形", size.getText().toString());
        int[] rows = {R.id.rl_camera_size_circle, R.id.rl_camera_size_5_4, R.id.rl_camera_size_9_16,
                R.id.rl_camera_size_1_1, R.id.rl_camera_size_16_9};
        String[] labels = {"圆形", "5:4", "9:16", "方形", "16:9"};
        // Each row hides the list, shows its label and saves that label under camera_size.
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(R.id.rl_default_size).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
            setting.findViewById(rows[i]).performClick();
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(labels[i], size.getText().toString());
            assertEquals(labels[i], SPUtils.getInstance("CONFIG").getString("camera_size"));
        }
        setting.findViewById(R.id.tv_high_opinion).performClick();
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.velmedex.videoeditor"), market.getData());
        setting.findViewById(R.id.rl_back).performClick();
        assertTrue(setting.isFinishing());

        // Permissions are granted before the record entry is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.tv_home_record).performClick();
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // Cameras are added before the camera activity is built.
        RecordTest.addCameras();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View texture = camera.findViewById(R.id.texture_view);
        // 405 / 720 is 9 / 16, following the 16:9 size saved last in the loop.
        assertEquals(405 / 720.0, texture.getWidth() / (double) texture.getHeight(), 0.01);

        home.findViewById(R.id.tv_home_album).performClick();
        assertEquals(VideoAlbumActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Feedback and the version check only show a toast.
        setting.findViewById(R.id.tv_feed_back).performClick();
        assertEquals("该功能暂未开放", RecordTest.toast());
        setting.findViewById(R.id.tv_version_update).performClick();
        assertEquals("当前版本已是最新", RecordTest.toast());
    }
}
