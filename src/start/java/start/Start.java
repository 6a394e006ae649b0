package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.jalrafen.android.notifications.services.MyntraFirebaseMessagingService;
import com.jalrafen.android.react.JsCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.server.StubServer;

/**
 * The start command (README): runs the app under Robolectric, which plays the Android host. The
 * manifest's application is created, SplashActivity is started with the intent the arguments give,
 * each activity it starts is followed and started in turn, and the screen it ends on is printed
 * (its view tree with ids and visible texts) and saved as target/start/screen.png.
 * Arguments: none (a plain launch); a URL (a deep link); "share FILE" (an image shared to the app);
 * "push FILE" (a push's data payload handed to the messaging service, the notification it posts
 * printed and tapped);
 * an activity class name followed by key=value extras (that activity started instead).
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

    @Test
    public void start() throws Exception {
        // started in Robolectric's sandbox, so that its https runs on the app's TLS provider (Conscrypt)
        StubServer server = new StubServer();
        server.start(configuredUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "{BASE}" in the arguments stands for the stand-in server's URL (e.g. URL={BASE}/my/orders)
        String[] args = System.getProperty("start.args", "").isEmpty() ? new String[0] : System.getProperty("start.args").replace("{BASE}", configuredUrl()).split("\\s+");
        // "react Module.method [JSON arguments]": a plain launch, then that native module's method
        // called on the screen it ends on, as JavaScript calls it (com.jalrafen.android.react.JsCall)
        String[] react = args.length > 1 && args[0].equals("react") ? args : null;
        if (react != null) args = new String[0];
        Intent intent = new Intent().setClassName(app, "com.jalrafen.android.SplashActivity");
        if (args.length == 0) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (args[0].contains("://")) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(args[0]));
        } else if (args[0].equals("share")) {
            // As a gallery shares it: the image copied into the media store, shared by its entry
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, new File(args[1]).getName());
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (args[1].endsWith(".png") ? "png" : "jpeg"));
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (Cursor entry = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                entry.moveToFirst();
                Path stored = Path.of(entry.getString(0));
                Files.createDirectories(stored.getParent());
                Files.copy(Path.of(args[1]), stored, StandardCopyOption.REPLACE_EXISTING);
            }
            intent.setAction(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        } else if (args[0].equals("push")) {
            // A push as FCM hands it over: its data payload to the app's messaging service
            Bundle message = new Bundle();
            message.putString("data", Files.readString(Path.of(args[1])).replace("{BASE}", configuredUrl()));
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
            // then the user taps it: its content intent is the launch that is followed
            intent = shadowOf(shadowOf(tray).getAllNotifications().get(0).contentIntent).getSavedIntent();
        } else {
            intent.setClassName(app, args[0]);
            for (int i = 1; i < args.length; i++) {
                String[] extra = args[i].split("=", 2);
                // true/false go as booleans (the flags screens read with getBooleanExtra)
                if (extra[1].equals("true") || extra[1].equals("false")) intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
                else intent.putExtra(extra[0], extra[1]);
            }
        }
        // React Native's UI queue asks for a frame on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        Activity activity = launch(intent);
        for (int hops = 0; hops < 10; hops++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Robolectric gives the started activities last first: the first one is followed
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
            if (started.isEmpty() && react != null) {
                // the launch has settled: the call, then what it starts is followed
                JsCall.fromStart(activity, react[1], String.join(" ", Arrays.copyOfRange(react, 2, react.length)));
                react = null;
                continue;
            }
            if (started.isEmpty()) break;
            for (Intent other : started.subList(1, started.size())) {
                System.out.println("also started " + other);
                printExtras(other);
            }
            Intent next = started.get(0);
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null) break;
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            System.out.println("started " + next);
            printExtras(next);
            activity = launch(next);
        }
        // the screen's last data is laid out on the frames that follow it; its pictures come from
        // the server (waited for up to 5 s), each fading in from the first frame that draws it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 5000; picturesPending(root) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("screen: " + activity.getClass().getName() + " " + activity.getIntent());
        printExtras(activity.getIntent());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As Android does, an activity that finishes in onCreate is not started
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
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
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
