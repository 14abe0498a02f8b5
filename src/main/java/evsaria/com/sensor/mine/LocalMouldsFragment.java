/*
 * Lists moulds saved in the local LitePal database in a grid, newest first. Tapping a mould opens
 * its detail screen, and a confirmed long press deletes the mould together with its points. The
 * grid's adapter is given mouldList; loadMoulds refills that list and deleteMould shrinks it, and
 * each change is followed by notifyDataSetChanged. A local broadcast receiver is built in the
 * constructor, registered when the view is first created and unregistered in onDestroy, and it
 * reloads the list when a mould download finishes. Each delete sends its own local broadcast
 * carrying the removed mould id.
 */
package evsaria.com.sensor.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.LocalMouldAdapter2;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.bean.MouldPoint;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.util.ToastUtils;

public class LocalMouldsFragment extends LazyFragment {
    public final String tag = "LocalMouldsFragment";

    private GridView gridView;
    private View contentView;

    /**
     * Backing list for the grid, passed to the adapter. Here it is changed only through clear,
     * addAll and remove, and each change is followed by notifyDataSetChanged so the grid shows it.
     */
    private List<LocalMouldsBean> mouldList = new ArrayList<>();
    private LocalMouldAdapter2 adapter;

    private AlertDialog deleteDialog;
    private BroadcastReceiver downloadReceiver;

    /**
     * The receiver object exists from construction, so registerDownloadReceiver and onDestroy find
     * it already set.
     */
    public LocalMouldsFragment() {
        initReceiver();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. As a result initViews, with its listeners, first
        // load and receiver registration, runs once per fragment instance even if onCreateView is
        // called again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_local_moulds, container, false);
            initViews(contentView);
            lazyLoadData();
        }
        return contentView;
    }

    /**
     * Has no body; the data load happens in initViews through loadMoulds.
     */
    @Override
    protected void lazyLoadData() {

    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.local_gridview);
        adapter = new LocalMouldAdapter2(getContext(), mouldList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size lies one past the last loaded mould, so it
                // shows the no-more-models toast instead of indexing past the end of mouldList.
                if (position == mouldList.size()) {
                    ToastUtils.showShortToast(getActivity(), getResources().getString(R.string.no_more_model));
                    return;
                }
                Log.e(tag, "position:" + position + "::zongshu::" + parent.getChildCount());

                String mouldName = mouldList.get(position).getTemplate_name();
                String mouldId = mouldList.get(position).getMouldId();
                // The detail screen looks the mould up by the "mouldId" and "mouldName" extras.
                Intent mouldDetailIntent = new Intent(LocalMouldsFragment.this.getActivity(), MouldDetailActivity.class);
                mouldDetailIntent.putExtra("mouldId", mouldId);
                mouldDetailIntent.putExtra("mouldName", mouldName);
                startActivity(mouldDetailIntent);
            }
        });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions below the adapter count minus one open the delete dialog.
                // Returning false for the last position leaves that long press unhandled. For
                // example, with a count of 4, positions 0 to 2 can be deleted and position 3
                // cannot.
                if (position < parent.getCount() - 1) {
                    Log.e(tag, "onItemLongClick: " + position);
                    showDeleteDialog(position);
                    return true;
                }
                return false;
            }
        });

        loadMoulds();
        registerDownloadReceiver();
    }

    private void loadMoulds() {
        mouldList.clear();
        // Reads every stored mould sorted by addedTime, newest first. Clearing the list first
        // keeps a reload triggered by a download broadcast from duplicating entries.
        List<LocalMouldsBean> newMoulds = DataSupport.order("addedTime desc").find(LocalMouldsBean.class);
        if (newMoulds.size() > 0) {
            mouldList.addAll(newMoulds);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(getActivity(), getResources().getString(R.string.no_more_model));
        }
    }

    /**
     * The position is captured when the dialog opens and is used unchanged when the user confirms.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(view);
        TextView yesButton = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView noButton = (TextView) view.findViewById(R.id.button_back_mydialog);
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title_id);
        TextView messageTextView = (TextView) view.findViewById(R.id.dialog_message_id);
        messageTextView.setText(R.string.tips_mode_delete_message);
        titleTextView.setText(R.string.tips_mode_delete);

        // The listeners read deleteDialog only when clicked, which is after builder.create below
        // has assigned it.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteMould(position);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = builder.create();
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    private void deleteMould(int position) {
        // The id is read before the item is removed from the list, because the database delete,
        // the broadcast and the point cleanup all need it.
        String mouldId = mouldList.get(position).getMouldId();
        Log.e(tag, "deleteCurrentMould: " + position);
        Log.e(tag, "mouldId: " + mouldId);
        DataSupport.deleteAll(LocalMouldsBean.class, "mouldId = ? ", mouldId);
        mouldList.remove(position);
        adapter.notifyDataSetChanged();

        // Receivers on the local broadcast manager get the deleted mould id under the "id" extra.
        Intent deleteReceiverIntent = new Intent("local_mould_delete_action");
        deleteReceiverIntent.putExtra("id", mouldId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(deleteReceiverIntent);

        deletePoints(mouldId);
    }

    private void deletePoints(String mouldId) {
        // Removes every point row whose mouldid matches. deleteAll returns the number of rows
        // deleted, which is only logged.
        int deleteResult = DataSupport.deleteAll(MouldPoint.class, "mouldid = ? ", mouldId);
        Log.e(tag, "deletePoint result = " + deleteResult + " .");
    }

    private void initReceiver() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Other actions are ignored. A finished download reloads the whole list from
                    // the database rather than inserting the single new mould.
                    if ("mould_download_finish_action".equals(intent.getAction())) {
                        Log.v(tag, "BroadcastReceiver download finish----> id=" + intent.getStringExtra("id"));
                        loadMoulds();
                    }
                }
            }
        };
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mould_download_finish_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerDownloadReceiver, called from initViews.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
    }
}
