/*
 * Hosts a single-page ViewPager showing a SettingMeasureParamFragment under a toolbar whose back
 * arrow closes the activity. onCreate sets up the toolbar first, then builds the fragment list,
 * then the pager, because the FragmentAdapter is handed that list when the pager is set up. A
 * page-change listener recolors the tab titles for the selected page, and the options panel is
 * adjusted so menu items show their icons.
 */
package evsaria.com.sensor.meansure;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;

public class FreeMeasureActivity extends AppCompatActivity{


    private TextView tabTitle1;
    private TextView tabTitle2;
    private ViewPager viewPager;

    private FragmentAdapter pagerAdapter = null;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabTitles = new ArrayList<>();

    private Fragment currentFragment;

    private Integer selectedIndex1 = 0;
    private Integer selectedIndex2 = 0;

    private boolean initialFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_measure);
        initToolbar();
        initFragments();
        initViewPager();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.free_measure_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeMeasureActivity.this.finish();
            }
        });
    }

    /**
     * When the menu is exactly the support MenuBuilder class, calls its hidden
     * setOptionalIconsVisible(true) through reflection so overflow items show their icons.
     * Subclasses are skipped by the exact class check, and any reflection failure is only logged
     * before the normal preparation runs.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null && menu.getClass() == MenuBuilder.class) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e("FreeMeasureActivity", "onPrepareOptionsPanel error : "+ e.toString());
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setCurrentItem(0);

        // The adapter receives the fragments list built in initFragments, so that method has to
        // run first.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // 设置监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // 改变状态
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Adds the one page; tabTitles receives its entry at the same index, 0, as the fragment.
     */
    private void initFragments() {
        currentFragment = new SettingMeasureParamFragment();
        fragments.add(currentFragment);
        tabTitles.add(tabTitle1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Gives the selected page's title the first color string and the other title the second. Any
     * position other than 0 or 1 leaves both titles unchanged.
     */
    private void highlightTab(int position) {
        switch (position) {
            case 0:
                tabTitle1.setTextColor(Color.parseColor("#00a8e8"));
                tabTitle2.setTextColor(Color.parseColor("#848484"));
                break;
            case 1:
                tabTitle2.setTextColor(Color.parseColor("#00a8e8"));
                tabTitle1.setTextColor(Color.parseColor("#848484"));
                break;
            default:
                break;
        }
    }

}
