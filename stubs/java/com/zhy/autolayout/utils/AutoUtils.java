// Replacement for AutoLayout's AutoUtils: the design size is taken as the screen size, so views keep their sizes.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
