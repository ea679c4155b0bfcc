/*
 * Runs ConstraintTrackingRunnable once on a real worker and reads the outcome from worker.mFuture.
 * With mAreConstraintsUnmet set, that future must complete with a retry. Otherwise it must follow
 * the inner future and stay pending until that future is set.
 */
package androidx.work.impl.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackingRunnableTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh worker and
     * mFuture; the Runnable::run executor runs any task inline on the calling thread.
     */
    private final ConstraintTrackingWorker worker = new ConstraintTrackingWorker(RuntimeEnvironment.getApplication(),
            new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));

    @Test
    public void retriesWhenConstraintsAreUnmet() throws Exception {
        worker.mAreConstraintsUnmet = true;
        // The inner future is never set here, so the retry result can only come from the
        // unmet-constraints branch.
        new ConstraintTrackingRunnable(worker, SettableFuture.create()).run();
        assertEquals(Result.retry(), worker.mFuture.get());
    }

    @Test
    public void otherwiseFollowsTheInnerFuture() throws Exception {
        SettableFuture<Result> inner = SettableFuture.create();
        new ConstraintTrackingRunnable(worker, inner).run();
        assertFalse(worker.mFuture.isDone());
        inner.set(Result.success());
        assertEquals(Result.success(), worker.mFuture.get());
    }
}
