/*
 * Searches from the Home tab as the logged-in member: a keyword with one hit, then one with none,
 * then reopens the search screen twice to check the history. Each screen comes from open, so the
 * base class destroys it after the test.
 */
package com.sydetia.jiyili.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sydetia.jiyili.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching media from the Home tab: hits open their level, no hits show the empty view, history is kept. */
public class SearchMediaActivityTest extends MediaTestBase {

    @Test
    public void searchWithHitsAndWithNoneKeepsHistory() {
        Activity main = loginMember();
        main.findViewById(R.id.rl_search).performClick();
        // open takes the intent that main's click started and registers its controller so it is
        // destroyed after the test.
        SearchMediaActivity search = open(main);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycle_view_search);

        search("宫殿", search);
        // Results arrive on another thread; waitUntil idles the main looper until the adapter
        // holds exactly one row, failing after 15 s.
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        // row lays the list out in a 1080x5000 area so position 0 has a view; containsAll ignores
        // order and any extra texts.
        assertTrue(texts(row(results, 0)).containsAll(Arrays.asList("记忆宫殿（免费）", "共1集")));
        row(results, 0).performClick();
        // Only the started intent is read, the level screen is not opened; getIntExtra's default 0
        // makes a missing extra fail.
        Intent level = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(4, level.getIntExtra("media_level", 0));
        assertEquals(1, level.getIntExtra("media_type", 0));

        search("没有这个课", search);
        waitUntil(() -> search.findViewById(R.id.layout_data_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // 再进来：两条历史，删掉一条后只剩一条，重进也是
        SearchMediaActivity again = open(SearchMediaActivity.class, intent(SearchMediaActivity.class));
        RecyclerView history = (RecyclerView) again.findViewById(R.id.recycle_view_history);
        // The two searches of this test show oldest first, each row's first text being its
        // keyword.
        assertEquals(Arrays.asList("宫殿", "没有这个课"), Arrays.asList(texts(row(history, 0)).get(0), texts(row(history, 1)).get(0)));
        row(history, 0).findViewById(R.id.iv_delete).performClick();
        // After deleting row 0 the remaining keyword moves up to position 0.
        assertEquals(Arrays.asList("没有这个课"), texts(row(history, 0)).subList(0, 1));
        assertEquals(1, history.getAdapter().getItemCount());
        // A fresh instance still shows one entry, so the deletion is stored, not just dropped from
        // the first screen's adapter.
        SearchMediaActivity third = open(SearchMediaActivity.class, intent(SearchMediaActivity.class));
        assertEquals(1, ((RecyclerView) third.findViewById(R.id.recycle_view_history)).getAdapter().getItemCount());
    }

    /**
     * Types the keyword and taps search without waiting; callers wait for the outcome.
     */
    private static void search(String keyword, SearchMediaActivity search) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
    }
}
