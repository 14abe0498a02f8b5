/*
 * Hosts a ViewPager over a list of fragments. initFragments fills that list with a single
 * CustomMeasureParamFragment, and initViewPager then hands the list to a FragmentAdapter. onCreate
 * runs the steps after setContentView in the order toolbar, fragments, pager, so the list is
 * already populated when the adapter receives it.
 */
package evsaria.com.sensor.meansure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.adapter.FragmentAdapter;

public class MyCustomMouldShowActivity extends AppCompatActivity {

    /**
     * This list is owned by the activity and passed whole to the FragmentAdapter; its order sets
     * the page order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private static final String TAG = MyCustomMouldShowActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_mould_show);

        initToolbar();
        initFragments();
        initViewPager();
    }
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.free_measure_toolbar);
        toolbar.setTitle("");
        //把toolbar设置到Activity中
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon simply finishes this screen, returning to the mould list.
                MyCustomMouldShowActivity.this.finish();
            }
        });
    }

    private void initFragments() {
       CustomMeasureParamFragment customMeasureParamFragment = new CustomMeasureParamFragment();
        fragments.add(customMeasureParamFragment);
    }
    private void initViewPager() {
        ViewPager customVP = (ViewPager)findViewById(R.id.custom_viewpager);
        customVP.setCurrentItem(0);
        customVP.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
    }
}
