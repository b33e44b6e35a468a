package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.eventbus.event.ResShareFieldEvent;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The share preview: a comment's share card, drawn inside the layout that is rendered into the shared image. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SharePreviewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void commentShareCardShowsTheCommentGameAndQrCode() {
        // as the comment list's share button (CommentAdapter2) sends it, with the detail page's cached share event
        CommentTO comment = new CommentTO();
        comment.setNickName("tester");
        comment.setComment("Great jumps and tight controls");
        comment.setGameName("Sky Runner");
        comment.setResourceIconUrl("https://img.example/icon/1001.png");
        comment.setCreatedDate(1765000000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePreviewActivity.class);
        intent.putExtra("DATA_COMMENT", comment);
        intent.putExtra("DATA_EVENT", new ResShareFieldEvent("https://share.example/game/1001", "https://img.example/shot/1001_1.png"));

        SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class, intent).setup().get();

        View card = preview.findViewById(R.id.share_layout);
        assertEquals("tester", ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("Sky Runner", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.iv_tag).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        String text = ((TextView) card.findViewById(R.id.ellipsizeMovableCommentTv)).getText().toString();
        assertTrue(text, text.contains("Great jumps and tight controls"));
    }
}
