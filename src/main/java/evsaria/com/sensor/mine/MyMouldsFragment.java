/*
 * Shows the locally stored moulds in a grid, newest first. A tap on a mould opens its settings
 * screen, and a tap on the cell after the last mould opens the moulds manager with "which" set to
 * "1". The fragment owns one list that the adapter also reads. lazyLoadData clears and refills
 * that list from the database and notifies the adapter, and onResume runs it so changes made on
 * other screens appear on return.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.LocalMouldAdapter2;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.comment.base.LazyFragment;

/**
 * FieldTestActivity's moulds tab: the local moulds. A tap opens the mould's settings before
 * measuring; the last cell opens the cloud moulds.
 */
public class MyMouldsFragment extends LazyFragment {
    private List<LocalMouldsBean> moulds = new ArrayList<>();
    private LocalMouldAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_moulds, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.my_moulds_grid);
        adapter = new LocalMouldAdapter2(getContext(), moulds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the cell after the last mould: with 3
                // moulds, positions 0 to 2 are moulds and 3 opens the manager.
                if (position == moulds.size()) {
                    startActivity(new Intent(getActivity(), MouldsMangerActivity.class).putExtra("which", "1"));
                } else {
                    startActivity(new Intent(getActivity(), MoulsSettingActivity.class).putExtra("mouldId", moulds.get(position).getMouldId()));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadData();
    }

    @Override
    protected void lazyLoadData() {
        // The adapter exists only after onCreateView, so earlier calls do nothing.
        if (adapter != null) {
            // Refilling the same list instance the adapter was given means notifying is enough;
            // assigning a new list would leave the adapter on the old one.
            moulds.clear();
            moulds.addAll(DataSupport.order("addedTime desc").find(LocalMouldsBean.class));
            adapter.notifyDataSetChanged();
        }
    }
}
