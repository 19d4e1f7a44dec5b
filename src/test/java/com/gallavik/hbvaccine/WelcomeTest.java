package com.gallavik.hbvaccine;

import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.WelcomeActivity;
import com.gallavik.jxvaccine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /** J01: the launcher shows the privacy consent; once accepted and the permissions granted, the splash
     * counts down and hands over to the login screen. */
    @Test
    public void launcherHandsOverToLogin() {
        AppDriver app = new AppDriver().launch();
        assertEquals(WelcomeActivity.class, app.current.getClass());
        assertTrue(app.click(R.id.bt_right));
        app.pass(6000);
        assertEquals(LoginActivity.class, app.current.getClass());
    }
}
