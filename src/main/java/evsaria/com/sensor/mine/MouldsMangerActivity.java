/*
 * Hosts two pages, local moulds and cloud moulds, in a ViewPager. Tab labels switch pages, and an
 * underline indicator follows the scrolling. The "which" intent extra chooses the starting tab: a
 * non-zero value opens the cloud page on resume, and a value of 1 also makes the first scroll
 * callback place the indicator at half the screen width. The indicator width and page width are
 * measured on the first window focus, once the views are laid out, and the scroll callback uses
 * them to turn page offset pixels into the indicator's margin.
 */
package evsaria.com.sensor.mine;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.MPermissionsActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;

public class MouldsMangerActivity extends MPermissionsActivity {

    private Fragment localFragment;
    private Fragment cloudFragment;

    private TextView localTab;
    private TextView cloudTab;
    private ViewPager viewPager;

    private FragmentAdapter pagerAdapter = null;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();

    private ImageView indicator;
    private AutoRelativeLayout.LayoutParams indicatorParams;
    private Integer indicatorWidth = 0;
    /**
     * Left margin of the indicator in pixels, recomputed on every scroll callback.
     */
    private Integer indicatorOffset;
    private Integer pageWidth = 0;
    /**
     * Makes sure view sizes are read only once, on the first focus change.
     */
    private boolean firstLayout = true;

    /**
     * Parsed from the "which" extra; 0 means start on the local tab. moveIndicator resets a value
     * of 1 to 0 after using it once, and from then on onResume no longer forces the cloud page.
     */
    private int openTab;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.my_local_title:
                    // Tab taps switch pages without animation, and the page change listener then
                    // recolours the tabs.
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.my_clould_title:
                    viewPager.setCurrentItem(1, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouls_manger);
        // Uses request code 1 for the write storage permission; the MPermissionsActivity base
        // class handles the result.
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        setupToolbar();
        // bindViews must come before createFragments, which adds the two tab views to tabs.
        // createFragments must come before setupPager, which builds the adapter from fragments.
        bindViews();
        createFragments();
        setupPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openTab != 0)
            viewPager.setCurrentItem(1, false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.free_measure_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindViews() {
        localTab = (TextView) findViewById(R.id.my_local_title);
        localTab.setOnClickListener(tabClickListener);
        cloudTab = (TextView) findViewById(R.id.my_clould_title);
        cloudTab.setOnClickListener(tabClickListener);
        indicator = (ImageView) findViewById(R.id.fieled_line);
        indicatorParams = (AutoRelativeLayout.LayoutParams) indicator.getLayoutParams();
    }

    private void createFragments() {
        localFragment = new LocalMouldsFragment();
        cloudFragment = new CloudMouldsFragment();
        fragments.add(localFragment);
        fragments.add(cloudFragment);

        tabs.add(localTab);
        tabs.add(cloudTab);
    }

    private void setupPager() {
        // The intent must carry "which" as a decimal string. A missing or non-numeric value makes
        // Integer.valueOf throw, and onCreate fails.
        openTab = Integer.valueOf(getIntent().getStringExtra("which"));
        viewPager = (ViewPager) findViewById(R.id.moulds_Pager);
        viewPager.setCurrentItem(0);
        // Only the local tab is coloured at start; the other tab keeps its layout colour until
        // onPageSelected runs.
        tabs.get(0).setTextColor(Color.parseColor("#00a8e8"));
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveIndicator(position, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstLayout) {
            firstLayout = false;
            // Widths are zero before layout, so they are read here rather than in onCreate. The
            // indicator is made as wide as the local tab.
            indicatorWidth = localTab.getWidth();
            // The page width includes the pager's page margin, matching the distance ViewPager
            // scrolls per page.
            pageWidth = viewPager.getWidth() + viewPager.getPageMargin();
            indicatorParams.width = indicatorWidth;
            indicator.setLayoutParams(indicatorParams);
        }
    }

    private void moveIndicator(int position, int positionOffsetPixels) {
        if (openTab == 1) {
            // On the jump to the cloud tab the indicator is placed at half the screen width.
            // openTab is then cleared so later callbacks use the proportional formula.
            indicatorOffset = getResources().getDisplayMetrics().widthPixels / 2;
            openTab = 0;
        } else
            indicatorOffset = (int) (indicatorWidth * position + 1.0 * positionOffsetPixels / pageWidth * indicatorWidth);
        Log.e("moveI", "moveI::" + indicatorOffset);
        indicatorParams.leftMargin = indicatorOffset;
        indicator.setLayoutParams(indicatorParams);
    }

    /**
     * Positions other than 0 and 1 leave the colours unchanged.
     */
    private void highlightTab(int position) {
        switch (position) {
            case 0:
                localTab.setTextColor(Color.parseColor("#00a8e8"));
                cloudTab.setTextColor(Color.parseColor("#848484"));
                break;
            case 1:
                cloudTab.setTextColor(Color.parseColor("#00a8e8"));
                localTab.setTextColor(Color.parseColor("#848484"));
                break;
        }
    }
}
