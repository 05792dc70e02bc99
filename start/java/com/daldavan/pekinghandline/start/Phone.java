package com.daldavan.pekinghandline.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone, run by {@link Start}: launches the manifest's launcher activity and then does only
 * what the phone does. It starts the activities the app asks for (handing results back), closes
 * the ones the app finishes, lets time pass, waits for the app's network calls and reports the pages
 * its web views were given as loaded; after each step it prints the windows the user can touch
 * (texts, inputs and clickable views by id name) and writes a screenshot to target/screens. The user's touches come from standard input, one a line:
 * tap ID-OR-TEXT, type ID TEXT, swipe left|right|up|down [ID-OR-TEXT], back, wait SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private static final File SCREENS = new File("target/screens");
    /** How long a tap waits for its view to show (milliseconds of the phone's time). */
    private static final long TAP_WAIT = 15000;
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

    /** An activity the phone has started, with who asked for it and how. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent request;
        final int requestCode;
        int state = RESUMED;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent request, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** What each web view had last loaded when the phone last looked: its last URL and its last data with a base URL. */
    private final Map<WebView, List<Object>> pages = new WeakHashMap<>();
    private Application app;
    private int step;
    private int toasts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        start(launch, -1);
        if (stack.isEmpty()) {
            throw new IllegalStateException("The launcher activity did not start: " + launch);
        }
        settle();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty()) {
                System.out.println("> " + line);
                touch(line);
                settle();
                show();
            }
        }
    }

    private void touch(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                View view = find(rest, View.class);
                long waited = 0;
                for (; view == null && waited < TAP_WAIT; waited += 100) {
                    pass(100);
                    view = find(rest, View.class);
                }
                if (waited > 0) {
                    System.out.println("  (waited " + waited / 1000.0 + " s)");
                }
                if (view == null) {
                    System.out.println("! nothing shown as " + rest);
                } else {
                    tap(view);
                }
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                EditText input = find(field[0], EditText.class);
                if (input == null) {
                    System.out.println("! no input " + field[0]);
                } else {
                    input.requestFocus();
                    input.setText(field.length > 1 ? field[1] : "");
                    input.setSelection(input.length());
                }
                break;
            case "swipe":
                swipe(rest);
                pass(500);
                break;
            case "back":
                View root = touchable().get(0);
                long now = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            case "wait":
                pass(Math.round(Double.parseDouble(rest) * 1000));
                break;
            default:
                System.out.println("! unknown touch (tap, type, swipe, back, wait): " + line);
        }
    }

    /** Taps a view: its own click, else its list row's item click, else its nearest clickable parent's. */
    private void tap(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                if (v.isEnabled()) {
                    v.performClick();
                } else {
                    System.out.println("! " + name(v) + " is disabled");
                }
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        System.out.println("! " + name(view) + " does not take taps");
    }

    /** A finger drawn a third of the way across a view (the top window when none is named). */
    private void swipe(String rest) {
        String[] words = rest.split("\\s+", 2);
        View area = words.length > 1 ? find(words[1], View.class) : touchable().get(0);
        if (area == null) {
            System.out.println("! nothing shown as " + words[1]);
            return;
        }
        int[] at = new int[2];
        area.getLocationInWindow(at);
        float x = at[0] + area.getWidth() / 2f, y = at[1] + area.getHeight() / 2f, dx = 0, dy = 0;
        switch (words[0]) {
            case "left": dx = -area.getWidth() / 3f; break;
            case "right": dx = area.getWidth() / 3f; break;
            case "up": dy = -area.getHeight() / 3f; break;
            case "down": dy = area.getHeight() / 3f; break;
            default: System.out.println("! swipe left, right, up or down"); return;
        }
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x + dx * i / 10, y + dy * i / 10, 0);
            area.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Lets the phone's clock run, a tenth of a second at a time. */
    private void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Runs what is due, waits for the app's network calls, starts and closes activities as asked, loads the pages given. */
    private void settle() throws Exception {
        for (int quiet = 0; quiet < 3 && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startAsked() | closeFinished() | pagesLoaded();
            if (changed || calling()) {
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(10);
        }
    }

    /** Whether an OkHttp call is under way (its thread is named after the URL while it runs). */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The web engine's part, which Robolectric's web view leaves out: each shown web view given a page
     * (a URL or data) since the last look tells its clients that the page started and finished loading.
     */
    private boolean pagesLoaded() {
        boolean changed = false;
        for (View root : stack.isEmpty() ? new ArrayList<View>() : windows()) {
            for (View view : shown(root, new ArrayList<>())) {
                if (!(view instanceof WebView)) {
                    continue;
                }
                WebView web = (WebView) view;
                ShadowWebView shadow = shadowOf(web);
                ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
                List<Object> before = pages.getOrDefault(web, Arrays.asList(null, null));
                pages.put(web, Arrays.asList(shadow.getLastLoadedUrl(), data));
                String url = !Objects.equals(shadow.getLastLoadedUrl(), before.get(0)) ? shadow.getLastLoadedUrl()
                        : data != before.get(1) ? Objects.toString(data.baseUrl, "about:blank") : null;
                if (url != null && !url.startsWith("javascript:")) {
                    if (shadow.getWebViewClient() != null) {
                        shadow.getWebViewClient().onPageStarted(web, url, null);
                        shadow.getWebViewClient().onPageFinished(web, url);
                    }
                    if (shadow.getWebChromeClient() != null) {
                        shadow.getWebChromeClient().onProgressChanged(web, 100);
                    }
                    changed = true;
                }
            }
        }
        return changed;
    }

    private boolean startAsked() {
        if (stack.isEmpty()) {
            return false;
        }
        boolean changed = false;
        for (IntentForResult next; (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) {
            start(next.intent, next.requestCode);
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        Screen caller = stack.isEmpty() ? null : top();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = null;
        try {
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            System.out.println("! no class " + component.getClassName());
        }
        if (type == null) {
            System.out.println("  (nothing on this phone opens " + intent + ")");
            if (requestCode >= 0 && caller != null) {
                shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        if (caller != null) {
            move(caller, PAUSED);
        }
        Intent copy = new Intent(intent).setClass(app, type);
        stack.add(new Screen(Robolectric.buildActivity(type, copy).setup(), caller, intent, requestCode));
        if (caller != null) {
            move(caller, STOPPED);
        }
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.activity().isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = screen == top();
            move(screen, PAUSED);
            stack.remove(screen);
            if (screen.requestCode >= 0 && stack.contains(screen.caller)) {
                shadowOf(screen.caller.activity()).receiveResult(screen.request,
                        shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                move(top(), RESUMED);
            }
            move(screen, STOPPED);
            screen.controller.destroy();
        }
        return changed;
    }

    /** Takes an activity through the lifecycle to the given state. */
    private static void move(Screen screen, int state) {
        if (state > RESUMED && screen.state == RESUMED) {
            screen.controller.pause();
        }
        if (state == STOPPED && screen.state != STOPPED) {
            screen.controller.stop();
        }
        if (state == RESUMED && screen.state == STOPPED) {
            screen.controller.restart();
        }
        if (state == RESUMED && screen.state != RESUMED) {
            screen.controller.resume();
        }
        screen.state = state == RESUMED ? RESUMED : Math.max(state, screen.state);
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    /** The top activity's windows, bottom first: the activity, then its dialogs and popups. */
    private List<View> windows() {
        Activity activity = top().activity();
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root != decor && root.isShown() && owner(root) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The windows a touch can reach, top first: down to the first that takes the focus. */
    private List<View> touchable() {
        List<View> windows = windows();
        List<View> touchable = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            touchable.add(root);
            if ((params(root).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                break;
            }
        }
        return touchable;
    }

    private static WindowManager.LayoutParams params(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
    }

    private static Activity owner(View root) {
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first shown view of the touchable windows with this id name, else with this text. */
    private <T extends View> T find(String key, Class<T> type) {
        if (stack.isEmpty()) {
            return null;
        }
        for (View root : touchable()) {
            List<View> views = shown(root, new ArrayList<>());
            for (View view : views) {
                if (type.isInstance(view) && name(view).equals(key)) {
                    return type.cast(view);
                }
            }
            for (View view : views) {
                if (type.isInstance(view) && text(view).equals(key)) {
                    return type.cast(view);
                }
            }
        }
        return null;
    }

    /** The shown views under this one; a web view, which Robolectric gives no size, counts when it is set visible. */
    private static List<View> shown(View view, List<View> into) {
        if (view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView)) {
            into.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    shown(group.getChildAt(i), into);
                }
            }
        }
        return into;
    }

    private static String name(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made in code: named by its class below
            }
        }
        return view.getClass().getSimpleName();
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ').trim() : "";
    }

    /** Prints the touchable windows and writes the screenshot of the step. */
    private void show() throws Exception {
        step++;
        if (stack.isEmpty()) {
            System.out.println("== " + step + ": the app has closed");
            return;
        }
        String activity = top().activity().getClass().getSimpleName();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<View> windows = windows();
        for (View root : touchable()) {
            String over = root == windows.get(0) ? "" : root.getClass().getSimpleName().startsWith("Popup") ? " > popup" : " > dialog";
            System.out.println("== " + step + ": " + activity + over + " ==");
            for (View view : shown(root, new ArrayList<>())) {
                String line = describe(view);
                if (line != null) {
                    System.out.println("  " + line);
                }
            }
        }
        View decor = windows.get(0);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : windows) {
                WindowManager.LayoutParams params = params(root);
                if (root != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect();
                Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()),
                        params.x, params.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                root.draw(canvas);
                canvas.restore();
            }
            File file = new File(SCREENS, String.format("%02d-%s.png", step, activity));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (screenshot " + file + ")");
        }
    }

    private static String describe(View view) {
        String text = text(view);
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            return "[input " + name(view) + "] \"" + text + "\"" + (text.isEmpty() && hint != null ? " hint \"" + hint + "\"" : "");
        }
        String state = view instanceof Checkable ? ((Checkable) view).isChecked() ? " (checked)" : " (unchecked)" : "";
        if (view.isClickable()) {
            return "[" + name(view) + "]" + (text.isEmpty() ? "" : " \"" + text + "\"") + state + (view.isEnabled() ? "" : " (disabled)");
        }
        return text.isEmpty() ? null : "\"" + text + "\"" + state;
    }
}
