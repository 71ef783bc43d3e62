/*
 * Checks the Mine tab's last-played record for the member, resumes it in the player and follows
 * its progress to the server. It then opens the media orders and the media record screens from the
 * same tab. Episode 2 is a 60 s video stored at 40 %, so resuming at 00:24 and playing 6 s reaches
 * 00:30, reported as 50 %.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.fragment.MineFragment;
import com.sydetia.jiyili.ui.media.MediaTestBase;
import com.sydetia.jiyili.ui.usercenter.MediaOrderActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab's last played media resumes in the player; its media orders list the paid ones. */
public class LastPlayedTest extends MediaTestBase {

    @Test
    public void mineTabResumesLastPlayedAndListsMediaOrders() {
        Activity main = loginMember();
        main.findViewById(R.id.tab_mine).performClick();
        // Idles the main looper once so the tab switch's pending work runs before the fragment is
        // looked up.
        waitUntil(() -> true);
        View mine = fragment((FragmentActivity) main, MineFragment.class).getView();
        // Both must hold: the record layout shown and episode 2's title loaded from the server.
        waitUntil(() -> mine.findViewById(R.id.layout_record).getVisibility() == View.VISIBLE
                && texts(mine).contains("第2集 联想法"));
        assertTrue(texts(mine.findViewById(R.id.layout_record)).containsAll(Arrays.asList("免费", "初级", "00:24")));

        // 第2集播到 40%（60 秒里的 24 秒），从那里接着播
        mine.findViewById(R.id.layout_record).performClick();
        MediaPlayActivity player = open(main);
        // The clock is only advanced after the loading indicator hides, when playback has begun.
        waitUntil(() -> player.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
        // 24 s plus 6 s gives 30 of 60 s, hence 00:30 and 50 %.
        play(6);
        assertEquals("00:30", ((TextView) player.findViewById(R.id.tv_playtime)).getText().toString());
        // percent reads member 1's stored playPercent, or -1 before any report exists.
        waitUntil(() -> percent(2) == 50);

        mine.findViewById(R.id.ly_mine_media_order).performClick();
        // open takes the next intent main started; the Mine tab's view is still main's, so its
        // rows can be tapped again.
        MediaOrderActivity orders = open(main);
        waitUntil(() -> texts(orders.getWindow().getDecorView()).contains("第1课 联想训练"));
        assertTrue(texts(orders.getWindow().getDecorView()).containsAll(Arrays.asList("共1集", "￥ 19.9")));

        mine.findViewById(R.id.ly_mine_media).performClick();
        assertTrue(texts(open(main).getWindow().getDecorView()).contains("我的音视频记录"));
    }
}
