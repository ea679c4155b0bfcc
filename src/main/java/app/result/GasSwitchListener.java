package app.result;

import com.meldazo.facturesonelgazlite.R;
import com.google.android.material.button.MaterialButton;

/**
 * Keeps the gas inputs, the button text and the saved "gaz_state" preference in step with the gas
 * switch.
 */
public final class GasSwitchListener implements MaterialButton.OnCheckedChangeListener {
    public final BillFragment fragment;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public GasSwitchListener(BillFragment fragment, MaterialButton primaryButton, MaterialButton secondaryButton) {
        this.fragment = fragment;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public void onCheckedChanged(MaterialButton button, boolean isChecked) {
        if (isChecked) {
            primaryButton.setText(fragment.getString(R.string.on));
            fragment.gazTariffSpinner.setEnabled(true);
            fragment.coefficientField.setEnabled(true);
        } else {
            primaryButton.setText(fragment.getString(R.string.off));
            fragment.gazTariffSpinner.setEnabled(false);
            fragment.coefficientField.setEnabled(false);
            // at least one of the two switches stays on
            if (!secondaryButton.isChecked()) {
                // Setting it checked again from inside this listener fires no listener, so this
                // call goes on as the checked one: inputs back on and true saved.
                primaryButton.setChecked(true);
                onCheckedChanged(button, true);
                return;
            }
        }
        fragment.gazEnabled = isChecked;
        fragment.prefs.edit().putBoolean("gaz_state", isChecked).apply();
    }
}
