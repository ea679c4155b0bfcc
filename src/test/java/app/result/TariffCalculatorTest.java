/*
 * Checks TariffCalculator's arithmetic directly: meter rollover, how units are split into tiers
 * for the M54, NM54, M23 and NM23 tariffs, tier pricing with the fixed part, and the stamp duty
 * steps. Most cases go through the tiers helper, which resets the child rows and the tiers before
 * each calculate call. Fields it leaves alone, such as groups and totalGas, carry over between
 * calls within one test.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TariffCalculatorTest {
    private TariffCalculator calculator;

    @Before
    public void usFormats() {
        // Expected quantities such as "1,125" use comma grouping and a dot decimal, so the default
        // locale is set to US before the calculator is built.
        Locale.setDefault(Locale.US);
        calculator = new TariffCalculator();
    }

    /** The first column of each tier row that one calculate call adds, without the closing empty row. */
    private List<String> tiers(String type, int units, double mult) {
        calculator.children.clear();
        calculator.resetTiers();
        // Every case passes the same 0, 3 and 6, so only the tariff, the units and the multiplier
        // change between cases.
        calculator.calculate(type, units, 0, 3, mult, 6);
        List<String> quantities = new ArrayList<>();
        for (String[] row : calculator.children) {
            if (row.length > 0) quantities.add(row[0]);
        }
        return quantities;
    }

    @Test
    public void adjustReadingCountsOnlyARealRollover() {
        assertEquals(250, calculator.adjustReading(100, 250));
        // Only the drop from 9990 to 15 is read as wrapping past 9999, giving 15 + 10000 = 10015.
        assertEquals(10015, calculator.adjustReading(9990, 15));
        // any other drop gives the old reading back, so nothing is consumed
        assertEquals(500, calculator.adjustReading(500, 400));
        assertEquals(9990, calculator.adjustReading(9990, 9000));
        assertEquals(8990, calculator.adjustReading(8990, 15));
        assertEquals(990, calculator.adjustReading(990, 15));
    }

    @Test
    public void m54SplitsIntoFourTiers() {
        // three days: tranche1 125, tranchev1 750
        assertEquals(Arrays.asList("100", "0", "0", "0"), tiers("M54", 100, 1));
        assertEquals(Arrays.asList("125", "75", "0", "0"), tiers("M54", 200, 1));
        assertEquals(Arrays.asList("125", "125", "50", "0"), tiers("M54", 300, 1));
        // 1200 kWh fills 125 + 125 + 750 and leaves 200 for the last tier.
        assertEquals(Arrays.asList("125", "125", "750", "200"), tiers("M54", 1200, 1));
    }

    @Test
    public void m54PricesTheTiersAndAddsTheFixedPart() {
        tiers("M54", 300, 1);
        // 125 * 1.7787 * 1.09 + 125 * 4.1789 * 1.09 + 50 * 4.812 * 1.19 + 85.7394
        assertEquals(1183.7764, calculator.lineTotal, 1e-6);
        assertEquals(1183.7764, calculator.consumption, 1e-6);
        // untaxed tiers plus fixeBeforeTax
        assertEquals(1063.96, calculator.energyAmount, 1e-6);
        assertEquals(true, calculator.isMTariff);
        assertEquals(300, calculator.totalKwh, 0);
        assertEquals("M54", calculator.groups.get(0)[0]);
        assertEquals("300 kwh", calculator.groups.get(0)[1]);
    }

    @Test
    public void nm54HasNoLowestTier() {
        assertEquals(Arrays.asList("200", "0", "0"), tiers("NM54", 200, 1));
        assertEquals(Arrays.asList("250", "150", "0"), tiers("NM54", 400, 1));
        // Without the lowest tier the first tier takes 250, so 1100 splits as 250 + 750 + 100.
        assertEquals(Arrays.asList("250", "750", "100"), tiers("NM54", 1100, 1));
        assertEquals(false, calculator.isMTariff);
    }

    @Test
    public void m23ConvertsTheVolumeThenSplitsIntoFourTiers() {
        assertEquals(Arrays.asList("1,000", "0", "0", "0"), tiers("M23", 1000, 1));
        assertEquals(Arrays.asList("1,125", "875", "0", "0"), tiers("M23", 2000, 1));
        assertEquals(Arrays.asList("1,125", "1,375", "500", "0"), tiers("M23", 3000, 1));
        // The gas tiers hold 1,125, 1,375 and 5,000, and the rest goes to the fourth: 8000 - 7500
        // = 500.
        assertEquals(Arrays.asList("1,125", "1,375", "5,000", "500"), tiers("M23", 8000, 1));
        // tiers() clears only the children and the tiers, so groups and totalGas are reset here;
        // index 0 and the total then belong to the next call alone.
        calculator.groups.clear();
        calculator.totalGas = 0;
        // With a multiplier of 9.15, 100 m3 becomes 915 thermal units, and that figure is what
        // gets split into tiers.
        assertEquals(Arrays.asList("915", "0", "0", "0"), tiers("M23", 100, 9.15));
        assertEquals("100 m3-915 th", calculator.groups.get(0)[1]);
        // 915 * 0.1682 * 1.09 + 28.5 * 3 * 1.09, kept apart from the electricity consumption
        assertEquals(915 * 0.1682 * 1.09 + 93.195, calculator.totalGas, 1e-6);
        assertEquals(0, calculator.consumption, 0);
    }

    @Test
    public void nm23BillsItsFirstTierInFull() {
        // Even 100 units shows a full 2,500 in the first tier.
        assertEquals(Arrays.asList("2,500", "0", "0"), tiers("NM23", 100, 1));
        assertEquals(Arrays.asList("2,500", "1,500", "0"), tiers("NM23", 4000, 1));
        assertEquals(Arrays.asList("2,500", "5,000", "500"), tiers("NM23", 8000, 1));
        assertEquals(true, calculator.nm23);
    }

    @Test
    public void computeFixeTakesThreeUnitsOfPowerPlusTax() {
        calculator.computeFixe(6, 4.37, 0);
        // 6 * 4.37 * 3 = 78.66 before tax, and 78.66 * 1.09 = 85.7394.
        assertEquals(78.66, calculator.fixeBeforeTax, 1e-9);
        assertEquals(85.7394, calculator.fixe, 1e-9);
        calculator.computeFixe(6, 14.81, 66.4);
        // The third argument is also counted three times: 6 * 14.81 * 3 + 66.4 * 3 = 266.58 +
        // 199.2 = 465.78.
        assertEquals(465.78, calculator.fixeBeforeTax, 1e-9);
    }

    @Test
    public void computeStampDutyBounds() {
        // Pairs of values sit on either side of the points where the duty changes, and the
        // assertion message names the consumption that failed.
        double[] consumptions = {19.99, 20, 500, 500.5, 700, 731, 300000};
        String[] stamps = {"0", "5", "5", "6", "7", "8", "2500"};
        for (int i = 0; i < consumptions.length; i++) {
            calculator.consumption = consumptions[i];
            assertEquals("at " + consumptions[i], stamps[i], calculator.computeStampDuty());
        }
    }
}
