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
    /** The last activity the app started that is none of its own (camera, gallery, dialer), with its request code. */
    public ShadowActivity.IntentForResult external;

    /** Android's VM calls itself Dalvik, and Retrofit reads that to deliver replies on the main thread. */
    public AppDriver() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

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

    /**
     * Starts an activity the app asked for (one a test took from the app, as step() would have), adding and laying
     * out its window before any other queued message runs, as Android does: see showWindow.
     */
    public AppDriver startShown(Intent intent) {
        return start(intent, -1, true);
    }

    private AppDriver start(Intent intent, int requestCode) {
        return start(intent, requestCode, windowFirst);
    }

    /** When set, every activity is started as startShown does (its window added and laid out before queued replies). */
    public boolean windowFirst;

    @SuppressWarnings("unchecked")
    private AppDriver start(Intent intent, int requestCode, boolean windowFirst) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // A new task replaces the old one: every activity in it goes.
                top().pause().stop();
                for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).destroy();
                stack.clear();
                requestCodes.clear();
                current = null;
            }
            if (current != null && current.isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                requestCodes.remove(requestCodes.size() - 1);
            } else if (current != null) {
                top().pause().stop();
                current.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
            ActivityController<?> controller;
            if (windowFirst) {
                controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                showWindow(controller.get());
                controller.visible().topActivityResumed(true);
            } else {
                controller = Robolectric.buildActivity(type, intent).setup();
            }
            stack.add(controller);
            requestCodes.add(requestCode);
            current = (Activity) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Adds the resumed activity's window and lays it out before any other queued message runs, as Android does
     * (the first traversal's sync barrier holds them back): a reply that arrived meanwhile finds the views attached.
     * (ActivityController.visible() runs the queue between adding the window and its first traversal, so a reply
     * that a fast server gave during onStart reaches a fragment whose views are not attached yet.)
     */
    private static void showWindow(Activity activity) {
        try {
            activity.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            java.lang.reflect.Field decor = Activity.class.getDeclaredField("mDecor");
            decor.setAccessible(true);
            decor.set(activity, activity.getWindow().getDecorView());
            java.lang.reflect.Method makeVisible = Activity.class.getDeclaredMethod("makeVisible");
            makeVisible.setAccessible(true);
            makeVisible.invoke(activity);
            Object root = activity.getWindow().getDecorView().getParent();
            if (root == null) return;
            java.lang.reflect.Method traversal = root.getClass().getDeclaredMethod("doTraversal");
            traversal.setAccessible(true);
            traversal.invoke(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        return waitFor(condition, 10000);
    }

    /** As waitFor, for at most the given real time (an app's own Timer counting down, say). */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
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
        if (next != null && next.intent.getComponent() == null) external = next;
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

    /** Plays the camera the app started: writes a small picture where its EXTRA_OUTPUT points, answers RESULT_OK. */
    public AppDriver takePhoto() {
        try (FileOutputStream out = new FileOutputStream(fileOf(external.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)))) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer(Activity.RESULT_OK, null);
    }

    /** The file behind a file: uri or the app's FileProvider uri (mapped by the provider's own paths: the streams
     * the resolver hands out need java.io opened to Robolectric, which the test JVM doesn't do). */
    private File fileOf(android.net.Uri uri) throws ReflectiveOperationException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        java.lang.reflect.Method paths = androidx.core.content.FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        paths.setAccessible(true);
        Object strategy = paths.invoke(null, current, uri.getAuthority());
        java.lang.reflect.Method file = Class.forName("androidx.core.content.FileProvider$PathStrategy").getMethod("getFileForUri", android.net.Uri.class);
        file.setAccessible(true);
        return (File) file.invoke(strategy, uri);
    }

    /** Plays the gallery the app started: a small picture stored by the media store, picked and answered RESULT_OK. */
    public AppDriver pickImage() {
        File file = new File(current.getExternalCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        MediaStoreStandIn.files.add(file);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(android.provider.MediaStore.AUTHORITY);
        android.net.Uri uri = android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreStandIn.files.size() - 1);
        return answer(Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Delivers the result of the external activity the app started, as Android does when it finishes. */
    public AppDriver answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = external;
        external = null;
        shadowOf(current).callOnActivityResult(asked.requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        step();
        return this;
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 60));
        return bitmap;
    }

    /** The device's media store, as far as a picked picture goes: its file (DATA column). */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        private static File file(android.net.Uri uri) {
            return files.get((int) android.content.ContentUris.parseId(uri));
        }

        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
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
                tap(view);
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
                tap(view);
                shadowOf(Looper.getMainLooper()).idle();
                step();
                return true;
            }
        }
        return false;
    }

    /** A touch on the view: the nearest clickable one (the view or a parent) clicks; a row of a list (a dialog's
     * choices) that has none is the list's item click. */
    private static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    /** Taps row n (0 = the first data row) of the shown list or grid with the given id (or the list inside it). */
    public boolean clickItem(int id, int row) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View list = roots.get(i).findViewById(id);
            if (list == null || !list.isShown()) continue;
            list = listIn(list);
            if (list instanceof androidx.recyclerview.widget.RecyclerView) {
                ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(row).itemView.performClick();
            } else {
                android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
                int position = row + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
                adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView), position, adapterView.getAdapter().getItemId(position));
            }
            shadowOf(Looper.getMainLooper()).idle();
            step();
            return true;
        }
        return false;
    }

    private static View listIn(View view) {
        if (view instanceof android.widget.AdapterView || view instanceof androidx.recyclerview.widget.RecyclerView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of a shown list (a spinner's pop-up included) that shows the given text. */
    public boolean clickRow(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View row = find(roots.get(i), text);
            while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row == null) continue;
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
            step();
            return true;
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

    /** Types into the shown view with the given id in the top-most window that has it (a dialog's field, say). */
    public boolean typeShown(int id, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view instanceof TextView && view.isShown()) {
                ((TextView) view).setText(text);
                return true;
            }
        }
        return false;
    }

    /** Types into the shown view with the given id (of the activity, else of the top-most window that has it). */
    public void type(int id, String text) {
        View view = current.findViewById(id);
        List<View> roots = windows();
        for (int i = roots.size() - 1; view == null && i >= 0; i--) view = roots.get(i).findViewById(id);
        ((TextView) view).setText(text);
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
