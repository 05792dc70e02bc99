package com.daldavan.pekinghandline.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone, run by {@link Start}: launches the manifest's launcher activity and then does only
 * what the phone does. It starts the activities the app asks for (handing results back), closes
 * the ones the app finishes, runs the services it starts, lets time pass, waits for the app's work
 * and loads its web views' pages; only the bottom activity is its task's root; it allows every
 * permission asked for; it lays out and draws the windows as they change, gives shown texture and
 * surface views their surfaces and every media source a length, and after each step it
 * prints the windows the user can touch (texts, inputs and clickable views by id name, the latest
 * toast's text) and writes a screenshot to target/screens. The user's touches come from standard
 * input, one a line: tap ID-OR-TEXT, type ID TEXT, swipe left|right|up|down [ID-OR-TEXT],
 * hold ID-OR-TEXT, drag FROM TO, enter ID, back, wait SECONDS, photo PATH, scan TEXT, launch;
 * ID-OR-TEXT#N names the N-th the screen print lists with that id or text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PageTitleShadow.class)
public class Phone {
    private static final File SCREENS = new File("target/screens");
    /** How long a tap waits for its view to show (milliseconds of the phone's time). */
    private static final long TAP_WAIT = 15000;
    /** Fetches the pages the web views are given. */
    private static final okhttp3.OkHttpClient PAGES = new okhttp3.OkHttpClient();
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;
    /** How long every media source plays (milliseconds of the phone's time). */
    private static final int MEDIA_LENGTH = 5000;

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
    /** The texture and surface views already given their surface. */
    private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
    private Application app;
    private Intent launch;
    /** What the next gallery or camera request gets (an image file's path) and the next scan (its text); null for none. */
    private String photo, scan;
    /** What the screen shows, drawn again as the windows change. */
    private Bitmap screen;
    private int step;
    private int toasts;
    /** The visible text of the page each web view has loaded, in short form. */
    private final Map<WebView, String> pageTexts = new WeakHashMap<>();
    /** The services running, each with the last start id it was given. */
    private final Map<ServiceController<? extends Service>, Integer> services = new java.util.LinkedHashMap<>();
    private int startIds;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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
                for (; view == null && !tapLink(rest, false) && waited < TAP_WAIT; waited += 100) {
                    pass(100);
                    view = find(rest, View.class);
                }
                if (waited > 0) {
                    System.out.println("  (waited " + waited / 1000.0 + " s)");
                }
                if (view != null) {
                    tap(view);
                } else if (!tapLink(rest, true)) {
                    System.out.println("! nothing shown as " + rest);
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
            case "hold":
            case "drag":
                String[] ends = words[0].equals("hold") ? new String[] {rest, rest} : rest.split("\\s+", 2);
                View from = find(ends[0], View.class), to = ends.length > 1 ? find(ends[1], View.class) : null;
                if (from == null || to == null) {
                    System.out.println("! nothing shown as " + (from == null ? ends[0] : ends.length > 1 ? ends[1] : "(drag FROM TO)"));
                } else {
                    float[] a = centre(from), b = centre(to);
                    stroke(from.getRootView(), a[0], a[1], b[0] - a[0], b[1] - a[1], ViewConfiguration.getLongPressTimeout() * 2);
                    pass(500);
                }
                break;
            case "enter":
                EditText box = find(rest, EditText.class);
                if (box == null) {
                    System.out.println("! no input " + rest);
                } else {
                    box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                }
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
            case "photo":
                photo = rest;
                break;
            case "scan":
                scan = rest;
                break;
            case "launch":
                for (Screen screen : stack) {
                    screen.activity().finish();
                }
                closeFinished();
                start(launch, -1);
                break;
            default:
                System.out.println("! unknown touch (tap, type, swipe, hold, drag, enter, back, wait, photo, scan, launch): " + line);
        }
    }

    /**
     * Taps a view: a clickable one is clicked; on any other a finger is put down and lifted at the
     * middle of its part shown on the screen, which its window hands on as a screen would: to the
     * clickable view under it, else its list row (item click, after the row shows pressed), else a
     * parent that listens to touches.
     */
    private void tap(View view) throws Exception {
        if (view.isClickable()) {
            if (view.isEnabled()) {
                view.performClick();
            } else {
                System.out.println("! " + name(view) + " is disabled");
            }
            return;
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        stroke(view.getRootView(), shown.exactCenterX(), shown.exactCenterY(), 0, 0, 0);
        pass(ViewConfiguration.getPressedStateDuration());
    }

    /** A finger drawn a third of the way across a view (the top window when none is named). */
    private void swipe(String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        View area = words.length > 1 ? find(words[1], View.class) : touchable().get(0);
        if (area == null) {
            System.out.println("! nothing shown as " + words[1]);
            return;
        }
        float dx = 0, dy = 0;
        switch (words[0]) {
            case "left": dx = -area.getWidth() / 3f; break;
            case "right": dx = area.getWidth() / 3f; break;
            case "up": dy = -area.getHeight() / 3f; break;
            case "down": dy = area.getHeight() / 3f; break;
            default: System.out.println("! swipe left, right, up or down"); return;
        }
        float[] at = centre(area);
        stroke(area.getRootView(), at[0], at[1], dx, dy, 0);
    }

    /** A finger put down at (x, y) in the window, held there for the given time, drawn by (dx, dy) in ten moves 10 ms apart and lifted. */
    private void stroke(View root, float x, float y, float dx, float dy, long hold) throws Exception {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, i == 0 ? down : down + hold + i * 10, action, x + dx * i / 10, y + dy * i / 10, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            if (i == 0 && hold > 0) {
                pass(hold);
            }
        }
    }

    /** The middle of a view, in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Lets the phone's clock run, a tenth of a second at a time. */
    private void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Runs what is due, waits for the app's network calls, starts and closes activities as asked, runs services, loads pages, draws. */
    private void settle() throws Exception {
        for (int quiet = 0; quiet < 3 && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startAsked() | servicesRun() | closeFinished() | pagesLoaded();
            if (!stack.isEmpty()) {
                frame();
                surfaces();
            }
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

    /** The page at a URL, fetched through OKHttpClient.resolve (so the server stand-in answers); null for none. */
    private static String fetch(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return null;
        }
        Request request = new Request.Builder().url(com.daldavan.pekinghandline.http.OKHttpClient.resolve(url)).build();
        try (Response response = PAGES.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            System.out.println("  (the page " + url + " did not load: " + e + ")");
            return null;
        }
    }

    /** Gives the web view the page's title (for getTitle()) and keeps its visible text, tags stripped, for the screen print. */
    private void read(WebView web, String html) {
        Matcher title = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html == null ? "" : html);
        ((PageTitleShadow) shadowOf(web)).title = title.find() ? Html.fromHtml(title.group(1), 0).toString().trim() : null;
        String text = html == null ? "" : Html.fromHtml(html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1\\s*>", " ")
                .replaceAll("<[^>]*>", " "), 0).toString().replaceAll("\\s+", " ").trim();
        pageTexts.put(web, text.length() > 160 ? text.substring(0, 160) + "…" : text);
    }

    /**
     * The web engine's part, which Robolectric's web view leaves out: each web view in a window (shown
     * or not) given a page (a URL, fetched, or data) since the last look gets its title and text and
     * tells its clients that the page started and finished loading.
     */
    private boolean pagesLoaded() {
        boolean changed = false;
        for (View root : stack.isEmpty() ? new ArrayList<View>() : windows()) {
            for (View view : all(root, new ArrayList<>())) {
                if (!(view instanceof WebView)) {
                    continue;
                }
                WebView web = (WebView) view;
                ShadowWebView shadow = shadowOf(web);
                ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
                List<Object> before = pages.getOrDefault(web, Arrays.asList(null, null));
                pages.put(web, Arrays.asList(shadow.getLastLoadedUrl(), data));
                boolean byUrl = !Objects.equals(shadow.getLastLoadedUrl(), before.get(0));
                String url = byUrl ? shadow.getLastLoadedUrl()
                        : data != before.get(1) ? Objects.toString(data.baseUrl, "about:blank") : null;
                if (url != null && !url.startsWith("javascript:")) {
                    read(web, byUrl ? fetch(url) : data.data);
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

    /**
     * The display's part, which the phone's software drawing leaves out: each shown texture view
     * with a listener gets a surface texture of its size, and each shown surface view's holder
     * callbacks hear the surface created and changed to its size, once.
     */
    private void surfaces() {
        for (View root : windows()) {
            for (View view : shown(root, new ArrayList<>())) {
                TextureView.SurfaceTextureListener listener = view instanceof TextureView ? ((TextureView) view).getSurfaceTextureListener() : null;
                if (listener != null && surfaced.add(view)) {
                    listener.onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
                } else if (view instanceof SurfaceView && surfaced.add(view)) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
    }

    private boolean startAsked() throws Exception {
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

    /**
     * The system's part for the services the app starts: each is created (once while it runs), gets
     * onStartCommand with the intent (an IntentService handles it on its own thread) and is destroyed
     * once it stops itself with its last start id (or with none). Whether anything changed or an
     * IntentService is still at work, which the phone waits for as for calls in flight.
     */
    private boolean servicesRun() throws Exception {
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("  (nothing on this phone runs " + intent + ")");
                continue;
            }
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = null;
            for (ServiceController<? extends Service> running : services.keySet()) {
                service = running.get().getClass() == type ? running : service;
            }
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
            }
            services.put(service, ++startIds);
            service.withIntent(intent).startCommand(0, startIds);
        }
        boolean working = false;
        for (ServiceController<? extends Service> service : new ArrayList<>(services.keySet())) {
            int stopId = shadowOf(service.get()).getStopSelfId();
            if (shadowOf(service.get()).isStoppedBySelf() && (stopId == 0 || stopId == services.get(service))) {
                services.remove(service);
                service.destroy();
                changed = true;
            } else {
                working |= service.get() instanceof IntentService;
            }
        }
        return changed || working;
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Screen caller = stack.isEmpty() ? null : top();
        if (caller != null && requestCode >= 0 && answered(caller.activity(), intent)) {
            return;
        }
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, copy);
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.add(new Screen(controller.setup(), caller, intent, requestCode));
        if (caller != null) {
            move(caller, STOPPED);
        }
    }

    /**
     * The phone's own screens, for the requests the app makes of them: "allow" for a permission, the
     * gallery or camera answering with the photo given, the scanner with the text given.
     */
    private boolean answered(Activity caller, Intent intent) throws Exception {
        String action = Objects.toString(intent.getAction(), "");
        Intent result = new Intent();
        if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(names);
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            System.out.println("  (allowed " + String.join(", ", names) + ")");
        } else if (photo != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            // Closed through its descriptor: closing a ParcelFileDescriptor needs java.io opened to Robolectric.
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
                Files.copy(Paths.get(photo), out);
            }
            result = null;
            photo = null;
        } else if (photo != null && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))
                && Objects.toString(intent.getType(), "").startsWith("image/")) {
            result.setData(Uri.fromFile(new File(photo).getAbsoluteFile()));
            photo = null;
        } else if (scan != null && action.equals("com.google.zxing.client.android.SCAN")) {
            result.putExtra("SCAN_RESULT", scan).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
            scan = null;
        } else {
            return false;
        }
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, result);
        return true;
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
            if (!stack.isEmpty()) {
                shadowOf(stack.get(0).activity()).setIsTaskRoot(true);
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

    /**
     * The first shown view of the touchable windows with this id name, else with this text; with
     * "#N" the N-th as the screen print lists them (by id name only inputs and clickable views),
     * null when that one is not of the type.
     */
    private <T extends View> T find(String key, Class<T> type) {
        if (stack.isEmpty()) {
            return null;
        }
        int n = 1;
        boolean counted = key.matches(".+#\\d+");
        if (counted) {
            n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            key = key.substring(0, key.lastIndexOf('#'));
        }
        for (View root : touchable()) {
            List<View> views = shown(root, new ArrayList<>());
            for (boolean byName : new boolean[] {true, false}) {
                int left = n;
                for (View view : views) {
                    boolean counts = counted ? !byName || view instanceof EditText || view.isClickable() : type.isInstance(view);
                    if (counts && (byName ? name(view) : text(view)).equals(key) && --left == 0) {
                        return type.isInstance(view) ? type.cast(view) : null;
                    }
                }
            }
        }
        return null;
    }

    /** Finds (and taps, if asked) a link inside a shown text: a clickable span over exactly this text, e.g. 《用户协议》. */
    private boolean tapLink(String key, boolean tap) {
        for (View root : stack.isEmpty() ? new ArrayList<View>() : touchable()) {
            for (View view : shown(root, new ArrayList<>())) {
                if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) {
                    continue;
                }
                Spanned spanned = (Spanned) ((TextView) view).getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(key)) {
                        if (tap) {
                            span.onClick(view);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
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

    /** This view and every view under it, shown or not. */
    private static List<View> all(View view, List<View> into) {
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), into);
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
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null) {
                StringBuilder texts = new StringBuilder();
                for (View view : all(ShadowToast.getLatestToast().getView(), new ArrayList<>())) {
                    texts.append(text(view).isEmpty() ? "" : " " + text(view));
                }
                text = texts.toString().trim();
            }
            System.out.println("  toast: " + text);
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
                if (!pageTexts.getOrDefault(view, "").isEmpty()) {
                    System.out.println("  web view " + name(view) + ": \"" + pageTexts.get(view) + "\"");
                }
            }
        }
        Bitmap bitmap = frame();
        if (bitmap != null) {
            File file = new File(SCREENS, String.format("%02d-%s.png", step, activity));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (screenshot " + file + ")");
        }
    }

    /**
     * Lays out and draws the top activity's windows as the screen shows them (scrolls and page turns
     * advance as they are drawn); null while the activity has no size yet.
     */
    private Bitmap frame() {
        List<View> windows = windows();
        View decor = windows.get(0);
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(screen);
        for (View root : windows) {
            if (root.isLayoutRequested() && root.getWidth() > 0 && root.getHeight() > 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            }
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
        return screen;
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
