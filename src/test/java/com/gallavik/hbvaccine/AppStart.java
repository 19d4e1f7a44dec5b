package com.gallavik.hbvaccine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=AppStart).
 * Starts the app from its launcher intent the way Android does, then takes the steps of -Dstart.click in order,
 * as a user would (comma-separated: "name=text" types the text into the view with that id name, a view id name
 * clicks that view, anything else clicks the shown view with that text), lets -Dstart.seconds pass (default 8),
 * prints the shown texts and writes the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.pass(500);
        for (String step : System.getProperty("start.click", "").split(",")) {
            if (!step.isEmpty()) System.out.println((take(app, step) ? "done: " : "not shown: ") + step);
        }
        app.pass(Long.getLong("start.seconds", 8) * 1000);
        app.waitFor(() -> false);
        System.out.println("== " + app.current.getClass().getSimpleName());
        for (String text : app.texts()) System.out.println(text);
        System.out.println("== PNG: " + app.screenshot(new File("target/start.png")));
    }

    /** Takes one step once its view is shown, letting up to 10 s pass for it. */
    private static boolean take(AppDriver app, String step) {
        String[] typed = step.split("=", 2);
        for (int tries = 0; tries < 20; tries++) {
            app.pass(500);
            int id = app.current.getResources().getIdentifier(typed[0], "id", app.current.getPackageName());
            if (typed.length == 2 && app.current.findViewById(id) != null) {
                app.type(id, typed[1]);
                return true;
            }
            if (typed.length == 1 && (id != 0 ? app.click(id) : app.click(step))) return true;
        }
        return false;
    }
}
