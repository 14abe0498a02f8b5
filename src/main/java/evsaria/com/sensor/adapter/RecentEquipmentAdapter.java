/*
 * Lists recent equipment as rows that each show an image and the manager name. The image URI comes
 * from the mould id: six fixed ids map to bundled drawables, and any other id uses the item's
 * preview URI. Universal Image Loader then loads it with the shared loading options.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.RecentEquipment;
import evsaria.com.sensor.util.DisplayOptions;

public class RecentEquipmentAdapter extends BaseAdapter {

    private List<RecentEquipment> equipments;
    private LayoutInflater inflater;
    private Context context;
    public RecentEquipmentAdapter(Context context,List<RecentEquipment> equipments) {
        this.context=context;
        this.equipments = equipments;
        this.inflater = LayoutInflater.from(context);
        // equipments must not be null, since its size is read here.
        Log.e("adapter","size:;"+equipments.size());
    }

    @Override
    public int getCount() {
        return equipments.size();
    }

    @Override
    public Object getItem(int i) {
        return equipments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MouldViewHolder moleViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_moulds_item, null);
            moleViewHolder = new MouldViewHolder();
            moleViewHolder.mouldImage = (ImageView) convertView.findViewById(R.id.mould_image);
            moleViewHolder.mouldText = (TextView) convertView.findViewById(R.id.mould_text);
            convertView.setTag(moleViewHolder);
            // AutoUtils scales the row once at inflation, and recycled rows keep that scaling.
            AutoUtils.autoSize(convertView);
        } else {
            moleViewHolder = (MouldViewHolder) convertView.getTag();
        }
        String mouldId = equipments.get(position).getMouldId();
        // A switch on a String throws NullPointerException if getMouldId returns null.
        switch (mouldId) {
            case "21":
                mouldId = "drawable://" + R.drawable.mould_a;
                break;
            case "22":
                mouldId = "drawable://" + R.drawable.mould_b;
                break;
            case "23":
                mouldId = "drawable://" + R.drawable.mould_c;
                break;
            case "24":
                mouldId = "drawable://" + R.drawable.mould_d;
                break;
            case "25":
                mouldId = "drawable://" + R.drawable.mould_e;
                break;

            case "36":
                mouldId = "drawable://" + R.drawable.mould_f;
                break;
            default:
                // Any id not listed falls back to the item's preview URI.
                mouldId = equipments.get(position).getPreview();
                break;
        }

        // Loading runs through Universal Image Loader with DisplayOptions.loadingOptions, so a
        // recycled row's image view is given the new URI on each bind.
        ImageLoader.getInstance().displayImage(mouldId, moleViewHolder.mouldImage, DisplayOptions.loadingOptions);
        moleViewHolder.mouldText.setText(equipments.get(position).getManager_name());
        return convertView;
    }

    private class MouldViewHolder {
        private ImageView mouldImage;
        private TextView mouldText;
    }
}
