package com.gallavik.hbvaccine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=AppStart).
 * Starts the app from its launcher intent the way Android does, lets -Dstart.seconds pass (default 8), clicks the
 * texts given in -Dstart.click (comma-separated, in order, as a user would), then prints the shown texts and writes
 * the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.pass(500);
        for (String text : System.getProperty("start.click", "").split(",")) {
            if (text.isEmpty()) continue;
            app.pass(500);
            System.out.println(app.click(text) ? "clicked: " + text : "not shown: " + text);
        }
        app.pass(Long.getLong("start.seconds", 8) * 1000);
        app.waitFor(() -> false);
        System.out.println("== " + app.current.getClass().getSimpleName());
        for (String text : app.texts()) System.out.println(text);
        System.out.println("== PNG: " + app.screenshot(new File("target/start.png")));
    }
}
