/*
 * A background job that carries one reading captured on the main thread and writes it via
 * StepCounter.recordSteps; compute always returns null.
 */
package com.galdetix.gamezonesdk.pedometer;

import com.galdetix.gamezonesdk.utils.AsyncExecutor;

public class StepSaveTask extends AsyncExecutor.Job {
    public final StepCounter counter;
    public final float steps;

    public StepSaveTask(StepCounter counter, float steps) {
        this.counter = counter;
        this.steps = steps;
    }

    @Override
    public Object compute() {
        counter.recordSteps(steps);
        return null;
    }
}
