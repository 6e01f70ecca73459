/*
 * Converts a power value between the texts of the powerunitwatts, powerunitkilowatts and
 * powerunithorseposer resources, matching ordered pairs in one if/else chain against strings
 * resolved through UnitConverterActivity.getInstance(). Each of the six ordered pairs of distinct
 * keys has a fixed factor. Equal names return the input unchanged, and any other names return 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

public class PowerConverter implements UnitConverter
{
    /**
     * Requires a non-null sourceUnit and an available UnitConverterActivity instance, because
     * every comparison resolves resources through it.
     */
    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
    {
         double outputValue = inputValue;
        if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)))
        {
              // Example: 1000 gives 1.34. Going through powerunitkilowatts instead (1000 becomes
              // 1, then 1 becomes 1.34102) gives a slightly different figure, because each pair
              // carries its own literal.
              outputValue = outputValue*0.00134;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)))
        {
                 // Example: 2 gives 1491.4.
                 outputValue = outputValue*745.7;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)))
        {
                  // Floating-point division, since outputValue is a double. Example: 500 gives
                  // 0.5.
                  outputValue = outputValue/1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)))
        {
                  outputValue = outputValue*1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)))
        {
                    // Example: 1 gives 1.34102.
                    outputValue = outputValue*1.34102;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)))
        {
                  // Example: 1 gives 0.7457, which is the powerunitwatts result 745.7 divided by
                  // 1000.
                  outputValue = outputValue*0.7457;
        }
      else if(!sourceUnit.equals(targetUnit))
        {
                  // Distinct names outside the three keys yield 0.
                  outputValue = 0;
        }

         return outputValue;
    }


}
