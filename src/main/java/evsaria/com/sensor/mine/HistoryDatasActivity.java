/*
 * Shows history records on three swipeable pages (general, field, vibration), with matching tab
 * labels and a line indicator that tracks the swipe. A data-source flag (0 for local, 1 for
 * server) is set from two source tabs or from a popup menu. Changing the source calls showPage,
 * which rebuilds all three fragments with the new flag, installs a new adapter and jumps to a
 * page. The start page comes from the "which" intent extra and is applied in onResume; onRestart
 * replaces it with the last highlighted tab. Tab and page widths for the indicator are measured
 * once, on first window focus, and finish always reports result code 200.
 */
package evsaria.com.sensor.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;
import evsaria.com.sensor.widget.HistoryPopupWindow;

public class HistoryDatasActivity extends AppCompatActivity {
    private TextView generalTab, fieldTab, vibrationTab, titleText, localDataTab, serverDataTab;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter = null;
	private Fragment generalFragment, fieldFragment, vibrationFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();
    /**
     * tabWidth and pageWidth stay 0 until onWindowFocusChanged measures them; lineOffset stays
     * null until the first scroll callback.
     */
    private Integer lineOffset, tabWidth = 0, pageWidth = 0;
    private ImageView fieldLine;
    private RelativeLayout.LayoutParams lineParams;
    /**
     * Makes the width measurement in onWindowFocusChanged run only once.
     */
    private boolean firstLayout = true;


    /**
     * The last position passed to highlightTab; onRestart copies it into initialPage.
     */
    private int currentTab = 0;


    /**
     * which :0 普通数据note
     * 1：现场记录field
     * 2：震动分析vibration
     */
    private int initialPage;


