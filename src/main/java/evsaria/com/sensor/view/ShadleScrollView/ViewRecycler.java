/*
 * Keeps pools of discarded page views, one SparseArray per view type, keyed by the position each
 * view last showed, so RecyclingPagerAdapter can hand them back as convertView. setViewTypeCount
 * must run first because it allocates the pools. getScrapView prefers the view from the same
 * position. reclaimActiveViews moves the tracked active views into the pools and then trims each
 * pool to the number of active slots.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

    /**
     * Indexed by view type; entry 0 is also defaultScrap, which is used alone when there is only
     * one type.
     */
    private SparseArray<View>[] scrapViewsByType;
    private int viewTypeCount;
    private SparseArray<View> defaultScrap;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Replaces every pool, so views scrapped before a call are dropped.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        defaultScrap = scrapViews[0];
        scrapViewsByType = scrapViews;
    }

    /**
     * The third parameter is a view type despite its name. With one type, the default pool is used
     * whatever type is passed; otherwise a type outside 0..count-1 yields null.
     */
    View getScrapView(int position, int viewTypeCount) {
        if (this.viewTypeCount == 1) {
            return retrieveFromScrap(defaultScrap, position);
        } else if (viewTypeCount >= 0 && viewTypeCount < scrapViewsByType.length) {
            return retrieveFromScrap(scrapViewsByType[viewTypeCount], position);
        }
        return null;
    }

    /**
     * Storing under a position that already holds a view replaces the earlier view. With more than
     * one type, the type must lie in 0..count-1 for the array access to succeed.
     */
    void addScrapView(View scrap, int position, int viewTypeCount) {
        if (this.viewTypeCount == 1) {
            defaultScrap.put(position, scrap);
        } else {
            scrapViewsByType[viewTypeCount].put(position, scrap);
        }
        // Clearing the accessibility delegate, which is available from API 14, leaves no delegate
        // from the earlier item on the reused view.
        if (Build.VERSION.SDK_INT >= 14) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    void reclaimActiveViews() {
        View[] activeViews = this.activeViews;
        int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = defaultScrap;
        // Walks the slots from last to first, emptying each one and filing its view under the slot
        // index. scrapViews stays the default pool unless there are several types.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (!isValidViewType(whichScrap)) {
                    // Do not move views that should be ignored
                    continue;
                }
                if (multipleScraps) {
                    scrapViews = scrapViewsByType[whichScrap];
                }
                scrapViews.put(i, victim);
                if (Build.VERSION.SDK_INT >= 14) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapViews();
    }

    private void trimScrapViews() {
        final int activeViewCount = activeViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrapPile = scrapViewsByType[i];

            // Clean out extra scrapped views until we have
            // a good number of cached views.
            final int scrapCount = scrapPile.size();
            // SparseArray keeps its keys in ascending order, so removing from index scrapCount-1
            // downward drops the highest positions first. For example, 5 scrapped views and 3
            // active slots remove the 2 highest keys, and with no active slots every pool is
            // emptied.
            final int extraCount = scrapCount - activeViewCount;
            for (int j = scrapCount - 1, k = 0; k < extraCount; j--, k++) {
                scrapPile.remove(scrapPile.keyAt(j));
            }
        }
    }

    /**
     * Returns and removes the view stored for desiredPosition if there is one. Otherwise it takes
     * the entry with the highest key, and an empty pool gives null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int desiredPosition) {
        final int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == desiredPosition) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // Otherwise just pull off the last view.
            int index = size - 1;
            View result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }
        return null;
    }

    /**
     * Negative types, such as the -1 used by RecyclingPagerAdapter, are skipped when reclaiming;
     * subclasses may change this test.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }
}
