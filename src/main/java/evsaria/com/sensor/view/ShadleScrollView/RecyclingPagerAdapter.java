/*
 * PagerAdapter base that reuses page views. instantiateItem asks ViewRecycler for a discarded view
 * of the item's type and passes it to the subclass's getView as convertView. destroyItem files
 * each removed view back into the recycler under its position. A view type of -1 opts an item out
 * of reuse in both directions.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler viewRecycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        this.viewRecycler = viewRecycler;
        // getViewTypeCount runs here, during construction, so an override must not depend on
        // subclass fields. It must also return at least 1, or setViewTypeCount throws.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are reclaimed and the scrap pools trimmed before the pager is told to
        // refresh.
        viewRecycler.reclaimActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        if (viewType != -1) {
            view = viewRecycler.getScrapView(position, viewType);
        }
        View v = getView(position, view, container);
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            viewRecycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return view == (View) object;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }
}
