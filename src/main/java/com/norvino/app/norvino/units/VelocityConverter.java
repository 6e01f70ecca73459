/*
 * Converts a speed between the texts of velocityunitmilesperh, velocityunitkmph,
 * velocityunitmeterpers and velocityunitfeetpers, comparing each ordered pair against strings
 * resolved through UnitConverterActivity.getInstance() resources. Each of the 12 ordered pairs of
 * distinct keys has a branch. Pairs linking velocityunitmeterpers or velocityunitfeetpers with the
 * other two keys scale by a distance literal and by 3600. The remaining two pairs each use a
 * single factor. Equal names pass through unchanged, and other names give 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

public class VelocityConverter implements UnitConverter
{
    /**
     * sourceUnit must not be null, and the first matching branch wins. Because && short-circuits,
     * the target text is resolved only after the source has matched.
     */
    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
    {
        double outputValue = inputValue;
        if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)))
        {
            // Example: 10 gives 16.0934. The reverse branch uses 0.62137, so a round trip of 10
            // ends at about 9.99996.
            outputValue = outputValue*1.60934;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)))
        {
            outputValue = outputValue*0.62137;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)))
        {
            // Applies the distance literal first, then divides by 3600. Example: 60 gives
            // 96560.4/3600 = 26.8224.
            outputValue = (outputValue*1609.34)/3600;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)))
        {
            // Example: 26.8224 gives 60, up to floating-point rounding.
            outputValue = (outputValue*3600)/1609.34;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)))
        {
            // Example: 60 gives 88.
            outputValue = (outputValue*5280)/3600;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmilesperh)))
        {
            // Example: 88 gives 60.
            outputValue = (outputValue*3600)/5280;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)))
        {
            // Example: 36 gives 10.
            outputValue = (outputValue*1000)/3600;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)))
        {
            // Example: 10 gives 36.
            outputValue = (outputValue*3600)/1000;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)))
        {
            // Example: 36 gives 32.8084.
            outputValue = (outputValue*3280.84)/3600;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitkmph)))
        {
            // Example: 32.8084 gives 36.
            outputValue = (outputValue*3600)/3280.84;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)))
        {
            // Only a distance literal, with no 3600 factor. Example: 10 gives 32.8084, the same
            // result as going through velocityunitkmph, where 10 becomes 36 and then 32.8084.
            outputValue = outputValue*3.28084;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitfeetpers)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.velocityunitmeterpers)))
        {
            // Example: 32.8084 gives 10.
            outputValue = outputValue/3.28084;
        }
        else if(!sourceUnit.equals(targetUnit))
        {
            // Reached only for distinct names outside the four keys, giving 0.
            outputValue = 0;
        }

        // The single return point for every branch, including the unchanged same-unit case.
        return outputValue;
    }


}
