/*
 * Estimates an electricity and gas bill from meter readings entered on this screen, and hands the
 * result rows and totals to the host activity through BillListener. Spinner, toggle and text
 * listeners write each choice to the "PREFS" shared preferences at once. onResume reads those
 * values back into the spinners and fields, and the calculate path rereads several of them. All
 * per-run numbers live in one reused TariffCalculator, which onClick clears, fills per tariff and
 * then combines into totals. Other buttons save and reload old readings as a bracketed string,
 * clear the form, expand or collapse a panel, and open web pages.
 */
package app.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.meldazo.facturesonelgazlite.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

import d.c.b.a.e.a.an2;
import d.c.b.a.e.a.fl2;

import java.text.NumberFormat;
import java.util.List;

/**
 * The host must implement BillListener. The view fields are assigned in onCreateView, and
 * onResume, onClick and the listeners rely on them being set.
 */
public class BillFragment extends Fragment implements View.OnClickListener {
    public AdView mAdView;
    public BillListener listener;
    public View rootView;
    public EditText coefficientField;
    public Spinner elecTariffSpinner;
    public Spinner powerLimitSpinner;
    public Spinner gazTariffSpinner;
    public SharedPreferences prefs;
    /**
     * Created in onCreateView. The calculate path reads its a_4 member and calls d() only when
     * that check reports true.
     */
    public d.c.b.a.a.k interstitialAd;
    /**
     * Electricity tariff code, kept in step with the "s_te" preference and defaulting to "M54".
     * updateVisibility, save, load and calculate all switch on it, and a null String in a Java
     * switch throws NullPointerException.
     */
    public String elecTariff;
    /**
     * Gas tariff code, mirrored from "s_tg" and passed to calculator.calculate for the gas line.
     */
    public String gazTariff;
    /**
     * Power limit as text, mirrored from "s_pmd". The calculate path parses it with
     * Double.parseDouble.
     */
    public String powerLimit;
    /**
     * Gas coefficient text. It is refreshed from "s_coef" in onResume and again before each gas
     * run, not read from coefficientField.
     */
    public String coefficient;
    /**
     * Press count for the calculate button, stored under "counter". From the default of 1 it only
     * climbs to 3 and is reset to 1.
     */
    public int counter;
    /**
     * One instance serves every calculate press, so onClick resets its per-run fields first, and
     * resetTiers runs before each calculate call.
     */
    public final TariffCalculator calculator = new TariffCalculator();
    /**
     * Mirrors "gaz_state" and "elec_state". The toggle listeners keep at least one of the two on
     * by switching the other toggle back on.
     */
    public boolean gazEnabled;
    public boolean elecEnabled;

    /**
     * Callbacks the host activity supplies. onAttach casts the context to this type or throws.
     */
    public interface BillListener {
        /**
         * Called once at the end of each calculate run that gets past the empty-field checks. It
         * receives the calculator's group and child rows plus the formatted amounts.
         */
        void showResults(List<String[]> groupNames, List<String[]> rows, String total, String consumption, String fixedDuty, String housingTax, String stampDuty, boolean showSupport, boolean showFees, String support, String fees);

