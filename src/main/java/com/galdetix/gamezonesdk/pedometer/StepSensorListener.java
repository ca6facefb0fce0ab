package com.galdetix.gamezonesdk.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 计步传感器回调：记下开机以来的累计步数，超过上报间隔时保存
 */
public class StepSensorListener implements SensorEventListener {
    @Override
    public void onSensorChanged(SensorEvent event) {
        StepCounter counter = StepManager.getInstance().stepCounter;
        if (counter == null || event == null || event.values == null || event.values.length == 0) {
            return;
        }
        counter.currentSteps = event.values[0];
        long now = System.currentTimeMillis();
        if (now - counter.lastStepTime >= counter.reportIntervalMillis) {
            counter.lastStepTime = now;
            counter.updateSteps();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
