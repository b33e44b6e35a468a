package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** A mission's detail (opened as the task centre opens it) draws its tab pages under the header. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MineTaskDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void missionPagesAreDrawnWithTheirHeight() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openMission(host, "804", null);
        MineTaskDetailActivity detail = Robolectric.buildActivity(MineTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        View page = await(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0 ? pager.getChildAt(0) : null);
        assertNotNull("the mission's first tab page is drawn", page);
    }
}
