package evsaria.com.sensor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import evsaria.com.sensor.bean.UserDatasBean;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.view.InstrumentView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Starts the app the way the start does (the manifest's launcher, through the app's Application)
 * against the stand-ins, and drives it as a user would: taps, typing, following started screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {AppTestBase.HotspotWifiManager.class, AppTestBase.Microphone.class})
public abstract class AppTestBase {
    public static final long WAIT_MILLIS = 20000;

    /** The phone's hotspot is on (13, WIFI_AP_STATE_ENABLED) unless a test turns it off. */
    @Implements(WifiManager.class)
    public static class HotspotWifiManager extends ShadowWifiManager {
        public static int apState = 13;

        @Implementation
        protected int getWifiApState() {
            return apState;
        }
    }

    /** Stand-in microphone (a device): recording writes a small audio file to the output file the app set. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0xFF, (byte) 0xFC}); // the start of an AAC (ADTS) stream
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUpPhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Hosts.server();
        // no screen of an earlier test hears the sensors (the sensor layer is process-wide)
        SensorManager.getInstance().setEventListener(null);
        HotspotWifiManager.apState = 13;
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Launches the manifest's launcher activity, as Android does when the user opens the app. */
    public static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Hands a finished screen's result back to the screen that started it for result. */
    public static void returnResult(Activity child, Activity parent) {
        Intent started;
        do { // skips other requests, e.g. a permission request
            started = shadowOf(parent).getNextStartedActivityForResult().intent;
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(child.getClass().getName()));
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static int accounts;

    /**
     * Registers and signs in a new user as a user does: the app, "mine", the user box, QQ sign-in,
     * "new account", phone, the code the server sent, password. Returns the phone.
     */
    public static String signIn() throws Exception {
        return register(registration());
    }

    /** Fills in the registration screen with a new phone and its code; returns the phone once its profile is stored. */
    public static String register(Activity register) throws Exception {
        final String phone = String.format("138%08d", ++accounts);
        type(register, R.id.register_account, phone);
        click(register, R.id.get_pin_btn);
        waitFor("a verify code", () -> Hosts.server().lastVerifyCode(phone) != null);
        type(register, R.id.pin_text, Hosts.server().lastVerifyCode(phone));
        type(register, R.id.pwd_text, PASSWORD);
        type(register, R.id.sure_pwd_edit, PASSWORD);
        click(register, R.id.register_button);
        waitFor("the user's profile", () -> DataSupport.where("account = ?", phone).findFirst(UserDatasBean.class) != null);
        return phone;
    }

    public static final String PASSWORD = "abc123";

    /** The app, "mine", the user box, QQ sign-in, "new account": the registration screen. */
    public static Activity registration() throws Exception {
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_user);
        return newAccount(next(main), R.id.login_qq);
    }

    /** From the login screen, sign-in through the given platform, then "new account": the registration screen. */
    public static Activity newAccount(Activity login, int platform) throws Exception {
        click(login, platform);
        Activity choose = next(login);
        click(choose, R.id.about_new_account);
        return next(choose);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies of the stand-ins come on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How many of the gauges under this view show a measured value. */
    public static int measuredGauges(View view) {
        if (view instanceof InstrumentView) return ((InstrumentView) view).getProgress() > 0 ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += measuredGauges(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees on the screen, top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, false);
        return out;
    }

    /** As texts(), leaving out views scrolled off the window (e.g. a pager's other pages). */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, true);
        return out;
    }

    private static void collect(View view, List<String> out, boolean inWindow) {
        if (!view.isShown() || inWindow && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, inWindow);
            }
        }
    }
}
