package com.gallavik.hbvaccine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would play it: starts the launcher activity, follows the activities the app
 * starts, lets time pass, grants the permissions the app asks for and clicks what a user would click.
 * It reads the screen (texts, a PNG) and creates none of the app's own objects.
 */
public class AppDriver {
    public Activity current;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    /** Starts the manifest's MAIN/LAUNCHER activity with the app's launch intent. */
    public AppDriver launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Starts an activity on top of the current one, as startActivity would. */
    public AppDriver start(Intent intent) {
        return start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private AppDriver start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current != null && current.isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                requestCodes.remove(requestCodes.size() - 1);
            } else if (current != null) {
                top().pause().stop();
                current.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            requestCodes.add(requestCode);
            current = (Activity) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private ActivityController<?> top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets the given time pass on the main thread (timers, splash screens), answering as it goes. */
    public AppDriver pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step();
        }
        return this;
    }

    /** Runs the main thread until the condition holds, waiting real time for the network (at most 10 s). */
    public boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            step();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(30); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Grants what the current activity asked for, and follows an activity it started. */
    private void step() {
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadow.grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            start(next.intent, next.requestCode);
        } else if (current.isFinishing() && stack.size() > 1) {
            back();
        }
    }

    /** The finishing activity goes; the one below comes back and gets its result. */
    private void back() {
        Activity finished = current;
        int requestCode = requestCodes.remove(stack.size() - 1);
        stack.remove(stack.size() - 1).pause().stop().destroy();
        current = (Activity) top().get();
        current.getWindow().getDecorView().setVisibility(View.VISIBLE);
        if (requestCode >= 0) {
            shadowOf(current).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        top().restart().start().resume();
    }

    /** The shown windows, bottom to top: the activity's, then dialogs and pop-ups. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            List<View> views = new ArrayList<>((List<View>) global.getMethod("getWindowViews").invoke(instance));
            views.removeIf(v -> !v.isShown());
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on screen, top window last. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks the shown view (of the top-most window that has it) whose text is the given one. */
    public boolean click(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                step();
                return true;
            }
        }
        return false;
    }

    /** Clicks the shown view with the given id, in the top-most window that has it. */
    public boolean click(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                step();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the shown view with the given id. */
    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    /** Draws the shown windows, each at its place on the screen, into a PNG file. */
    public File screenshot(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
