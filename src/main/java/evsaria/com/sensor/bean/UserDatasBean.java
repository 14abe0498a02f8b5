/*
 * Keeps the signed-in user's seven profile strings as a LitePal row. Extending DataSupport gives
 * each instance save and query support, and MineFragment reads the first stored row with
 * DataSupport.findFirst to show user_name. The fields match UserInforBean.DataBean one for one, so
 * a fetched profile can be copied across field by field.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user's profile, kept locally. Stored through LitePal.
 */
public class UserDatasBean extends DataSupport {
    /**
     * LitePal maps each private field to a column, so renaming one changes the stored schema.
     */
    private String account;
    private String user_name;
    private String profile;
    private String industry;
    private String position;
    private String factory;
    private String real_name;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
