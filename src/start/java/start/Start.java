package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.jalrafen.android.barcodeCapture.CameraSource;
import com.jalrafen.android.notifications.services.MyntraFirebaseMessagingService;
import com.jalrafen.android.react.JsCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubs.mqtt.MqttBroker;
import stubs.server.StubServer;

/**
 * The start command (README): runs the app under Robolectric, which plays the Android host. The
 * manifest's application is created, SplashActivity is started with the intent the arguments give,
 * each activity it starts is followed and started in turn, and the screen it ends on is printed
 * (its view tree with ids and visible texts) and saved as target/start/screen.png.
 * Arguments: none (a plain launch); a URL (a deep link); "share FILE" (an image shared to the app);
 * "push FILE" (a push's data payload handed to the messaging service, the notification it posts
 * printed and tapped);
 * an activity class name followed by key=value extras (that activity started instead); any of
 * these after "login EMAIL PASSWORD" (signed in through the app's login screen first); then steps,
 * each after " ; ": tap #id|TEXT|DESCRIPTION, hold #id|TEXT|DESCRIPTION, type #id TEXT, back, pick FILE, scan CODE, react Module.method [JSON].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("start.args", String.join(" ", args).trim());
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's own servers' URL, as its config asset names it. */
    private static String configuredUrl() throws Exception {
        Properties config = new Properties();
        try (InputStream in = Start.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Path asset = Path.of(config.getProperty("android_merged_assets"), "myntra-config.json");
        return JsonParser.parseString(Files.readString(asset)).getAsJsonObject().get("baseHTTPURL").getAsString();
    }

    private static final String LOGIN = "com.jalrafen.android.activities.LoginRegisterActivity";
    private static final List<String> PICTURE_ACTIONS = Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT,
            Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_PICK_IMAGES);

    /** A followed screen, with the request code that opened it (-1 unless for a result). */
    private record Opened(ActivityController<? extends Activity> controller, int requestCode) {
        Activity activity() {
            return controller.get();
        }
    }

    private StubServer server;
    private String mqttUrl;
    private Application app;
    private Opened top;
    private final Deque<Opened> below = new ArrayDeque<>();
    private List<String> react;
    private IntentForResult pictureRequest;
    private Path picture;
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // started in Robolectric's sandbox, so that its https runs on the app's TLS provider (Conscrypt)
        server = new StubServer();
        server.start(configuredUrl());
        // the MQTT broker that the app's Mqtt module is pointed at ({MQTT}), at MQTT_PORT or a free port
        MqttBroker broker = new MqttBroker();
        mqttUrl = broker.start(Integer.parseInt(System.getenv().getOrDefault("MQTT_PORT", "0")));
        try {
            run();
        } finally {
            server.stop();
            broker.stop();
        }
    }

    private void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File png = new File("target/start/screen.png");
        png.delete();
        // the phone's back camera (the barcode screen opens it)
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // React Native's UI queue asks for a frame on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        // "{BASE}" in the arguments stands for the stand-in server's URL (e.g. URL={BASE}/my/orders),
        // "{MQTT}" for the broker's;
        // steps follow the launch, each after " ; "
        List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("start.args", "").replace("{BASE}", configuredUrl()).replace("{MQTT}", mqttUrl).split(" ; ")));
        List<String> args = words(steps.remove(0));
        if (args.size() >= 3 && args.get(0).equals("login")) {
            // "login EMAIL PASSWORD ...": signed in through the app's own login screen, then the rest
            top = launch(new Intent().setClassName(app, LOGIN).putExtra("showLogin", true), -1);
            follow();
            act(List.of("type", "#et_email_or_phone", args.get(1)));
            act(List.of("type", "#et_loginregister_password", args.get(2)));
            act(List.of("tap", "#btn_loginregister_continue_signin"));
            follow();
            System.out.print("login " + args.get(1) + ": ");
            show();
            below.clear();
            args = args.subList(3, args.size());
        }
        // "react Module.method [JSON arguments]": a plain launch, then that native module's method
        // called once it settles, as JavaScript calls it (com.jalrafen.android.react.JsCall)
        if (args.size() > 1 && args.get(0).equals("react")) {
            react = args;
            args = List.of();
        }
        Intent intent = new Intent().setClassName(app, "com.jalrafen.android.SplashActivity");
        if (args.isEmpty()) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (args.get(0).contains("://")) {
            // as Android hands a link over: to the activity whose intent filter in the manifest takes it
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0)));
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                System.out.println("no activity takes " + args.get(0));
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else if (args.get(0).equals("share")) {
            intent.setAction(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, mediaStore(Path.of(args.get(1))));
        } else if (args.get(0).equals("push")) {
            // A push as FCM hands it over: its data payload to the app's messaging service
            Bundle message = new Bundle();
            message.putString("data", Files.readString(Path.of(args.get(1))).replace("{BASE}", configuredUrl()));
            Robolectric.setupService(MyntraFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
            NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // sounds are prepared on a background thread, then the notification is posted on main
            for (int i = 0; i < 250 && shadowOf(tray).getAllNotifications().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (Notification n : shadowOf(tray).getAllNotifications()) {
                Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
                System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" channel " + n.getChannelId()
                        + (picture == null ? "" : " picture " + picture.getWidth() + "x" + picture.getHeight()));
                for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) System.out.println("  action \"" + a.title + "\"");
            }
            if (shadowOf(tray).getAllNotifications().isEmpty()) {
                System.out.println("no notification posted");
                return;
            }
            // then the user taps it: its content intent is the launch that is followed
            intent = shadowOf(shadowOf(tray).getAllNotifications().get(0).contentIntent).getSavedIntent();
        } else {
            intent.setClassName(app, args.get(0));
            for (String arg : args.subList(1, args.size())) {
                String[] extra = arg.split("=", 2);
                // true/false go as booleans (the flags screens read with getBooleanExtra), int:1 as
                // an int, long:1 as a long, double:1.5 as a double, the rest as strings
                if (extra[1].equals("true") || extra[1].equals("false")) intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
                else if (extra[1].startsWith("int:")) intent.putExtra(extra[0], Integer.parseInt(extra[1].substring(4)));
                else if (extra[1].startsWith("long:")) intent.putExtra(extra[0], Long.parseLong(extra[1].substring(5)));
                else if (extra[1].startsWith("double:")) intent.putExtra(extra[0], Double.parseDouble(extra[1].substring(7)));
                else intent.putExtra(extra[0], extra[1]);
            }
        }
        top = launch(intent, -1);
        follow();
        show();
        for (String step : steps) {
            System.out.println("> " + step.trim());
            // the last screen closed: no screen is left for the step to act on
            if (top.activity().isFinishing()) {
                System.out.println("no screen");
                break;
            }
            try {
                act(words(step));
            } catch (IllegalArgumentException stepFailed) {
                System.out.println(stepFailed.getMessage());
                break;
            }
            follow();
            // what earlier React calls got since: later answers and events sent to JavaScript
            JsCall.laterFromStart();
            show();
        }
        if (top.activity().isFinishing()) return;
        // the pictures of the screen and of the windows over it come from the server (waited for up
        // to 5 s), each fading in from the first frame that draws it
        View root = top.activity().getWindow().getDecorView();
        List<View> drawn = new ArrayList<>(List.of(root));
        drawn.addAll(windows());
        for (long end = System.currentTimeMillis() + 5000; drawn.stream().anyMatch(Start::picturesPending) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        drawn.forEach(Start::drawFrame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the screen, then each window shown over it (dialogs, sheets, popups) where it stands
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Words, where a quoted one ("a b", 'a b', key="a b") may hold spaces. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("(?:[^\\s\"'=]+=)?(?:\"[^\"]*\"|'[^']*')|\\S+").matcher(line);
        while (word.find()) words.add(word.group().replaceAll("^([^\\s\"'=]+=)?([\"'])(.*)\\2$", "$1$3"));
        return words;
    }

    /** One step as a user takes it: tap, hold (a long press), type, back, pick FILE, scan CODE, react (a tap on a React view). */
    @SuppressWarnings("unchecked")
    private void act(List<String> step) throws Exception {
        switch (step.get(0)) {
            case "tap", "hold" -> { // a finger on the screen: the activity hears of it first, as Android tells it
                top.activity().onUserInteraction();
                View target = find(step.get(1));
                // once the lists it stands in have come to rest, their flings stopped (a moving list takes a finger to stop itself, not to pass it on)
                for (View v = target; v.getParent() instanceof View parent; v = parent) {
                    if (parent instanceof RecyclerView list) list.stopScroll();
                    // a scroll of nothing takes over a scroll view's or a list view's fling (a scroll view's ends at the second, given at once)
                    else if (parent instanceof ScrollView list) { list.smoothScrollBy(0, 0); list.smoothScrollBy(0, 0); }
                    else if (parent instanceof HorizontalScrollView list) { list.smoothScrollBy(0, 0); list.smoothScrollBy(0, 0); }
                    else if (parent instanceof AbsListView list) list.smoothScrollBy(0, 0);
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (step.get(0).equals("tap")) tap(target); else hold(target);
            }
            // a tap on the React screen (no JavaScript runs here): its native module call, made once the step settles
            case "react" -> react = step;
            case "type" -> {
                TextView field = (TextView) find(step.get(1));
                field.requestFocus();
                field.setText(String.join(" ", step.subList(2, step.size())));
            }
            case "back" -> {
                // a picture asked for: the camera's or gallery's own back turns it down, as on a phone
                if (pictureRequest != null) {
                    System.out.println("picture not given");
                    shadowOf(top.activity()).receiveResult(pictureRequest.intent, Activity.RESULT_CANCELED, null);
                    pictureRequest = null;
                    return;
                }
                // else to the window on top: a dialog, else the screen
                List<View> shown = windows();
                View window = shown.isEmpty() ? top.activity().getWindow().getDecorView() : shown.get(shown.size() - 1);
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            case "pick" -> {
                // the next picture request is answered with this image (or the one waiting now)
                picture = Path.of(step.get(1));
                if (pictureRequest != null) answerPicture();
            }
            case "scan" -> {
                // as the camera's detector hands a detection to the processor the screen set on it
                Object detector = fieldOf(fieldOf(top.activity(), CameraSource.class), Detector.class);
                Barcode barcode = new Barcode();
                barcode.rawValue = barcode.displayValue = step.get(1);
                barcode.cornerPoints = new Point[]{new Point(400, 300), new Point(1200, 700)};
                SparseArray<Barcode> items = new SparseArray<>();
                items.put(0, barcode);
                ((Detector.Processor<Barcode>) fieldOf(detector, Detector.Processor.class)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
            default -> throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The shown view with that id name (#name, #name:N for the Nth, one on a pager's page counted by that page), text or content description, topmost window first (none under a modal one), where a finger can touch it (its middle on the screen); else what a finger swipes (a list, a scroll view, a sideways row) is swiped to bring it there: the innermost it stands in whose middle it lies beyond, either way, else, as a finger pages them, the innermost on screen, on to their end, then back (one under a snackbar that no swipe brings out is taken as it is). */
    private View find(String target) throws InterruptedException {
        String[] nth = target.startsWith("#") ? target.split(":(?=\\d+$)") : new String[]{target};
        View paged = null;
        back = false;
        int n = nth.length > 1 ? Integer.parseInt(nth[1]) - 1 : 0;
        for (int swipes = 0, ended = 0; swipes < 500; swipes++) {
            int skip = n;
            List<View> views = new ArrayList<>();
            List<View> windows = windows();
            Collections.reverse(windows);
            windows.add(top.activity().getWindow().getDecorView());
            // a finger reaches nothing under a modal window (a dialog's; a popup's passes on the touches outside it)
            for (View window : windows) {
                collect(window, views);
                if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) break;
            }
            // a pager's page once found is the one paged to (the Nth of the pages it holds shifts as it pages)
            View wanted = paged != null && paged.isShown() ? paged : null;
            if (wanted != null && onScreen(wanted, views)) return wanted;
            for (View view : views) {
                if (view.isShown() && named(view, nth[0]) && (nth.length == 1 || (page(view) < 0 ? skip-- == 0 : page(view) == n))) {
                    if (onScreen(view, views)) return view;
                    if (wanted == null) wanted = view;
                }
            }
            List<View> lists = new ArrayList<>();
            for (View v = wanted; v != null && v.getParent() instanceof View parent && lists.isEmpty(); v = parent) {
                if (swipeable(parent, wanted, views)) lists.add(parent);
            }
            if (!lists.isEmpty() && lists.get(0) instanceof ViewPager) paged = wanted;
            // one under a snackbar that no swipe brings out from under it: its click still comes
            if (lists.isEmpty() && wanted != null && seen(wanted).contains(middle(wanted).x, middle(wanted).y)) return wanted;
            View toward = lists.isEmpty() ? null : wanted;
            // a pager is paged only to a view on a page beyond or to one of the views its pages hold; a finger looking for another pages the lists
            if (lists.isEmpty()) views.stream().filter(v -> swipeable(v, null, views) && (!(v instanceof ViewPager) || views.stream().anyMatch(page -> inside(page, v) && named(page, nth[0])))).forEach(lists::add);
            boolean more = false;
            for (View list : lists) {
                if (lists.stream().noneMatch(inner -> inner != list && inside(inner, list))) {
                    swipe(list, toward);
                    more = true;
                }
            }
            // at the lists' end a second passes, for a next page they load; at it again, they have ended, and are swiped back toward their start
            ended = more ? 0 : ended + 1;
            if (ended > 1 && back) break;
            if (ended > 1) { back = true; ended = 0; }
            if (more) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // a phone draws the swiped screen before the finger goes on (its scroll listeners hear where it stands)
                lists.stream().map(View::getRootView).distinct().forEach(Start::drawFrame);
                // a pager settles on its page as the phone draws (600 ms at most) before the finger goes on
                for (View list : lists) for (int i = 0; i < 2 && list instanceof ViewPager; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                    drawFrame(list.getRootView());
                }
            } else {
                // a phone draws between taps: what moves as it draws (a drawer sliding open) ends
                drawFrame(top.activity().getWindow().getDecorView());
                aSecond();
            }
        }
        throw new IllegalArgumentException("no view " + target + " on " + top.activity().getClass().getName());
    }

    /** One frame of the view drawn, as a phone draws it (what runs as it draws, a fade or a slide, moves on). */
    private static void drawFrame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** A finger drawn across the list, half its size toward the view (on, or back, where none is given): its scroll listeners hear the distance. */
    private static void swipe(View list, View toward) {
        Point way = way(list, toward);
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, dx = x * way.x, dy = y * way.y;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, action, x + dx / 2 - dx * i / 10, y + dy / 2 - dy * i / 10, 0));
        }
    }

    /** What a finger swipes toward the view (on, or back, where none is given): a list, a scroll view or a sideways row (a pager's too), where a finger can touch it, with more to show that way. */
    private static boolean swipeable(View view, View toward, List<View> views) {
        return (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof NestedScrollView || view instanceof ViewPager)
                && onScreen(view, views) && !way(view, toward).equals(0, 0);
    }

    /** Whether a finger looking for a view it does not see swipes the lists back (once on to their end). */
    private static boolean back;

    /** The way (1 on, -1 back, 0 neither, on each axis) the list scrolls to bring the view's middle toward its own (on, or back, where no view is given), where it has more to show. */
    private static Point way(View list, View toward) {
        Point to = toward == null ? null : middle(toward), from = middle(list);
        int on = back ? -1 : 1, x = to == null ? on : Integer.signum(to.x - from.x), y = to == null ? on : Integer.signum(to.y - from.y);
        // a pager's page that holds the view already is not paged off
        if (list instanceof ViewPager && to != null && Math.abs(to.x - from.x) < list.getWidth() / 2) x = 0;
        return new Point(x != 0 && list.canScrollHorizontally(x) ? x : 0, y != 0 && list.canScrollVertically(y) ? y : 0);
    }

    /** The place of the page the view stands on among all its pager's pages, not only the few it holds at once (-1 where it stands on none, or in a list on its page: that counts among the views). */
    private static int page(View view) {
        for (View v = view; v.getParent() instanceof View parent && !(parent instanceof RecyclerView || parent instanceof AbsListView); v = parent) if (parent instanceof ViewPager pager) return Math.round((float) v.getLeft() / (pager.getWidth() + pager.getPageMargin()));
        return -1;
    }

    /** Whether the view has that id name (#name), text or content description. */
    private static boolean named(View view, String name) {
        return name.startsWith("#") ? view.getId() != View.NO_ID && view.getId() >>> 24 != 0 && name.substring(1).equals(view.getResources().getResourceEntryName(view.getId()))
                : name.equalsIgnoreCase(view instanceof TextView text ? text.getText().toString().trim() : String.valueOf(view.getContentDescription()));
    }

    /** Whether a finger can touch the view: its middle inside the part of it on the screen, where nothing drawn over it (a snackbar, a toolbar) takes the finger. */
    private static boolean onScreen(View view, List<View> views) {
        Point middle = middle(view);
        return seen(view).contains(middle.x, middle.y) && views.subList(views.indexOf(view) + 1, views.size()).stream().noneMatch(over -> over.getRootView() == view.getRootView()
                && !inside(over, view) && over.isShown() && (over.isClickable() || over.isLongClickable() || over.isFocusable() || over instanceof Toolbar) && seen(over).contains(middle.x, middle.y));
    }

    /** The part of the view on its window's screen, inside the containers it stands in (empty where none is). */
    private static Rect seen(View view) {
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) ? seen : new Rect();
    }

    /** The view's middle in its window. */
    private static Point middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static boolean inside(View view, View container) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) if (parent == container) return true;
        return false;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views);
        }
    }

    /** A touch on a text's link words; else a click on it (or its clickable parent, or its list row); else a touch at its middle, as a finger gives it. */
    private static void tap(View view) {
        if (view instanceof TextView text && text.getText() instanceof Spanned words && words.getSpans(0, words.length(), ClickableSpan.class).length > 0) {
            ClickableSpan link = words.getSpans(0, words.length(), ClickableSpan.class)[0];
            int middle = (words.getSpanStart(link) + words.getSpanEnd(link)) / 2, line = text.getLayout().getLineForOffset(middle);
            touch(view, text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(middle) - text.getScrollX(),
                    text.getTotalPaddingTop() + (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f - text.getScrollY());
            return;
        }
        for (View v = view, row = null; v != null; row = v, v = v.getParent() instanceof View parent ? parent : null) {
            if (v instanceof AbsListView list && row != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                if (v.isEnabled()) v.performClick(); // a disabled one takes the finger and does nothing
                return;
            }
        }
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger put down and lifted at x, y of the view, given to its window. */
    private static void touch(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** A long click on it, or on its long-clickable parent, as a finger held on it gives it. */
    private static void hold(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View parent ? parent : null) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
    }

    /** The windows shown over the screen on top: its dialogs, bottom sheets and popups. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            while (context instanceof ContextWrapper wrapper && !(context instanceof Activity)) context = wrapper.getBaseContext();
            if (context == top.activity() && window != top.activity().getWindow().getDecorView() && window.isShown() && !orphaned(window)) windows.add(window);
        }
        return windows;
    }

    /** A popup over a window that is gone (a dialog's coach mark): Android removes it with that window. */
    private static boolean orphaned(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        return params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                && WindowManagerGlobal.getInstance().getWindowViews().stream().noneMatch(parent -> parent.getWindowToken() == params.token);
    }

    /** Starts are followed (picture requests answered), and a screen that closes goes back to the one below. */
    private void follow() throws Exception {
        for (int hops = 0; hops < 10; hops++) {
            aSecond();
            // the app's own services run as Android runs them (one instance each, e.g. the shot upload)
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() == null || !app.getPackageName().equals(service.getComponent().getPackageName())) continue;
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                // one that stopped itself is destroyed, as Android destroys it: this start makes it anew
                if (services.containsKey(type) && shadowOf(services.get(type)).isStoppedBySelf()) services.remove(type).onDestroy();
                services.computeIfAbsent(type, t -> Robolectric.buildService(t).create().get()).onStartCommand(parceled(service), 0, services.size());
            }
            // Robolectric gives the started activities last first: the first one is followed
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult i; (i = shadowOf(top.activity()).getNextStartedActivityForResult()) != null; ) started.add(0, i);
            if (started.isEmpty() && react != null) {
                // the launch has settled: once the app's start-up talk with the server has too (its
                // config fetched and applied, the SDKs it turns on set up), the call, then what it
                // starts is followed
                settle();
                JsCall.fromStart(react.get(1), String.join(" ", react.subList(2, react.size())));
                react = null;
                continue;
            }
            if (started.isEmpty() && top.activity().isFinishing() && !below.isEmpty()) {
                Opened closed = top;
                top = below.pop();
                System.out.println("closed " + closed.activity().getClass().getName() + ", back to " + top.activity().getClass().getName());
                // its result goes to the screen that asked for it
                if (closed.requestCode() >= 0) answer(top, closed);
                closed.controller().pause().stop().destroy();
                top.controller().restart().resume();
                continue;
            }
            if (started.isEmpty()) return;
            for (IntentForResult other : started.subList(1, started.size())) {
                System.out.println("also started " + other.intent);
                printExtras(other.intent);
            }
            IntentForResult next = started.get(0);
            if (asked(next.intent) != null && PICTURE_ACTIONS.contains(asked(next.intent).getAction())) {
                System.out.println("picture asked for: " + asked(next.intent));
                pictureRequest = next;
                if (picture != null) answerPicture();
                continue;
            }
            if (next.intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next.intent, 0);
                if (info == null) {
                    System.out.println("started " + next.intent + ", which no activity here takes");
                    return;
                }
                next.intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            System.out.println("started " + next.intent);
            printExtras(next.intent);
            top.controller().pause().stop();
            // with FLAG_ACTIVITY_FORWARD_RESULT the next answers the closing one's request in its place, as on Android
            boolean forward = (next.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
            if (!top.activity().isFinishing()) below.push(top);
            // one that closes as it starts the next hands its result to the screen that asked
            else if (!forward && top.requestCode() >= 0 && !below.isEmpty()) answer(below.peek(), top);
            top = launch(next.intent, forward ? top.requestCode() : next.requestCode);
        }
    }

    /** A second, on the clock and in real time (the server answers on background threads). */
    private static void aSecond() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Until a second passes in which the app sends the server no request (20 s at most). */
    private void settle() throws InterruptedException {
        for (long heard = -1, end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            long answered = server.answeredRequests();
            if (answered >= 0 && answered == heard) return;
            heard = answered;
            aSecond();
        }
    }

    /** As the phone's gallery or camera answers: the image stored, handed back with RESULT_OK. */
    private void answerPicture() throws Exception {
        Intent asked = asked(pictureRequest.intent);
        Intent answer = new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(picture, out);
            }
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            answer.putExtra("data", BitmapFactory.decodeFile(picture.toString()));
        } else {
            answer.setData(mediaStore(picture));
        }
        System.out.println("picture given: " + picture);
        shadowOf(top.activity()).receiveResult(pictureRequest.intent, Activity.RESULT_OK, answer);
        pictureRequest = null;
        picture = null;
    }

    /** What a request asks for: the intent a chooser offers, else the request itself. */
    private static Intent asked(Intent request) {
        return Intent.ACTION_CHOOSER.equals(request.getAction()) ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
    }

    /** The image copied into the media store, as a gallery holds it. */
    private Uri mediaStore(Path file) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, file.getFileName().toString());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (file.toString().endsWith(".png") ? "png" : "jpeg"));
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor entry = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            entry.moveToFirst();
            Path stored = Path.of(entry.getString(0));
            Files.createDirectories(stored.getParent());
            Files.copy(file, stored, StandardCopyOption.REPLACE_EXISTING);
        }
        return uri;
    }

    /** The screen on top (its view tree), the windows over it and a toast shown. */
    private void show() {
        Activity activity = top.activity();
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " closed" : " " + activity.getIntent()));
        if (activity.isFinishing()) return;
        printExtras(activity.getIntent());
        print(activity.getWindow().getDecorView(), "");
        for (View window : windows()) {
            System.out.println("window " + ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle());
            print(window, "  ");
        }
        if (ShadowToast.shownToastCount() > 0) System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        ShadowToast.reset();
    }

    /** The closed screen's result to the one that asked, under the code it asked with (Robolectric keys a request
     *  by its intent, which a forwarded start of the same intent takes over). */
    private static void answer(Opened asker, Opened closed) {
        shadowOf(asker.activity()).internalCallDispatchActivityResult(null, closed.requestCode(), shadowOf(closed.activity()).getResultCode(), parceled(shadowOf(closed.activity()).getResultIntent()));
    }

    private Opened launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As Android does, an activity that finishes in onCreate is not started
        intent = parceled(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return new Opened(controller, requestCode);
    }

    /** The intent as another activity gets it on Android: written to a parcel and read back, its extras copies. */
    private static Intent parceled(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The value of o's first field of that type. */
    private static Object fieldOf(Object o, Class<?> type) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field.get(o);
                }
            }
        }
        throw new IllegalStateException("no " + type.getName() + " in " + o.getClass().getName());
    }

    /** Whether a picture shown on screen has a request but no image yet. */
    private static boolean picturesPending(View view) {
        if (view instanceof DraweeView && view.isShown() && ((DraweeView<?>) view).hasController()
                && !((DraweeView<GenericDraweeHierarchy>) view).getHierarchy().hasImage()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (picturesPending(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void printExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            System.out.println("  extra " + key + "=" + extras.get(key));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0) {
            line.append(" #").append(view.getId());
        } else if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) line.append(" error \"").append(((TextView) view).getError()).append('"');
        if (view instanceof Checkable && ((Checkable) view).isChecked()) line.append(" checked");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
