/*
 * Unlike Android, all activities share one stack with no tasks, and covered activities are paused
 * but never stopped. Other programs' activities never run: their intents are only recorded, and a
 * counter marks them as on top.
 */
package com.unity3d.player.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityProjectActivity;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.notify.GYMessageCallBack;
import jalvero.sdk.lib.ui.social.FloatView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Android activity manager and the Unity engine's calls, inside Robolectric: it starts
 * the activities that the program asks for, ends the finished ones, runs the main looper until the
 * network is quiet, and finds, clicks and fills views by their id names. It also plays the user's finger
 * (links, the floating ball), the pages' scripts (their Android interfaces and links), the other programs
 * on the device (WeChat, a browser) and its network. The start's host and the tests drive the program
 * through it.
 */
public class Driver {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static int toastCount;
    /** When set, the next settle() returns as soon as a view with this id name shows; then it is cleared. */
    public static String until;
    /** The intents started for other programs (their classes are not here), oldest first; start() clears it. */
    public static final List<Intent> external = new ArrayList<>();
    /** How many of those other programs' activities are on top of the game's now; back() returns from one. */
    private static int outside;

    /** Clears what one run leaves in static fields, starts the server and launches the game's activity. */
    public static UnityProjectActivity start() {
        GameServer.start();
        GameServer.reset();
        stack.clear();
        toastCount = 0;
        external.clear();
        outside = 0;
        UnityPlayer.messages.clear();
        resetStatics();
        push(Robolectric.buildActivity(UnityProjectActivity.class), null);
        settle();
        return (UnityProjectActivity) stack.get(0).get();
    }

