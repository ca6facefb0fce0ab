package com.galdetix.gamezonesdk.step;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galdetix.gamezonesdk.pedometer.StepCounter;
import com.galdetix.gamezonesdk.pedometer.StepManager;

/**
 * Debug page: whether the device has a step sensor and the state of the step counter.
 */
public class StepInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepManager manager = StepManager.getInstance();
        StepCounter counter = manager.stepCounter;
        TextView info = new TextView(this);
        info.setText("hasStepSensor: " + manager.hasStepSensor()
                + "\nactive: " + manager.active
                + "\ncounter: " + (counter != null)
                + (counter != null ? "\nlastStepTime: " + counter.lastStepTime : ""));
        setContentView(info);
    }
}
