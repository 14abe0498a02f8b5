/*
 * Runs the finding and mine screens against the server from Hosts.server(), using the AppTestBase
 * helpers it inherits to start, tap, type, wait and read texts and toasts. Each test opens its
 * screens with taps and waits for server data to fill a list or web view. It then checks what is
 * shown and, where a request matters, what the server recorded through received(path). The file's
 * own helpers handle navigation from the mine page, looper timing, finger drags, and a
 * centre-pixel colour check on drawn images.
 */
package evsaria.com.sensor.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.view.IRefreshLayout;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.prefs.PrefManager;

public class FindingJobsTest extends AppTestBase {

    @Test
    public void browseArticlesOfAKindAndPageOn() throws Exception {
        final Activity main = start();
        click(main, R.id.tab_finding);
        final ListView hot = main.findViewById(R.id.finding_frag_listview);
        // The hot list has loaded once it shows this expected article title.
        waitFor("hot articles", () -> texts(hot).contains("离心泵的结构与振动特点"));
        click(main, R.id.finding_training_course);
        Activity list = next(main);
        final ListView listView = list.findViewById(R.id.artical_listview);
        // Runs the list screen's delayed auto refresh, so its first page request is sent before
        // the wait.
        settle();
        waitFor("first page", () -> listView.getAdapter().getCount() == 10);
        assertEquals("培训课程", text(list, R.id.artical_list_title));
        // The selection moves to the last of the ten rows; a drag up from y 1000 to 200 then asks
        // for the next page, and the count reaching 12 shows that two more rows were appended.
        listView.setSelection(9);
        idle();
        drag(list.findViewById(R.id.artical_refresh_layout), 0, 1000, 200);
        waitFor("second page", () -> listView.getAdapter().getCount() == 12);
    }

    @Test
    public void bannerAndThumbnailsComeFromTheServer() throws Exception {
        // These paths are what the server is asked for; shows reads the same names as files under
        // stubs/hosts/hosts/data.
        final String banner = "portal/article/thumb/b7cb0ae1f55dea1fd21da04278be5bb6.png", thumb = "thumbs/5.png";
        Activity main = start();
        click(main, R.id.tab_finding);
        final ListView hot = main.findViewById(R.id.finding_frag_listview);
        // More than one child means the row at index 1, read below, has been laid out.
        waitFor("hot articles", () -> hot.getChildCount() > 1);
        // The banner's first child is its pager, and the pager's first child is the first banner
        // image.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        final ImageView bannerView = (ImageView) pager.getChildAt(0);
        final ImageView thumbView = hot.getChildAt(1).findViewById(R.id.imge_find_item); // the most read article
        waitFor("images", () -> shows(bannerView, banner) && shows(thumbView, thumb));
        // received is keyed by path with a leading slash; a non-empty list means the image was
        // actually requested.
        assertFalse(Hosts.server().received("/" + banner).isEmpty());
        assertFalse(Hosts.server().received("/" + thumb).isEmpty());
    }