        /**
         * Called from every onResume with the app_name string.
         */
        void onSimulate(String s);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rowsContainer, Bundle savedInstanceState) {
        // Kept in rootView because every later lookup, including those inside listeners and
        // onClick, goes through it.
        rootView = inflater.inflate(R.layout.fragment_user, rowsContainer, false);
        c.i.b.b_2.M(requireContext(), new d.c.b.a.a.x.c_2() {
            @Override
            public void a(d.c.b.a.a.x.b_2 status) {

            }
        });

        mAdView = rootView.findViewById(R.id.ad_view);
        d.c.b.a.a.e adRequest = new d.c.b.a.a.e(new d.c.b.a.a.e.a());
        mAdView.a(adRequest);
        //Interstial Ad
        interstitialAd = new d.c.b.a.a.k(requireContext());
        interstitialAd.b("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a(new d.c.b.a.a.e(new d.c.b.a.a.e.a()));

        // Preferences are loaded before updateVisibility runs, since that method switches on
        // elecTariff and would throw on null.
        prefs = getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        elecEnabled = prefs.getBoolean("elec_state", true);
        gazEnabled = prefs.getBoolean("gaz_state", true);
        elecTariff = prefs.getString("s_te", "M54");
        gazTariff = prefs.getString("s_tg", "M23");
        powerLimit = prefs.getString("s_pmd", "6");


        // Shows or hides the two forms and the extra reading fields to match the stored tariff and
        // on/off states.
        updateVisibility();
        MaterialButton saveBtn = rootView.findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);
        MaterialButton clearBtn = rootView.findViewById(R.id.btnClear);
        clearBtn.setOnClickListener(this);
        rootView.findViewById(R.id.layadd).setOnClickListener(this);
        rootView.findViewById(R.id.cta2).setOnClickListener(this);
        rootView.findViewById(R.id.cta1).setOnClickListener(this);
        rootView.findViewById(R.id.txtadd1).setOnClickListener(this);
        rootView.findViewById(R.id.btncollapse).setOnClickListener(this);
        rootView.findViewById(R.id.epay_card).setOnClickListener(this);
        rootView.findViewById(R.id.cons_card).setOnClickListener(this);
        MaterialButton calcBtn = rootView.findViewById(R.id.calc);
        calcBtn.setOnClickListener(this);
        rootView.findViewById(R.id.btnLoad).setOnClickListener(this);
        rootView.findViewById(R.id.txtadd).setOnClickListener(this);
        coefficientField = rootView.findViewById(R.id.t_coef);
        // Falls back to "9.15" when no coefficient is stored.
        coefficientField.setText(prefs.getString("s_coef", "9.15"));
        // Every edit is saved at once, so the calculate path sees the latest text when it reads
        // "s_coef" from preferences.
        coefficientField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                prefs.edit().putString("s_coef", editable.toString()).apply();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        elecTariffSpinner = rootView.findViewById(R.id.sp_tarif_e);
        ArrayAdapter<CharSequence> elecTariffAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.tarif_elec, R.layout.mon_spin);
        elecTariffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        elecTariffSpinner.setAdapter(elecTariffAdapter);
        elecTariffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection is written to "s_te" immediately. Field visibility is not
                // refreshed here, only through updateVisibility calls from the toggles and the
                // panel collapse.
                elecTariff = adapterView.getSelectedItem().toString();
                prefs.edit().putString("s_te", elecTariff).apply();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        powerLimitSpinner = rootView.findViewById(R.id.sp_pmd);
        ArrayAdapter<CharSequence> powerLimitAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.pmd_spin, R.layout.mon_spin);
        powerLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        powerLimitSpinner.setAdapter(powerLimitAdapter);
        // Index 2 is the entry for the default power limit of "6", matching the order mapped in
        // onResume().
        powerLimitSpinner.setSelection(2);
        powerLimitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the selected entry text, such as "6", under "s_pmd".
                powerLimit = adapterView.getSelectedItem().toString();
                prefs.edit().putString("s_pmd", powerLimit).apply();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        gazTariffSpinner = rootView.findViewById(R.id.sp_tarif_g);
        ArrayAdapter<CharSequence> gazTariffAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.tarif_gaz, R.layout.mon_spin);
        gazTariffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gazTariffSpinner.setAdapter(gazTariffAdapter);
        gazTariffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the selected gas tariff under "s_tg".
                gazTariff = adapterView.getSelectedItem().toString();
                prefs.edit().putString("s_tg", gazTariff).apply();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        MaterialButton gazButton = rootView.findViewById(R.id.gaz_grp).findViewById(R.id.gaz_btn);
        MaterialButton elecButton = rootView.findViewById(R.id.elec_grp).findViewById(R.id.elec_btn);

        // setChecked runs before the listener is added below, so restoring the saved state does
        // not trigger it or rewrite preferences.
        gazButton.setChecked(prefs.getBoolean("gaz_state", true));
        // Reads "gaz_state" again with the same default as gazEnabled, so both agree here.
        if (!prefs.getBoolean("gaz_state", true)) {
            gazTariffSpinner.setEnabled(false);
            coefficientField.setEnabled(false);
            gazButton.setText(getString(R.string.off));
        } else {
            gazTariffSpinner.setEnabled(true);
            coefficientField.setEnabled(true);
            gazButton.setText(getString(R.string.on));
        }
        gazButton.addOnCheckedChangeListener((button, b) -> {
            gazEnabled = b;
            prefs.edit().putBoolean("gaz_state", gazEnabled).apply();
            if (!b) {
                gazTariffSpinner.setEnabled(false);
                coefficientField.setEnabled(false);
                gazButton.setText(getString(R.string.off));
                // gazEnabled is already false here, so only elecEnabled decides. Checking the
                // electricity toggle runs its own listener, which sets elecEnabled to true, saves
                // "elec_state" and re-enables its spinners.
                if (gazEnabled == false && elecEnabled == false)
                    elecButton.setChecked(true);
            } else {
                gazTariffSpinner.setEnabled(true);
                coefficientField.setEnabled(true);
                gazButton.setText(getString(R.string.on));
            }
            // Runs on both branches, so the gas form is hidden or shown to match the new state.
            updateVisibility();
        });

        // Same restore-before-listener order as the gas toggle, using "elec_state".
        elecButton.setChecked(prefs.getBoolean("elec_state", true));
        if (!prefs.getBoolean("elec_state", true)) {
            powerLimitSpinner.setEnabled(false);
            elecTariffSpinner.setEnabled(false);
            elecButton.setText(getString(R.string.off));
        } else {
            powerLimitSpinner.setEnabled(true);
            elecTariffSpinner.setEnabled(true);
            elecButton.setText(getString(R.string.on));
        }
        elecButton.addOnCheckedChangeListener((button, b) -> {
            elecEnabled = b;
            prefs.edit().putBoolean("elec_state", elecEnabled).apply();

            if (!b) {
                powerLimitSpinner.setEnabled(false);
                elecTariffSpinner.setEnabled(false);
                elecButton.setText(getString(R.string.off));
                // Mirror of the gas case: turning electricity off while gas is off turns gas back
                // on through the gas listener.
                if (elecEnabled == false && gazEnabled == false)
                    gazButton.setChecked(true);
            } else {
                powerLimitSpinner.setEnabled(true);
                elecTariffSpinner.setEnabled(true);
                elecButton.setText(getString(R.string.on));
            }
            updateVisibility();
        });




        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // listener is set here because onAttach runs before onResume and throws when the host
        // lacks BillListener.
        listener.onSimulate(getString(R.string.app_name));

        // Maps the stored text to a spinner position: "2"→0, "4"→1, "6"→2, "8"→3, "12"→4, "20"→5,
        // "40"→6, "60"→7. Any other text leaves the current selection unchanged.
        String storedPowerLimit = prefs.getString("s_pmd", "6");
        switch (storedPowerLimit) {
            case "2":
                powerLimitSpinner.setSelection(0);
                break;
            case "4":
                powerLimitSpinner.setSelection(1);
                break;
            case "6":
                powerLimitSpinner.setSelection(2);
                break;
            case "8":
                powerLimitSpinner.setSelection(3);
                break;
            case "12":
                powerLimitSpinner.setSelection(4);
                break;
            case "20":
                powerLimitSpinner.setSelection(5);
                break;
            case "40":
                powerLimitSpinner.setSelection(6);
                break;
            case "60":
                powerLimitSpinner.setSelection(7);
                break;
        }

        // The spinner order pairs each M code with its NM code: M54 0, NM54 1, M53 2, NM53 3, M52
        // 4, NM52 5, M51 6, NM51 7.
        String storedElecTariff = prefs.getString("s_te", "M54");
        switch (storedElecTariff) {
            case "M51":
                elecTariffSpinner.setSelection(6);
                break;
            case "M52":
                elecTariffSpinner.setSelection(4);
                break;
            case "M53":
                elecTariffSpinner.setSelection(2);
                break;
            case "M54":
                elecTariffSpinner.setSelection(0);
                break;
            case "NM51":
                elecTariffSpinner.setSelection(7);
                break;
            case "NM52":
                elecTariffSpinner.setSelection(5);
                break;
            case "NM53":
                elecTariffSpinner.setSelection(3);
                break;
            case "NM54":
                elecTariffSpinner.setSelection(1);
                break;
        }

        // Only M23 and NM23 are mapped. Any other stored code keeps the current selection.
        String storedGazTariff = prefs.getString("s_tg", "M23");
        switch (storedGazTariff) {
            case "M23":
                gazTariffSpinner.setSelection(0);
                break;
            case "NM23":
                gazTariffSpinner.setSelection(1);
                break;
        }

        // The fields are reloaded after the spinners are set, so the calculate path uses the
        // stored values even before a spinner listener fires.
        powerLimit = prefs.getString("s_pmd", "6");
        elecTariff = prefs.getString("s_te", "M54");
        gazTariff = prefs.getString("s_tg", "M23");
        coefficient = prefs.getString("s_coef", "9.15");
    }

    /**
     * Parses the text into a Uri and starts an ACTION_VIEW intent for it from the fragment.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // These views are looked up on every click, but only the panel toggle case uses them.
        LinearLayout pagerLayout = rootView.findViewById(R.id.pagerlayout);
        CardView cardView = rootView.findViewById(R.id.cardView);
        CardView cardContent = rootView.findViewById(R.id.cardcontent);
        ImageView collapseArrow = rootView.findViewById(R.id.btncollapse);
        switch (v.getId()) {
            case R.id.btnClear:
                ViewGroup inputLayout = rootView.findViewById(R.id.calcform);
                // Clears every EditText under calcform at any depth, hidden ones included.
                clearForm(inputLayout);
                break;
            case R.id.btnLoad:
                // A missing key yields the empty default, so nothing is loaded when the last save
                // found every cell empty.
                String save = prefs.getString("A_Index", "");
                if (save != null && !save.isEmpty()) {
                    // Example: "[100,200,300][50,,]" becomes "100,200,300]50,,]". Dropping the
                    // last character and splitting on "]" gives "100,200,300" and "50,,".
                    // split(",") drops trailing empty strings, so row 1 becomes just "50".
                    save = save.replace("[", "");
                    String[] parts = save.substring(0, save.length() - 1).split("]");
                    // Three columns per row. Cells with no parsed value stay null.
                    String[][] tab = new String[parts.length][3];
                    for (int j = 0; j < parts.length; j++) {
                        String[] nums = parts[j].split(",");
                        for (int i = 0; i < nums.length; i++) {
                            tab[j][i] = nums[i];
                        }
                    }
                    // Fields are filled for the current tariff, not the one active at save time.
                    // Readings saved under M51 and loaded under M54 fill only a1.
                    if (elecEnabled) {
                        switch (elecTariff) {
                            case "M51":
                            case "NM51":
                                EditText a1 = rootView.findViewById(R.id.a1);
                                EditText a2 = rootView.findViewById(R.id.a2);
                                EditText a3 = rootView.findViewById(R.id.a3);
                                a1.setText(tab[0][0]);
                                a2.setText(tab[0][1]);
                                a3.setText(tab[0][2]);
                                break;
                            case "M52":
                            case "M53":
                            case "NM52":
                            case "NM53":
                                a1 = rootView.findViewById(R.id.a1);
                                a2 = rootView.findViewById(R.id.a2);
                                a1.setText(tab[0][0]);
                                a2.setText(tab[0][1]);
                                break;
                            case "M54":
                            case "NM54":
                                a1 = rootView.findViewById(R.id.a1);
                                a1.setText(tab[0][0]);
                                break;
                        }
                    }
                    if (gazEnabled) {
                        EditText oldGasReading = rootView.findViewById(R.id.SG1);
                        oldGasReading.setText(tab[1][0]);
                    }
                }
                break;
            case R.id.btnSave:
                // Row 0 holds up to three electricity readings and row 1 holds the gas reading in
                // column 0. A row left unfilled keeps empty cells.
                String[][] tab = {{"", "", ""}, {"", "", ""}};
                if (elecEnabled) {
                    switch (elecTariff) {
                        case "M51":
                        case "NM51":
                            EditText a1 = rootView.findViewById(R.id.a1);
                            EditText a2 = rootView.findViewById(R.id.a2);
                            EditText a3 = rootView.findViewById(R.id.a3);
                            tab[0][0] = a1.getText().toString();
                            tab[0][1] = a2.getText().toString();
                            tab[0][2] = a3.getText().toString();
                            break;
                        case "M52":
                        case "M53":
                        case "NM52":
                        case "NM53":
                            a1 = rootView.findViewById(R.id.a1);
                            a2 = rootView.findViewById(R.id.a2);
                            tab[0][0] = a1.getText().toString();
                            tab[0][1] = a2.getText().toString();
                            break;
                        case "M54":
                        case "NM54":
                            a1 = rootView.findViewById(R.id.a1);
                            tab[0][0] = a1.getText().toString();
                            break;
                    }
                }
                if (gazEnabled) {
                    EditText oldGasReading = rootView.findViewById(R.id.SG1);
                    tab[1][0] = oldGasReading.getText().toString();
                }
                // isEmpty stays true only if all six cells are empty.
                boolean isEmpty = true;
                for (String[] listRow : tab) {
                    for (String text : listRow) {
                        if (!text.isEmpty()) {
                            isEmpty = false;
                        }
                    }
                }
                if (!isEmpty) {
                    // Each row is written as "[" + c0 + "," + c1 + "," + c2 + "]", with a comma
                    // after columns 0 and 1 only. For example, {{"100","",""},{"50","",""}}
                    // becomes "[100,,][50,,]".
                    StringBuilder buffer = new StringBuilder();
                    for (String[] listRow : tab) {
                        buffer.append('[');
                        for (int column = 0; column < listRow.length; column++) {
                            if (column > 1) {
                                buffer.append(listRow[column]);
                            } else {
                                buffer.append(listRow[column]);
                                buffer.append(",");
                            }
                        }
                        buffer.append(']');
                    }
                    save = buffer.toString();
                    prefs.edit().putString("A_Index", save).apply();
                } else {
                    // With the key removed, the load button finds an empty string and does
                    // nothing.
                    prefs.edit().remove("A_Index").apply();
                }
                break;
            case R.id.txtadd:
            case R.id.btncollapse:
            case R.id.txtadd1:
            case R.id.layadd:
                // beginDelayedTransition is called on both cards before the visibility change so
                // the change is animated. Calling it after the change would apply it with no
                // transition.
                if (pagerLayout.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                    TransitionManager.beginDelayedTransition(cardContent, new AutoTransition());
                    collapseArrow.animate().rotation(180f).start();
                    pagerLayout.setVisibility(View.VISIBLE);

                } else {
                    TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                    TransitionManager.beginDelayedTransition(cardContent, new AutoTransition());
                    collapseArrow.animate().rotation(0f).start();
                    pagerLayout.setVisibility(View.GONE);
                    // Collapsing also reapplies form visibility, so a tariff changed in its
                    // spinner reaches the reading fields here.
                    updateVisibility();
                }
                break;
            case R.id.cons_card:
            case R.id.cta1:
                openUrl("https://consulter-factures.elit.dz");
                break;
            case R.id.cta2:
            case R.id.epay_card:
                openUrl("https://epayement.elit.dz/payementFacture.xhtml?sd=SDC");
                break;
            case R.id.calc:
                // The interstitial is shown once the counter reaches 3 and the ad has loaded
                counter = prefs.getInt("counter", 1);
                if (counter >= 3) {
                    an2 adManager = interstitialAd.a_4;
                    boolean loaded;
                    // A RemoteException during the check is passed to D2 with a message and
                    // counted as not loaded.
                    try {
                        fl2 remoteAd = adManager.e;
                        loaded = remoteAd != null && remoteAd.g0();
                    } catch (RemoteException e) {
                        d.c.b.a.a.w.a.D2("#007 Could not call remote method.", e);
                        loaded = false;
                    }
                    if (loaded) {
                        interstitialAd.d();
                        counter = 1;
                        prefs.edit().putInt("counter", counter).apply();
                    }
                } else {
                    // Persisted on each press, so the count carries across visits to the screen.
                    counter++;
                    prefs.edit().putInt("counter", counter).apply();
                }

                LinearLayout elecForm = rootView.findViewById(R.id.elec_form);
                LinearLayout gazForm = rootView.findViewById(R.id.gaz_form);
                // The calculator is reused across presses, so per-run lists, totals and flags are
                // cleared before each run.
                calculator.groups.clear();
                calculator.children.clear();
                calculator.consumption = 0;
                calculator.totalKwh = 0;
                calculator.tierTax = 0;
                calculator.energyAmount = 0;
                calculator.totalGas = 0;
                calculator.support = 0;
                calculator.fees = 0;
                calculator.isSet = false;
                calculator.isMTariff = false;
                calculator.nm23 = false;
                // Both flags are always set together, so every later test of either one sees the
                // same value.
                boolean isPeak = false;
                boolean isVist = false;
                String tr = "";
                if (elecEnabled) {
                    // Returning here skips the results. The counter update and the calculator
                    // reset above have already happened.
                    if (checkEmptyFields(elecForm)) return;
                    try {
                        tr = elecTariff;
                        // Any tariff name starting with "NM" sets both flags. This later zeroes
                        // the tier tax, multiplies the fixed charge by 4 and changes the support
                        // rates.
                        if (tr.equals("NM54") || tr.equals("NM52") || tr.equals("NM53") || tr.equals("NM51")) {
                            isPeak = true;
                            isVist = true;
                        }
                    } catch (Exception stringEx) {
                    }
                    switch (tr) {
                        case "M51":
                        case "NM51": {
                            EditText new1 = rootView.findViewById(R.id.n1);
                            EditText new2 = rootView.findViewById(R.id.n2);
                            EditText new3 = rootView.findViewById(R.id.n3);
                            EditText old1 = rootView.findViewById(R.id.a1);
                            EditText old2 = rootView.findViewById(R.id.a2);
                            EditText old3 = rootView.findViewById(R.id.a3);
                            // Non-integer text makes Integer.parseInt throw NumberFormatException
                            // out of onClick.
                            int newValue1 = Integer.parseInt(new1.getText().toString());
                            int newValue2 = Integer.parseInt(new2.getText().toString());
                            int newValue3 = Integer.parseInt(new3.getText().toString());
                            int oldValue1 = Integer.parseInt(old1.getText().toString());
                            int oldValue2 = Integer.parseInt(old2.getText().toString());
                            int oldValue3 = Integer.parseInt(old3.getText().toString());
                            double power = Double.parseDouble(powerLimit);
                            // decimalFormat keeps up to two decimals and integerFormat none, for
                            // the amount and quantity cells of this group.
                            calculator.decimalFormat.setMaximumFractionDigits(2);
                            calculator.integerFormat.setMaximumFractionDigits(0);
                            // Base of 50, later multiplied by 4 for NM tariffs, then by 3, then
                            // halved when "d_state" is set.
                            calculator.fixedCharge = 50;
                            if (tr.equals("M51")) {
                                calculator.isMTariff = true;
                            }
                            // Each quantity is the value returned by adjustReading for the (old,
                            // new) pair, minus the old reading.
                            calculator.kwhTiers[0] = calculator.adjustReading(oldValue1, newValue1) - oldValue1;
                            calculator.kwhTiers[1] = calculator.adjustReading(oldValue2, newValue2) - oldValue2;
                            calculator.kwhTiers[2] = calculator.adjustReading(oldValue3, newValue3) - oldValue3;
                            double[] q = calculator.kwhTiers;
                            // totalKwh was zeroed above, so it now holds this group's total.
                            calculator.totalKwh = calculator.totalKwh + q[0] + q[1] + q[2];
                            // Share of the consumption (up to 250 kWh) billed at the lower rate
                            calculator.lowRateShare = q[0] + q[1] + q[2] < 250.0 ? 1.0 : 250.0 / (q[0] + q[1] + q[2]);
                            calculator.computeFixe(power, 29.85, 286.44);
                            q = calculator.kwhTiers;
                            // The quantities are weighted by three fixed rates, which also appear
                            // as text in the rows below.
                            calculator.energyAmount = q[0] * 2.1645 + q[1] * 1.205 + q[2] * 8.1147;
                            // Example: energyAmount 1000 with lowRateShare 0.5 gives lowRatePart
                            // 1000 × 0.5 × 1.09 = 545 and highRatePart 1.19 × 0.5 × 1000 = 595.
                            // With a share of 1.0 the second part is 0.
                            double lowRatePart = calculator.energyAmount * calculator.lowRateShare * 1.09;
                            // Row cells: the quantity, the rate as text, the tier rate as a whole
                            // percent, and the amount.
                            calculator.children.add(new String[]{calculator.integerFormat.format(q[0]), "2.1645",
                                    calculator.integerFormat.format(calculator.tierRates[0] * 100.0) + " %",
                                    calculator.decimalFormat.format(lowRatePart)});
                            double highRatePart = 1.19 * ((1.0 - calculator.lowRateShare) * calculator.energyAmount);
                            calculator.children.add(new String[]{calculator.integerFormat.format(q[1]), "1.2050",
                                    calculator.integerFormat.format(calculator.tierRates[1] * 100.0) + " %",
                                    calculator.decimalFormat.format(highRatePart)});
                            // The third quantity row has a rate but blank percent and amount
                            // cells, because its energy is already inside lowRatePart and
                            // highRatePart.
                            calculator.children.add(new String[]{calculator.integerFormat.format(q[2]), "8.1147", "", ""});
                            // Each group's child rows end with an empty array.
                            calculator.children.add(new String[0]);
                            calculator.lineTotal = lowRatePart + highRatePart + calculator.fixe;
                            // Group cells: the tariff code, the total kWh, fixe, and lineTotal.
                            calculator.groups.add(new String[]{tr, calculator.integerFormat.format(q[0] + q[1] + q[2]) + " kwh",
                                    calculator.decimalFormat.format(calculator.fixe),
                                    calculator.decimalFormat.format(calculator.lineTotal)});
                            // fixeBeforeTax is added after lineTotal has been taken, so it affects
                            // only the support computed from energyAmount, not this line's total.
                            calculator.energyAmount += calculator.fixeBeforeTax;
                            // Line totals build up here. Support, gas, charges and fees are
                            // applied once both meters are done.
                            calculator.consumption += calculator.lineTotal;
                            break;
                        }
                        case "M52":
                        case "M53":
                        case "NM52":
                        case "NM53": {
                            EditText old1 = rootView.findViewById(R.id.a1);
                            EditText new1 = rootView.findViewById(R.id.n1);
                            EditText old2 = rootView.findViewById(R.id.a2);
                            EditText new2 = rootView.findViewById(R.id.n2);
                            int newValue1 = Integer.parseInt(new1.getText().toString());
                            int newValue2 = Integer.parseInt(new2.getText().toString());
                            int oldValue1 = Integer.parseInt(old1.getText().toString());
                            int oldValue2 = Integer.parseInt(old2.getText().toString());
                            double power = Double.parseDouble(powerLimit);
                            calculator.decimalFormat.setMaximumFractionDigits(2);
                            calculator.integerFormat.setMaximumFractionDigits(0);
                            calculator.kwhTiers[0] = calculator.adjustReading(oldValue1, newValue1) - oldValue1;
                            calculator.kwhTiers[1] = calculator.adjustReading(oldValue2, newValue2) - oldValue2;
                            double[] q = calculator.kwhTiers;
                            // Same share rule over two quantities. For example, 300 + 200 = 500
                            // kWh gives 250 / 500 = 0.5.
                            calculator.lowRateShare = q[0] + q[1] < 250.0 ? 1.0 : 250.0 / (q[0] + q[1]);
                            calculator.fixedCharge = 50;
                            calculator.totalKwh = calculator.totalKwh + q[0] + q[1];
                            // The M53/NM53 and M52/NM52 pairs differ only in the computeFixe
                            // arguments and in both energy rates.
                            if (tr.equals("M53") || tr.equals("NM53")) {
                                if (tr.equals("M53")) {
                                    calculator.isMTariff = true;
                                }
                                calculator.computeFixe(power, 14.81, 66.4);
                                q = calculator.kwhTiers;
                                calculator.energyAmount = q[0] * 4.8698 + q[1] * 1.205;
                                double lowRatePart = calculator.energyAmount * calculator.lowRateShare * 1.09;
                                calculator.children.add(new String[]{calculator.integerFormat.format(q[0]), "4.8698",
                                        calculator.integerFormat.format(100.0 * calculator.tierRates[0]) + " %",
                                        calculator.decimalFormat.format(lowRatePart)});
                                double highRatePart = 1.19 * ((1.0 - calculator.lowRateShare) * calculator.energyAmount);
                                calculator.children.add(new String[]{calculator.integerFormat.format(q[1]), "1.2050",
                                        calculator.integerFormat.format(calculator.tierRates[1] * 100.0) + " %",
                                        calculator.decimalFormat.format(highRatePart)});
                                calculator.children.add(new String[0]);
                                calculator.lineTotal = lowRatePart + highRatePart + calculator.fixe;
                                calculator.groups.add(new String[]{tr, calculator.integerFormat.format(q[0] + q[1]) + " kwh",
                                        calculator.decimalFormat.format(calculator.fixe),
                                        calculator.decimalFormat.format(calculator.lineTotal)});
                            } else {
                                if (tr.equals("M52")) {
                                    calculator.isMTariff = true;
                                }
                                calculator.computeFixe(power, 29.85, 66.4);
                                q = calculator.kwhTiers;
                                calculator.energyAmount = q[0] * 8.1147 + q[1] * 1.7807;
                                double lowRatePart = calculator.energyAmount * calculator.lowRateShare * 1.09;
                                calculator.children.add(new String[]{calculator.integerFormat.format(q[0]), "8.1147",
                                        calculator.integerFormat.format(calculator.tierRates[0] * 100.0) + " %",
                                        calculator.decimalFormat.format(lowRatePart)});
                                double highRatePart = 1.19 * ((1.0 - calculator.lowRateShare) * calculator.energyAmount);
                                calculator.children.add(new String[]{calculator.integerFormat.format(q[1]), "1.7807",
                                        calculator.integerFormat.format(calculator.tierRates[1] * 100.0) + " %",
                                        calculator.decimalFormat.format(highRatePart)});
                                calculator.children.add(new String[0]);
                                calculator.lineTotal = lowRatePart + highRatePart + calculator.fixe;
                                calculator.groups.add(new String[]{tr, calculator.integerFormat.format(q[0] + q[1]) + " kwh",
                                        calculator.decimalFormat.format(calculator.fixe),
                                        calculator.decimalFormat.format(calculator.lineTotal)});
                            }
                            // As in the three-reading case, fixeBeforeTax is added after lineTotal
                            // was taken, so it feeds only the support.
                            calculator.energyAmount += calculator.fixeBeforeTax;
                            calculator.consumption += calculator.lineTotal;
                            break;
                        }
                        case "M54":
                        case "NM54": {
                            EditText old1 = rootView.findViewById(R.id.a1);
                            EditText new1 = rootView.findViewById(R.id.n1);
                            // resetTiers runs before each calculate call, here and for gas.
                            // calculate takes the new reading before the old one, then 3, a
                            // coefficient of 1.0, and the power limit.
                            calculator.resetTiers();
                            calculator.calculate(tr, Integer.parseInt(new1.getText().toString()),
                                    Integer.parseInt(old1.getText().toString()),
                                    3, 1.0, Double.parseDouble(powerLimit));
                            break;
                        }
                    }
                }
                if (gazEnabled) {
                    // Reread from preferences so the value matches what the TextWatcher last
                    // stored.
                    coefficient = prefs.getString("s_coef", "9.15");
                    // Returning here, even after a finished electricity calculation, shows no
                    // results for either meter.
                    if (checkEmptyFields(gazForm)) return;
                    EditText oldGas = rootView.findViewById(R.id.SG1);
                    EditText newGas = rootView.findViewById(R.id.SG2);
                    calculator.resetTiers();
                    if (coefficient != null) {
                        try {
                            // Same call shape as electricity, with the coefficient in the slot
                            // where electricity passes 1.0 and 1.0 in the slot where it passes the
                            // power limit.
                            calculator.calculate(gazTariff, Integer.parseInt(newGas.getText().toString()),
                                    Integer.parseInt(oldGas.getText().toString()), 3, Double
                                            .parseDouble(coefficient), 1.0);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.fc) + " " + coefficient, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                boolean feesChecked = ((SwitchCompat) rootView.findViewById(R.id.frais)).isChecked();
                NumberFormat amountFormat = NumberFormat.getInstance();
                amountFormat.setMaximumFractionDigits(2);
                // "d_state", "st_state" and "hp_state" are read here but never written in this
                // fragment.
                boolean dairaCorrection = prefs.getBoolean("d_state", false);
                boolean southSupport = prefs.getBoolean("st_state", false);
                boolean highlandsSupport = prefs.getBoolean("hp_state", false);
                // southSupport wins over highlandsSupport when both are set, since it is tested
                // first below.
                boolean supportEnabled = southSupport || highlandsSupport;
                calculator.isSet = isVist;
                // Tier tax applies only when isMTariff is set and neither NM flag is. For example,
                // 60 kWh gives 0, 200 kWh gives 50 and 400 kWh gives 100.
                if (!isVist && !isPeak) {
                    if (calculator.isMTariff) {
                        double kwh = calculator.totalKwh;
                        calculator.tierTax = kwh < 70.0 ? 0 : kwh < 190.0 ? 25 : kwh < 390.0 ? 50 : 100;
                    }
                } else {
                    calculator.tierTax = 0;
                }
                if (isVist || calculator.nm23) {
                    calculator.fixedCharge *= 4;
                }
                // fixedCharge is multiplied by 3 in place and the result is kept in charge. For
                // example, 50 becomes 150, or 50 × 4 × 3 = 600 for an NM tariff.
                int charge = calculator.fixedCharge *= 3;
                if (dairaCorrection) {
                    // Integer division: 150 halves to 75 and 600 to 300, and an odd product loses
                    // its half.
                    calculator.fixedCharge = charge / 2;
                }
                // For example, an energy amount of 1000 gives a support of 250 when isPeak is set
                // and 650 otherwise.
                if (southSupport) {
                    calculator.support = calculator.energyAmount * (isPeak ? 0.25 : 0.65);
                } else if (highlandsSupport) {
                    if (isPeak) {
                        // For example, an energy amount of 1000 gives a support of 100.
                        calculator.support = calculator.energyAmount * 0.1;
                    } else {
                        double kwh = calculator.totalKwh;
                        // Between 125 and 375 kWh the support grows linearly. At 375 kWh the
                        // formula gives 250 × 2.71676 = 679.19, which matches the flat value used
                        // from 375 upward. At 125 kWh or below the support stays 0.
                        if (kwh > 125.0 && kwh < 375.0) {
                            // For example, 225 kWh gives 100 × 2.71676 = 271.68.
                            calculator.support = (kwh - 125.0) * 2.7167600000000003;
                        } else if (kwh >= 375.0) {
                            calculator.support = 679.19;
                        }
                    }
                }
                // A flat 966.24 applies only when the frais switch is on.
                calculator.fees = feesChecked ? 966.24 : 0.0;
                // support is subtracted, while the gas total, fixed charge, tier tax and fees
                // are added.
                calculator.consumption = calculator.consumption - calculator.support + calculator.totalGas
                        + calculator.fixedCharge + calculator.tierTax + calculator.fees;
                // Runs after consumption is final. amountDue then adds the stored stampDuty to it.
                calculator.computeStampDuty();
                calculator.amountDue = calculator.consumption + calculator.stampDuty;
                String total = calculator.decimalFormat.format(calculator.amountDue);
                // computeStampDuty is called a second time here so its return value can be passed
                // on as text. The stored stampDuty was already used in amountDue.
                listener.showResults(calculator.groups, calculator.children, total, calculator.decimalFormat.format(calculator.consumption), String.valueOf(calculator.tierTax), String.valueOf(calculator.fixedCharge), String.valueOf(calculator.computeStampDuty()), supportEnabled, feesChecked, amountFormat.format(calculator.support), amountFormat.format(calculator.fees));
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement BillListener. The message joins the context's
        // text and the msg2 string.
        if (context instanceof BillListener) {
            listener = (BillListener) context;
        } else {
            throw new RuntimeException(context.toString() + " " + getString(R.string.msg2));
        }
    }

    /**
     * Walks the tree depth first and empties each EditText it finds.
     */
    public final void clearForm(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.getText().clear();
            }
            // An EditText is not a ViewGroup, so each child takes at most one of the two branches.
            // Only containers that have children are entered.
            if (child instanceof ViewGroup && (((ViewGroup) child).getChildCount() > 0)) {
                clearForm((ViewGroup) child);
            }
        }
    }

    /**
     * Called from onCreateView, both toggle listeners and the panel collapse. A tariff outside the
     * listed codes matches no case and leaves the reading fields as they were.
     */
    public final void updateVisibility() {
        if (elecEnabled) {
            rootView.findViewById(R.id.elec_form).setVisibility(LinearLayout.VISIBLE);
            switch (elecTariff) {
                // Only the first reading pair, a1 and n1, stays visible, and both dt and tt are
                // hidden.
                case "M54":
                case "NM54":
                    rootView.findViewById(R.id.a2).setVisibility(View.GONE);
                    rootView.findViewById(R.id.n2).setVisibility(View.GONE);
                    rootView.findViewById(R.id.a3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.n3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.dt).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tt).setVisibility(View.GONE);
                    break;
                // All three reading pairs, dt and tt are shown.
                case "M51":
                case "NM51":
                    rootView.findViewById(R.id.a2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.n2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.a3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.n3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.dt).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tt).setVisibility(View.VISIBLE);
                    break;
                case "M52":
                case "M53":
                case "NM53":
                case "NM52":
                    rootView.findViewById(R.id.a2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.n2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.a3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.n3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.dt).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tt).setVisibility(View.GONE);
                    break;
            }
        } else
            rootView.findViewById(R.id.elec_form).setVisibility(LinearLayout.GONE);
        if (gazEnabled) {
            rootView.findViewById(R.id.gaz_form).setVisibility(LinearLayout.VISIBLE);
        } else
            rootView.findViewById(R.id.gaz_form).setVisibility(LinearLayout.GONE);
    }

    /**
     * Depth first, returns the first EditText that is itself VISIBLE and holds no text, or null. A
     * parent's visibility is not checked. For a ViewFlipper, only its displayed child is searched.
     */
    public final EditText findEmptyField(ViewGroup layout) {
        EditText emptyField = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            if (childView instanceof EditText) {
                if (childView.getVisibility() == View.VISIBLE && ((EditText) childView).getText()
                        .length() == 0) {
                    emptyField = (EditText) childView;
                    break;
                }
            } else if (childView instanceof ViewGroup) {
                if (childView instanceof ViewFlipper) {
                    childView = ((ViewFlipper) childView).getCurrentView();
                }
                emptyField = findEmptyField((ViewGroup) childView);
                if (emptyField != null) {
                    break;
                }
            }
        }
        return emptyField;
    }

    /**
     * Returns true after showing msg1 and focusing the empty field, and the calculate path then
     * stops. Returns false when every visible field found has text.
     */
    public final boolean checkEmptyFields(LinearLayout layout) {
        EditText emptyField = findEmptyField(layout);
        if (emptyField != null) {
            String message = getResources().getString(R.string.msg1);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            emptyField.requestFocus();
            return true;
        }
        return false;
    }
}
