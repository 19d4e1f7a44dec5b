package com.gallavik.hbvaccine;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.gallavik.baselibrary.okhttp.OkHttpManager;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.jxvaccine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import app.database.DatabaseHelper;
import app.database.EarTagDao;
import app.database.FarmerDao;
import app.database.VaccineRecordDao;
import cn.nxt.mylibrary.ZBarView;
import okhttp3.OkHttpClient;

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

    /**
     * Robolectric runs every test in one class loader, so static state the app and its libraries keep for the life
     * of the process would pass from one test to the next. This puts it back as a fresh process has it.
     */
    @Before
    public void resetProcessStatics() throws Exception {
        // FileProvider keeps each authority's roots, built from the first test's (since deleted) files dirs.
        Map<?, ?> paths = (Map<?, ?>) staticField(FileProvider.class, "sCache").get(null);
        synchronized (paths) {
            paths.clear();
        }
        // The database singletons hold the first test's context and a connection Robolectric has closed.
        for (Class<?> single : new Class<?>[]{DatabaseHelper.class, EarTagDao.class, FarmerDao.class, VaccineRecordDao.class}) {
            staticField(single, "instance").set(null, null);
        }
        // The shared client may still run the last test's calls (whose callbacks would land in this test) and
        // keeps connections to the last test's server.
        Field instance = staticField(OkHttpManager.class, "instance");
        OkHttpManager manager = (OkHttpManager) instance.get(null);
        if (manager != null) {
            Field clientField = OkHttpManager.class.getDeclaredField("client");
            clientField.setAccessible(true);
            OkHttpClient client = (OkHttpClient) clientField.get(manager);
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
            instance.set(null, null);
        }
        java.lang.reflect.Constructor<ApiUrls> urls = ApiUrls.class.getDeclaredConstructor();
        urls.setAccessible(true);
        ApiUrls.getInstance().baseUrl = urls.newInstance().baseUrl;
        ZBarView.setCameraFrame(null);
    }

    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The app's double-tap guards read the real clock, so a user's next tap on a screen comes after them. */
    protected void pause() {
        app.waitFor(() -> false, 900);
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
