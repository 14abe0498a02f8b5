/*
 * Callback reporting a pair event with an address and a name.
 */
package evsaria.com.sensor.listener;

public interface PairListener{
    void onPair(String address, String name);
}
