/*
 * Stores usage statistics as a LitePal record: an account, a device serial number, enter and quit
 * times kept as strings, two integer codes and a use count. String getters return "" in place of
 * null, while the int fields read 0 until set. Setters store values as given with no checks.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

//统计
public class MeasureStatistics extends DataSupport {

    /**
     * A plain int with its own getter and setter; it reads 0 until setId is called.
     */
    private int id;
    private String account  ;
    private String enter_time ;
    private String quit_time   ;
    private String device_sn    ;
    /**
     * Both codes are bare ints with no defined set of values here; 0 is what an unset code reads
     * as.
     */
    private int main_code    ;
    private int sub_code    ;

    /**
     * Starts at 0; this class never increments it, so callers pass the full count to setUse_freq.
     */
    private int use_freq;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account== null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * No time format is enforced, so any ordering or parsing of enter and quit times relies on the
     * text callers stored.
     */
    public String getEnter_time() {
        return enter_time==null ? "" : enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getQuit_time() {
        return quit_time==null?"":quit_time;
    }

    public void setQuit_time(String quit_time) {
        this.quit_time = quit_time;
    }

    public int getMain_code() {
        return main_code;
    }

    public void setMain_code(int main_code) {
        this.main_code = main_code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public void setSub_code(int sub_code) {
        this.sub_code = sub_code;
    }

    public int getUse_freq() {
        return use_freq;
    }

    public void setUse_freq(int use_freq) {
        this.use_freq = use_freq;
    }

    public String getDevice_sn() {
        return device_sn == null?"":device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }
}
