package com.galdetix.gamezonesdk.step.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.gamezonesdk.pedometer.StepCounter;
import com.galdetix.gamezonesdk.pedometer.StepManager;

/**
 * 定时保存步数的闹钟：保存当前步数并排下一次闹钟
 */
public class StepCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StepManager manager = StepManager.getInstance();
        StepCounter counter = manager.stepCounter;
        if (counter == null) {
            return;
        }
        counter.updateSteps();
        manager.registerSensor();
    }
}
