/*
 * Converts a mass between kilograms, grams, pounds, ounces and milligrams for the unit converter
 * screen. The unit names are display strings compared with string resources read through
 * UnitConverterActivity.getInstance(), so that activity must be available when convert runs. Each
 * ordered pair of the five units has a branch with one fixed factor. Equal labels return the value
 * unchanged, and unknown pairs return 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

/**
 * Stateless implementation of UnitConverter, so one instance can be shared between calls.
 */
public class WeightConverter implements UnitConverter {

    /**
     * Takes the first branch whose from and to labels both match under String.equals and returns
     * value scaled by that branch's factor. The labels must match the localized resource text
     * exactly. A null fromUnit throws NullPointerException, as does a null toUnit once fromUnit
     * matches. Each test fetches its label again from resources.
     */
    @Override
    public double convert(String fromUnit, String toUnit, double value) {
        if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))) {
            // Example: 1.2 kilograms gives 1200 grams.
            value = (value * 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))) {
            value = (value / 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))) {
            // Example: 10 kilograms gives 10 * 2.2046 = 22.046 pounds.
            value = (value * 2.2046);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))) {
            // Example: 10 pounds gives 10 * 0.454 = 4.54 kilograms.
            value = (value * 0.454);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))) {
            // Example: 2 kilograms gives 70.54792 ounces.
            value = (value * 35.27396);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))) {
            value = (value * 0.02835);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))) {
            // Example: 0.5 kilograms gives 500,000 milligrams.
            value = (value * 1e6);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitkg))) {
            value = (value / 1e6);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))) {
            // Example: 500 grams gives 500 * 0.0022 = 1.1 pounds.
            value = (value * 0.0022);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))) {
            // Example: 2 pounds gives 907.2 grams.
            value = (value * 453.6);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))) {
            value = (value * 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))) {
            value = (value / 1000);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))) {
            // Example: 100 grams gives 3.527 ounces.
            value = (value * 0.03527);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitgm))) {
            value = (value * 28.34952);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))) {
            // Example: 1 pound gives 453592.37 milligrams. The reverse branch divides by the same
            // constant, so a round trip returns the input apart from rounding.
            value = (value * 453592.37);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))) {
            value = (value / 453592.37);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))) {
            // Example: 2 ounces gives 56699.04626 milligrams.
            value = (value * 28349.52313);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitmg))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))) {
            // Example: 28349 milligrams gives exactly 1 ounce.
            value = (value / 28349);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))) {
            // Uses the exact 16 ounces per pound, so 2.5 pounds gives 40 ounces.
            value = (value * 16);
        } else if (fromUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitounce))
                && toUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.weightunitlb))) {
            value = (value / 16);
        } else if (fromUnit.equals(toUnit)) {
            // Same unit: value stays unchanged
        } else {
            // Reached only when the labels differ and match no listed pair. The result is then 0,
            // which looks the same as a genuine zero conversion.
            value = 0;
        }

        // NaN or infinite inputs come back as NaN or infinity from the multiplying branches, and
        // as 0 only through the fallback branch.
        return value;
    }
}
