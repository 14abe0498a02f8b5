/*
 * Runs a countdown on a java.util.Timer that fires right away and then every intervalMs, passing
 * the time left to an optional listener. The time left is computed from tickCount rather than read
 * from the clock; the timer task increments tickCount after each onTick, and reset sets it back to
 * zero.
 */
package tools;

import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时辅助类
 */
public class CountDownHelper {

    private long durationMs;
    private long intervalMs;
    private Timer timer = new Timer();
    private CountDownListener listener;
    private int tickCount = 0;

    public CountDownHelper(long total, long interval) {
        this.durationMs = total;
        this.intervalMs = interval;
    }

    public void start() {
        // A non-positive duration reports finish at once and never schedules the timer.
        if (durationMs <= 0) {
            if (listener != null) listener.onFinish();
            return;
        }
        Log.d("ICountDownTimer", "startTimer: ============  startTimer  ==============");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example with total 3000 and interval 1000: the ticks report 3000, 2000 and 1000,
                // then left is 0 and onFinish runs.
                long left = durationMs - intervalMs * tickCount;
                if (left <= 0) {
                    if (listener != null) listener.onFinish();
                } else {
                    if (listener != null) listener.onTick(left);
                    tickCount++;
                }
            }
        }, new Date(), intervalMs);
    }

    public void reset() {
        // The running task reads this on its next run, so the countdown restarts from the full
        // duration.
        tickCount = 0;
    }

    public void cancel() {
        if (timer != null) {
            // A cancelled Timer rejects new tasks with IllegalStateException, so start cannot be
            // called again after this.
            timer.cancel();
            Log.d("ICountDownTimer", "cancelTimer: ============  cancelTimer  ==============");
        }
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface CountDownListener {
        /**
         * 倒计时过程回调
         *
         * @param millisUntilFinished 剩余时长（单位ms）
         */
        void onTick(long millisUntilFinished);

        /**
         * 倒计时结束回调
         */
        void onFinish();
    }
}
