/*
 * Drives an Android app inside Robolectric from a script of user actions. run reads the script and
 * launches the first activity on a stack of controllers, then calls apply, settle and show in that
 * order for each action. apply turns an action into a touch, click, menu pick, dialog button or
 * back press on the top activity. touch and show both rely on roots and frame to find and place
 * that activity's windows. Between actions settle plays the host: it pushes activities the top one
 * started and pops ones that finish, with requestCodes recording which of them expect a result.
 */
package com.privelor.sexbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app in Robolectric as Android would. It launches the activity named by
 * -Dactivity (SexBook when none is given), then applies the user actions given in -Dactions (or in
 * the file named by -Dactions=@FILE), one per line or separated by ';':
 * tap X Y | swipe X1 Y1 X2 Y2 | press VIEW_ID_NAME | menu ITEM_ID | positive | negative | back.
 * After the launch and after each action it prints the texts on screen and saves the screen as a
 * PNG under target/screens/; after the last one it lets the screen's timers run out. As the host,
 * it starts the activities that the app asks for and closes those that finish; nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Controllers of live activities, with the one on screen on top; only run, settle and launch
     * push or pop. apply, touch, frame and roots read stack.peek() without a check, so they need
     * it non-empty.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each activity was started with: -1 when its starter asked no result. */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    /**
     * Counts calls to show and is incremented before printing, so the launch is step 1 and its
     * picture is 01.png.
     */
    private int step = 0;

    @Test
    public void run() throws Exception {
        // A missing property gives an empty script, so only the launch screen is shown before the
        // timer wait.
        String actions = System.getProperty("actions", "");
        if (actions.startsWith("@")) {
            // A leading @ makes the rest a file path whose UTF-8 contents become the script.
            actions = new String(Files.readAllBytes(Paths.get(actions.substring(1))), "UTF-8");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(
                System.getProperty("activity", SexBook.class.getName()));
        // setup() takes the activity through create, start and resume, so it is visible before the
        // first settle.
        stack.push(Robolectric.buildActivity(first).setup());
        settle();
        show("launch " + first.getSimpleName());
        // Both ';' and newline end an action, so one file can mix them; empty pieces from doubled
        // separators or a trailing newline are skipped below.
        for (String action : actions.split("[;\n]")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            // Once settle has popped every activity, the remaining actions are dropped rather than
            // run against an empty stack.
            if (stack.isEmpty()) {
                System.out.println("the app is closed; '" + action + "' is not applied");
                break;
            }
            // Words are split on runs of whitespace, so 'tap 100  200' gives [tap, 100, 200]; a
            // missing word fails with an index error inside apply.
            apply(action.split("\\s+"));
            settle();
            show(action);
        }
        // a timer on screen (the ad's countdown) goes on after the last action, as on a device
        ActivityController<? extends Activity> last = stack.peek();
        // Up to 1200 rounds of 50 ms, about a minute, while a timer-loop thread is alive and the
        // last activity is not finishing. Each round runs the main looper so that posted timer
        // ticks reach the screen.
        for (int i = 0; i < 1200 && last != null && running(true) && !last.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        settle();
        // A new screen is shown only when settle changed the top activity, for example when the
        // timer finished it and the one below came back, or the app closed.
        if (stack.peek() != last) {
            show("the screen's timers ran out");
        }
    }

    private void apply(String[] words) {
        // Actions always go to the top activity; run has already checked that the stack is not
        // empty.
        Activity activity = stack.peek().get();
        switch (words[0]) {
            case "tap":
                // A tap is a touch that starts and ends at the same point; touch sends it with no
                // move events.
                touch(pixels(words[1]), pixels(words[2]), pixels(words[1]), pixels(words[2]));
                break;
            case "swipe":
                touch(pixels(words[1]), pixels(words[2]), pixels(words[3]), pixels(words[4]));
                break;
            case "press": {
                // getIdentifier returns 0 for an unknown name. findViewById is then skipped, so
                // the search ends with view null and the error below.
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                View view = null;
                // Windows are searched bottom first, so an id present both in the activity and in
                // a dialog resolves to the activity's view.
                for (View root : roots()) {
                    view = id == 0 ? null : root.findViewById(id);
                    if (view != null) {
                        break;
                    }
                }
                if (view == null) {
                    throw new IllegalArgumentException("no view " + words[1] + " on screen");
                }
                view.performClick();
                break;
            }
            case "menu":
                // The number is the menu item's id as given to clickMenuItem, not its position in
                // the menu.
                shadowOf(activity).clickMenuItem(Integer.parseInt(words[1]));
                break;
            case "positive":
            case "negative": {
                // Only the most recently created dialog is checked, and it is cast to AlertDialog
                // to reach its buttons.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing()) {
                    throw new IllegalArgumentException("no dialog on screen");
                }
                ((android.app.AlertDialog) dialog).getButton(words[0].equals("positive")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            }
            case "back": {
                // Back closes a showing dialog first and reaches the activity only when none is
                // showing; if the activity then finishes, settle notices it.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }

    private static float pixels(String s) {
        return Float.parseFloat(s);
    }

    /** A finger down at (x1, y1), moved in steps to (x2, y2) and lifted there, on the top window. */
    private void touch(float x1, float y1, float x2, float y2) {
        List<View> roots = roots();
        // If every window lets outside touches pass and none contains the start point, the top
        // window still gets the gesture.
        View target = roots.get(roots.size() - 1);
        // Walks from the top window down. The first window that contains the start point, or that
        // is modal (neither not-touch-modal nor not-focusable), takes the whole gesture.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            boolean inside = frame(root).contains((int) x1, (int) y1);
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            boolean passes = (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) != 0;
            if (inside || !passes) {
                target = root;
                break;
            }
        }
        Rect frame = frame(target);
        // Screen coordinates become relative to the chosen window's frame, so a dialog framed at
        // (40, 300) receives a tap at (100, 350) as (60, 50).
        int[] at = {frame.left, frame.top};
        // Every event of the gesture shares this down time, so views treat them as one gesture.
        long down = SystemClock.uptimeMillis();
        dispatch(target, down, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1]);
        // A swipe is split into ten equal moves. From x 100 to x 600 the moves land at 150, 200
        // and so on up to 600, and the lift comes at 600.
        int steps = (x1 == x2 && y1 == y2) ? 0 : 10;
        for (int s = 1; s <= steps; s++) {
            dispatch(target, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / steps - at[0], y1 + (y2 - y1) * s / steps - at[1]);
        }
        dispatch(target, down, MotionEvent.ACTION_UP, x2 - at[0], y2 - at[1]);
    }

    private static void dispatch(View root, long down, int action, float x, float y) {
        // Each event gets the current uptime as its event time but keeps the shared down time; the
        // last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets callbacks the views post, such as clicks, run before the
        // next event arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the app queued, lets its background threads finish, and does the host's part. */
    private void settle() throws Exception {
        // At most 20 rounds, so a chain of starts and finishes settles in one call, yet activities
        // that keep starting others can't loop forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to 200 × 50 ms, ten seconds, for background threads other than timer loops
            // to end, then idles again to run what they posted.
            for (int i = 0; i < 200 && running(false); i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (stack.isEmpty()) {
                return;
            }
            ActivityController<? extends Activity> top = stack.peek();
            // Each recorded start request is taken once, so one activity is launched per round and
            // the next round looks at the new top.
            ShadowActivity.IntentForResult next = shadowOf(top.get()).getNextStartedActivityForResult();
            if (next != null) {
                launch(top, next.intent, next.requestCode);
            } else if (top.get().isFinishing()) {
                // The finished activity is popped before its teardown, so peek then returns the
                // activity under it.
                stack.pop();
                top.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.peek();
                    // as Android does, a result goes back only to an activity that asked for one
                    int requestCode = requestCodes.remove(top);
                    if (requestCode >= 0) {
                        // The result is always RESULT_CANCELED with no data, whatever the finished
                        // activity set.
                        shadowOf(below.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                    // Takes the activity below through restart, start and resume and gives it
                    // window focus, as a return to it would on a device.
                    below.restart().start().resume().visible().windowFocusChanged(true);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Whether a thread of the app is running: with timers, one that runs a screen's timer loop (the
     * ad SDK's LoopRunnable, which lasts as long as its screen), else one doing background work.
     */
    public static boolean running(boolean timers) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // A thread counts as a timer loop when any frame of its stack comes from a class whose
            // name ends in .LoopRunnable.
            boolean timer = Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().endsWith(".LoopRunnable"));
            // Only live threads with default names such as Thread-3 count, which leaves out the
            // main thread, named looper threads and the JVM's own threads.
            if (t.getKey().isAlive() && t.getKey().getName().matches("Thread-\\d+") && timer == timers) {
                return true;
            }
        }
        return false;
    }

    private void launch(ActivityController<? extends Activity> from, Intent intent, int requestCode) throws Exception {
        Activity activity = from.get();
        ActivityInfo info;
        // An explicit intent names its class directly; an implicit one, such as an action alone,
        // is resolved against the manifest with MATCH_DEFAULT_ONLY.
        if (intent.getComponent() != null) {
            info = activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } else {
            android.content.pm.ResolveInfo resolved = activity.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved == null) {
                System.out.println("no activity for " + intent);
                // An intent that nothing handles is only reported. The request has already been
                // taken, so settle does not retry it.
                return;
            }
            info = resolved.activityInfo;
        }
        System.out.println("host: starting " + info.name);
        // The older activity is paused, then the new one is set up, then the older one is stopped,
        // following Android's order when one activity starts another.
        from.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        // Stored under the new controller so that, when it finishes, settle can tell whether its
        // starter wants onActivityResult.
        requestCodes.put(stack.peek(), requestCode);
        from.stop();
    }

    /** Where the window manager places a window on the screen, by its gravity and offsets. */
    private Rect frame(View root) {
        // The top activity's decor size serves as the whole screen in which frames are placed.
        View decor = stack.peek().get().getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        Rect frame = new Rect();
        // Gravity.apply places a window of its own size in that area. A 600×400 window with CENTER
        // gravity in a 1080×1920 decor gets left 240 and top 760.
        Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(),
                new Rect(0, 0, decor.getWidth(), decor.getHeight()), lp.x, lp.y, frame);
        return frame;
    }

    /** The windows of the top activity (its own, its dialogs' and popups'), bottom first. */
    private List<View> roots() {
        View decor = stack.peek().get().getWindow().getDecorView();
        // Windows owned by the activity carry its token, while sub-windows such as popups carry
        // the decor's window token, so both are checked.
        Object token = ((WindowManager.LayoutParams) decor.getLayoutParams()).token;
        // Reads the global window manager's private list of added root views, which can also hold
        // windows of activities lower in the stack.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            Object owner = ((WindowManager.LayoutParams) v.getLayoutParams()).token;
            // Hidden windows and windows not yet attached (those with no window token) are left
            // out.
            if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null
                    && (v == decor || owner == token || owner == decor.getWindowToken())) {
                shown.add(v);
            }
        }
        // Sorting by window type puts the activity's base window before dialog and panel windows,
        // which have higher types. The sort is stable, so windows of equal type keep the order in
        // which they were added.
        shown.sort((x, y) -> Integer.compare(((WindowManager.LayoutParams) x.getLayoutParams()).type,
                ((WindowManager.LayoutParams) y.getLayoutParams()).type));
        return shown;
    }

    /** Prints the screen's texts and saves it as target/screens/NN.png. */
    private void show(String action) throws Exception {
        step++;
        System.out.println("== " + step + ": " + action);
        if (stack.isEmpty()) {
            System.out.println("the app is closed");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("activity: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap working when the decor has not been laid out and has
        // zero size.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Black fills any area that no window covers, such as the space around a small dialog.
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            Rect frame = frame(root);
            // save and restore undo each translate, so the next window is placed from the canvas
            // origin.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
            texts(root);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit names keep the files in step order: step 3 writes 03.png, and from step 100 on
        // the names grow to three digits.
        File png = new File(dir, String.format("%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    private static void texts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only positive ids are looked up by name; a view without one prints its class name
            // alone.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  [" + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + "] "
                    + ((TextView) view).getText().toString().trim().replace("\n", "\n    "));
        }
        if (view instanceof WebView) {
            // A WebView prints its URL instead of any text.
            System.out.println("  [WebView] " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
