/*
 * Two-tab screen: a ViewPager holds a MyMouldsFragment page and a MyEquipmentFragment page,
 * tapping either title TextView jumps to its page, and an underline ImageView slides under the
 * titles while the pager scrolls. Scroll callbacks move the underline by the share of a page
 * already scrolled, and page selection swaps the two title colors. The underline and page widths
 * are measured once, on first window focus, since views have no size during onCreate. Leaving
 * through the toolbar arrow or back sets result code 2 before finishing.
 */
package evsaria.com.sensor.mine;

import app.wifi.WiFiSensorManager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.bean.TemplatesBean;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;

public class FieldTestActivity extends AppCompatActivity {
    private TextView mouldTitleView;
    private TextView equipmentTitleView;
    private ImageView fieldLine;
    private AutoRelativeLayout.LayoutParams lineLayoutParams;
    private ViewPager fieldPager;
    private Integer lineOffset;//动画偏移量
    private FragmentAdapter pagerAdapter = null;//viewPager适配器
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> titleViews = new ArrayList<>();
    private Integer lineWidth = 0;//title下的跳动线的宽度
    private Integer pageWidth = 0;//viewPager宽度
    /**
     * Guards the one-time width measurement in onWindowFocusChanged.
     */
    private boolean firstFocus = true;
    private Fragment equipmentFragment;
    private Fragment mouldsFragment;
    private List<TemplatesBean> templates = new ArrayList<>();//模版列表
    private List<LocalMouldsBean> localMoulds = new ArrayList<>();//本地模版列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_field_test );
        // Logs the sensor list from the WiFiSensorManager singleton; the result is not used
        // further.
        Log.e("sensor","sensor:"+ WiFiSensorManager.getInstance().getSensors());
        initToolbar();
        // Order matters: initFragments puts the title views found by initViews into titleViews,
        // and initPager needs both lists filled.
        initViews();
        initFragments();
        initPager();
    }

    private void initViews() {
        mouldTitleView = (TextView) findViewById( R.id.my_mould_title );
        mouldTitleView.setOnClickListener( tabClickListener );
        equipmentTitleView = (TextView) findViewById( R.id.my_equipment_title );
        equipmentTitleView.setOnClickListener( tabClickListener );
        fieldLine = (ImageView) findViewById( R.id.fieled_line );
        lineLayoutParams = (AutoRelativeLayout.LayoutParams) fieldLine.getLayoutParams();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.free_measure_toolbar );
        toolbar.setTitle( "" );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( R.drawable.back );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        } );
    }

    private void initFragments() {
        mouldsFragment = new MyMouldsFragment();
        equipmentFragment = new MyEquipmentFragment();
        // List order defines pager positions: 0 is the moulds page and 1 the equipment page,
        // matching titleViews and the tab click ids.
        fragments.add( mouldsFragment );
        fragments.add( equipmentFragment );
        titleViews.add( mouldTitleView );
        titleViews.add( equipmentTitleView );
    }


    private void initPager() {
        fieldPager = (ViewPager) findViewById( R.id.field_Pager );
        fieldPager.setCurrentItem( 0 );
        // The first title is colored directly, since onPageSelected is not called for the page
        // shown initially.
        titleViews.get( 0 ).setTextColor( (Color.parseColor( "#00a8e8" )) );
        pagerAdapter = new FragmentAdapter( getSupportFragmentManager(), fragments );
        fieldPager.setAdapter( pagerAdapter );
        fieldPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateLineOffset( position, positionOffsetPixels );
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors( position );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.my_mould_title:
                    // false switches without animation; the pager still reports the page change,
                    // so underline and colors follow.
                    fieldPager.setCurrentItem( 0, false );
                    break;
                case R.id.my_equipment_title:
                    fieldPager.setCurrentItem( 1, false );
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged( hasFocus );
        if (firstFocus) {
            firstFocus = false;
            int mWidth = mouldTitleView.getWidth();
            // Adding the page margin makes one full swipe, measured in pixels, move the underline
            // by exactly one lineWidth.
            pageWidth = fieldPager.getWidth() + fieldPager.getPageMargin();
            lineWidth = mWidth;
            lineLayoutParams.width = mWidth;
            fieldLine.setLayoutParams( lineLayoutParams );
        }
    }

    private void updateLineOffset(int position, int extraOffsetPixels) {
        // Underline left edge is lineWidth per whole page plus the scrolled fraction of the next;
        // e.g. lineWidth 200, pageWidth 1080, position 0 and 540 px scrolled give 0 + 540/1080 *
        // 200 = 100. Before measurement both widths are 0, the double math yields NaN and the int
        // cast gives 0.
        double lineLeftMargin = lineWidth * position + extraOffsetPixels / (double) pageWidth * lineWidth;
        lineOffset = (int) lineLeftMargin;
        // Reassigning the mutated params makes the ImageView lay out again at the new margin.
        lineLayoutParams.leftMargin = lineOffset;
        fieldLine.setLayoutParams( lineLayoutParams );
    }

    private void updateTabColors(int position) {
        // Positions other than 0 and 1 leave the colors unchanged.
        switch (position) {
            case 0:
                mouldTitleView.setTextColor( (Color.parseColor( "#00a8e8" )) );
                equipmentTitleView.setTextColor( (Color.parseColor( "#848484" )) );
                break;
            case 1:
                equipmentTitleView.setTextColor( (Color.parseColor( "#00a8e8" )) );
                mouldTitleView.setTextColor( (Color.parseColor( "#848484" )) );
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow calls onBackPressed, so both ways out return result code 2.
        setResult( 2 );
        finish();
    }
}
