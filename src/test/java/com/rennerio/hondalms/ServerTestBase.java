package com.rennerio.hondalms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.lang.reflect.Field;

import lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the server stand-in on a free loopback port for each test and points the app at it.
 * AsyncTasks run inline; idle() then delivers their results on the main looper.
 */
public abstract class ServerTestBase {
    protected LmsServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = LmsServer.start(0);
        Constants.servPath = "http://127.0.0.1:" + server.port() + "/service1.asmx";
        app = RuntimeEnvironment.getApplication();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user would have after logging in as rahim at branch 0101. */
    protected void loggedIn() {
        app.getSharedPreferences(Constants.sharedPref, Context.MODE_PRIVATE).edit()
                .putString(Constants.key_UserID, "U001").putString(Constants.key_UserName, "rahim")
                .putString(Constants.key_RoleID, "2").putString(Constants.key_BranchCode, "0101").commit();
        Constants.userBranch = "0101";
    }
}
