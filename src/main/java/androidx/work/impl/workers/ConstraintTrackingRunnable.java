package androidx.work.impl.workers;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Settles the worker's mFuture once the inner work exists: a retry result if constraints went
 * unmet, otherwise whatever innerFuture yields.
 */
public class ConstraintTrackingRunnable implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final ListenableFuture<ListenableWorker.Result> innerFuture;

    public ConstraintTrackingRunnable(ConstraintTrackingWorker worker, ListenableFuture<ListenableWorker.Result> future) {
        this.worker = worker;
        this.innerFuture = future;
    }

    @Override
    public void run() {
        // Holding worker.mLock keeps the check of worker.mAreConstraintsUnmet and the call that
        // follows from interleaving with other code that locks worker.mLock.
        synchronized (worker.mLock) {
            // When constraints are unmet, innerFuture is never consulted and its result is
            // dropped.
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();

            } else {

                // mFuture completes only when innerFuture does, with the same result.
                worker.mFuture.setFuture(innerFuture);
            }
        }
    }
}