    ImageView backButton, moreButton;
	HistoryPopupWindow popupMenu;
    /**
     * 0 selects local data and 1 selects server data; each fragment receives it through
     * newInstance.
     */
    private int dataSource = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_datas);
        initViews();
        initFragments();
        readWhichFromIntent();
        initViewPager();

    }

    private void readWhichFromIntent() {
        String which = getIntent().getStringExtra("which");
        if(which!=null){
            // The extra is parsed as a number, so a non-numeric value throws NumberFormatException
            // here.
            initialPage = Integer.valueOf(getIntent().getStringExtra("which"));
            Log.e("chooseWhich","which::"+ initialPage);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        Log.e("chooseWhich","onResume::");
        // Runs on every resume, not just the first one. Only the values 0, 1 and 2 move the pager;
        // any other value leaves the current page as it is.
        if(initialPage==0){
            Log.e("chooseWhich","chooseWich==0::");
            viewPager.setCurrentItem(0,false);
        }else if(initialPage==2){
            Log.e("chooseWhich","chooseWich==2::");
            viewPager.setCurrentItem(2,false);
        }else if(initialPage==1){
            viewPager.setCurrentItem(1,false);
        }


    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history_general:
                    showPage(0);
                    break;
                case R.id.history_field:
                    showPage(1);
                    break;
                case R.id.history_vibration:
                    showPage(2);
                    break;
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_more:
                    // Drops the menu below the more button, shifted 260 px left and 13 px down.
                    popupMenu.showAsDropDown(moreButton,-260,13);
                    break;
                // Choosing a source recolors the two source tabs, stores the flag and rebuilds the
                // pages at page 0 so the fragments pick up the new flag.
                case R.id.tv_local_data:
                    highlightSourceTab(localDataTab);
                    dataSource = 0;
                    showPage(0);
                    break;
                case R.id.tv_server_data:
                    highlightSourceTab(serverDataTab);
                    dataSource = 1;
                    showPage(0);
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
		titleText = (TextView)findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(tabClickListener);

        moreButton= (ImageView)findViewById(R.id.title_more);
        moreButton.setOnClickListener(tabClickListener);

        fieldTab = (TextView) findViewById(R.id.history_field);
        fieldTab.setOnClickListener(tabClickListener);
        generalTab = (TextView) findViewById(R.id.history_general);
        generalTab.setOnClickListener(tabClickListener);
        vibrationTab = (TextView) findViewById(R.id.history_vibration);
        vibrationTab.setOnClickListener(tabClickListener);

		//添加两个textview，分别显示本地数据和云端数据
		localDataTab = (TextView) findViewById(R.id.tv_local_data);
        localDataTab.setOnClickListener(tabClickListener);
		serverDataTab = (TextView) findViewById(R.id.tv_server_data);
        serverDataTab.setOnClickListener(tabClickListener);


        fieldLine = (ImageView) findViewById(R.id.fieled_line);
        lineParams = (RelativeLayout.LayoutParams) fieldLine.getLayoutParams();

        // The popup receives the source value at construction time, which is 0 here.
        popupMenu = new HistoryPopupWindow(this,dataSource);
        popupMenu.setListener(new HistoryPopupWindow.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int DataSource) {
                // Picking the source that is already active returns early, so the fragments are
                // not rebuilt needlessly.
                if(dataSource == DataSource){
                    return;
                }
                dataSource = DataSource;
                if(dataSource == 0){
                    titleText.setText(getString(R.string.local_data));
                    highlightSourceTab(localDataTab);
                    showPage(0);
                }else{
                    titleText.setText(getString(R.string.cloud_data));
                    highlightSourceTab(serverDataTab);
                    showPage(0);
                }
            }
        });
    }

    /**
     * The list order of fragments and tabs must match (0 general, 1 field, 2 vibration), because
     * pager positions index both lists.
     */
    private void initFragments() {
        fragments.clear();
        tabs.clear();
        generalFragment = HistoryGeneralFragment.newInstance(dataSource);
        fieldFragment = HistoryFieldFragment.newInstance(dataSource);
        vibrationFragment = HistoryVibrationFragment.newInstance(dataSource);

        fragments.add(generalFragment);
        fragments.add(fieldFragment);
        fragments.add(vibrationFragment);

        tabs.add(generalTab);
        tabs.add(fieldTab);
        tabs.add(vibrationTab);
    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.history_Pager);

        // Only the first tab is colored at start; later colors come from highlightTab.
        tabs.get(0).setTextColor(getResources().getColor(R.color.cursor_line_color));

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Scrolling moves the indicator; settling on a page recolors the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("chooseWhich","onpageScroll::");
                updateIndicator(position, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("chooseWhich","pageSeclected::");
                highlightTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * The fragments are recreated before a new adapter is built, so every page sees the current
     * dataSource; setting a fresh adapter replaces the old fragments instead of reusing them.
     */
    public void showPage(int index) {
    	initFragments();
        highlightTab(index);
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index,false);
        pagerAdapter.notifyDataSetChanged();
    }

	/**
	 * Both source tabs are reset to the normal color at 18 sp, then the chosen one is recolored
	 * and enlarged to 20 sp.
	 */
	public void highlightSourceTab(TextView sourceTab){
		localDataTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
        localDataTab.setTextSize(18);
		serverDataTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
        serverDataTab.setTextSize(18);
		sourceTab.setTextColor(getResources().getColor(R.color.cursor_line_color));
        sourceTab.setTextSize(20);
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have no width until laid out, so the measurement waits for the first focus.
        // pageWidth adds the page margin so that the scroll pixels convert into a fraction of one
        // full page.
        if (firstLayout) {
            firstLayout = false;
            tabWidth = generalTab.getWidth();
            pageWidth = viewPager.getWidth() + viewPager.getPageMargin();
            lineParams.width = tabWidth;
            fieldLine.setLayoutParams(lineParams);
        }
    }


    /**
     * Example: with tabWidth 360 and pageWidth 1080, page 0 scrolled 540 px gives 0 + 360 × 0.5 =
     * 180. On page 2 the offset is fixed at two thirds of the screen width (1080 → 720),
     * initialPage is set to 0 and tab 2 is highlighted.
     */
    private void updateIndicator(int index, int positionOffsetPixels) {
        if (index != 2) {
            lineOffset = (int) ((tabWidth * index) + tabWidth * ((double) positionOffsetPixels / (double) pageWidth));
        } else {
            lineOffset = (getResources().getDisplayMetrics().widthPixels) * 2 / 3;
            initialPage = 0;
            highlightTab(2);
        }
        lineParams.leftMargin = lineOffset;
        fieldLine.setLayoutParams(lineParams);
    }

    /**
     * currentTab is recorded for any position, but only 0 to 2 change the colors.
     */
    private void highlightTab(int position) {
        currentTab = position;
        switch (position) {
            case 0: {
                generalTab.setTextColor(getResources().getColor(R.color.cursor_line_color));
                fieldTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                vibrationTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                break;
            }
            case 1: {
                fieldTab.setTextColor(getResources().getColor(R.color.cursor_line_color));
                generalTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                vibrationTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                break;
            }
            case 2: {
                vibrationTab.setTextColor(getResources().getColor(R.color.cursor_line_color));
                fieldTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                generalTab.setTextColor(getResources().getColor(R.color.second_title_tvColor));
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume when the user returns, so onResume reselects the tab that
        // was last highlighted.
        initialPage = currentTab;
    }

    @Override
    public void finish() {
        // Every exit that goes through finish, including the title back button, reports result
        // code 200.
        setResult(200);
        super.finish();
    }
}