    private static void resetStatics() {
        try {
            jalvero.sdk.lib.GYSDK.setUserInfo(null);
            setStatic(jalvero.sdk.lib.GYSDK.class, "socketClient", null);
            setStatic(jalvero.sdk.lib.GYSDK.class, "floatView", null);
            setStatic(jalvero.sdk.lib.ui.social.FloatView.class, "instance", null);
            setStatic(jalvero.sdk.lib.db.IndentSqliteOpenHelper.class, "instance", null);
            ((Collection<?>) getStatic(jalvero.sdk.lib.eventbus.XEventBus.class, "mListeners")).clear();
            jalvero.sdk.lib.utils.AnimUtils.forwardStack.clear();
            jalvero.sdk.lib.utils.AnimUtils.backStack.clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    /** Calls one of the game activity's private methods, as Unity does. */
    public static void unity(String method, Object... args) {
        Activity game = stack.get(0).get();
        for (Method m : UnityProjectActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(types[i], args[i]);
                }
                try {
                    m.invoke(game, values);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no Unity call " + method + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        String s = (String) value;
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == int.class) return Integer.parseInt(s);
        if (type == float.class) return Float.parseFloat(s);
        return s;
    }

    /** Runs the main looper (advancing its clock) and the activity changes until nothing happens for a while. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1200 && quiet < 30; i++) {
            int served = GameServer.served();
            boolean busy = GameServer.pending() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()
                    || com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || taskRunning();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= launchStarted();
            busy |= endFinished();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            busy |= GameServer.served() != served;
            quiet = busy ? 0 : quiet + 1;
            if (until != null && shown(until)) {
                until = null;
                return;
            }
        }
    }

    /** Whether a tractor task (Alipay's PayTask) still runs on the TaskPool's threads. */
    private static boolean taskRunning() {
        try {
            return ((java.util.concurrent.ThreadPoolExecutor) field(com.andbase.tractor.task.TaskPool.class, "executor")
                    .get(com.andbase.tractor.task.TaskPool.getInstance())).getActiveCount() > 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean launchStarted() {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Class<?> activityClass = null;
            try {
                activityClass = cls == null ? null : Class.forName(cls);
            } catch (ClassNotFoundException e) {
                // another program's activity
            }
            if (activityClass == null) {
                System.out.println("startActivity " + intent.getAction() + " " + describe(intent));
                external.add(intent);
                if (outside++ == 0 && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause();
                }
                continue;
            }
            Activity top = top();
            if (top != null && top.getClass() == activityClass && isSingleTop(intent)) {
                stack.get(stack.size() - 1).newIntent(intent);
                continue;
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) activityClass, intent);
            push(controller, top);
        }
        return any;
    }

    /**
     * Only the single-top flag and a singleTop launch mode reuse the top activity. Android also
     * reuses an existing instance for singleTask and singleInstance and honours
     * FLAG_ACTIVITY_CLEAR_TOP; here all of these push a new instance.
     */
    private static boolean isSingleTop(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner != null ? inner.getAction() + " " + inner.getData() : String.valueOf(intent.getData());
    }

    private static void push(ActivityController<? extends Activity> controller, Activity below) {
        if (below != null && outside == 0) {
            stack.get(stack.size() - 1).pause();
        }
        // Our activity comes to the front over another program's.
        outside = 0;
        stack.add(controller);
        controller.setup();
    }

    private static boolean endFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    c.pause();
                }
                // A finished activity's result is never handed to the activity that started it,
                // whereas Android calls onActivityResult after startActivityForResult.
                c.stop().destroy();
                if (wasTop && !stack.isEmpty() && outside == 0) {
                    stack.get(stack.size() - 1).resume();
                }
                any = true;
            }
        }
        return any;
    }

    private static boolean shown(String idName) {
        try {
            find(idName);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The root views of the windows on screen, topmost first: popups and dialogs, then the top activity. */
    private static List<View> roots() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            decors.add(c.get().getWindow().getDecorView());
        }
        List<View> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            if (!decors.contains(root) && root.isShown()) {
                result.add(root);
            }
        }
        if (top() != null) {
            result.add(top().getWindow().getDecorView());
        }
        return result;
    }

    /** The n-th shown view (0 first) with this id name, in the topmost window that has one. */
    public static View find(String idName, int n) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, id, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        throw new IllegalStateException("no shown view " + idName + " on " + top());
    }

    public static View find(String idName) {
        return find(idName, 0);
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    public static void click(String idName) {
        click(idName, 0);
    }

    public static void click(String idName, int n) {
        find(idName, n).performClick();
        settle();
    }

    /** Picks an item of a list or grid, as a tap on it does. */
    public static void item(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    public static void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    /** The back key: it leaves another program's activity on top for the game's, or goes to the top activity. */
    public static void back() {
        if (outside > 0) {
            // Leaving another program's activity delivers no result either, whereas Android gives
            // RESULT_CANCELED to a caller that asked for one.
            if (--outside == 0) {
                stack.get(stack.size() - 1).resume();
            }
            settle();
            return;
        }
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The WeChat app's signing certificate, as the WeChat SDK checks it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** Puts the WeChat app (another program, played by wechatAnswer) on the device. */
    public static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Plays the WeChat app: answers a sign-in with this code, the way WeChat starts the entry activity. */
    public static void wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token the WeChat app puts in every answer; the SDK drops answers without it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = "jalvero.sdk.lib.wxapi.WXEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        settle();
    }

    /** The text of the latest toast. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView());
    }

    /** The texts of the toasts shown since the last call (a reused toast shows its newest text). */
    public static List<String> newToasts() {
        List<String> result = new ArrayList<>();
        int count = ShadowToast.shownToastCount();
        if (count > toastCount) {
            result.add(lastToast());
        }
        toastCount = count;
        return result;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The UnitySendMessage calls with this method name, oldest first: each is the message's parameter. */
    public static List<String> messages(String method) {
        List<String> result = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals(method)) {
                result.add(m[2]);
            }
        }
        return result;
    }

    /** Puts a browser (another program that opens http and https links) on the device. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** The WebViews on screen, topmost first: the shown ones, or with hidden the hidden ones too. */
    private static List<WebView> webViews(boolean hidden) {
        List<WebView> result = new ArrayList<>();
        for (View root : roots()) {
            List<WebView> found = new ArrayList<>();
            collectWebViews(root, hidden, found);
            for (int i = found.size() - 1; i >= 0; i--) {
                result.add(found.get(i));
            }
        }
        return result;
    }

    private static void collectWebViews(View view, boolean hidden, List<WebView> found) {
        if (!hidden && !view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWebViews(group.getChildAt(i), hidden, found);
            }
        }
    }

    /** The shown page's script calls method of its Android interface (window.iface.method(args)). */
    public static void js(String iface, String method, String... args) {
        for (WebView web : webViews(false)) {
            Object bridge = shadowOf(web).getJavascriptInterface(iface);
            if (bridge == null) {
                continue;
            }
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    try {
                        m.setAccessible(true);
                        // The interface method runs here on the test's own thread; Android calls
                        // @JavascriptInterface methods on a background thread of the WebView.
                        m.invoke(bridge, (Object[]) args);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    settle();
                    return;
                }
            }
            throw new IllegalArgumentException("no " + iface + "." + method + " with " + args.length + " arguments");
        }
        throw new IllegalStateException("no shown page with the interface " + iface);
    }

    /**
     * The shown page (else one that loads hidden, as the WeChat H5 pay page does) follows a link: its
     * WebViewClient decides, else the page loads it.
     */
    public static void go(String url) {
        List<WebView> webs = webViews(false);
        if (webs.isEmpty()) {
            webs = webViews(true);
        }
        if (webs.isEmpty()) {
            throw new IllegalStateException("no page on " + top());
        }
        WebView web = webs.get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the String form of shouldOverrideUrlLoading is called. Android from API 24 calls
        // the WebResourceRequest form, so a client that overrides only that form is not consulted
        // here.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        settle();
    }

    /** Taps the n-th link (0 first) of a shown text. */
    public static void link(String idName, int n) {
        TextView text = (TextView) find(idName);
        final Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        links[n].onClick(text);
        settle();
    }

    private static FloatView floatBall() {
        FloatView ball = ReflectionHelpers.getStaticField(FloatView.class, "instance");
        if (ball == null || !ball.isShowing()) {
            throw new IllegalStateException("no floating ball shows");
        }
        return ball;
    }

    /** A finger on the screen at (x, y), as the floating ball's window gets it. */
    public static void touch(int action, int x, int y) {
        FloatView ball = floatBall();
        // new ViewConfiguration() gives a device its TOUCH_SLOP (8 px); under Robolectric it stays 0,
        // which would make every tap a drag.
        ReflectionHelpers.setField(ball, "touchSlop", ReflectionHelpers.getStaticField(ViewConfiguration.class, "TOUCH_SLOP"));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.getContentView().getRootView().dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    /** Taps the middle of the floating ball. */
    public static void ball() {
        FloatView ball = floatBall();
        android.view.WindowManager.LayoutParams place =
                (android.view.WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams();
        int x = place.x + ball.getWidth() / 2;
        int y = place.y + ball.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The game starts one of the SDK's activities by an Intent. */
    public static void open(String activityClass) {
        Activity game = stack.get(0).get();
        try {
            game.startActivity(new Intent(game, Class.forName(activityClass)));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + activityClass);
        }
        settle();
    }

    /** The game's text check for the logged-in user; returns what its callback got. */
    public static String check(String text) {
        final String[] result = {"no answer"};
        GYSdkUtils.checkTextContent(top(), text, "", "", new GYMessageCallBack() {
            @Override
            public void onSuccess(String message) {
                result[0] = "onSuccess " + message;
            }

            @Override
            public void onFail(String errMsg) {
                result[0] = "onFail " + errMsg;
            }
        });
        settle();
        return result[0];
    }

    /**
     * The device's network goes off (every network disconnected, the open connections of the SDK's socket
     * dropped) or on; the system's connectivity broadcast tells the program.
     */
    public static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        for (Network network : manager.getAllNetworks()) {
            NetworkInfo info = manager.getNetworkInfo(network);
            if (info != null) {
                shadowOf(info).setConnectionStatus(state);
            }
        }
        if (manager.getActiveNetworkInfo() != null) {
            shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(state);
        }
        if (!on) {
            try {
                Object socket = getStatic(jalvero.sdk.lib.GYSDK.class, "socketClient");
                if (socket != null) {
                    ((org.java_websocket.client.WebSocketClient) socket).closeBlocking();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * The top activity (and another program's on top of it), the id, class and text of each shown view
     * with an id, and the address each shown page last loaded.
     */
    public static String screen() {
        StringBuilder sb = new StringBuilder("top: " + (top() == null ? "none" : top().getClass().getName()) + "\n");
        if (outside > 0) {
            Intent over = external.get(external.size() - 1);
            sb.append("over it, another program: ").append(over.getAction()).append(" ").append(describe(over)).append("\n");
        }
        for (View root : roots()) {
            dump(root, sb);
        }
        return sb.toString();
    }

    private static void dump(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() > 0) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name = String.valueOf(view.getId());
            }
            sb.append("  ").append(name).append(" ").append(view.getClass().getSimpleName());
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append(" \"").append(((TextView) view).getText()).append("\"");
            }
            sb.append("\n");
        }
        if (view instanceof WebView) {
            sb.append("  page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("\n");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), sb);
            }
        }
    }
}
