package com.velmedex.videoeditor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velmedex.adl.config.AdlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationConfiguresAdsAndLauncherShowsEntries() throws Exception {
        Activity activity = AppStart.launch();
        assertEquals(activity.getString(R.string.app_name), AdlConfig.getAppName());
        assertEquals(activity.getString(R.string.sj_appkey), AdlConfig.getSjKey());
        assertFalse(AdlConfig.isIsDubug());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_home_record).getVisibility());
        assertEquals(activity.getString(R.string.home_album), ((TextView) activity.findViewById(R.id.tv_home_album)).getText());
        assertEquals(activity.getString(R.string.home_setting), ((TextView) activity.findViewById(R.id.tv_home_setting)).getText());
    }
}
