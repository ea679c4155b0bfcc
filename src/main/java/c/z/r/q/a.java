package c.z.r.q;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class a implements Runnable {
    public final ConstraintTrackingWorker c;
    public final d.c.c.a.a.a b;

    public a(ConstraintTrackingWorker worker, d.c.c.a.a.a future) {
        this.c = worker;
        this.b = future;
    }

    @Override
    public void run() {
        // Holding c.g keeps the check of c.h_2 and the call that follows from interleaving with
        // other code that locks c.g.
        synchronized (c.g) {
            if (c.h_2) {
                c.b();

            } else {

                c.i_2.l(b);
            }
        }
    }
}
