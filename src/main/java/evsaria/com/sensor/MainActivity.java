/*
 * Creates the three pages and binds them to a pager. It keeps the tab label colours matched to the
 * current page, whether the page changed by a swipe or a tab tap. After setup it reads the stored
 * sync toggles and the active network, and it starts the upload service when every condition
 * holds.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.bean.SettingToggles;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.mainfragment.FindingFragment;
import evsaria.com.sensor.mainfragment.MainFragment;
import evsaria.com.sensor.mainfragment.MineFragment;
import evsaria.com.sensor.util.AppConfig;

/**
 * The launcher: home, finding and mine pages in a pager under three tabs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager pager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        fragments.add(new FindingFragment());
        fragments.add(new MineFragment());
        pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count, 3, keeps every page alive instead of rebuilding it when
        // it scrolls away.
        pager.setOffscreenPageLimit(fragments.size());
        // The tab order must match the fragment order above: tab index i selects page i.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_main), (TextView) findViewById(R.id.tab_finding),
                (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // A swipe changes the page without any tab click, so this listener keeps the tab colours
        // in step.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Showing page 0 at start fires no page change, so the first tab is coloured here by hand.
        selectTab(0);
        // auto sync (the sync screen's stored toggles) when a user is signed in; "WiFi only": on WiFi
        List<SettingToggles> toggles = DataSupport.findAll(SettingToggles.class);
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the first stored toggles row counts. The upload starts when auto is "on", a user is
        // signed in, a network is up and uploadFinished is true; if wifi is "on", that network
        // must also be WiFi. Example: auto "on", wifi "on" and only mobile data gives no upload,
        // while the same case with wifi "off" starts it.
        if (!toggles.isEmpty() && "on".equals(toggles.get(0).getAuto()) && PrefManager.getUserId(this) != null && network != null
                && (!"on".equals(toggles.get(0).getWifi()) || network.getType() == ConnectivityManager.TYPE_WIFI) && AppConfig.uploadFinished) {
            startService(new Intent(this, UploadService.class));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the cursor colour and every other tab gets the second-title
            // colour.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.cursor_line_color : R.color.second_title_tvColor));
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's index in tabs is the page to show; the page listener then recolours
        // the tabs.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                pager.setCurrentItem(i);
            }
        }
    }
}
