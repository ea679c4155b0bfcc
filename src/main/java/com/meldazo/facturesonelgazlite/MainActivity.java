/*
 * Runs a two-screen flow in fragment_container. onCreate installs BillFragment, and when
 * showResults is called, the ResultFragment built once in onCreate receives the data and replaces
 * it on the back stack. A bottom sheet holds three switches whose states are restored from and
 * saved to the "PREFS" preferences, and the two regional ones are kept mutually exclusive. The
 * toolbar menu opens share, rate, about and contact actions and toggles the sheet. onBackPressed
 * chooses between collapsing the sheet, a double-press exit and normal back navigation. Each
 * tracked action refills the shared analyticsBundle field before passing it to analytics.
 */
package com.meldazo.facturesonelgazlite;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.result.BillFragment;
import app.result.ClearFlagTask;
import app.result.DismissClickListener;
import app.result.IgnoreStatusCallback;
import app.result.PolicyLinkListener;
import app.result.ResultFragment;

import app.util.StringHelper;

import java.util.List;

public class MainActivity extends AppCompatActivity implements BillFragment.BillListener, ResultFragment.Listener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The first back press on the bill screen sets this, and a second press while it is still true
     * ends the app. ClearFlagTask is posted 2000 ms after the first press.
     */
    public boolean backPressedOnce;
    public Toolbar toolbar;
    /**
     * With a peek height of 0, the collapsed state leaves none of the sheet on screen.
     */
    public static final int DEFAULT_PEEK_HEIGHT = 0;
    public BottomSheetBehavior bottomSheet;
    public SharedPreferences prefs;
    /**
     * Created once in onCreate and reused for every result, so each showResults call gives new
     * data to the same instance instead of creating a fragment.
     */
    public ResultFragment resultFragment;
    public Bundle analyticsBundle;
    public FirebaseAnalytics analytics;
    /**
     * Kept as fields because each regional switch's handler unchecks the other one.
     */
    public SwitchCompat hpSwitch, stSudSwitch;

    @Override
    public void showResults(List<String[]> groupNames, List<String[]> rows, String total, String consumption, String fixedDuty,
                              String housingTax, String stampDuty, boolean showSupport,boolean showFees, String support, String fees) {
        resultFragment.setData(groupNames, rows, total, consumption, fixedDuty, housingTax, stampDuty, showSupport, showFees, support, fees);
        analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "resultfragment");
        analytics.a(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The back-stack entry lets the last branch of onBackPressed return from the results
            // to BillFragment.
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, resultFragment, "resultfragment");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exceptions", "exceptions " + e);
        }
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "5");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "back_button");
        analytics.a(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
        // An expanded sheet is only collapsed on this press, so the fragment screens react only
        // once the sheet is out of the way. A hidden or collapsed sheet falls through to the
        // fragment checks.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (fragment instanceof BillFragment) {
            // A second press while the flag is still set finishes the activity and also ends the
            // process with System.exit.
            if (backPressedOnce) {
                finish();
                System.exit(0);

            }
            // On the first press, set the flag, show msg3 and post ClearFlagTask on the main
            // looper 2000 ms later.
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.msg3), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(new ClearFlagTask(this), 2000);
        } else {
            // Any other fragment, such as the results screen, goes through the dispatcher, which
            // can pop the entry added in showResults.
            getOnBackPressedDispatcher().onBackPressed();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        c.i.b.b_2.M(this, IgnoreStatusCallback.INSTANCE);
        prefs = this.getSharedPreferences("PREFS", MODE_PRIVATE);
        final LinearLayout layout = findViewById(R.id.bottom_sheet);
        hpSwitch = findViewById(R.id.st_hp);
        // Each switch is set from preferences before its listener is attached, so restoring saved
        // state neither writes back to preferences nor unchecks the partner switch.
        hpSwitch.setChecked(prefs.getBoolean("hp_state", false));
        hpSwitch.setOnCheckedChangeListener(this);
        SwitchCompat dairaSwitch = findViewById(R.id.daira);
        dairaSwitch.setChecked(prefs.getBoolean("d_state", false));
        dairaSwitch.setOnCheckedChangeListener(this);
        stSudSwitch = findViewById(R.id.st_sud);
        stSudSwitch.setChecked(prefs.getBoolean("st_state", false));
        stSudSwitch.setOnCheckedChangeListener(this);
        bottomSheet = BottomSheetBehavior.from(layout);
        // The sheet starts hidden and hideable, and the settings menu item is its only way in.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.setPeekHeight(DEFAULT_PEEK_HEIGHT);
        // bottom sheet switch labels
        hpSwitch.setText(Html.fromHtml(StringHelper.newBuilderFrom("<b><big>").append(getString(R.string.soutien_des_hauts_plateaux)).append("</big></b><br /><small>")
                .append(getString(R.string.regions_hp)).append("</small><br />").toString()));
        // Each label is HTML: a bold, large title, a line break and a small region line. This one
        // is built by concatenation, and the other two through StringHelper.newBuilderFrom.
        dairaSwitch.setText(Html.fromHtml("<b><big>" + getString(R.string.correction_de_la_taxe_d_habitation)
                + "</big></b><br /><small>" + getString(R.string.daira) + "</small><br />"));
        stSudSwitch.setText(Html.fromHtml(StringHelper.newBuilderFrom("<b><big>").append(getString(R.string.soutient)).append("</big></b><br /><small>")
                .append(getString(R.string.regions_sud)).append("</small><br />").toString()));
        bottomSheet.setHideable(true);
        analytics = FirebaseAnalytics.getInstance(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // BillFragment is added without a back-stack entry, so it is the base screen that the
        // results screen returns to.
        BillFragment billFragment = new BillFragment();
        resultFragment = new ResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, billFragment, "userfragment");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every branch breaks to the final super.onOptionsItemSelected call, and its result is
        // returned even for items handled here.
        switch (item.getItemId()) {
            case R.id.nav_share:
                analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "10");
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share");
                analytics.a(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Découvrez l'application à: https://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent.setType("text/plain");

                startActivity(intent);
                break;
            case R.id.nav_exit:
                finish();
                System.exit(0);
                break;
            case R.id.nav_rate:
                analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "12");
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "rate");
                analytics.a(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
                // The store intent starts only when at least one installed activity resolves it.
                // Otherwise the tap does nothing beyond the analytics call.
                Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager packageManager = this.getPackageManager();
                if (packageManager.queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                }
                break;
            case R.id.nav_about:
                final Dialog aboutDialog = new Dialog(this);
                aboutDialog.setContentView(R.layout.about_app);
                aboutDialog.setTitle(getResources().getString(R.string.about));
                // Not cancelable, so back presses and outside touches leave it open; the close
                // button gets a DismissClickListener for this dialog.
                aboutDialog.setCancelable(false);
                TextView aboutText = aboutDialog.findViewById(R.id.txtv);
                // Appends a version label to the text already in the layout, separated by a space.
                aboutText.setText(String.format("%s %s", aboutText.getText(), "1.2.1"));
                ImageButton closeButton = aboutDialog.findViewById(R.id.dissMiss);
                TextView policyLink = aboutDialog.findViewById(R.id.link);
                policyLink.setOnClickListener(new PolicyLinkListener(this, aboutDialog));
                aboutDialog.show();
                closeButton.setOnClickListener(new DismissClickListener(aboutDialog));
                break;
            case R.id.nav_setting:
                // Toggles between collapsed and expanded. From the initial hidden state, the first
                // tap moves the sheet to collapsed, which with a peek height of 0 still shows
                // nothing, and a second tap expands it.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.nav_cons:
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Uri webpage = Uri.parse(url);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
                break;
            case R.id.nav_pay:
                // ACTION_SENDTO with a mailto URI is matched by mail apps; the subject is the app
                // name and the body is empty.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@developer.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(intent);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSimulate(String re) {
        toolbar.setTitle(re);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Each case saves the switch's new state under its own key with apply, which writes
        // asynchronously.
        switch (compoundButton.getId()) {
            case R.id.daira:
                prefs.edit().putBoolean("d_state", state).apply();
                break;
            case R.id.st_hp:
                // Turning hp on unchecks st_sud, which re-enters this method for st_sud with state
                // false and saves st_state as false. A false state leaves hp untouched, so the
                // exchange stops there, and the st_sud case mirrors it.
                if(state)
                    stSudSwitch.setChecked(false);
                prefs.edit().putBoolean("hp_state", state).apply();
                break;
            case R.id.st_sud:
                if(state)
                    hpSwitch.setChecked(false);
                prefs.edit().putBoolean("st_state", state).apply();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


}
