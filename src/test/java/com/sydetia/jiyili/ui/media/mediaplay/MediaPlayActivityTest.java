/*
 * Walks episode 1 of the junior free list through the player with 60 s videos. It plays it, pauses
 * it, backgrounds the screen, and runs it to its end while checking the shown time and the percent
 * the server stores. Then it reads the intro and notice tabs, switches to episode 3 from the list
 * tab, and toggles full screen through rotation and the back button.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.media.AudioActivity;
import com.sydetia.jiyili.ui.media.MediaTestBase;
import com.sydetia.jiyili.ui.media.fragment.AudioFreeListFragment;
import com.sydetia.jiyili.ui.media.fragment.FreeAudioFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Playing a free episode in MediaPlayActivity with the stand-in Aliyun player (60 s per video). */
public class MediaPlayActivityTest extends MediaTestBase {

    @Test
    public void freeEpisodePlaysReportsProgressAndSwitches() {
        Activity main = loginMember();
        main.findViewById(R.id.ll_junior).performClick();
        AudioActivity audio = open(main);
        // FreeAudioFragment sits in the activity's fragment manager, the list inside its child
        // manager.
        AudioFreeListFragment list = fragment(fragment(audio, FreeAudioFragment.class), AudioFreeListFragment.class);
        waitUntil(() -> rows(list).size() == 3);

        // 第1集已播完，从头播
        clickRow(list, 0);
        MediaPlayActivity player = open(audio);
        TextView time = (TextView) player.findViewById(R.id.tv_playtime);
        waitUntil(() -> player.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
        play(30);
        assertEquals("00:30", time.getText().toString());
        // 30 of 60 s is 50 %.
        waitUntil(() -> percent(1) == 50);

        // 暂停时不走
        player.findViewById(R.id.ic_play_icon).performClick();
        // While paused, 10 s of looper clock leave the time at 00:30.
        play(10);
        assertEquals("00:30", time.getText().toString());
        player.findViewById(R.id.ic_play_icon).performClick();

        // 切到别的应用（暂停）再回来，点播放后进度照常上报
        ActivityController<?> screen = mOpened.get(mOpened.size() - 1);
        screen.pause().stop();
        // Drives the lifecycle as leaving the app and returning would; playback then needs a tap
        // to go on.
        screen.restart().resume();
        player.findViewById(R.id.ic_play_icon).performClick();
        play(10);
        // 30 s plus 10 s is 40 of 60 s, stored as 66.
        waitUntil(() -> percent(1) == 66);
        play(30);
        // 30 more seconds pass the 60 s end; both 100 % and playSts 3 must be stored before the
        // time is checked.
        waitUntil(() -> percent(1) == 100 && progress(1).getIntValue("playSts") == 3);
        assertEquals("01:00", time.getText().toString());

        // 简介、家长须知两个选项卡
        TabLayout tabs = (TabLayout) player.findViewById(R.id.id_tablayout);
        // Tab 0 shows the intro, 2 the notice for parents, 1 the episode list.
        tabs.getTabAt(0).select();
        waitUntil(() -> texts(player.findViewById(R.id.fragment_container)).contains("认识记忆的规律，学会联想法。"));
        tabs.getTabAt(2).select();
        waitUntil(() -> texts(player.findViewById(R.id.fragment_container)).contains("建议家长陪同收听，每天一集。"));

        // 目录里换到第3集
        tabs.getTabAt(1).select();
        // The list fragment is looked up in the player's own fragment manager once tab 1 is shown.
        MediaPlayListFragment playList = fragment(player, MediaPlayListFragment.class);
        clickRow(playList, 2);
        // view_flag marks the row now playing.
        waitUntil(() -> row(playList, 2).findViewById(R.id.view_flag).getVisibility() == View.VISIBLE);
        // 第3集的播放凭证经网络取回后才开始播放，之后进度才走
        waitUntil(() -> {
            // Each poll adds 3 s of clock, so the wait ends on episode 3's first stored report.
            play(3);
            return percent(3) > 0;
        });

        // 全屏：横屏时收起选项卡；返回键先回竖屏，竖屏时才离开
        player.findViewById(R.id.iv_full_screen).performClick();
        // The button only requests landscape; the turn itself is delivered by rotate.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        rotate(player, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, tabs.getVisibility());
        // In landscape, back requests portrait instead of finishing.
        player.findViewById(R.id.btn_title_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        rotate(player, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Back in portrait the full-screen window flag is cleared.
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(player.isFinishing());
        player.findViewById(R.id.btn_title_back).performClick();
        assertTrue(player.isFinishing());
    }

    /** The system's part: the screen turned, delivered to the player (it handles orientation changes itself). */
    private static void rotate(MediaPlayActivity player, int orientation) {
        // Copies the current configuration so only the orientation differs.
        Configuration config = new Configuration(player.getResources().getConfiguration());
        config.orientation = orientation;
        // Calls the handler directly, as the system would for an activity that handles orientation
        // changes itself.
        player.onConfigurationChanged(config);
    }
}
