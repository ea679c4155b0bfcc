/*
 * Runnable that sets the given activity's backPressedOnce field back to false each time it runs.
 */
package app.result;

import com.meldazo.facturesonelgazlite.MainActivity;

public final class ClearFlagTask implements Runnable {
    public final MainActivity activity;

    public ClearFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
