/*
 * Converts a volume between litres, millilitres, cubic metres, cubic centimetres, cubic
 * millimetres and cubic feet for the unit converter screen. The unit names arrive as display
 * strings and are compared with the app's string resources, which are read through the activity
 * returned by UnitConverterActivity.getInstance(). That instance must therefore exist with its
 * resources before convert is called. Each ordered pair of the six units has its own branch that
 * scales the value by one fixed factor. Equal units return the value unchanged, and any other pair
 * yields 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

/**
 * Holds no fields, so one instance can serve any number of calls, and results depend only on the
 * arguments and the current resource strings.
 */
public class VolumeConverter implements UnitConverter {

    /**
     * Tests the pairs in order, and the first branch whose from and to labels both match applies
     * its factor to value. Matching uses String.equals, so the arguments must equal the localized
     * label text exactly, including case. A null fromUnit throws NullPointerException at the first
     * test, and a null toUnit throws as soon as fromUnit matches a label. The labels are looked up
     * again for every comparison, so a pair near the end of the chain costs many resource reads.
     */
    @Override
    public double convert(String fromUnit, String toUnit, double value) {
        if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))) {
            // Example: 2.5 litres gives 2.5 * 1000 = 2500 millilitres.
            value = value * 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))) {
            value = value / 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))) {
            // 1.0 / 1000 is a double literal expression, so the factor is 0.001. Example: 500
            // litres gives 0.5 cubic metres.
            value = value * (1.0 / 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))) {
            value = value * 1000;

        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))) {
            // A litre is 1000 cubic centimetres, so 0.75 litres gives 750.
            value = value * 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))) {
            value = value * (1.0 / 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))) {
            // Example: 0.002 litres gives 0.002 * 1e6 = 2000 cubic millimetres.
            value = value * 1e6;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))) {
            value = value / 1e6;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))) {
            // Example: 10 litres gives 10 * 0.03531 = 0.3531 cubic feet.
            value = value * 0.03531;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitlitres))) {
            // Example: 2 cubic feet gives 2 * 28.31685 = 56.6337 litres.
            value = value * 28.31685;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))) {
            // The product is evaluated left to right starting from the double value, so all of it
            // is done in double arithmetic. Example: 1 cubic metre gives 1,000,000 cubic
            // centimetres.
            value = value * 100 * 100 * 100;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))) {
            value = value / 1e6;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))) {
            // The chain starts from the double value, so large inputs never go through int
            // multiplication. Example: 0.003 cubic metres gives 3,000,000 cubic millimetres.
            value = value * 1000 * 1000 * 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))) {
            // Example: 3e9 cubic millimetres gives 3 cubic metres.
            value = value / 1e9;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))) {
            value = value * 1e6;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))) {
            value = value / 1e6;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))) {
            // The reverse branch divides by this same constant, so a round trip returns the input
            // apart from floating-point rounding. Example: 2 cubic metres gives 70.62934 cubic
            // feet.
            value = value * 35.31467;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicm))) {
            // Example: 35.31467 cubic feet gives exactly 1 cubic metre.
            value = value / 35.31467;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))) {
            // Example: 4 cubic centimetres gives 4000 cubic millimetres.
            value = value * 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))) {
            value = value / 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))) {
            // One cubic centimetre equals one millilitre
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))) {
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))) {
            // Example: 28316.84659 cubic centimetres gives 1 cubic foot. Because the millilitre
            // branches below use the same constant, cubic centimetres and millilitres give
            // identical results.
            value = value / 28316.84659;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubiccm))) {
            value = value * 28316.84659;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))) {
            // A cubic millimetre is a thousandth of a millilitre, so 1500 cubic millimetres gives
            // 1.5 millilitres.
            value = value * (1.0 / 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))) {
            value = value * 1000;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))) {
            // This constant is 1000 times the cubic-centimetre figure, since one cubic centimetre
            // is 1000 cubic millimetres.
            value = value / 2.8316846592e7;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicmm))) {
            value = value * 2.8316846592e7;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))) {
            // Uses the cubic-centimetre factor because the millilitre and cubic-centimetre
            // branches treat the two units as equal.
            value = value * 28316.84659;
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitmillilitres))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.volumeunitcubicfeet))) {
            value = value / 28316.84659;
        } else if (fromUnit.equals(toUnit)) {
            // Same unit: value stays unchanged
        } else {
            // Reached when the pair is not listed and the two labels differ, for example a label
            // from another converter's units. A caller cannot tell this 0 from a real zero result
            // by looking at the return value.
            value = 0;
        }

        // NaN and infinite inputs pass through the multiplications unchanged in kind, so they come
        // back as NaN or infinity rather than 0.
        return value;

    }
}
