/*
 * When dragging is enabled, a long press on an equipment row records its group and child index,
 * passes them to the WorkshopExpandableAdapter and hides the row. From then on onTouchEvent takes
 * every touch event. Lifting the finger moves the equipment to the row under it, while a cancel
 * drops the drag. Both reset the adapter's origin to {-1, -1} and refresh the list.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import evsaria.com.sensor.adapter.WorkshopExpandableAdapter;

/**
 * Expandable list of workshops whose equipment rows can be dragged: a long press picks a row up,
 * releasing it over another workshop moves it there.
 */
public class DragNDropListView extends ExpandableListView {
    private boolean dragOnLongPress;
    private int[] dragOrigin;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long packed = getExpandableListPosition(position);
                // Group headers, or dragging being off, return false and leave the long press to
                // normal handling.
                if (!dragOnLongPress || getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD) {
                    return false;
                }
                dragOrigin = new int[]{getPackedPositionGroup(packed), getPackedPositionChild(packed)};
                ((WorkshopExpandableAdapter) getExpandableListAdapter()).setDragOrigin(dragOrigin);
                view.setVisibility(INVISIBLE);
                // Consuming the press stops a click from also firing.
                return true;
            }
        });
    }

    public void setDragOnLongPress(boolean dragOnLongPress) {
        this.dragOnLongPress = dragOnLongPress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragOrigin == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            WorkshopExpandableAdapter adapter = (WorkshopExpandableAdapter) getExpandableListAdapter();
            int[] from = dragOrigin;
            // Cleared first so that later events go back to normal list handling.
            dragOrigin = null;
            adapter.setDragOrigin(new int[]{-1, -1});
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (ev.getAction() == MotionEvent.ACTION_UP && position != INVALID_POSITION) {
                long packed = getExpandableListPosition(position);
                // A drop on a group header targets child 0 of that group; a drop on a row targets
                // that row's index.
                int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : 0;
                adapter.moveEquipment(from, new int[]{getPackedPositionGroup(packed), child});
            }
            adapter.notifyDataSetChanged();
        }
        // While dragging, every event is consumed, so the list does not scroll.
        return true;
    }
}
