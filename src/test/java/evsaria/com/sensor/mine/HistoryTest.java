/*
 * Robolectric tests of the record history reached from the mine tab. They cover local lists by
 * kind and day, a record's result screen, deleting locally and on the server, manual and automatic
 * sync, text, photo and voice remarks, and sharing. Each test first seeds its data, through
 * HistoryTestRecords in the local LitePal database and through HTTP posts to the server from
 * Hosts.server(). It then drives the screens and checks the screens, the database and the requests
 * that server recorded. The static helpers work on the live view tree: expandAll opens every group
 * of every shown expandable list, find and shows search the shown text views, row climbs from a
 * text to its clickable row, and near looks upward for a control with a given id.
 */
package evsaria.com.sensor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.UploadService;
import evsaria.com.sensor.bean.DsdMessage;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.util.AppConfig;

public class HistoryTest extends AppTestBase {
    /**
     * Seconds since the epoch, taken once when JUnit creates the instance for a test method; every
     * record time and day label in a test derives from this one value, so they agree even if the
     * test runs past a second boundary.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * Formats a time in seconds as month and day using the pattern's literal month and day
     * characters, in the JVM's default time zone; tests compare it with the text the history list
     * shows for a record's day.
     */
    static String day(long seconds) {
        return new SimpleDateFormat("MM月dd日").format(new Date(seconds * 1000));
    }

