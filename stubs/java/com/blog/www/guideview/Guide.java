// Replacement for GuideView's Guide: a dimmed overlay on the activity with the components placed
// around the target; a tap on it dismisses it.
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private boolean checkLocInWindow = true;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (overlay != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        // The overlay is one flat tint with nothing cut out around the target, and the builder's
        // corner, graph style, overlay-target and outside-touch settings are never read, unlike
        // GuideView, whose mask leaves the target area clear in the chosen shape.
        overlay.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Rect target = new Rect();
        if (builder.target != null) {
            int[] loc = new int[2];
            if (checkLocInWindow) {
                builder.target.getLocationInWindow(loc);
            } else {
                builder.target.getLocationOnScreen(loc);
            }
            target.set(loc[0], loc[1], loc[0] + builder.target.getWidth(), loc[1] + builder.target.getHeight());
            target.inset(-builder.padding, -builder.padding);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            View view = c.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int x;
            int y;
            switch (c.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = target.top - h;
                    break;
                case Component.ANCHOR_BOTTOM:
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = target.bottom;
                    break;
                default:
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                    break;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Math.max(0, x + c.getXOffset());
            lp.topMargin = Math.max(0, y + c.getYOffset());
            overlay.addView(view, lp);
        }
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    private static int fit(int fitPosition, int start, int end, int size) {
        if (fitPosition == Component.FIT_END) {
            return end - size;
        }
        if (fitPosition == Component.FIT_CENTER) {
            return (start + end - size) / 2;
        }
        return start;
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}
