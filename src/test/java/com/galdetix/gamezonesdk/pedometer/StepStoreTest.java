package com.galdetix.gamezonesdk.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.step.bean.StepParamItemEntity;
import com.galdetix.gamezonesdk.step.bean.StepResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The pedometer's step store: totals are written to the step table and read back per day as the
 * page asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StepStoreTest {

    @Test
    public void recordsStepsAndAnswersPerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityChecker.application = app;
        StepManager manager = StepManager.getInstance();
        manager.context = app;
        StepCounter counter = new StepCounter(app);
        manager.stepCounter = counter;

        // The first two readings of a day are rows of their own; later ones in the save interval
        // update the latest row.
        counter.recordSteps(100f);
        Thread.sleep(5);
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
        manager.stepCounter = null;
        assertNull(manager.getStepResult(Collections.singletonList(today)));
    }
}
