package com.jalrafen.android.react;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSInstance;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.jalrafen.android.activities.react.ReactActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Calls a native module's method as the bridge does when JavaScript calls it (test support, also
 * used by the start command): the module's methods are registered as the bridge registers them
 * (one per name), the call is made by name with JavaScript's values (numbers, strings, booleans,
 * maps for objects and lists for arrays, handed over as the bridge's native arrays and maps), a
 * function argument or a promise's resolve and reject become callback ids, and the callbacks the
 * module invokes are recorded as JavaScript would receive them.
 */
public class JsCall implements JSInstance {

    /** One callback invoked: its kind ("resolve", "reject" or "callbackN") and its arguments. */
    public final List<String> kinds = new ArrayList<>();
    public final List<List<Object>> answers = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();

    /** The events native code sent to JavaScript through the context's bridge: name, then data. */
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /** Each context's native modules, made once as React Native's instance keeps them. */
    private static final Map<ReactApplicationContext, NativeModuleRegistry> MODULES = new WeakHashMap<>();

    /** The start command's React instance (the screen's context and UIManager), its calls and the events shown. */
    private static Activity startScreen;
    private static ReactApplicationContext startContext;
    private static UIManagerModule startUi;
    private static final List<JsCall> START_CALLS = new ArrayList<>();
    private static int startEventsShown;
    private String label;
    private int shown;

    /**
     * A React context on the app with the activity (or none) as its current one, as the React host
     * makes it; its bridge runs queued work at once and records what is sent to JavaScript's modules
     * (RCTDeviceEventEmitter.emit and the like) in EVENTS.
     */
    public static ReactApplicationContext context(Activity activity) {
        EVENTS.clear();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance((CatalystInstance) new Bridge().of(CatalystInstance.class));
        context.onHostResume(activity);
        return context;
    }

    /** The bridge's side that faces JavaScript: its queues run work at once, its calls are recorded. */
    private static class Bridge implements InvocationHandler {

