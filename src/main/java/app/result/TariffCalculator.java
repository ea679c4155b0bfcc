/*
 * Turns pairs of meter readings into tiered electricity and gas bill lines. Each calculate call
 * gets the consumed quantity from adjustReading, scales the tier limits by the day count, splits
 * the quantity across the chosen tariff's tiers, and appends a summary row to groups and tier rows
 * to children. Electricity line totals add up in consumption, which computeStampDuty reads; gas
 * totals add up in totalGas. calculate scales the limits and compte in place, so resetTiers has to
 * run between calls, while the lists and totals keep growing because nothing here clears them.
 */
package app.result;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TariffCalculator {
    /**
     * These rates only feed the percent label in each tier row; the prices multiply by the
     * literals 1.09 and 1.19, so a rate change has to touch both.
     */
    public final double[] tierRates = {0.09, 0.19   }; // الضرائب
    public List<String[]> groups = new ArrayList<>();
    /**
     * Tier rows {quantity, unit price, tax percent, taxed price} in one flat list across calls; an
     * empty array is appended after each call's rows, separating one group's rows from the next.
     */
    public ArrayList<String[]> children = new ArrayList<>();
    public int fixedCharge = 50;
    public int tierTax = 0,stampDuty;
    public boolean isSet = false, isMTariff = false, nm23 = false;
    public double totalGas = 0, lineTotal = 0
            , lowRateShare = 0, support = 0, totalKwh = 0, fees = 0, fixeBeforeTax;
    /**
     * Built for the default locale, so grouping and decimal separators follow it; calculate sets
     * the fraction digits to 2 and 0 on every call.
     */
    public final NumberFormat decimalFormat,integerFormat;
    public final double[] kwhTiers = new double[3];
    {
        decimalFormat = NumberFormat.getInstance();
        integerFormat = NumberFormat.getInstance();
    }
    /**
     * Base tier limits that calculate multiplies by days, e.g. days 3 gives tranche1 125,
     * tranchev1 750, tranche2 1125, tranche3 1375 and tranche4 5000; fixe and compte are the fixed
     * charges.
     */
    public double tranche1 = 125. / 3, tranche2 = 375., tranche3 = 458.3333333333333, tranche4 = 1666.666666666667, tranchev1 = 250.
            , fixe = 26.22, compte = 28.5, energyAmount = 0, consumption = 0, amountDue;

    // handles a meter whose counter wrapped around past its highest value
    public final int adjustReading(int previousReading, int newReading) {
        String prevStr = String.valueOf(previousReading);
        String newStr = String.valueOf(newReading);
        boolean isRollover = newReading < previousReading;
        boolean multiplierRolledOver = newStr.length() < prevStr.length();
        boolean leadingNine = prevStr.length() > 3 && prevStr.charAt(0) == '9';

        // A wrap needs a smaller new reading with fewer digits and an old one of four or more
        // digits starting with 9; "1", zeros and the new digits then rebuild the reading past the
        // wrap, e.g. 9980 and 15 give 10015, so 35 units are consumed.
        if (isRollover && multiplierRolledOver && leadingNine) {
            int digitsToPad = prevStr.length() - newStr.length();
            StringBuilder builder = new StringBuilder("1");
            for (int i = 0; i < digitsToPad; i++) {
                builder.append("0");
            }
            builder.append(newStr);
            return Integer.parseInt(builder.toString());
        } else {
            // Any other drop, e.g. 500 then 20, returns the old reading, so the consumed quantity
            // is 0; a rise passes through unchanged.
            return isRollover ? previousReading : newReading;
        }
    }

    /**
     * Restores the limits, fixe and compte that calculate scales or overwrites; groups, children,
     * consumption and the other totals are left as they are.
     */
    public void resetTiers() {
        tranche1 = 125. / 3;
        tranche2 = 375.;
        tranche3 = 458.3333333333333;
        tranche4 = 1666.666666666667;
        tranchev1 = 250.;
        fixe = 26.22;
        compte = 28.5;
    }

    /**
     * M54 and NM54 price electricity; M23 and NM23 price gas, with mult turning the m3 volume into
     * th units.
     */
    public void calculate(String type, int newReading, int oldReading, int days, double mult, double power) {
        decimalFormat.setMaximumFractionDigits(2);
        integerFormat.setMaximumFractionDigits(0);
        // Days 0 scales the limits as one day, but the gas cases multiply compte by the raw days,
        // which makes that charge 0.
        int tierDays = days == 0 ? 1 : days;
        // Multiplied in place: a second call without resetTiers scales again, e.g. days 3 twice
        // makes tranche1 375.
        tranche1 *= tierDays;
        tranchev1 *= tierDays;
        tranche2 *= tierDays;
        tranche3 *= tierDays;
        tranche4 *= tierDays;
        int adjustedReading = adjustReading(oldReading, newReading);
        kwhTiers[0] = adjustedReading - oldReading;

        switch (type) {
            case "M54": {
                totalKwh += kwhTiers[0];
                isMTariff = true;
                fixedCharge = 50;

                computeFixe(power, 4.37, 0.0);

                double[] tierQuantities = {0, 0, 0, 0};

                // Tiers of tranche1, tranche1, tranchev1 and the rest; with days 3, 300 kWh splits
                // into 125, 125, 50 and 0. A quantity exactly on a limit takes the higher branch
                // with 0 in its new tier.
                if (kwhTiers[0] < tranche1) {
                    tierQuantities[0] = kwhTiers[0];
                } else if (kwhTiers[0] < tranche1 * 2) {
                    tierQuantities[0] = tranche1;
                    tierQuantities[1] = kwhTiers[0] - tranche1;
                } else if (kwhTiers[0] < tranche1 * 2 + tranchev1) {
                    tierQuantities[0] = tranche1;
                    tierQuantities[1] = tranche1;
                    tierQuantities[2] = kwhTiers[0] - tranche1 * 2;
                } else {
                    tierQuantities[0] = tranche1;
                    tierQuantities[1] = tranche1;
                    tierQuantities[2] = tranchev1;
                    tierQuantities[3] = kwhTiers[0] - (tranche1 * 2 + tranchev1);
                }

                // Untaxed rates; energyAmount is reassigned, so it reflects only the latest
                // electricity call.
                energyAmount = tierQuantities[0] * 1.7787;
                energyAmount += tierQuantities[1] * 4.1789;
                energyAmount += tierQuantities[2] * 4.812;
                energyAmount += tierQuantities[3] * 5.4796;
                // energyAmount is kept apart from the displayed totals, which use taxed tier prices plus
                // fixe.
                energyAmount += fixeBeforeTax;

                // The first two tiers carry the 9 percent tax and the upper two 19 percent; in
                // NM54 only the first tier takes 9 percent.
                double tier1Price = tierQuantities[0] * 1.7787 * 1.09;
                double tier2Price = tierQuantities[1] * 4.1789 * 1.09;
                double tier3Price = tierQuantities[2] * 4.812 * 1.19;
                double tier4Price = tierQuantities[3] * 5.4796 * 1.19;

                children.add(new String[]{integerFormat.format(tierQuantities[0]), "1.7787", tierRates[0] * 100.0 + " %", decimalFormat.format(tier1Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[1]), "4.1789", tierRates[0] * 100.0 + " %", decimalFormat.format(tier2Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[2]), "4.8120", tierRates[1] * 100.0 + " %", decimalFormat.format(tier3Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[3]), "5.4796", tierRates[1] * 100.0 + " %", decimalFormat.format(tier4Price)});
                children.add(new String[]{});

                // lineTotal is assigned inside this row and added to consumption after the switch.
                groups.add(new String[]{type,
                        integerFormat.format(kwhTiers[0]) + " kwh",
                        decimalFormat.format(fixe),
                        decimalFormat.format(lineTotal = tier2Price + tier1Price + tier3Price + tier4Price + fixe)});
                break;
            }

            case "NM54": {
                totalKwh += kwhTiers[0];
                fixedCharge = 50;

                computeFixe(power, 4.37, 0.0);

                double[] tierQuantities = {0, 0, 0, 0};

                // The first tier spans 2 × tranche1 at 4.1789; with days 3, 300 kWh splits into
                // 250, 50 and 0.
                if (kwhTiers[0] < tranche1 * 2) {
                    tierQuantities[0] = kwhTiers[0];
                } else if (kwhTiers[0] < tranche1 * 2 + tranchev1) {
                    tierQuantities[0] = tranche1 * 2;
                    tierQuantities[1] = kwhTiers[0] - tranche1 * 2;
                } else {
                    tierQuantities[0] = tranche1 * 2;
                    tierQuantities[1] = tranchev1;
                    tierQuantities[2] = kwhTiers[0] - (tranche1 * 2 + tranchev1);
                }

                energyAmount = tierQuantities[0] * 4.1789;
                energyAmount += tierQuantities[1] * 4.812;
                energyAmount += tierQuantities[2] * 5.4796;
                energyAmount += fixeBeforeTax;

                double tier1Price = tierQuantities[0] * 4.1789 * 1.09;
                double tier2Price = tierQuantities[1] * 4.812 * 1.19;
                double tier3Price = tierQuantities[2] * 5.4796 * 1.19;

                children.add(new String[]{integerFormat.format(tierQuantities[0]), "4.1789", tierRates[0] * 100.0 + " %", decimalFormat.format(tier1Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[1]), "4.8120", tierRates[1] * 100.0 + " %", decimalFormat.format(tier2Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[2]), "5.4796", tierRates[1] * 100.0 + " %", decimalFormat.format(tier3Price)});
                children.add(new String[]{});

                groups.add(new String[]{type, integerFormat.format(kwhTiers[0]) + " kwh", decimalFormat.format(fixe), decimalFormat.format(lineTotal = tier1Price + tier2Price + tier3Price + fixe)});
                break;
            }

            case "M23": {
                fixedCharge = 50;
                // compte becomes the taxed period charge, e.g. days 3 gives 28.5 × 3 × 1.09 ≈
                // 93.20; it fills the third column and joins the line total.
                compte = compte * days * 1.09;

                double[] tierQuantities = {0, 0, 0, 0};
                // Formatted before the multiplication, so the row shows the m3 volume and the th
                // figure joined by "-", which the list adapter alternates between.
                String volumeText = integerFormat.format(kwhTiers[0]);

                kwhTiers[0] *= mult;

                // With days 3 the limits are 1125, 1375 and 5000, so 2000 th splits into 1125,
                // 875, 0 and 0.
                if (kwhTiers[0] < tranche2) {
                    tierQuantities[0] = kwhTiers[0];
                } else if (kwhTiers[0] < tranche2 + tranche3) {
                    tierQuantities[0] = tranche2;
                    tierQuantities[1] = kwhTiers[0] - tranche2;
                } else if (kwhTiers[0] < tranche2 + tranche3 + tranche4) {
                    tierQuantities[0] = tranche2;
                    tierQuantities[1] = tranche3;
                    tierQuantities[2] = kwhTiers[0] - (tranche2 + tranche3);
                } else {
                    tierQuantities[0] = tranche2;
                    tierQuantities[1] = tranche3;
                    tierQuantities[2] = tranche4;
                    tierQuantities[3] = kwhTiers[0] - (tranche2 + tranche3 + tranche4);
                }

                double tier1Price = tierQuantities[0] * 0.1682 * 1.09;
                double tier2Price = tierQuantities[1] * 0.3245 * 1.09;
                double tier3Price = tierQuantities[2] * 0.4025 * 1.19;
                double tier4Price = tierQuantities[3] * 0.4599 * 1.19;

                children.add(new String[]{integerFormat.format(tierQuantities[0]), "0.1682", tierRates[0] * 100.0 + " %", decimalFormat.format(tier1Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[1]), "0.3245", tierRates[0] * 100.0 + " %", decimalFormat.format(tier2Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[2]), "0.4025", tierRates[1] * 100.0 + " %", decimalFormat.format(tier3Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[3]), "0.4599", tierRates[1] * 100.0 + " %", decimalFormat.format(tier4Price)});
                children.add(new String[]{});

                double gasTotal = tier1Price + tier2Price + tier3Price + tier4Price + compte;
                groups.add(new String[]{type, volumeText + " m3-" + integerFormat.format(kwhTiers[0]) + " th", decimalFormat.format(compte), decimalFormat.format(gasTotal)});
                totalGas += gasTotal;
                // Gas returns early, so only the electricity totals reach consumption; gas goes to
                // totalGas.
                return;
            }

            case "NM23": {
                fixedCharge = 50;
                nm23 = true;
                compte = compte * days * 1.09;

                double[] tierQuantities = {0, 0, 0, 0};
                String volumeText = integerFormat.format(kwhTiers[0]);

                kwhTiers[0] *= mult;

                // Below tranche2 + tranche3 the first tier is still that full sum, so a smaller
                // quantity is billed as the sum, e.g. days 3 and 500 th bill 2500 th at 0.3245.
                if (kwhTiers[0] < tranche2 + tranche3) {
                    tierQuantities[0] = tranche2 + tranche3;
                } else if (kwhTiers[0] < tranche2 + tranche3 + tranche4) {
                    tierQuantities[0] = tranche2 + tranche3;
                    tierQuantities[1] = kwhTiers[0] - (tranche2 + tranche3);
                } else {
                    tierQuantities[0] = tranche2 + tranche3;
                    tierQuantities[1] = tranche4;
                    tierQuantities[2] = kwhTiers[0] - (tranche2 + tranche3 + tranche4);
                }

                double tier1Price = tierQuantities[0] * 0.3245 * 1.09;
                double tier2Price = tierQuantities[1] * 0.4025 * 1.19;
                double tier3Price = tierQuantities[2] * 0.4599 * 1.19;

                children.add(new String[]{integerFormat.format(tierQuantities[0]), "0.3245", tierRates[0] * 100.0 + " %", decimalFormat.format(tier1Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[1]), "0.4025", tierRates[1] * 100.0 + " %", decimalFormat.format(tier2Price)});
                children.add(new String[]{integerFormat.format(tierQuantities[2]), "0.4599", tierRates[1] * 100.0 + " %", decimalFormat.format(tier3Price)});
                children.add(new String[]{});

                double gasTotal = tier1Price + tier2Price + tier3Price + compte;
                groups.add(new String[]{type, volumeText + "m3-" + integerFormat.format(kwhTiers[0]) + " th", decimalFormat.format(compte), decimalFormat.format(gasTotal)});
                totalGas += gasTotal;
                return;
            }

            default:
                // The limits stay scaled and kwhTiers[0] keeps the new quantity, though nothing is
                // priced or added.
                return;
        }

        consumption += lineTotal;
    }

    /**
     * Stamp duty from the electricity total alone: 0 below 20, 5 up to 500, above that one unit
     * per started 100, capped at 2500; kept in stampDuty and returned as text.
     */
    public String computeStampDuty() {
        // Exactly 20 takes the middle branch.
        if (consumption < 20) {
            stampDuty = 0;
        } else if (consumption >= 20 && consumption <= 500) {
            stampDuty = 5;
        } else {
            // E.g. 1234.5 gives 12 plus one for the remainder, so 13; 500.5 gives 6. The cap
            // applies above 250000.
            stampDuty = (int) (consumption / 100);
            if (consumption % 100 > 0) {
                stampDuty++;
            }
        }
        if (stampDuty > 2500) stampDuty = 2500;
        return String.valueOf(stampDuty);
    }

    /**
     * Both electricity cases call this with rate 4.37 and extra 0; fixe goes into the row and
     * lineTotal, fixeBeforeTax into energyAmount.
     */
    public final void computeFixe(double power, double rate, double extra) {
        // fixeBeforeTax holds the untaxed fixed part for three units of power; fixe adds 9 percent,
        // e.g. power 6 gives 78.66 and 85.74.
        fixe = (fixeBeforeTax = (power * rate + extra) * 3.0) * 1.09;
    }
}
