package com.velmedex.videoeditor;

import android.app.Activity;
import android.view.View;

import com.velmedex.adl.config.AdlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        LauncherTest.noProxy();
        server.shutdown();
    }

    @Test
    public void applicationConfiguresAdsAndTheSplashEndsOnTheAdServersAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody(LauncherTest.ad(200, 0)));
        LauncherTest.proxyTo(server);
        Activity activity = AppStart.launch();
        assertEquals(activity.getString(R.string.app_name), AdlConfig.getAppName());
        assertEquals(activity.getString(R.string.sj_appkey), AdlConfig.getSjKey());
        assertFalse(AdlConfig.isIsDubug());
        assertEquals(1, server.getRequestCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash).getVisibility());
    }
}