        Object of(Class<?> type) {
            return Proxy.newProxyInstance(JsCall.class.getClassLoader(), new Class<?>[]{type}, this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "getJSModule":
                    return Proxy.newProxyInstance(JsCall.class.getClassLoader(), new Class<?>[]{(Class<?>) args[0]},
                            (jsModule, call, callArgs) -> {
                                List<Object> event = new ArrayList<>();
                                event.add(call.getName());
                                if (callArgs != null) event.addAll(Arrays.asList(callArgs));
                                EVENTS.add(event.toArray());
                                return null;
                            });
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                case "callOnQueue":
                    FutureTask<Object> task = new FutureTask<>((Callable<Object>) args[0]);
                    task.run();
                    return task;
                case "isOnThread":
                    return true;
                case "toString":
                    return "bridge";
                default:
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class || type == long.class) return 0;
                    // the queue configuration and its threads
                    if (type.isInterface() && type.getName().startsWith("com.facebook.react.bridge.queue")) return of(type);
                    return null;
            }
        }
    }

    /** The React home as the app opens it (SplashActivity's intent for /feed), created and resumed. */
    public static Activity reactActivity() {
        // React Native's UI queue asks for a frame on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric ends each test's app with onTerminate, which shuts Fresco down while its
        // "initialised" flag stays set, so the app's start-up skips it in the next test
        Fresco.initialize(app);
        Intent home = new Intent().setClassName(app, "com.jalrafen.android.activities.react.ReactActivity").putExtra("K_URL", "/feed");
        Activity activity = Robolectric.buildActivity(ReactActivity.class, home).setup().get();
        frames();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home started by itself
        }
        return activity;
    }

    /**
     * The native module of that name among those Host registers, made on the context as React
     * Native's instance makes them: one registry of every package's modules, made once for the
     * context, each initialized when the instance starts (a lazy one when it is first made).
     */
    public static NativeModule module(ReactApplicationContext context, String name) {
        NativeModuleRegistry registry = MODULES.get(context);
        if (registry == null) {
            NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
            for (ReactPackage reactPackage : packages(context)) {
                builder.processPackage(reactPackage);
            }
            registry = builder.build();
            ReflectionHelpers.callInstanceMethod(registry, "notifyJSInstanceInitialized");
            MODULES.put(context, registry);
        }
        if (!registry.hasModule(name)) throw new IllegalArgumentException("no native module " + name);
        return registry.getModule(name);
    }

    /** The view managers of Host's packages, made on the context as React Native's instance makes them. */
    public static List<ViewManager> viewManagers(ReactApplicationContext context) {
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packages(context)) {
            managers.addAll(reactPackage.createViewManagers(context));
        }
        return managers;
    }

    /** The packages Host registers for the app. */
    private static List<ReactPackage> packages(ReactApplicationContext context) {
        return new Host((Application) context.getApplicationContext(), null).getPackages();
    }

    /** The screen's first ReactRootView, or null. */
    private static ReactRootView rootView(View view) {
        if (view instanceof ReactRootView) return (ReactRootView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * For the start command: calls "Module.method" with the arguments (a JSON array) on a React
     * context whose current activity is the app's host's (the ReactActivity last resumed, which
     * stays so under a native screen; none before one is), as JavaScript would, and prints the
     * answers and the events sent to JavaScript. The calls with one current activity share its
     * context and modules, as one React instance keeps them.
     */
    public static void fromStart(String moduleAndMethod, String jsonArgs) {
        String[] name = moduleAndMethod.split("\\.", 2);
        List<?> args = jsonArgs == null || jsonArgs.isBlank() ? List.of() : new Gson().fromJson(jsonArgs, List.class);
        Activity screen = ReflectionHelpers.getField(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager(), "mCurrentActivity");
        if (startContext == null || screen != startScreen) {
            startScreen = screen;
            startContext = context(screen);
            startUi = null;
            startEventsShown = 0;
        }
        ReactApplicationContext context = startContext;
        if (name[0].equals("UIManager") && startUi == null) {
            // as React Native's instance makes it (its core package): over every package's view
            // managers, with the screen's ReactRootView as a root
            startUi = new UIManagerModule(context, viewManagers(context), -1);
            startUi.initialize();
            System.out.println("root view tag " + startUi.addRootView(rootView(screen.getWindow().getDecorView())));
        }
        UIManagerModule ui = name[0].equals("UIManager") ? startUi : null;
        JsCall call = ui != null ? call(ui, name[1], args.toArray()) : call(module(context, name[0]), name[1], args.toArray()).await(Duration.ofSeconds(10));
        call.label = "react call " + moduleAndMethod + " " + args;
        synchronized (call) {
            System.out.print(call.label + "\n" + call);
            call.shown = call.answered();
        }
        START_CALLS.add(call);
        if (ui != null) {
            // the batch ends and its view operations run on the UI queue's next frame
            ui.onBatchComplete();
            frames();
            if (name[1].equals("createView")) {
                System.out.println("created " + args.get(1) + ": " + ui.resolveView(((Number) args.get(0)).intValue()).getClass().getName());
            }
        }
        laterFromStart();
    }

    /**
     * For the start command, after each step: the answers that earlier calls got since (a dialog's
     * later callback, say) and the events sent to JavaScript since last shown.
     */
    public static void laterFromStart() {
        for (JsCall call : START_CALLS) {
            synchronized (call) {
                for (; call.shown < call.answered(); call.shown++) System.out.println(call.label + " answered " + call.kinds.get(call.shown) + " " + call.answers.get(call.shown));
            }
        }
        synchronized (EVENTS) {
            for (; startEventsShown < EVENTS.size(); startEventsShown++) {
                Object[] event = EVENTS.get(startEventsShown);
                List<Object> shown = new ArrayList<>();
                for (Object part : event) {
                    shown.add(part instanceof ReadableMap ? ((ReadableMap) part).toHashMap()
                            : part instanceof ReadableArray ? ((ReadableArray) part).toArrayList() : part);
                }
                System.out.println("event to JavaScript " + shown);
            }
        }
    }

    /** Calls module.method(args...) and gives the call's recorder (answers may come later). */
    public static JsCall call(NativeModule module, String method, Object... args) {
        JsCall call = new JsCall();
        JavaModuleWrapper wrapper = new JavaModuleWrapper(call, new ModuleHolder(module));
        wrapper.getMethodDescriptors();
        Method target = null;
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getAnnotation(ReactMethod.class) != null) target = m;
        }
        if (target == null) throw new IllegalArgumentException(module.getName() + " has no method " + method);
        // as the bridge hands them over: a native array of JavaScript's values
        List<Object> jsArgs = new ArrayList<>();
        int next = 0;
        for (Class<?> type : target.getParameterTypes()) {
            if (type == Promise.class) {
                jsArgs.add(call.id("resolve"));
                jsArgs.add(call.id("reject"));
            } else if (type == Callback.class) {
                jsArgs.add(call.id("callback" + call.ids.size()));
            } else {
                jsArgs.add(next < args.length ? args[next] : null);
                next++;
            }
        }
        new JavaMethodWrapper(wrapper, target, target.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod())
                .invoke(call, Arguments.makeNativeArray(jsArgs));
        return call;
    }

    private int id(String kind) {
        ids.add(kind);
        return ids.size() - 1;
    }

    @Override
    public synchronized void invokeCallback(int callbackID, NativeArrayInterface arguments) {
        kinds.add(ids.get(callbackID));
        answers.add(((ReadableNativeArray) arguments).toArrayList());
    }

    /** Moves the clock by some frames: the main looper's work waits behind the next frame. */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits (moving the main looper's clock) up to the time given for a first answer. */
    public JsCall await(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        while (answered() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return this;
    }

    public synchronized int answered() {
        return answers.size();
    }

    /** The first answer's kind, e.g. "resolve". */
    public synchronized String kind() {
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    /** The first answer's first argument: a resolved value, or a rejection's map. */
    public synchronized Object value() {
        return answers.isEmpty() || answers.get(0).isEmpty() ? null : answers.get(0).get(0);
    }

    @Override
    public synchronized String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < kinds.size(); i++) out.append(kinds.get(i)).append(' ').append(answers.get(i)).append('\n');
        return out.length() == 0 ? "no answer\n" : out.toString();
    }
}
