package com.gallavik.hbvaccine;

import android.content.Intent;

import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.jxvaccine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the job tests: the server replacement runs in-process on a free port, and the app reaches it through
 * the JVM's standard proxy settings, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String PASSWORD = "Vaccine@2024";
    protected StubServer server;
    protected AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Logs in through the login screen, as a user does, and waits for the home screen. */
    protected AppDriver login(String account) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.type(R.id.et_username, account);
        app.type(R.id.et_password, PASSWORD);
        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue("home screen after login of " + account, app.waitFor(() -> app.current instanceof MainActivity));
        return app;
    }
}
