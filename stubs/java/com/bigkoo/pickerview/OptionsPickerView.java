// Replacement for Android-PickerView 3.x's OptionsPickerView: shows the custom layout with the options
// as a list in its "optionspicker" container; returnData hands the chosen option to the listener.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private final List<String> texts = new ArrayList<>();
    private int option1;
    private View rootView;
    private Dialog dialog;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            dialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    public OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        texts.clear();
        for (T option : options) {
            texts.add(option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option));
        }
        option1 = 0;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        Context context = builder.context;
        FrameLayout content = new FrameLayout(context);
        View custom = LayoutInflater.from(context).inflate(builder.layoutRes, content, false);
        content.addView(custom);
        int id = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
        View box = id == 0 ? null : custom.findViewById(id);
        if (box instanceof ViewGroup) {
            // The options appear as a single-choice list placed in the container, and a tap picks
            // one. The library uses scrolling wheels instead.
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(option1, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    option1 = position;
                }
            });
            ((ViewGroup) box).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(custom);
        }
        if (!builder.dialog && context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            decor.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(content);
            dialog.show();
        }
        rootView = content;
    }

    private boolean isShowing() {
        return rootView != null;
    }

    public void dismiss() {
        // The picker goes at once, where the library first plays its slide-out animation.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    public void returnData() {
        if (builder.listener != null && !texts.isEmpty()) {
            builder.listener.onOptionsSelect(option1, 0, 0, null);
        }
    }
}
