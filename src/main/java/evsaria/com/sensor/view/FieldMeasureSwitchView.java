/*
 * Splits a list of measurement points into pages of four, shows each page as a
 * FieldMeasureSwitchItemView inside a ViewPager, and keeps a row of dots that marks the current
 * page. setPoints rebuilds the page views and dots and then installs a new adapter that hands out
 * those prebuilt views. Page changes update currentPage and the dots and are passed to
 * OnSwitchListener. Taps inside a page are reported together with that page's index. Set the
 * listener before the user can page or tap, because both callbacks call it without a null check.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.FieldMeasurePointBean;

public class FieldMeasureSwitchView extends LinearLayoutCompat implements FieldMeasureSwitchItemView.ItemSelectListener {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private int currentPage;
    private List<FieldMeasurePointBean> points;
    private List<FieldMeasureSwitchItemView> itemViews = new ArrayList<>();

    /**
     * Number of points on each page; it drives both the page count and how the list is sliced.
     */
    private int pageSize = 4;
    /**
     * Stays 1 for an empty list, so the loop below still builds one empty page and one dot.
     */
    private int pageCount = 1;

    public FieldMeasureSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.field_measure_center_layout, null);
        viewPager = view.findViewById(R.id.field_measure_center_viewpager);
        dotsLayout = view.findViewById(R.id.field_measure_center_dots_layout);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // currentPage still holds the page the scroll started from, because onPageSelected
                // has not run yet. Any drag therefore clears the selection on the page being left.
                // At least one page must exist.
                itemViews.get(currentPage).clearSelection();
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.field_measure_center_dots_normal);
                }
                // Dots and pages are created one to one in setPoints, so the page index is also
                // the dot index.
                dotsLayout.getChildAt(currentPage).setBackgroundResource(R.drawable.field_measure_center_dots_checked);
                switchListener.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setPoints(List<FieldMeasurePointBean> points) {
        // Detach the old pages while itemViews still holds them, then drop old pages and dots.
        viewPager.setAdapter(null);
        itemViews.clear();
        dotsLayout.removeAllViews();
        currentPage = 0;
        pageCount = 1;
        this.points = points;
        if (this.points != null && this.points.size() > 0) {
            // Dividing by a Float forces float division before the ceiling. For example, 10 points
            // / 4.0 = 2.5 rounds up to 3 pages: [0,4), [4,8) and [8,10).
            pageCount = (int) Math.ceil(this.points.size() / Float.valueOf(pageSize));
        }
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = pageSize * i;
            int toIndex = fromIndex + pageSize;
            // Only the last page can be short; this clamps its end to the list size.
            if (toIndex > this.points.size()) {
                toIndex = this.points.size();
            }
            // subList returns a view backed by the caller's list, so structural changes to that
            // list afterwards make these page lists invalid.
            List<FieldMeasurePointBean> subPoints = this.points.subList(fromIndex, toIndex);
            FieldMeasureSwitchItemView itemView = new FieldMeasureSwitchItemView(getContext());
            itemView.setGridItemListener(this);
            itemView.setPoints(subPoints);
            itemViews.add(itemView);
            LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotsParams.leftMargin = 10;
            ImageView dot = new ImageView(getContext());
            // The first dot starts checked because currentPage was just reset to 0.
            dot.setBackgroundResource(i == 0 ? R.drawable.field_measure_center_dots_checked : R.drawable.field_measure_center_dots_normal);
            dotsLayout.addView(dot, dotsParams);
        }
        // The adapter is created only after itemViews is filled, because getCount reads
        // itemViews.size().
        viewPager.setAdapter(new AdapterViewpager());
    }

    private OnSwitchListener switchListener;

    public void setOnSwitcherClickListener(OnSwitchListener l) {
        this.switchListener = l;
    }

    @Override
    public void onItemSelected(int position) {
        // position is the index within the current page, not within the whole list. The overall
        // index is currentPage * pageSize + position; for example, page 1, position 2 is point 6.
        switchListener.onItemClick(currentPage, position);
    }

    public void refreshPage(int pageIndex) {
        // pageIndex must be in 0 to itemViews.size() - 1.
        itemViews.get(pageIndex).refreshItems();
    }

    public class AdapterViewpager extends PagerAdapter {
        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, so the identity check in
            // isViewFromObject matches it.
            container.addView(itemViews.get(position));
            return itemViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(itemViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnSwitchListener {
        void onItemClick(int currentPage, int position);
        void onPageChanged(int currentPage);
    }
}
