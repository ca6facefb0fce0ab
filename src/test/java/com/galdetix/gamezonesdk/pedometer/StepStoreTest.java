package com.galdetix.gamezonesdk.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galdetix.gamezonesdk.GameSDK;
import com.galdetix.gamezonesdk.step.bean.StepParamItemEntity;
import com.galdetix.gamezonesdk.step.bean.StepResult;
import com.galdetix.gamezonesdk.utils.AsyncExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The pedometer, switched on through GameSDK.setEnableStep: the step sensor's totals are written to
 * the step table and read back per day as the page asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StepStoreTest {

    @Test
    public void recordsStepsAndAnswersPerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSDK.init(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(stepSensor);
        StepManager manager = StepManager.getInstance();
        // a new process's pedometer: the counter is made by the step module's entry
        manager.stepCounter = null;
        GameSDK.setEnableStep(true);
        StepCounter counter = manager.stepCounter;
        StepSensorListener listener = counter.listener;
        assertTrue(shadowOf(sensors).hasListener(listener, stepSensor));

        // The sensor's first total is saved at once, off the main thread.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, new float[]{100f}).build());
        CountDownLatch saved = new CountDownLatch(1);
        AsyncExecutor.getInstance().execute(null, new AsyncExecutor.Job() {
            @Override
            public Object compute() {
                saved.countDown();
                return null;
            }
        });
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        Thread.sleep(5);

        // The first two readings of a day are rows of their own; later ones in the save interval
        // update the latest row.
        counter.recordSteps(150f);
        Thread.sleep(5);
        counter.recordSteps(180f);

        StepParamItemEntity today = new StepParamItemEntity();
        today.key = "today";
        today.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        today.n = -1;
        today.order = 1;
        counter.currentSteps = 180f;
        StepResult result = manager.getStepResult(Collections.singletonList(today));
        assertEquals(1, result.list.size());
        StepResult.DateStep day = result.list.get(0);
        assertEquals("today", day.key);
        assertEquals(2, day.array.size());
        assertEquals(180f, day.array.get(0).s, 0.01f);
        assertEquals(100f, day.array.get(1).s, 0.01f);

        // A day before the page's six-day window gives no entry.
        StepParamItemEntity old = new StepParamItemEntity();
        old.key = "old";
        old.date = "2001-01-01";
        old.n = 1;
        old.order = 0;
        assertEquals(0, manager.getStepResult(Collections.singletonList(old)).list.size());

        // Switched off, the pedometer leaves the sensor.
        GameSDK.setEnableStep(false);
        assertFalse(shadowOf(sensors).hasListener(listener));
    }
}
