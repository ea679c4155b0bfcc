/*
 * Click listener that opens a fixed policy web page in whatever app handles ACTION_VIEW, then
 * dismisses the dialog it was given.
 */
package app.result;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meldazo.facturesonelgazlite.MainActivity;

public final class PolicyLinkListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public PolicyLinkListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("https://policy-site.example/privacy");
        // If no app can handle the intent, startActivity throws ActivityNotFoundException and the
        // dismiss below is not reached.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        dialog.dismiss();
    }
}
