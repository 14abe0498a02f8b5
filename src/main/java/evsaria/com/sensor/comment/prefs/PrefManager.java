/*
 * Wraps two SharedPreferences files. Instance methods read and write flags, numbers and strings in
 * one file through a single editor made in the constructor. The static methods keep the user's id,
 * token and sensor status in a separate "user" file. Callers pass key names, such as the public
 * key constants, to the generic save and get methods.
 */
package evsaria.com.sensor.comment.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import evsaria.com.sensor.bean.UserBean;

public class PrefManager {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private final String introSliderName = "intro_slider";
    public final String firstTimeLaunchKey = "IsFirstTimeLaunch";
    public final String firstScanKey = "IsFirstScanSensor";
    public final String firstMeasureKey = "IsFirstMeasure";
    public final String firstHorizontalKey = "IsFirstHorizontal";
    public final String vibrationTypeKey = "VibrationType";
    public final String versionKey = "Version";

    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int privateMode = 0;

    public PrefManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(introSliderName,
                privateMode);
        // This editor is reused by every instance setter. The save methods commit synchronously,
        // while the loadmould and update-time setters apply in the background.
        editor = prefs.edit();
    }

    /*************************存储用户信息**************************/

    public static void saveUser(Context context,UserBean userBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user",
                Context.MODE_PRIVATE).edit();
        Log.d("PrefManager","saveUserMessage UserBean is null!");
        // A null bean writes null for all three keys, which removes them, so loadUser then returns
        // null.
        if(userBean == null){
            Log.d("PrefManager","saveUserMessage UserBean == null!");
            editor.putString("userId", null);
            editor.putString("token",null);
            editor.putString("sensorStaus",null);
            editor.apply();
        }else{
            Log.d("PrefManager","saveUserMessage UserBean != null!");
            editor.putString("userId", userBean.getID());
            editor.putString("token",userBean.getToken());
            editor.putString("sensorStaus",userBean.getSensorStaus());
            editor.apply();
        }

    }

    public static UserBean loadUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        UserBean user = new UserBean();
        String id = prefs.getString("userId", null);
        String token = prefs.getString("token", null);
        String sensorStaus = prefs.getString("sensorStaus",null);
        // A missing or empty id counts as no stored user, and null is returned even if a token is
        // kept. With an id present, the token and status may still be null.
        if (TextUtils.isEmpty(id)) {
            Log.e("PrefManager","The user id is null,return!");
            return null;
        }
        user.setID(id);
        user.setToken(token);
        user.setSensorStaus(sensorStaus);
        return user;
    }

    public static String getUserId(Context context){
        SharedPreferences prefs = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Reads with an empty default and maps both a missing id and an empty id to null.
        String id = prefs.getString("userId", "");
        if (TextUtils.isEmpty(id)){
            id = null;
            return id;
        }
        return id;
    }

    public static void clearUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user",
                Context.MODE_PRIVATE).edit();
        // Clears every key in the user file, not only the three that saveUser writes.
        editor.clear();
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // Unset keys read as true, so a first-time flag that has never been saved reads as true.
        return prefs.getBoolean(key, true);
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString2(String key) {
        // Missing keys read as an empty string.
        return prefs.getString(key, "");
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    //设置模型已加载标志
    public void setLoadMould(boolean loadmould) {
        editor.putBoolean("loadmould", loadmould);
        editor.apply();
    }

    //获取模型是否已加载的标志位
    public boolean isLoadMould() {
        // Unlike getBoolean, these flags default to false when unset.
        return prefs.getBoolean("loadmould", false);
    }

    //设置提交标志
    public void commitLoadMould(boolean iscommit) {
        editor.putBoolean("loadmouldcommit", iscommit);
        editor.apply();
    }

    //获取提交标志
    public boolean isLoadMouldCommitted() {
        return prefs.getBoolean("loadmouldcommit", false);
    }

    //存储更新时间
    public void setUpdateTime(String time) {
        editor.putString("updateTime", time);
        editor.apply();
    }

    //获取更新时间
    public String getUpdateTime() {
        return prefs.getString("updateTime", "");
    }
}
