/*
 * Holds four per-signal alarm levels and combines them into one overall level in getHealthState,
 * where the worst level present wins.
 */
package evsaria.com.sensor.bean;

public class HealthState {

    /**
     * Levels rise in severity: NORMAL 0, WARN 1, ERROR 2.
     */
    public static final int ALARM_STATE_WARN = 1;
    public static final int ALARM_STATE_ERROR = 2;
    public static final int ALARM_STATE_NORMAL = 0;

    private int acceState;//加速度状态
    private int velState;//速度状态
    private int envState;//包络状态
    private int lqState;//轴承质量
    /**
     * Last combined result; it is kept between calls and returned unchanged when no branch of
     * getHealthState matches.
     */
    private int healthState;

    public int getHealthState() {
        // Checks run mildest to worst, so a later match overwrites an earlier one: acceState 1
        // with velState 2 sets WARN, then ERROR, and returns 2. If no state is 1 or 2 but one lies
        // outside 0 to 2, no branch fires and the stored field comes back unchanged.
        if (acceState == ALARM_STATE_NORMAL && velState == ALARM_STATE_NORMAL &&
                envState == ALARM_STATE_NORMAL && lqState == ALARM_STATE_NORMAL) {
            healthState = ALARM_STATE_NORMAL;
        }
        if (acceState == ALARM_STATE_WARN || velState == ALARM_STATE_WARN ||
                envState == ALARM_STATE_WARN || lqState == ALARM_STATE_WARN) {
            healthState = ALARM_STATE_WARN;
        }
        if (acceState == ALARM_STATE_ERROR || velState == ALARM_STATE_ERROR ||
                envState == ALARM_STATE_ERROR || lqState == ALARM_STATE_ERROR) {
            healthState = ALARM_STATE_ERROR;
        }
        return healthState;
    }

    public void setHealthState(int healthState) {
        this.healthState = healthState;
    }

    public int getAcceState() {
        return acceState;
    }

    public void setAcceState(int acceState) {
        this.acceState = acceState;
    }

    public int getVelState() {
        return velState;
    }

    public void setVelState(int velState) {
        this.velState = velState;
    }

    public int getEnvState() {
        return envState;
    }

    public void setEnvState(int envState) {
        this.envState = envState;
    }

    public int getLqState() {
        return lqState;
    }

    public void setLqState(int lqState) {
        this.lqState = lqState;
    }
}
