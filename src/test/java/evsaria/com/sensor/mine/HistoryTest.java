package evsaria.com.sensor.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.R;

public class HistoryTest extends AppTestBase {

    static String day(long seconds) {
        return new SimpleDateFormat("MM月dd日").format(new Date(seconds * 1000));
    }

    /** Taps open every month and day group shown. */
    static void expandAll(View view) {
        if (view instanceof ExpandableListView && view.isShown()) {
            ExpandableListView list = (ExpandableListView) view;
            for (int g = 0; list.getExpandableListAdapter() != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
                if (!list.isGroupExpanded(g)) {
                    list.expandGroup(g);
                    idle();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                expandAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static boolean shows(Activity activity, String text) {
        expandAll(activity.getWindow().getDecorView());
        expandAll(activity.getWindow().getDecorView());
        List<String> all = texts(activity.getWindow().getDecorView());
        for (String t : all) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void localHistoryByKindAndDay() throws Exception {
        String uid = HistoryTestRecords.signIn();
        long now = System.currentTimeMillis() / 1000;
        HistoryTestRecords.general(uid, "一号电机", now - 86400 * 40);
        HistoryTestRecords.vibration(uid, now, 6.5f);

        final Activity history = open(new Intent(HistoryTestRecords.app(), HistoryDatasActivity.class));
        waitFor("the general record", () -> shows(history, "一号电机"));
        assertTrue(shows(history, day(now - 86400 * 40)));

        click(history, R.id.history_vibration);
        waitFor("the vibration value", () -> shows(history, "6.5"));
        assertTrue(shows(history, day(now)));
    }
}