    /** Taps open every month and day group shown. */
    static void expandAll(View view) {
        // Only a shown list is opened, so lists on a hidden tab stay as they are; the adapter is
        // checked for null on every pass before its group count is read.
        if (view instanceof ExpandableListView && view.isShown()) {
            ExpandableListView list = (ExpandableListView) view;
            for (int g = 0; list.getExpandableListAdapter() != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
                if (!list.isGroupExpanded(g)) {
                    list.expandGroup(g);
                    // idle() runs after each expansion so the rows it adds are in place before the
                    // recursion below walks the children.
                    idle();
                }
            }
        }
        // Children are walked only after this list's own groups are opened, so lists that appear
        // inside newly opened groups can be reached in the same pass.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                expandAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown text view holding the text, after opening every group; null if none. */
    static View find(View view, String text) {
        // A hidden view ends the search for its whole subtree, so text left on a tab that is not
        // showing does not count as shown.
        if (!view.isShown()) {
            return null;
        }
        // Matching is by substring and depth-first, so the first shown match wins; a search for
        // 6.5 would also match a text such as 16.5.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(Activity activity, String text) {
        // Two passes: a group opened by the first pass can bring into view a list that was not yet
        // shown when the walk passed it, and the second pass opens that list's groups too.
        expandAll(activity.getWindow().getDecorView());
        expandAll(activity.getWindow().getDecorView());
        return find(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** The row (clickable ancestor) showing the text. */
    static View row(Activity activity, String text) {
        // Fails with the searched text in the message when nothing shows it; otherwise climbs
        // parents until one is clickable, and tests send performClick and performLongClick to that
        // view.
        View view = find(activity, text);
        assertNotNull("not shown: " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with the id in the same page as the given view. */
    static View near(View from, int id) {
        View found = null;
        // The search starts at the parent and widens one ancestor at a time, so it returns the
        // control nearest the row in the tree rather than one with the same id on another page.
        while (found == null) {
            from = (View) from.getParent();
            found = from.findViewById(id);
        }
        return found;
    }

    /** Long press on the row, select all, delete, confirm. */
    static void deleteAll(Activity history, String name) {
        // The select-all and delete controls are looked up from the row before the long press puts
        // the page into selection mode; after delete, the latest dialog is the confirmation whose
        // sure button is clicked.
        View row = row(history, name);
        View all = near(row, R.id.tv_all_chose);
        View delete = near(row, R.id.tv_delete);
        row.performLongClick();
        idle();
        all.performClick();
        delete.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure_mydialog).performClick();
        idle();
    }

    /** Long press on the row, tick it alone, and close its month (the next look opens it again). */
    static void tickAndCloseMonth(Activity history, String name, int list) {
        // The row is looked up again after the long press, and each lookup expands every group
        // again, which is why the collapse below lasts only until the next row or shows call;
        // group 0 is taken to be the month holding the record.
        row(history, name).performLongClick();
        idle();
        ((CompoundButton) row(history, name).findViewById(R.id.redio_check)).setChecked(true);
        ((ExpandableListView) history.findViewById(list)).collapseGroup(0);
        idle();
    }

    /**
     * Goes from the main screen through the mine tab to local history and returns the screen this
     * opens.
     */
    static Activity history(Activity main) throws Exception {
        click(main, R.id.tab_mine);
        click(main, R.id.mine_history);
        return next(main);
    }

    /** From the start to the record's result screen through local history. */
    public static Activity openRecord(final String name) throws Exception {
        final Activity history = history(start());
        // The record must appear in the list before its row is clicked; the screen returned is the
        // one that click opens.
        waitFor(name, () -> shows(history, name));
        row(history, name).performClick();
        idle();
        return next(history);
    }

    static String string(int id) {
        // Resolves the app's own string resources, so expected toast texts follow the same
        // resources and locale as the app.
        return HistoryTestRecords.app().getString(id);
    }

    /** The requests the server got on the path with the given param value (the server outlives tests). */
    static List<Map<String, String>> received(String path, String key, String value) throws Exception {
        // The server keeps requests from all earlier tests, so filtering on a value of this test's
        // own user or record keeps other tests' requests out; tests read entries by position,
        // relying on the server's order of arrival.
        List<Map<String, String>> out = new java.util.ArrayList<>();
        for (Map<String, String> p : Hosts.server().received(path)) {
            if (value.equals(p.get(key))) {
                out.add(p);
            }
        }
        return out;
    }

    @Test
    public void localHistoryByKindAndDay() throws Exception {
        String uid = HistoryTestRecords.signIn();
        // Forty days back always falls in an earlier calendar month than now, because no month has
        // more than 31 days, so this record sits under a different month group from the vibration
        // record saved now.
        HistoryTestRecords.general(uid, "一号电机", now - 86400 * 40);
        HistoryTestRecords.vibration(uid, now, 6.5f);

        final Activity history = history(start());
        waitFor("the general record", () -> shows(history, "一号电机"));
        // The general tab lists the old record under its own day label.
        assertTrue(shows(history, day(now - 86400 * 40)));

        click(history, R.id.history_vibration);
        waitFor("the vibration value", () -> shows(history, "6.5"));
        assertTrue(shows(history, day(now)));

        // a ticked value stays ticked when its month is closed and opened again
        tickAndCloseMonth(history, "6.5", R.id.vibration_list);
        // row() opened the closed month again, so the check box is read from the reopened row.
        assertTrue(((CompoundButton) row(history, "6.5").findViewById(R.id.redio_check)).isChecked());
    }

    @Test
    public void opensRecordWithItsValues() throws Exception {
        HistoryTestRecords.general(HistoryTestRecords.signIn(), "二号电机", now);
        // 3.25 and 1.5 are the speed and acceleration values that HistoryTestRecords.general
        // stores; the result screen first shows speed and switches to acceleration on its button.
        Activity show = openRecord("二号电机");
        assertEquals("二号电机", text(show, R.id.second_title));
        assertEquals("3.25", text(show, R.id.parameter_value));
        click(show, R.id.show_acceleration);
        assertEquals("1.5", text(show, R.id.parameter_value));
    }

    @Test
    public void deletesLocallyAndOnTheServer() throws Exception {
        String uid = HistoryTestRecords.signIn();
        String mid = HistoryTestRecords.general(uid, "三号电机", now);
        HistoryTestRecords.general(uid, "五号电机", now - 60);
        // A record that exists only on the server: /v1/measure creates the measure and returns its
        // id under data.measure_id, and /v1/measure/add gives it a result and the name that the
        // cloud list then shows.
        String cloud = new org.json.JSONObject(HistoryTestRecords.post("/v1/measure", "uid", uid, "type", "ybzd", "content", "",
                "time", String.valueOf(now))).getJSONObject("data").getString("measure_id");
        HistoryTestRecords.post("/v1/measure/add", "uid", uid, "mid", cloud, "type", "ybzd", "name", "云端风机", "speed", "{}");

        final Activity history = history(start());
        waitFor("the local record", () -> shows(history, "三号电机"));
        // a record ticked by itself stays ticked when its month is closed and opened again, and is deleted alone
        tickAndCloseMonth(history, "五号电机", R.id.general_list);
        // Delete without select-all removes only the ticked record, while the other local record
        // stays for deleteAll below.
        near(row(history, "五号电机"), R.id.tv_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure_mydialog).performClick();
        waitFor("the ticked record gone", () -> !shows(history, "五号电机"));
        deleteAll(history, "三号电机");
        waitFor("the local record gone", () -> !shows(history, "三号电机"));
        // The deleted record's results are gone from the database, not only hidden from the list.
        assertEquals(0, DataSupport.where("measureId = ?", mid).find(MeasureResult.class).size());

        click(history, R.id.tv_server_data);
        waitFor("the cloud record", () -> shows(history, "云端风机"));
        deleteAll(history, "云端风机");
        waitFor("the cloud record gone", () -> !shows(history, "云端风机"));
        // The cloud delete reached the server with the cloud measure's id as mid.
        assertEquals(cloud, received("/v1/measure/deletebatch", "uid", uid).get(0).get("mid"));
    }

    @Test
    public void syncSendsRecordsThatThenOpenFromTheCloud() throws Exception {
        String uid = HistoryTestRecords.signIn();
        HistoryTestRecords.general(uid, "四号水泵", now);
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_sync);
        Activity sync = next(main);
        click(sync, R.id.immediately_sync);
        // Robolectric records started services without running them, so the intent that the sync
        // screen started is taken here and UploadService is created and run with it by hand.
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
        waitFor("the sync to finish", () -> string(R.string.sync_completed).equals(toast()));
        // HistoryTestRecords saves list entries with hasUpload 1, so no entry left with that value
        // means the sync marked the record as sent.
        assertEquals(0, DataSupport.where("userId = ? and hasUpload = ?", uid, "1").find(HistoryLists.class).size());

        // as on a phone that holds only the list entry: results and parameters come from the server
        DataSupport.deleteAll(MeasureResult.class);
        DataSupport.deleteAll(ParamBean.class);
        final Activity history = history(main);
        click(history, R.id.tv_server_data);
        waitFor("the synced record in the cloud list", () -> shows(history, "四号水泵"));
        row(history, "四号水泵").performClick();
        idle();
        final Activity show = next(history);
        // From the server, the first value shown is 1.5 and the velocity button gives 3.25, the
        // two values uploaded from the local record.
        waitFor("the values from the server", () -> "1.5".equals(text(show, R.id.parameter_value)));
        assertEquals("四号水泵", text(show, R.id.second_title));
        click(show, R.id.show_velocity);
        assertEquals("3.25", text(show, R.id.parameter_value));

        // deleted on the server meanwhile: the server's message shows and the spinner goes
        String mid = DataSupport.where("userId = ?", uid).find(HistoryLists.class).get(0).getMeasureId();
        HistoryTestRecords.post("/v1/measure/deletebatch", "uid", uid, "mid", mid, "type", "ybzd");
        // Local results and parameters are removed again, so reopening has to ask the server.
        DataSupport.deleteAll(MeasureResult.class);
        DataSupport.deleteAll(ParamBean.class);
        row(history, "四号水泵").performClick();
        idle();
        // next takes the result screen this click started; the checks that follow are on the toast
        // and the latest dialog, not on that screen.
        next(history);
        waitFor("the server's message", () -> "测量不存在".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void autoSyncSendsUnsentRecordsWhenTheAppStarts() throws Exception {
        final String uid = HistoryTestRecords.signIn();
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_sync);
        Activity sync = next(main);
        // Turns automatic sync on and then the WiFi-only option; the record is saved after these
        // clicks, so it is unsent when the app next starts.
        click(sync, R.id.sync_toggle);
        click(sync, R.id.wifi_toggle);
        HistoryTestRecords.general(uid, "八号电机", now);

        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        start(); // "WiFi only", on mobile data: nothing is sent
        assertNull(shadowOf(app).getNextStartedService());
        // Makes a connected WiFi network the active one, so the next start may send the record.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        start();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("no sync started", service);
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
        // The test waits for both the single add request from this test's user and
        // AppConfig.uploadFinished, so the service has ended its upload before the settings
        // change.
        waitFor("the record sent", () -> received("/v1/measure/add", "uid", uid).size() == 1 && AppConfig.uploadFinished);

        // auto sync off, then on again on a new screen: "WiFi only" still shows as stored
        click(sync, R.id.sync_toggle);
        // A fresh main screen and sync screen must read the settings stored by the earlier clicks,
        // not the state of the first sync screen's views.
        main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_sync);
        Activity again = next(main);
        click(again, R.id.sync_toggle);
        assertTrue(((CompoundButton) again.findViewById(R.id.wifi_toggle)).isChecked());
    }

    @Test
    public void remarksOfTextAndPhotoAreStoredUploadedAndShownAgain() throws Exception {
        String uid = HistoryTestRecords.signIn();
        final String mid = HistoryTestRecords.general(uid, "五号风机", now);
        Activity show = openRecord("五号风机");
        click(show, R.id.save_data_id);
        // The remarks screen is built from the intent the result screen started and is run through
        // setup, which keeps its lifecycle in the test's hands so that it can be stopped and
        // destroyed below.
        ActivityController<RemarksActivity> controller =
                Robolectric.buildActivity(RemarksActivity.class, shadowOf(show).getNextStartedActivity()).setup();
        RemarksActivity remarks = controller.get();
        idle();
        // an empty remark can't be sent
        assertFalse(remarks.findViewById(R.id.send_text).isShown());
        type(remarks, R.id.input_text, "轴承异响");
        click(remarks, R.id.send_text);

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(remarks, R.id.btn_more);
        click(remarks, R.id.choose_piture);
        // A real 64 by 48 PNG is written to the cache folder, so the Uri handed back from the
        // picker points to a decodable image.
        File photo = new File(HistoryTestRecords.app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(remarks).getNextStartedActivityForResult().intent;
        // Answers the screen's pending picker request with success and the photo's file Uri.
        shadowOf(remarks).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two remarks arrive for this record in the order sent: the text first, then the photo as
        // an image remark.
        waitFor("the photo remark on the server", () -> received("/v1/remarks", "mid", mid).size() == 2);
        assertEquals("轴承异响", received("/v1/remarks", "mid", mid).get(0).get("content"));
        assertEquals("image", received("/v1/remarks", "mid", mid).get(1).get("type"));
        // Pausing, stopping and destroying the screen here is what leaves the remarks stored on
        // the phone, which the reopened list of two then reflects; in the voice test the screen
        // never stops.
        controller.pause().stop().destroy();

        Activity again = openRecord("五号风机");
        click(again, R.id.save_data_id);
        Activity shown = next(again);
        assertEquals(2, ((ListView) shown.findViewById(R.id.remark_list)).getAdapter().getCount());
        assertTrue(shows(shown, "轴承异响"));
    }

    @Test
    public void voiceRemarkIsRecordedUploadedAndListedFromTheServer() throws Exception {
        String uid = HistoryTestRecords.signIn();
        final String mid = HistoryTestRecords.general(uid, "七号风机", now);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity show = openRecord("七号风机");
        click(show, R.id.save_data_id);
        Activity remarks = next(show);
        click(remarks, R.id.input_type_record);
        // hold to talk for over a second, let go on the button
        View talk = remarks.findViewById(R.id.press_record);
        // Both touch events hit the same point inside the button, so the release counts as letting
        // go on it; the real sleep between them makes the press last longer than a second.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("the voice remark on the server", () -> received("/v1/remarks", "mid", mid).size() == 1);
        assertEquals("audio", received("/v1/remarks", "mid", mid).get(0).get("type"));

        // not stored on this phone (the screen never stopped): the list comes from the server
        Activity again = openRecord("七号风机");
        click(again, R.id.save_data_id);
        final ListView list = next(again).findViewById(R.id.remark_list);
        waitFor("the voice remark downloaded", () -> list.getAdapter().getCount() == 1);
        // The downloaded remark's content is a local file path, and its non-empty length shows the
        // audio was fetched, not only listed.
        DsdMessage voice = (DsdMessage) list.getAdapter().getItem(0);
        assertEquals("audio", voice.getType());
        assertTrue(new File(voice.getContent()).length() > 0);
    }

    @Test
    public void shareOfAnUnsentRecordUploadsItFirst() throws Exception {
        final String uid = HistoryTestRecords.signIn();
        String mid = HistoryTestRecords.general(uid, "六号电机", now);
        // Installs a package under this name in Robolectric's package manager before sharing; the
        // test then expects a share dialog holding the share_to_weixin target.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Activity show = openRecord("六号电机");
        shadowOf(show).clickMenuItem(R.id.action_share);
        waitFor("the share targets", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_to_weixin) != null);
        // Sharing an unsent record first checks it on the server once and creates one server
        // measure for it; its two results, speed and acceleration, follow as two add requests.
        assertEquals(1, received("/v1/measure/checkrealid", "mid", mid).size());
        assertEquals(1, received("/v1/measure", "uid", uid).size());
        waitFor("the results uploaded", () -> received("/v1/measure/add", "uid", uid).size() == 2);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_to_weixin).performClick();
        idle();
        assertEquals(string(R.string.share_success), toast());
    }

    @Test
    public void syncNeedsASignedInUserAndSomethingToSend() throws Exception {
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_sync);
        Activity sync = next(main);
        // With no signed-in user, opening sync shows the sign-in toast and starts the login
        // screen.
        assertEquals(string(R.string.log_in_first), toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());

        HistoryTestRecords.signIn();
        // The same main screen is reused after signing in; with no records saved, an immediate
        // sync reports that there is nothing to send.
        click(main, R.id.mine_sync);
        sync = next(main);
        click(sync, R.id.immediately_sync);
        assertEquals(string(R.string.sync_no_data), toast());
    }
}
