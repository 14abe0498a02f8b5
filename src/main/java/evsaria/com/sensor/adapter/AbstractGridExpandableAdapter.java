/*
 * Shows a three-level list in which each outer group expands into child rows, each child row is
 * itself a one-group ExpandableListView, and that inner group opens onto a single GridView of item
 * cells. Subclasses supply the outer group methods of BaseExpandableListAdapter, plus getChild,
 * getDayView, getItemView, getItemCount and getItemAt. Each outer child row builds a
 * GroupChildAdapter tied to its (group, child) pair, and every inner callback maps back to the
 * outer data through those two indices. The grid's pixel height is set from the item count,
 * because a grid inside a scrolling list cannot size itself.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import evsaria.com.sensor.R;
import evsaria.com.sensor.listener.NoticeListener;

/**
 * 支持二层list嵌套List显示，底层为grid网格表单
 */
public abstract class AbstractGridExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Number of grid columns, also the divisor when the row count is worked out; no code here
     * changes it, so it stays 1.
     */
    private int columnCount = 1;
    public Context context;
    private NoticeListener listener;

    public AbstractGridExpandableAdapter(Context context, NoticeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new inner adapter and list view are built on every call and convertView is ignored, so
        // an outer child row is rebuilt each time it is bound.
        GroupChildAdapter childAdapter = new GroupChildAdapter(groupPosition, childPosition);
        MeasuredListView listview = new MeasuredListView(context);
        listview.setDividerHeight(0);
        listview.setAdapter(childAdapter);
        // Hides the expand arrow of the nested list so only the subclass's day view shows.
        listview.setGroupIndicator(null);
        return listview;
    }

    /**
     * Draws the header row of the nested list for outer child (groupPosititon, childPosition).
     */
    public abstract View getDayView(int groupPosititon, int childPosition, boolean isExpanded, View convertView, ViewGroup parent);

    /**
     * Draws the grid cell at itemPosition inside outer child (groupPosititon, childPosition).
     */
    public abstract View getItemView(int groupPosititon, int childPosition, int itemPosition, View convertView, ViewGroup parent);

    /**
     * Number of grid cells for one outer child; it sets both the grid's count and the grid's pixel
     * height.
     */
    public abstract int getItemCount(int groupPosititon, int childPosition);

    public abstract Object getItemAt(int groupPosititon, int childPosition, int itemPosition);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 每个group内部处理
     */
    class GroupChildAdapter extends BaseExpandableListAdapter {

        /**
         * Fixed coordinates of the outer child this nested list stands for; the inner positions
         * are mapped back through them.
         */
        private int groupIndex;
        private int childIndex;

        public GroupChildAdapter(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return AbstractGridExpandableAdapter.this.getChild(groupIndex, childIndex);
        }

        @Override
        public int getGroupCount() {
            // The nested list always has exactly one group, the day header, so groupPosition is
            // ignored in the methods below.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getDayView(groupIndex, childIndex, isExpanded, convertView, parent);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getItemAt(groupIndex, childIndex, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The grid's adapter and height are set only when the layout is inflated, and a
            // recycled view is returned as it is.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) AbstractGridExpandableAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.car_model_grid, null);
                GridView gridView = (GridView) convertView.findViewById(R.id.gridview);
                gridView.setNumColumns(columnCount);
                gridView.setGravity(Gravity.CENTER);
                gridView.setAdapter(new GridCellAdapter());
                // Each grid row is 49.6 dp, converted to pixels through the display density.
                float hei = AbstractGridExpandableAdapter.this.context.getResources().getDisplayMetrics().density * 49.6f;
                // Rows are rounded up: 5 items in 3 columns give ceil(1.67) = 2 rows; with the
                // fixed 1 column, 5 items give 5 rows.
                int row = (int) Math.ceil((double) AbstractGridExpandableAdapter.this.getItemCount(groupIndex, childIndex) / (double) columnCount);
                // With density 2 and 5 rows, hei = 99.2 and po = (int) 496.0 = 496 px.
                int po = (int) (hei * row);
                gridView.getLayoutParams().height = po;
                Log.e("getchildview","dierge::gr:"+groupPosition+"::ch::"+childPosition+":::po::"+po);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The single inner child is the whole grid holding all items of the day.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Maps grid positions to the items of the fixed (groupIndex, childIndex) pair.
         */
        private class GridCellAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return getItemCount(groupIndex, childIndex);
            }

            @Override
            public Object getItem(int position) {
                return getItemAt(groupIndex, childIndex, position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItemView(groupIndex, childIndex, position, convertView, parent);
            }
        }
    }

    /**
     * 防止ExpandableListView只能显示一项的解决方法
     */
    private class MeasuredListView extends ExpandableListView {

        public MeasuredListView(final Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // A measure spec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits. With AT_MOST the nested list measures its full content
            // height instead of the height of one row inside the outer list.
            final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
