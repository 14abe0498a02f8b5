/*
 * Callback for address notices, plus a variant that also carries a key.
 */
package evsaria.com.sensor.listener;

public interface NoticeListener {
    void onNotice(String address);

    void onNoticePair(String address, String key);
}
