package androidx.work.impl.workers;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class a implements Runnable {
    public final ConstraintTrackingWorker c;
    public final ListenableFuture<ListenableWorker.Result> b;

    public a(ConstraintTrackingWorker worker, ListenableFuture<ListenableWorker.Result> future) {
        this.c = worker;
        this.b = future;
    }

    @Override
    public void run() {
        // Holding c.mLock keeps the check of c.mAreConstraintsUnmet and the call that follows from
        // interleaving with other code that locks c.mLock.
        synchronized (c.mLock) {
            if (c.mAreConstraintsUnmet) {
                c.setFutureRetry();

            } else {

                c.mFuture.setFuture(b);
            }
        }
    }
}
