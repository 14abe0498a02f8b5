/*
 * Shows the signed-in user's name and opens one activity per tapped entry. onCreateView makes this
 * fragment the click listener for every id in ENTRIES. onClick routes each id to its activity,
 * redirecting to LoginActivity for the user and sensors entries when PrefManager.loadUser returns
 * null. The name is refreshed in onResume and again when a result comes back, both through
 * showUser.
 */
package evsaria.com.sensor.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.AddSensorsActivity;
import evsaria.com.sensor.ArticalFavActivity;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.SuggestionActivity;
import evsaria.com.sensor.UseIndroduceActivity;
import evsaria.com.sensor.bean.UserDatasBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.mine.AllPushMessageActivity;
import evsaria.com.sensor.mine.DataSyncActivity;
import evsaria.com.sensor.mine.HistoryDatasActivity;
import evsaria.com.sensor.mine.MouldsMangerActivity;
import evsaria.com.sensor.mine.SmallToolsActivity;
import evsaria.com.sensor.mine.UserInforActivity;
import evsaria.com.sensor.util.ToastUtils;

/**
 * The "mine" page: the user and the entries to the user's own screens.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Each id must exist in fragment_mine, because onCreateView calls setOnClickListener on the
     * lookup without a null check. Each id also needs a case in onClick, or its taps do nothing.
     */
    private static final int[] ENTRIES = {R.id.mine_user, R.id.mine_sensors, R.id.mine_history, R.id.mine_sync,
            R.id.mine_moulds, R.id.mine_tools, R.id.mine_messages, R.id.mine_favourites, R.id.mine_suggestion,
            R.id.mine_guide};
    private TextView userName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        userName = (TextView) view.findViewById(R.id.mine_user_name);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume also covers LoginActivity, which is started without a result
        // and so never reaches onActivityResult.
        showUser();
    }

    private void showUser() {
        // A stored profile row counts only when PrefManager reports a user, so a null loadUser
        // shows the sign-in prompt even if a row exists. findFirst returning null falls back to
        // the same prompt.
        UserDatasBean user = PrefManager.loadUser(getContext()) == null ? null : DataSupport.findFirst(UserDatasBean.class);
        userName.setText(user == null ? getString(R.string.log_in_first) : user.getUser_name());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither code is checked, so any result sent back to this fragment refreshes the name,
        // such as one from UserInforActivity with request code 1.
        showUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user:
                // When signed out, the tap opens LoginActivity; when signed in, it opens
                // UserInforActivity for a result so the name can refresh on return.
                if (PrefManager.loadUser(getContext()) == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                startActivityForResult(new Intent(getActivity(), UserInforActivity.class), 1);
                break;
            case R.id.mine_sensors:
                // Only this entry and the user entry check the sign-in state; the entries from
                // history onward open directly.
                if (PrefManager.loadUser(getContext()) == null) {
                    ToastUtils.showToastRes(getActivity(), R.string.log_in_first, Toast.LENGTH_SHORT);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                startActivity(new Intent(getActivity(), AddSensorsActivity.class).putExtra("mine", "mine"));
                break;
            case R.id.mine_history:
                startActivity(new Intent(getActivity(), HistoryDatasActivity.class));
                break;
            case R.id.mine_sync:
                startActivity(new Intent(getActivity(), DataSyncActivity.class));
                break;
            case R.id.mine_moulds:
                startActivity(new Intent(getActivity(), MouldsMangerActivity.class).putExtra("which", "0"));
                break;
            case R.id.mine_tools:
                startActivity(new Intent(getActivity(), SmallToolsActivity.class));
                break;
            case R.id.mine_messages:
                startActivity(new Intent(getActivity(), AllPushMessageActivity.class));
                break;
            case R.id.mine_favourites:
                startActivity(new Intent(getActivity(), ArticalFavActivity.class));
                break;
            case R.id.mine_suggestion:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.mine_guide:
                startActivity(new Intent(getActivity(), UseIndroduceActivity.class));
                break;
        }
    }
}
