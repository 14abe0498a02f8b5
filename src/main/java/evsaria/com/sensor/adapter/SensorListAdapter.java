/*
 * Forwards RecyclerView's create and bind calls to createSensorViewHolder and
 * bindSensorViewHolder, which a subclass can override. getItemCount returns 0, so as written
 * RecyclerView requests no rows.
 */
package evsaria.com.sensor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 传感器列表
 */
public class SensorListAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder produced by createSensorViewHolder to be a
        // SensorViewHolder.
        bindSensorViewHolder((SensorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSensorViewHolder(parent, viewType);
    }

    public SensorViewHolder createSensorViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindSensorViewHolder(SensorViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class SensorViewHolder extends RecyclerView.ViewHolder {

        protected SensorViewHolder() {
            super(null);
        }

    }
}
