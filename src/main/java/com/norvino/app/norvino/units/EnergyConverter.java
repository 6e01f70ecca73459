/*
 * Converts energy with an if-else chain over the six ordered pairs of calories, joules and
 * kilocalories, each a single multiply or divide. Every test looks the unit names up through
 * UnitConverterActivity.getInstance(), so that instance must exist when convert runs, and the
 * names must equal the strings of the current locale.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

/**
 * Energy conversions among calories, joules and kilocalories (1 cal = 4.184 J). Units are
 * recognised by comparing their names with the app's localized resource strings.
 */
public class EnergyConverter implements UnitConverter
{
    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
    {
        double outputValue = inputValue;
        if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitcalories)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitjoules)))
        {
            // Example: 10 cal times 4.184 is 41.84 J; the next branch divides, turning 41.84 J
            // back into 10 cal.
            outputValue = outputValue*4.184;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitjoules)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitcalories)))
        {
            outputValue = outputValue/4.184;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitkilocalories)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitcalories)))
        {
            // 1 kcal is 1000 cal: 2.5 kcal becomes 2500 cal, and the next branch turns 2500 cal
            // back into 2.5 kcal.
            outputValue = outputValue*1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitcalories)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitkilocalories)))
        {
            outputValue = outputValue/1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitkilocalories)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitjoules)))
        {
            // 4184 is 4.184 times 1000, so kilocalories reach joules in one step: 2 kcal becomes
            // 8368 J, and dividing 8368 J by 4184 in the next branch gives 2 kcal.
            outputValue = outputValue*4184;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitjoules)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.energyunitkilocalories)))
        {
            outputValue = outputValue/4184;
        }
        else if(!sourceUnit.equals(targetUnit))
        {
            // Different names with no listed pair give 0; equal names return the input unchanged.
            outputValue = 0;
        }

        return outputValue;
    }
}
