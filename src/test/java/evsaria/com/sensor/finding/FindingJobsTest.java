package evsaria.com.sensor.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.ArticalActivity;
import evsaria.com.sensor.ArticalFavActivity;
import evsaria.com.sensor.UseIndroduceActivity;
import evsaria.com.sensor.view.IRefreshLayout;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.UserBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.mine.AllPushMessageActivity;
import evsaria.com.sensor.mine.SmallToolsActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FindingJobsTest extends AppTestBase {

    @Test
    public void browseArticlesOfAKindAndPageOn() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ArticalActivity.class)
                .putExtra("kind", "培训课程").putExtra("type", "4"));
        final ListView listView = list.findViewById(R.id.artical_listview);
        settle();
        waitFor("first page", () -> listView.getAdapter().getCount() == 10);
        assertEquals("培训课程", text(list, R.id.artical_list_title));
        listView.setSelection(9);
        idle();
        drag(list.findViewById(R.id.artical_refresh_layout), 0, 1000, 200);
        waitFor("second page", () -> listView.getAdapter().getCount() == 12);
    }

    @Test
    public void favouriteAnArticleAndRemoveItInFavourites() throws Exception {
        signInForTests();
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ArticalActivity.class)
                .putExtra("kind", "设备基础").putExtra("type", "1"));
        final ListView listView = list.findViewById(R.id.artical_listview);
        settle();
        waitFor("articles", () -> listView.getAdapter().getCount() == 2);
        listView.performItemClick(null, 1, 1);
        final Activity detail = next(list);
        waitFor("article", () -> text(detail, R.id.artical_detail_title).equals("电机轴承的类型"));
        assertEquals("收藏", text(detail, R.id.artical_detail_fav));
        click(detail, R.id.artical_detail_fav);
        waitFor("collected", () -> text(detail, R.id.artical_detail_fav).equals("取消收藏"));
        assertEquals("收藏成功", toast());

        Activity favourites = open(new Intent(RuntimeEnvironment.getApplication(), ArticalFavActivity.class));
        final ListView favList = favourites.findViewById(R.id.fav_list);
        waitFor("favourites", () -> favList.getAdapter().getCount() == 1);
        assertTrue(texts(favList).contains("电机轴承的类型"));
        View row = favList.getChildAt(0);
        drag(favList, -400, row.getTop() + 20, row.getTop() + 20);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertTrue(menu.isShown());
        menu.getChildAt(0).performClick();
        waitFor("removed", () -> favList.getAdapter().getCount() == 0);
        assertEquals("取消成功", toast());
    }

    @Test
    public void openTheGuideAndRefreshIt() throws Exception {
        final Activity guide = open(new Intent(RuntimeEnvironment.getApplication(), UseIndroduceActivity.class));
        final WebView web = guide.findViewById(R.id.indrouce_webview);
        waitFor("guide", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("使用说明"));
        final IRefreshLayout refresh = guide.findViewById(R.id.use_indroduce_refreshlayout);
        final int asked = Hosts.server().received("/v1/introductions/viewintroduction").size();
        drag(refresh, 0, 200, 1000);
        waitFor("reloaded", () -> Hosts.server().received("/v1/introductions/viewintroduction").size() == asked + 1
                && !refresh.isRefreshing());
    }

    @Test
    public void readAMessagesDetail() throws Exception {
        signInForTests();
        Activity messages = open(new Intent(RuntimeEnvironment.getApplication(), AllPushMessageActivity.class));
        final ListView listView = messages.findViewById(R.id.help_messages);
        waitFor("messages", () -> listView.getAdapter().getCount() == 3);
        listView.performItemClick(null, 1, 1);
        final Activity detail = next(messages);
        waitFor("reply", () -> shadowOf((WebView) detail.findViewById(R.id.repeat_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.repeat_webview)).getLastLoadDataWithBaseURL().data.contains("外圈故障频率"));
    }

    @Test
    public void searchBearingsByModelAndOpenOne() throws Exception {
        Activity tools = open(new Intent(RuntimeEnvironment.getApplication(), SmallToolsActivity.class));
        ListView listView = tools.findViewById(R.id.bearing_list);
        assertEquals(8, listView.getAdapter().getCount());
        type(tools, R.id.search_bearing, "6205");
        assertEquals(2, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        Activity detail = next(tools);
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).contains("外圈故障频率 BPFO：3.585 × 转频"));
        type(tools, R.id.search_bearing, "9999");
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals("请输入正确的轴承型号", toast());
    }

    /** Runs delayed work on the main looper (an auto refresh starts after 100 ms). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A vertical (or, with dx, horizontal) finger drag on the view. */
    static void drag(View view, float dx, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, toY, 0));
        idle();
    }

    /** Until the sign-in flow is in: registers a fresh account on the stand-in and stores it. */
    static String signInForTests() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String url = Hosts.server().url();
        String account = "139" + (10000000 + System.nanoTime() % 90000000);
        post(http, url + "/v1/verify", new FormBody.Builder().add("account", account).build());
        JSONObject reply = post(http, url + "/v1/users/signup", new FormBody.Builder().add("account", account)
                .add("verifycode", Hosts.server().lastVerifyCode(account)).add("password", "secret1")
                .add("userfrom", "android").add("type", "phone").add("mode", "new").add("profile", "")
                .add("username", "tester").add("open_id", "").add("location", "").build());
        UserBean user = new UserBean();
        user.setID(reply.getJSONObject("data").getString("uid"));
        user.setToken(reply.getJSONObject("data").getString("token"));
        PrefManager.saveUser(RuntimeEnvironment.getApplication(), user);
        return user.getID();
    }

    private static JSONObject post(OkHttpClient http, String url, FormBody body) throws Exception {
        return new JSONObject(http.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string());
    }
}
