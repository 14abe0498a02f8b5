/*
 * Snapshot of a WiFi module's state: the SSID and RSSI of the current hotspot, a numeric status,
 * and a second SSID/RSSI pair under the monitor prefix. toString joins all five fields into one
 * comma-separated line for logging.
 */
package data;

/**
 * WiFi模块状态
 *
 */
public class WiFiStatusData extends Data {

    private static final long serialVersionUID = -423815349774910103L;

    private String SSID;       // 当前连接的热点

    /**
     * Stays 0 until set, which cannot be told apart from a real reading of 0.
     */
    private int RSSI = 0;

    private float status;

    private String monitorSSID;

    private int monitorRSSI = 0;

    @Override
    public String toString(){
        // String concatenation prints an unset SSID as null, so a freshly built object gives
        // "SSID:null,RSSI:0,Status:0.0,…".
        return "SSID:" + SSID + ",RSSI:" + RSSI + ",Status:" + status + ",monitorSSID:" + monitorSSID + ",monitorRSSI:" + monitorRSSI;
    }

    public WiFiStatusData(){

    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public float getStatus() {
        return status;
    }

    public void setStatus(float status) {
        this.status = status;
    }

    public String getMonitorSSID() {
        return monitorSSID;
    }

    public void setMonitorSSID(String monitorSSID) {
        this.monitorSSID = monitorSSID;
    }

    public int getMonitorRSSI() {
        return monitorRSSI;
    }

    public void setMonitorRSSI(int monitorRSSI) {
        this.monitorRSSI = monitorRSSI;
    }

}
