package com.sydetia.jiyili.ui.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.common.android.adapter.RecyclerViewAdapter;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Helpers for the media screens' tests: fragments, episode lists, dialogs, the stand-in server's rows. */
public abstract class MediaTestBase extends AppTestBase {
    protected final List<ActivityController<?>> mOpened = new ArrayList<>();

    /**
     * Screens opened here are destroyed after the test: they leave the EventBus and stop the player's progress timer,
     * which would otherwise go on reporting to the next test's server.
     */
    @After
    public void closeScreens() {
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            mOpened.get(i).pause().stop().destroy();
        }
    }

    /** The next activity the given one started, created and shown, closed after the test. */
    protected <T extends Activity> T open(Activity from) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", started);
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(started.getComponent().getClassName());
            return open(cls, started);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager().getFragments(), cls);
    }

    protected static <T extends Fragment> T fragment(Fragment parent, Class<T> cls) {
        return find(parent.getChildFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows of a fragment's episode list (fragment_audio_list). */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(Fragment list) {
        RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.recycler_menu);
        return ((RecyclerViewAdapter<T>) view.getAdapter()).getDatas();
    }

    /** A row's view of a list, laid out in a tall enough area that every row has one (the screen shows only a few). */
    protected static View row(RecyclerView view, int position) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Fragment list, int position) {
        return row((RecyclerView) list.getView().findViewById(R.id.recycler_menu), position);
    }

    protected static void clickRow(Fragment list, int position) {
        row(list, position).performClick();
    }

    /** The texts of the dialog shown last. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Lets the main looper's clock run on: the stand-in player's position follows it. */
    protected static void play(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The member's stored progress of one media item, or null. */
    protected static JSONObject progress(int mediaId) {
        synchronized (sServer.state()) {
            for (Object o : sServer.state().getJSONArray("mediaProgress")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("userId") == 1 && p.getIntValue("mediaId") == mediaId) {
                    return (JSONObject) p.clone();
                }
            }
        }
        return null;
    }

    protected static int percent(int mediaId) {
        JSONObject p = progress(mediaId);
        return p == null ? -1 : p.getIntValue("playPercent");
    }
}
