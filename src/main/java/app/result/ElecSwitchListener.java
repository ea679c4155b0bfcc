package app.result;

import com.meldazo.facturesonelgazlite.R;
import com.google.android.material.button.MaterialButton;

/**
 * Keeps the electricity inputs, the button text and the saved "elec_state" preference in step with
 * the electricity switch.
 */
public final class ElecSwitchListener implements MaterialButton.OnCheckedChangeListener {
    public final BillFragment fragment;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public ElecSwitchListener(BillFragment fragment, MaterialButton primaryButton, MaterialButton secondaryButton) {
        this.fragment = fragment;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public void onCheckedChanged(MaterialButton button, boolean isChecked) {
        if (isChecked) {
            primaryButton.setText(fragment.getString(R.string.on));
            fragment.elecTariffSpinner.setEnabled(true);
            fragment.powerLimitSpinner.setEnabled(true);
        } else {
            primaryButton.setText(fragment.getString(R.string.off));
            fragment.elecTariffSpinner.setEnabled(false);
            fragment.powerLimitSpinner.setEnabled(false);
            // at least one of the two switches stays on
            if (!secondaryButton.isChecked()) {
                // Setting it checked again from inside this listener fires no listener, so this
                // call goes on as the checked one: inputs back on and true saved.
                primaryButton.setChecked(true);
                onCheckedChanged(button, true);
                return;
            }
        }
        fragment.elecEnabled = isChecked;
        fragment.prefs.edit().putBoolean("elec_state", isChecked).apply();
    }
}