    /** Whether the middle of the view has the colour of the stand-in's image file. */
    static boolean shows(View view, String image) {
        // Draws the view into an ARGB bitmap of its own size; pixel (0,0) of the file stands for
        // its colour.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int want = BitmapFactory.decodeFile("stubs/hosts/hosts/data/" + image).getPixel(0, 0);
        int got = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Compares each 8-bit channel (blue, green, red, alpha for shifts 0 to 24) within 8; e.g.
        // want 0xFF3366CC against got 0xFF3469C9 differs by 3, 3 and 1, so it passes.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((want >> shift & 0xff) - (got >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void favouriteAnArticleAndRemoveItInFavourites() throws Exception {
        // Signed in before start, so the app starts with a user and favouriting is allowed.
        signIn();
        Activity main = start();
        click(main, R.id.tab_finding);
        click(main, R.id.finding_equipment_base);
        Activity list = next(main);
        final ListView listView = list.findViewById(R.id.artical_listview);
        settle();
        waitFor("articles", () -> listView.getAdapter().getCount() == 2);
        // Opens the second of the two articles listed.
        listView.performItemClick(null, 1, 1);
        final Activity detail = next(list);
        waitFor("article", () -> text(detail, R.id.artical_detail_title).equals("电机轴承的类型"));
        // The favourite button starts with its add label; after the tap it must change to the
        // remove label, with a success toast.
        assertEquals("收藏", text(detail, R.id.artical_detail_fav));
        click(detail, R.id.artical_detail_fav);
        waitFor("collected", () -> text(detail, R.id.artical_detail_fav).equals("取消收藏"));
        assertEquals("收藏成功", toast());

        // Finishing the detail screen leaves main at the front again, so its tabs can be tapped.
        detail.finish();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_favourites);
        Activity favourites = next(main);
        final ListView favList = favourites.findViewById(R.id.fav_list);
        waitFor("favourites", () -> favList.getAdapter().getCount() == 1);
        assertTrue(texts(favList).contains("电机轴承的类型"));
        View row = favList.getChildAt(0);
        // Drags 400 px left across the first row, 20 px below its top, which must reveal the row's
        // swipe menu as its child 1.
        drag(favList, -400, row.getTop() + 20, row.getTop() + 20);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertTrue(menu.isShown());
        // The menu's first button removes the favourite; the list must empty and a confirmation
        // toast appear.
        menu.getChildAt(0).performClick();
        waitFor("removed", () -> favList.getAdapter().getCount() == 0);
        assertEquals("取消成功", toast());
    }

    @Test
    public void favouriteAsksToSignInFirst() throws Exception {
        PrefManager.saveUser(RuntimeEnvironment.getApplication(), null);
        Activity main = start();
        click(main, R.id.tab_finding);
        final ListView hot = main.findViewById(R.id.finding_frag_listview);
        waitFor("hot articles", () -> hot.getAdapter().getCount() > 1);
        hot.performItemClick(null, 1, 0);
        final Activity detail = next(main);
        waitFor("article", () -> text(detail, R.id.artical_detail_title).length() > 0);
        click(detail, R.id.artical_detail_fav);
        // The toast asks the user to sign in first, and the unchanged label shows nothing was
        // favourited.
        assertEquals("请先登录", toast());
        assertEquals("收藏", text(detail, R.id.artical_detail_fav));
    }

    @Test
    public void openTheGuideAndRefreshIt() throws Exception {
        final Activity guide = fromMine(R.id.mine_guide);
        final WebView web = guide.findViewById(R.id.indrouce_webview);
        // The guide has loaded once loadDataWithBaseURL has been called on the WebView.
        waitFor("guide", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("使用说明"));
        final IRefreshLayout refresh = guide.findViewById(R.id.use_indroduce_refreshlayout);
        // The request count before the drag lets the reload be shown to add exactly one request.
        final int asked = Hosts.server().received("/v1/introductions/viewintroduction").size();
        // A downward drag from y 200 to 1000 is the pull that refreshes.
        drag(refresh, 0, 200, 1000);
        // The refresh is done only when the extra request has been recorded and the layout has
        // stopped refreshing.
        waitFor("reloaded", () -> Hosts.server().received("/v1/introductions/viewintroduction").size() == asked + 1
                && !refresh.isRefreshing());
    }

    @Test
    public void openTheAgreementFromRegistration() throws Exception {
        Activity register = registration();
        click(register, R.id.user_agreement);
        Activity agreement = next(register);
        // The WebView must load the bundled asset; the asset is then read with a \A delimiter, so
        // next() returns the whole file.
        String url = shadowOf((WebView) agreement.findViewById(R.id.user_agreement_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/user_agreement.html", url);
        Scanner page = new Scanner(agreement.getAssets().open("user_agreement.html"), "UTF-8").useDelimiter("\\A");
        assertTrue(page.next().contains("用户协议"));
    }

    @Test
    public void readAMessagesDetail() throws Exception {
        signIn();
        Activity messages = fromMine(R.id.mine_messages);
        final ListView listView = messages.findViewById(R.id.help_messages);
        waitFor("messages", () -> listView.getAdapter().getCount() == 3);
        listView.performItemClick(null, 1, 1);
        final Activity detail = next(messages);
        waitFor("reply", () -> shadowOf((WebView) detail.findViewById(R.id.repeat_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.repeat_webview)).getLastLoadDataWithBaseURL().data.contains("外圈故障频率"));
    }

    @Test
    public void searchBearingsByModelAndOpenOne() throws Exception {
        Activity tools = fromMine(R.id.mine_tools);
        ListView listView = tools.findViewById(R.id.bearing_list);
        // All 8 bearings are listed before a search; 6205 must match 2, and 9999 none, with a
        // toast.
        assertEquals(8, listView.getAdapter().getCount());
        type(tools, R.id.search_bearing, "6205");
        assertEquals(2, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        Activity detail = next(tools);
        // All texts on the detail screen are passed as the failure message, so a mismatch shows
        // what was displayed.
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).contains("外圈故障频率 BPFO：3.585 × 转频"));
        type(tools, R.id.search_bearing, "9999");
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals("请输入正确的轴承型号", toast());
    }

    @Test
    public void sendFeedbackAndItsChecks() throws Exception {
        signIn();
        Activity feedback = fromMine(R.id.mine_suggestion);
        click(feedback, R.id.commit_suggestion);
        assertEquals("内容不能为空", toast());
        // 145 copies of one character are typed; the field must keep only 140, the counter must
        // read 140/140, and a limit toast must appear.
        type(feedback, R.id.suggestion_edittext, new String(new char[145]).replace('\0', '振'));
        assertEquals(140, text(feedback, R.id.suggestion_edittext).length());
        assertEquals("140/140", text(feedback, R.id.can_input_count));
        assertEquals("内容不能超过140个字", toast());
        type(feedback, R.id.suggestion_edittext, "希望增加振动超标提醒");
        click(feedback, R.id.commit_suggestion);
        // The feedback screen finishing marks the send as done.
        waitFor("sent", feedback::isFinishing);
        assertEquals("提交成功", toast());
        // Only the last request recorded for /v1/feedback is checked, so requests from earlier
        // tests in the log don't matter.
        List<Map<String, String>> sent = Hosts.server().received("/v1/feedback");
        assertEquals("希望增加振动超标提醒", sent.get(sent.size() - 1).get("content"));
    }

    /** Starts the app and taps an entry of the mine page. */
    static Activity fromMine(int entry) throws Exception {
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, entry);
        return next(main);
    }

    /** Runs delayed work on the main looper (an auto refresh starts after 100 ms). */
    static void settle() {
        // Advances the main looper clock by 300 ms and runs every task due by then, including work
        // posted with a 100 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A vertical (or, with dx, horizontal) finger drag on the view. */
    static void drag(View view, float dx, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Only DOWN and UP are sent, 100 ms apart, with no MOVE in between; x goes from 300 to 300
        // + dx, and idle then runs what the release posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, toY, 0));
        idle();
    }
}
