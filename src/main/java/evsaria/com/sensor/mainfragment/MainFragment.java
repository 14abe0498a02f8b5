/*
 * Home screen with three tiles: one opens free measurement directly, and the other two need a
 * logged-in user and a connected sensor. On a tap, toSelectSensor checks the stored user, then
 * rebuilds the global AppConfig.sensorConnected flag from WiFiSensorManager. When a sensor is
 * connected, fromType 2 opens field testing and fromType 3 opens vibration data; otherwise
 * AddSensorsActivity receives fromType. The status bar is made translucent once, when the view is
 * first created.
 */
package evsaria.com.sensor.mainfragment;

import app.wifi.WiFiSensorManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sensor.Sensor;

import evsaria.com.sensor.AddSensorsActivity;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.meansure.FreeMeasureActivity;
import evsaria.com.sensor.meansure.VibrationNewDataActivity;
import evsaria.com.sensor.mine.FieldTestActivity;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.ClickGuard;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.ViewShadowHelper;

/**
 * main ui for application
 */

public class MainFragment extends LazyFragment {

    private boolean initialized;
    private View rootView;
    RelativeLayout layExpert;
    RelativeLayout layMeasure,layOpen;
    private WiFiSensorManager sensorManager;
    /**
     * Local copy of the manager's sensors, cleared and refilled on every refreshSensors call.
     */
    private List<Sensor> sensors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, status-bar setup and listener wiring happen only once; later calls return the
        // cached view.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            initialized = true;
            setStatusBarTransparent();
            lazyLoadData();
            initViews();
        }
        return rootView;
    }

    public void initViews(){
        layExpert = (RelativeLayout) rootView.findViewById(R.id.lay_expert);
        layExpert.setOnClickListener(clickListener);
        layMeasure = (RelativeLayout) rootView.findViewById(R.id.lay_measure);
        layMeasure.setOnClickListener(clickListener);
        layOpen = (RelativeLayout) rootView.findViewById(R.id.lay_open);
        layOpen.setOnClickListener(clickListener);

        // Only the open and measure tiles get this shadow; the expert tile is left as laid out.
        ViewShadowHelper.applyShadow(layOpen,getResources().getColor(R.color.white),8, Color.parseColor("#46000000"),14,0,0);
        ViewShadowHelper.applyShadow(layMeasure,getResources().getColor(R.color.white),8, Color.parseColor("#46000000"),14,0,0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lay_expert:
                    startActivity(new Intent(getActivity(), FreeMeasureActivity.class));
                    break;
                case R.id.lay_measure:
                    // The two sensor tiles pass through ClickGuard.canClick() before navigating;
                    // the expert tile does not.
                    if (ClickGuard.canClick()){
                        toSelectSensor(2);
                    }
                    break;
                case R.id.lay_open:
                    if (ClickGuard.canClick()){
                        toSelectSensor(3);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * fromType is 2 for the measure tile and 3 for the open tile; with a sensor connected, any
     * other value starts nothing.
     */
    public void toSelectSensor(int fromType){
        Context context = getContext();
        if(context == null){
            Log.e("MainFragment","The context is null,toSelectSensor() fail");
            return;
        }

        //进入传感器界面前先判断是否已经登录,若已登录，则跳转到设备，若未登录，则前往登陆界面
        if (PrefManager.loadUser(context) != null) {
            // The flag is rebuilt just before it is read, so the choice reflects the current
            // connection state rather than an earlier one.
            refreshSensors();
            if(AppConfig.sensorConnected){
                if(fromType == 2){
                    context.startActivity(new Intent(getActivity(),FieldTestActivity.class));
                }else if (fromType == 3){
                    context.startActivity(new Intent(getActivity(),VibrationNewDataActivity.class));
                }
            }else{
                Intent intent = new Intent(getActivity(),AddSensorsActivity.class);
                // Passes the origin on so the add-sensor screen knows which tile started the flow.
                intent.putExtra("fromType",fromType);
                context.startActivity(intent);
            };
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.log_in_first, Toast.LENGTH_SHORT);
            context.startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19; fitsSystemWindows keeps the content from being
     * drawn under the now translucent status bar.
     */
    @TargetApi(19)
    private void setStatusBarTransparent() {
        getActivity().getWindow().getDecorView().setFitsSystemWindows(true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void lazyLoadData() {
        if(initialized&&userVisible){
            return;
        }
    }


    /**
     * Sets sensorConnected to true if any listed sensor is connected, otherwise false. With an
     * empty sensor list the flag is set to false.
     */
    private void refreshSensors(){
        sensors.clear();
        sensorManager = WiFiSensorManager.getInstance();
        // Reset first so a true value left from an earlier check cannot survive.
        AppConfig.sensorConnected = false;
        if(sensorManager.getSensors().size()>0){
            sensors.addAll(sensorManager.getSensors());
            for(int i=0;i<sensors.size();i++){
                // The loop stops at the first connected sensor, e.g. [off, on, off] ends with true
                // after index 1.
                if(sensors.get(i).isConnected()){
                    AppConfig.sensorConnected = true;
                    break;
                }else{
                    AppConfig.sensorConnected = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
