// Replacement for SwipeMenuListView's SwipeMenuListView: a ListView whose rows carry the created menu
// buttons, hidden until the row is swiped to the left; a button tap goes to the menu item listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX;
    private int downPosition = INVALID_POSITION;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
            float dx = ev.getX() - downX;
            // The menu shows or hides at once when the finger lifts after more than 48 dp of
            // sideways travel: left opens it, right closes it. The library instead moves the row
            // with the finger and animates it open or shut.
            if (Math.abs(dx) > 48 * getResources().getDisplayMetrics().density) {
                View row = getChildAt(downPosition - getFirstVisiblePosition());
                if (row instanceof LinearLayout && ((LinearLayout) row).getChildCount() > 1) {
                    ((LinearLayout) row).getChildAt(1).setVisibility(dx < 0 ? VISIBLE : GONE);
                }
                downPosition = INVALID_POSITION;
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            if (convertView instanceof LinearLayout && convertView.getTag() == MenuAdapter.this) {
                row = (LinearLayout) convertView;
                content = adapter.getView(position, row.getChildAt(0), row);
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setTag(MenuAdapter.this);
                content = adapter.getView(position, null, row);
            }
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // A new menu is built and filled by the creator on every getView call, even for a
            // reused row. The library builds one only when it makes a new row.
            final SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            LinearLayout menuView = new LinearLayout(parent.getContext());
            menuView.setVisibility(GONE);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(item.context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                if (item.titleRes != 0) {
                    button.setText(item.titleRes);
                }
                if (item.iconRes != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
                }
                if (item.titleSize > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                }
                button.setTextColor(item.titleColor);
                final int index = i;
                final LinearLayout shown = menuView;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keep = menuItemClickListener != null && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keep) {
                            shown.setVisibility(GONE);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // There is always a single view type here. The library's adapter passes on the wrapped
            // adapter's view types and count.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
