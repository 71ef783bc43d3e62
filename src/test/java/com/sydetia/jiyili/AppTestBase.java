package com.sydetia.jiyili;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.db.AreaDBHelper;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.db.MyPreferenceManager;
import com.sydetia.jiyili.ui.loginreg.LoginStep2Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        System.setProperty("jiyili.server", sServer.origin());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * DBManager and MyPreferenceManager are process-wide singletons holding the first test's preferences, screens a
     * test leaves open stay subscribed to the default EventBus, and FileProvider keeps the first test's data dirs;
     * Robolectric gives each test a fresh application, so each test starts them anew (logged out, no stale state).
     */
    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> cls : new Class<?>[]{DBManager.class, MyPreferenceManager.class, EventBus.class}) {
            Field instance = cls.getDeclaredField(cls == EventBus.class ? "defaultInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * MyApplication loads the areas on a background task into AreaDBHelper's static lists. Each test is a fresh
     * application, so the next one starts from empty lists once this test's load has finished.
     */
    @After
    public void clearAreas() throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        AreaDBHelper.provinceModels.clear();
        AreaDBHelper.clearData();
    }

    /** Idles the main looper until the condition holds (the network answers on other threads), at most 15 s. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The next activity the given one started, created and shown. */
    protected static Activity next(Activity from) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", started != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(cls, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Logs in through the app's own login screen (LoginStep2Activity, `usertype` 3 member, 1 agent, 2 store) and
     * answers the home screen it opens.
     */
    protected static Activity login(int userType, String phone, String password) {
        LoginStep2Activity screen = launch(LoginStep2Activity.class,
                intent(LoginStep2Activity.class).putExtra("usertype", userType));
        ((EditText) screen.findViewById(R.id.et_useraccount)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_userpassword)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> screen.isFinishing());
        Activity main = next(screen);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;   // its location permission request
        return main;
    }

    /** Taps a row of the main screen's Mine tab; answers the screen it starts. */
    protected static Activity fromMine(Activity main, int rowId) {
        main.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return next(main);
    }

    /** The seeded member (stubs/server/seed.json) logged in, on the main screen. */
    protected static Activity loginMember() {
        return login(3, "13800000001", "123456");
    }

    /** A record of the stand-in server's state (a table of seed.json) by its id, or null. */
    protected static JSONObject record(String table, int id) {
        synchronized (sServer.state()) {
            for (Object o : sServer.state().getJSONArray(table)) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** Every visible text of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
