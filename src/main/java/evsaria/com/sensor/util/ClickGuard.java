/*
 * Throttles taps with one process-wide timestamp and rounds dp values to pixels.
 */
package evsaria.com.sensor.util;

import android.content.Context;

/**
 * Drops repeated taps, and converts dp to pixels.
 */
public class ClickGuard {
    private static final long INTERVAL = 1000;
    private static long lastClick = 0;

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // The window is shared by all callers: taps at 0, 600 and 1000 ms give true, false, true,
        // because a refused tap doesn't move lastClick.
        if (now - lastClick < INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
