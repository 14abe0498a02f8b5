/*
 * Stores a user ID, a sensor serial number and a name together as one LitePal row, with save and
 * query calls inherited from DataSupport; column names follow the capitalised field names as
 * written.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class SNBean extends DataSupport{

    private String UserId;
    private String SensorSn;
    private String Name;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSensorSn() {
        return SensorSn;
    }

    public void setSensorSn(String sensorSn) {
        SensorSn = sensorSn;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
