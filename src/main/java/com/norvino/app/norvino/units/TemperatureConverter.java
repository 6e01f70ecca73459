/*
 * Converts between the texts of temperatureunitc and temperatureunitf using offset-and-scale
 * formulas, resolving both texts through UnitConverterActivity.getInstance() resources. Equal
 * names return the input unchanged, and other pairs return 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

public class TemperatureConverter implements UnitConverter
{

    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
            {
                double outputValue = inputValue;
                if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitc)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitf)))
                {
                        // outputValue*9 is computed first as a double, so 9/5 is never evaluated
                        // as the integer 1. Examples: 100 gives 212, and -40 gives -40.
                        outputValue = (outputValue*9/5)+32;
                }
                else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitf)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitc)))
                {
                        // Subtracts before scaling. Example: 212 gives 100.
                        outputValue = (outputValue-32)*5/9;
                }

                else if(!sourceUnit.equals(targetUnit))
                {
                        outputValue = 0;
                }
                return outputValue;
            }
}
