/*
 * Drives MainActivity end to end under Robolectric. Each test seeds the "PREFS" preferences that
 * the activity reads at start, builds the activity, then types into fields and clicks them by id.
 * After each click it drains the main looper, so posted work and fragment changes finish before
 * the checks. It then checks the fragment in the container, the texts, toasts, started intents and
 * saved preferences. Preferences written earlier in a test still hold for its later start() calls,
 * and several tests rely on this to rebuild the activity in a chosen state.
 */
package com.meldazo.facturesonelgazlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import app.result.BillFragment;
import app.result.ElecSwitchListener;
import app.result.GasSwitchListener;
import app.result.ResultFragment;
import app.result.TariffListAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
    private MainActivity activity;

    private void start() {
        // Each call builds a new activity and replaces the field, so later lookups see only the
        // newest one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task already due on the main looper; clicks post work such as fragment
        // transactions, and without this that work would not have run when the assertions read the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void menu(int id) {
        // Delivers the item as if it had been picked from the options menu.
        shadowOf(activity).clickMenuItem(id);
        // long enough for the settings sheet to settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private Object shown() {
        // BillFragment here means the form is showing; ResultFragment means the results of a
        // calculation are showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ExpandableListAdapter results() {
        return ((ExpandableListView) view(R.id.lv_result)).getExpandableListAdapter();
    }

    private String url() {
        // getNextStartedActivity removes the intent it returns, so each call checks the latest
        // click once; if no activity was started it returns null and this line fails.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Starts the form with only electricity on and the given tariff, types the (old, new) pairs and calculates. */
    private ExpandableListAdapter electricity(String tariff, String... readings) {
        // commit() writes synchronously, so start() sees the values; gas is switched off so only
        // the electricity fields need filling.
        prefs.edit().putBoolean("gaz_state", false).putString("s_te", tariff).commit();
        start();
        // Readings go in as old and new pairs row by row: a1 and n1, then a2 and n2, then a3 and
        // n3; more than six readings would run past this array.
        int[] fields = {R.id.a1, R.id.n1, R.id.a2, R.id.n2, R.id.a3, R.id.n3};
        for (int i = 0; i < readings.length; i++) type(fields[i], readings[i]);
        click(R.id.calc);
        return results();
    }

    private static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // System.exit consults the security manager's checkExit, so this manager turns an exit
        // into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the run from being refused,
            // including the restore of the previous manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError rather than a SecurityException, so it passes through
            // the catch when the action returns normally.
            fail("the app did not quit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later code can
            // exit normally.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void startShowsTheFormAndRestoresTheSettingsSwitches() {
        // The saved hp_state and d_state turn on the st_hp and daira switches; st_sud has no saved
        // value and stays off.
        prefs.edit().putBoolean("hp_state", true).putBoolean("d_state", true).commit();
        start();
        assertEquals("Simulateur de facture électricité et gaz", activity.toolbar.getTitle().toString());
        assertTrue(shown() instanceof BillFragment);
        assertTrue(((CompoundButton) view(R.id.st_hp)).isChecked());
        assertTrue(((CompoundButton) view(R.id.daira)).isChecked());
        assertFalse(((CompoundButton) view(R.id.st_sud)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.elec_form).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.gaz_form).getVisibility());
    }

    @Test
    public void electricityWithOnePairOfReadings() {
        // 1300 - 1000 = 300 kWh, the same case as in the calculator test, so the line total
        // 1183.7764 shows as 1,183.78 and the fixed part 85.7394 shows as 85.74.
        ExpandableListAdapter list = electricity("M54", "1000", "1300");
        assertTrue(shown() instanceof ResultFragment);
        assertEquals("Simulation", activity.toolbar.getTitle().toString());
        assertEquals(1, list.getGroupCount());
        String[] group = (String[]) list.getGroup(0);
        assertEquals("M54 300 kwh 85.74 1,183.78", String.join(" ", group));
        // the column titles, then four tiers
        assertEquals(5, list.getChildrenCount(0));
        assertEquals("Tranche", ((String[]) list.getChild(0, 0))[0]);
        // Column 3 of the third tier is the taxed price: 50 * 4.812 * 1.19 = 286.31.
        assertEquals("286.31", ((String[]) list.getChild(0, 3))[3]);
        // 1,183.78 + 50 + 150 + 14 = 1,397.78; the consumption line below leaves out the stamp
        // duty: 1,183.78 + 50 + 150 = 1,383.78.
        assertEquals("Total à payer : 1,397.78", text(R.id.txtTotal));
        assertEquals("Consommation : 1,383.78 DA", text(R.id.txtGlobal));
        assertEquals("Droit fixe : 50.00", text(R.id.txtDF));
        assertEquals("Taxe d'habitation : 150.00", text(R.id.txtTH));
        assertEquals("Droit de timbre : 14.00", text(R.id.txtTimb));
        // With no regional support and no fees chosen, those two lines are hidden.
        assertEquals(View.GONE, view(R.id.txtS).getVisibility());
        assertEquals(View.GONE, view(R.id.txtFc).getVisibility());

        // NM54: no lowest tier, no tier tax, four times the housing tax
        list = electricity("NM54", "1000", "1300");
        assertEquals("NM54 300 kwh 85.74 1,510.8", String.join(" ", (String[]) list.getGroup(0)));
        assertEquals("Droit fixe : 0.00", text(R.id.txtDF));
        assertEquals("Taxe d'habitation : 600.00", text(R.id.txtTH));
        assertEquals("Total à payer : 2,132.8", text(R.id.txtTotal));
    }

    @Test
    public void electricityWithTwoPairsOfReadings() {
        prefs.edit().putString("s_te", "M53").commit();
        start();
        // The saved M53 tariff shows the second pair of readings along with dt, and hides the
        // third pair along with tt.
        for (int id : new int[]{R.id.a2, R.id.n2, R.id.dt}) assertEquals(View.VISIBLE, view(id).getVisibility());
        for (int id : new int[]{R.id.a3, R.id.n3, R.id.tt}) assertEquals(View.GONE, view(id).getVisibility());

        // Two pairs give 100 + 50 = 150 kWh.
        ExpandableListAdapter list = electricity("M53", "100", "200", "50", "100");
        assertEquals("M53 150 kwh 507.7 1,104.18", String.join(" ", (String[]) list.getGroup(0)));
        assertEquals(3, list.getChildrenCount(0));
        // 150 kWh is charged 25.00 here, against 50.00 for 300 kWh in the M54 case.
        assertEquals("Droit fixe : 25.00", text(R.id.txtDF));

        list = electricity("NM52", "100", "200", "50", "100");
        assertEquals("NM52", ((String[]) list.getGroup(0))[0]);
        assertEquals("50", ((String[]) list.getChild(0, 2))[0]);
        assertEquals("Droit fixe : 0.00", text(R.id.txtDF));
    }

    @Test
    public void electricityWithThreePairsOfReadings() {
        // Three pairs give 100 + 50 + 10 = 160 kWh.
        ExpandableListAdapter list = electricity("M51", "100", "200", "100", "150", "10", "20");
        assertEquals("M51 160 kwh", String.join(" ", ((String[]) list.getGroup(0))[0], ((String[]) list.getGroup(0))[1]));
        assertEquals(4, list.getChildrenCount(0));
        // The fourth child row shows 10 units at 8.1147 each, and its last two columns are empty.
        assertEquals("10 8.1147  ", String.join(" ", (String[]) list.getChild(0, 3)));

        list = electricity("NM51", "100", "200", "100", "150", "10", "20");
        assertEquals("NM51", ((String[]) list.getGroup(0))[0]);
        assertEquals(4, list.getChildrenCount(0));
    }

    @Test
    public void gasWithItsCoefficient() throws Exception {
        // With electricity off, only the gas readings need filling.
        prefs.edit().putBoolean("elec_state", false).commit();
        start();
        type(R.id.SG1, "100");
        type(R.id.SG2, "200");
        click(R.id.calc);
        ExpandableListAdapter list = results();
        // 915 / 100 shows that a coefficient of 9.15 is used when none has been saved.
        assertEquals("M23 100 m3-915 th", String.join(" ", ((String[]) list.getGroup(0))[0], ((String[]) list.getGroup(0))[1]));
        // the label shows the volume, then the timer switches it to the thermal units
        View row = list.getGroupView(0, true, null, view(R.id.lv_result));
        TextView label = row.findViewById(R.id.lblListHeader2);
        assertEquals("100 m3", label.getText().toString());
        // The switch runs on real time, so the test sleeps before draining the looper.
        Thread.sleep(300);
        idle();
        assertEquals("915 th", label.getText().toString());
        // the row bound again to a label without a dash stops switching
        new TariffListAdapter(activity, Collections.singletonList(new String[]{"M54", "300 kwh", "", ""}), null)
                .getGroupView(0, true, row, null);
        // More than four seconds of real time pass, long enough for the label to have switched
        // again had the switching continued.
        Thread.sleep(4200);
        idle();
        assertEquals("300 kwh", label.getText().toString());

        // NM23 with a coefficient of 10 turns 100 m3 into 1,000 th, and this label has no space
        // before m3.
        prefs.edit().putString("s_tg", "NM23").putString("s_coef", "10").commit();
        start();
        type(R.id.SG1, "100");
        type(R.id.SG2, "200");
        click(R.id.calc);
        assertEquals("NM23 100m3-1,000 th", String.join(" ", ((String[]) results().getGroup(0))[0], ((String[]) results().getGroup(0))[1]));

        // The saved NM23 tariff and coefficient 10 still apply here; an unreadable coefficient
        // stops the calculation with a toast that quotes it.
        start();
        type(R.id.SG1, "100");
        type(R.id.SG2, "200");
        type(R.id.t_coef, "x");
        click(R.id.calc);
        assertEquals("Coefficient illisible : x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feesDairaAndRegionalSupport() {
        // Daira, south support and gas off are saved before start; the fees switch is turned on in
        // the form itself.
        prefs.edit().putBoolean("d_state", true).putBoolean("st_state", true).putBoolean("gaz_state", false).commit();
        start();
        type(R.id.a1, "1000");
        type(R.id.n1, "1300");
        ((CompoundButton) view(R.id.frais)).setChecked(true);
        click(R.id.calc);
        // The daira choice halves the housing tax from 150.00 to 75.00.
        assertEquals("Taxe d'habitation : 75.00", text(R.id.txtTH));
        assertEquals("Soutien : - 691.57", text(R.id.txtS));
        assertEquals("Frais : 966.24", text(R.id.txtFc));
        assertEquals("Total à payer : 1,599.44", text(R.id.txtTotal));

        // turning the highlands support on turns the south one off
        click(R.id.st_hp);
        assertFalse(((CompoundButton) view(R.id.st_sud)).isChecked());
        // Both switch states are saved as soon as st_hp is clicked.
        assertFalse(prefs.getBoolean("st_state", true));
        assertTrue(prefs.getBoolean("hp_state", false));
        // electricity() rebuilds the activity, and the saved hp_state now selects the highlands
        // support.
        electricity("M54", "1000", "1300");
        // (300 - 125) * 2.71676
        assertEquals("Soutien : - 475.43", text(R.id.txtS));
    }

    @Test
    public void anEmptyVisibleFieldStopsTheCalculation() {
        // South support is on, so the result screen later shows a support line.
        prefs.edit().putBoolean("st_state", true).commit();
        start();
        type(R.id.a1, "1000");
        // n1 is empty, so the calculation stops with a toast, moves focus to n1 and keeps the form
        // on screen.
        click(R.id.calc);
        assertEquals("Veuillez remplir ce champ", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.n1).hasFocus());
        assertTrue(shown() instanceof BillFragment);

        // 150 kWh, counted once though a first run stopped at the empty gas fields
        type(R.id.n1, "1150");
        click(R.id.calc);
        type(R.id.SG1, "100");
        type(R.id.SG2, "200");
        // Gas is on by default, so the previous click stopped at the empty gas fields and this one
        // completes.
        click(R.id.calc);
        assertEquals("Droit fixe : 25.00", text(R.id.txtDF));
        // and gas alone after it owes none
        activity.onBackPressed();
        idle();
        // Turns electricity off on the form, so the calculation covers gas alone.
        click(R.id.elec_btn);
        click(R.id.calc);
        assertEquals("Droit fixe : 0.00", text(R.id.txtDF));
        // With no electricity the support line reads - 0.
        assertEquals("Soutien : - 0", text(R.id.txtS));
    }

    @Test
    public void electricityAndGasTogglesKeepOneOn() {
        start();
        // Gas off disables its tariff and coefficient, hides its form and saves its state.
        click(R.id.gaz_btn);
        assertFalse(view(R.id.sp_tarif_g).isEnabled());
        assertFalse(view(R.id.t_coef).isEnabled());
        assertEquals(View.GONE, view(R.id.gaz_form).getVisibility());
        assertEquals("Désactivé", text(R.id.gaz_btn));
        assertFalse(prefs.getBoolean("gaz_state", true));

        // Turning electricity off while gas is off switches gas back on, so one side always stays
        // on.
        click(R.id.elec_btn);
        assertFalse(view(R.id.sp_tarif_e).isEnabled());
        assertFalse(view(R.id.sp_pmd).isEnabled());
        assertEquals(View.GONE, view(R.id.elec_form).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.gaz_form).getVisibility());
        assertTrue(view(R.id.t_coef).isEnabled());
        assertEquals("Activé", text(R.id.gaz_btn));
        assertTrue(prefs.getBoolean("gaz_state", false));

        // the same through the switch listeners, electricity still off
        start();
        BillFragment form = (BillFragment) shown();
        MaterialButton elec = view(R.id.elec_btn), gas = view(R.id.gaz_btn);
        // The form's own listeners are removed, so only these two listener classes handle the
        // clicks.
        elec.clearOnCheckedChangeListeners();
        elec.addOnCheckedChangeListener(new ElecSwitchListener(form, elec, gas));
        gas.clearOnCheckedChangeListeners();
        gas.addOnCheckedChangeListener(new GasSwitchListener(form, gas, elec));
        // Gas is the only side on, so clicking it leaves it checked, enabled and saved as on.
        click(R.id.gaz_btn);
        assertTrue(gas.isChecked() && form.gazEnabled && prefs.getBoolean("gaz_state", false));
        assertTrue(view(R.id.t_coef).isEnabled());
        click(R.id.elec_btn);
        click(R.id.gaz_btn);
        // After this sequence electricity ends up on, with its tariff enabled and its label
        // reading Activé.
        click(R.id.elec_btn);
        assertTrue(elec.isChecked() && form.elecEnabled && prefs.getBoolean("elec_state", false));
        assertTrue(view(R.id.sp_tarif_e).isEnabled());
        assertEquals("Activé", text(R.id.elec_btn));
    }

    @Test
    public void choicesAreSavedAndRestored() {
        prefs.edit().putString("s_te", "NM53").putString("s_pmd", "12").putString("s_tg", "NM23").putString("s_coef", "7.5").commit();
        start();
        // The saved values select the spinner entries: NM53 at position 3, power 12 at position 4,
        // NM23 at position 1, and the coefficient text 7.5.
        assertEquals(3, ((Spinner) view(R.id.sp_tarif_e)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) view(R.id.sp_pmd)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(R.id.sp_tarif_g)).getSelectedItemPosition());
        assertEquals("7.5", text(R.id.t_coef));

        // Opens the settings card that holds the spinners.
        click(R.id.layadd);
        ((Spinner) view(R.id.sp_tarif_e)).setSelection(6);
        ((Spinner) view(R.id.sp_pmd)).setSelection(0);
        type(R.id.t_coef, "8");
        // Gives the selection and text changes time to be handled and saved before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 6 of the tariff spinner is M51, and position 0 of the power spinner is 2.
        assertEquals("M51", prefs.getString("s_te", ""));
        assertEquals("2", prefs.getString("s_pmd", ""));
        assertEquals("8", prefs.getString("s_coef", ""));
        // M51 takes three pairs of readings, but the third pair shows only after txtadd1 is
        // clicked.
        assertEquals(View.GONE, view(R.id.a3).getVisibility());
        click(R.id.txtadd1);
        assertEquals(View.VISIBLE, view(R.id.a3).getVisibility());
    }

    @Test
    public void saveThenLoadReadings() {
        start();
        type(R.id.a1, "120");
        type(R.id.SG1, "300");
        click(R.id.btnSave);
        // Each bracket holds one form's fields in order, electricity then gas, with empty fields
        // left blank between the commas.
        assertEquals("[120,,][300,,]", prefs.getString("A_Index", ""));
        type(R.id.a1, "");
        type(R.id.SG1, "");
        click(R.id.btnLoad);
        assertEquals("120", text(R.id.a1));
        assertEquals("300", text(R.id.SG1));

        type(R.id.a1, "");
        type(R.id.SG1, "");
        click(R.id.btnSave);
        // Saving with every field empty removes the key instead of storing empty brackets.
        assertFalse(prefs.contains("A_Index"));

        // gas alone
        click(R.id.elec_btn);
        // With electricity off, saving and loading still bring back the gas reading.
        type(R.id.SG1, "300");
        click(R.id.btnSave);
        type(R.id.SG1, "");
        click(R.id.btnLoad);
        assertEquals("300", text(R.id.SG1));
    }

    @Test
    public void clearEmptiesTheFormButNotTheCoefficient() {
        start();
        type(R.id.a1, "1");
        type(R.id.n1, "2");
        type(R.id.SG2, "3");
        type(R.id.t_coef, "8");
        click(R.id.btnClear);
        assertEquals("", text(R.id.a1) + text(R.id.n1) + text(R.id.SG2));
        assertEquals("8", text(R.id.t_coef));
    }

    @Test
    public void settingsCardOpensAndCloses() {
        start();
        assertEquals(View.GONE, view(R.id.pagerlayout).getVisibility());
        // layadd opens the card and btncollapse closes it; clicking txtadd and then txtadd1 also
        // leaves it closed.
        click(R.id.layadd);
        assertEquals(View.VISIBLE, view(R.id.pagerlayout).getVisibility());
        click(R.id.btncollapse);
        assertEquals(View.GONE, view(R.id.pagerlayout).getVisibility());
        click(R.id.txtadd);
        click(R.id.txtadd1);
        assertEquals(View.GONE, view(R.id.pagerlayout).getVisibility());
    }

    @Test
    public void consultAndPayLinks() {
        start();
        // Each call-to-action opens the same address as its card: cta1 with cons_card, and cta2
        // with epay_card.
        click(R.id.cta1);
        assertEquals("https://consulter-factures.elit.dz", url());
        click(R.id.cons_card);
        assertEquals("https://consulter-factures.elit.dz", url());
        click(R.id.cta2);
        assertEquals("https://epayement.elit.dz/payementFacture.xhtml?sd=SDC", url());
        click(R.id.epay_card);
        assertEquals("https://epayement.elit.dz/payementFacture.xhtml?sd=SDC", url());
    }

    @Test
    public void menuItems() {
        start();
        menu(R.id.nav_share);
        // Share sends plain text that ends with the app's package id.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.meldazo.facturesonelgazlite"));
        menu(R.id.nav_rate);
        // Rating starts no activity under the test.
        assertNull("no store here", shadowOf(activity).getNextStartedActivity());
        menu(R.id.nav_cons);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", url());
        menu(R.id.nav_pay);
        assertEquals("mailto:contact@developer.example", url());

        menu(R.id.nav_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) about.findViewById(R.id.txtv)).getText().toString().endsWith(" 1.2.1"));
        // The privacy link opens its page and closes the dialog.
        about.findViewById(R.id.link).performClick();
        assertEquals("https://policy-site.example/privacy", url());
        assertFalse(about.isShowing());
        menu(R.id.nav_about);
        // The dismiss button closes a second copy of the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dissMiss).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The settings item toggles the bottom sheet, first to expanded and then to collapsed.
        menu(R.id.nav_setting);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        menu(R.id.nav_setting);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());

        // Exit calls System.exit with status 0 and also finishes the activity.
        assertExits(() -> menu(R.id.nav_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToTheFormThenClosesTheSheetThenQuitsOnTheSecondPress() {
        electricity("M54", "1000", "1300");
        // Back on the results returns to the form and its title.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof BillFragment);
        assertEquals("Simulateur de facture électricité et gaz", activity.toolbar.getTitle().toString());

        menu(R.id.nav_setting);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        // With the sheet open, back only collapses it and does not count as a first press.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
        assertFalse(activity.backPressedOnce);

        // A first back press on the form only shows a warning and arms backPressedOnce.
        activity.onBackPressed();
        assertEquals("Appuyez encore sur Retour pour quitter", ShadowToast.getTextOfLatestToast());
        // After two seconds the flag resets, so the earlier press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.backPressedOnce);
        // This press arms the flag again, so the next press inside the window quits with status 0.
        activity.onBackPressed();
        assertExits(activity::onBackPressed);
    }

    @Test
    public void interstitialCounterStopsAtThreeWhenNoAdLoads() {
        start();
        // With no ad loaded, the saved counter reads 2 and then 3 after the first two clicks, and
        // stays at 3 after the third.
        int[] counts = {2, 3, 3};
        for (int count : counts) {
            click(R.id.calc);
            assertEquals(count, prefs.getInt("counter", 0));
        }
    }
}
