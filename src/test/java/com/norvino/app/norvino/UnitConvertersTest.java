/*
 * Checks every UnitConverter against the true sizes of its units, using the unit names the
 * converter screen shows. The activity is only created so getString can read those names. check()
 * works through every ordered pair of names and also sends an unknown name in each direction.
 * Temperature has an offset, not a ratio, so it has its own test.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.units.AreaConverter;
import com.norvino.app.norvino.units.EnergyConverter;
import com.norvino.app.norvino.units.LengthConverter;
import com.norvino.app.norvino.units.PowerConverter;
import com.norvino.app.norvino.units.TemperatureConverter;
import com.norvino.app.norvino.units.UnitConverter;
import com.norvino.app.norvino.units.VelocityConverter;
import com.norvino.app.norvino.units.VolumeConverter;
import com.norvino.app.norvino.units.WeightConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The converters match the shown unit names, which they read through the open converter screen. */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertersTest {
    private UnitConverterActivity activity;

    @Before
    public void open() {
        // Only create() is run, since the test needs nothing but string resources.
        activity = Robolectric.buildActivity(UnitConverterActivity.class).create().get();
    }

    /**
     * Every ordered pair converts by the ratio of the units' true sizes (within the 0.3% that the
     * code's rounded factors such as 0.0022 lb per g allow); a unit to itself keeps the value; a
     * name the converter does not list gives 0.
     */
    private void check(UnitConverter converter, int[] names, double... sizes) {
        for (int i = 0; i < names.length; i++) {
            String from = activity.getString(names[i]);
            for (int j = 0; j < names.length; j++) {
                String to = activity.getString(names[j]);
                // Sizes are given in one base unit per category, for example pounds to grams gives
                // 3 × 0.45359237 / 0.001 ≈ 1360.78.
                double expected = 3 * sizes[i] / sizes[j];
                // The allowed error grows with the value: 0.3% of 1360.78 is about 4.08.
                assertEquals(from + " -> " + to, expected, converter.convert(from, to, 3), expected * 3e-3);
            }
            assertEquals(from + " -> ?", 0, converter.convert(from, "?", 3), 0);
            assertEquals("? -> " + from, 0, converter.convert("?", from, 3), 0);
        }
    }

    @Test
    public void eachCategoryConvertsEveryPairBothWays() {
        // Sizes are listed in the same order as the names, all in kilograms.
        check(new WeightConverter(), new int[] {R.string.weightunitkg, R.string.weightunitgm,
                R.string.weightunitlb, R.string.weightunitounce, R.string.weightunitmg},
                1, 1e-3, 0.45359237, 0.028349523125, 1e-6);
        check(new LengthConverter(), new int[] {R.string.lengthunitmile, R.string.lengthunitkm,
                R.string.lengthunitm, R.string.lengthunitcm, R.string.lengthunitmm, R.string.lengthunitinch,
                R.string.lengthunitfeet},
                1609.344, 1000, 1, 0.01, 0.001, 0.0254, 0.3048);
        check(new PowerConverter(), new int[] {R.string.powerunitwatts, R.string.powerunithorseposer,
                R.string.powerunitkilowatts},
                1, 745.7, 1000);
        // Sizes are in joules: one calorie is 4.184 J.
        check(new EnergyConverter(), new int[] {R.string.energyunitcalories, R.string.energyunitjoules,
                R.string.energyunitkilocalories},
                4.184, 1, 4184);
        // Sizes are in metres per second, so km/h is 1 / 3.6.
        check(new VelocityConverter(), new int[] {R.string.velocityunitkmph, R.string.velocityunitmilesperh,
                R.string.velocityunitmeterpers, R.string.velocityunitfeetpers},
                1 / 3.6, 0.44704, 1, 0.3048);
        check(new AreaConverter(), new int[] {R.string.areaunitsqkm, R.string.areaunitsqmiles,
                R.string.areaunitsqm, R.string.areaunitsqcm, R.string.areaunitsqmm, R.string.areaunitsqyard},
                1e6, 2589988.110336, 1, 1e-4, 1e-6, 0.83612736);
        check(new VolumeConverter(), new int[] {R.string.volumeunitlitres, R.string.volumeunitmillilitres,
                R.string.volumeunitcubicm, R.string.volumeunitcubiccm, R.string.volumeunitcubicmm,
                R.string.volumeunitcubicfeet},
                1e-3, 1e-6, 1, 1e-6, 1e-9, 0.028316846592);
    }

    @Test
    public void temperatureConvertsBothWaysWithItsOffset() {
        UnitConverter converter = new TemperatureConverter();
        String c = activity.getString(R.string.temperatureunitc), f = activity.getString(R.string.temperatureunitf);
        // 100 °C is 212 °F, which checks the 32-degree offset as well as the 9/5 scale.
        assertEquals(212, converter.convert(c, f, 100), 1e-9);
        assertEquals(100, converter.convert(f, c, 212), 1e-9);
        // -40 is the same on both scales, which checks the offset sign.
        assertEquals(-40, converter.convert(c, f, -40), 1e-9);
        assertEquals(37, converter.convert(c, c, 37), 0);
        assertEquals(0, converter.convert(c, "?", 37), 0);
    }
}
