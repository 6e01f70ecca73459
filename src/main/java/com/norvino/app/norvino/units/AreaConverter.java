/*
 * Converts an area value with an if-else chain over all fifteen pairs of the six units, in both
 * directions, each a single multiply or divide by a fixed factor. No pair goes through an
 * intermediate unit, so each conversion takes one step. Every test looks the unit names up again
 * through UnitConverterActivity.getInstance(), so that instance must exist when convert runs, or a
 * NullPointerException follows. The names passed in must equal the resource strings of the current
 * locale. The first matching branch wins.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

/**
 * Area conversions among km², mi², m², cm², mm² and yd². Units are recognised by comparing
 * their names with the app's localized resource strings, like the other converters.
 */
public class AreaConverter implements UnitConverter
{
    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
    {
        double outputValue = inputValue;
        if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)))
        {
            // 1 mi is 1.609344 km, and squaring gives 2.589988110336 km² per mi²: 2 mi² becomes
            // 5.179976220672 km².
            outputValue = outputValue*2.589988110336;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)))
        {
            // Inverse of the branch above: 10 km² divided by 2.589988110336 is about 3.861 mi².
            outputValue = outputValue/2.589988110336;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)))
        {
            // 1 km is 1000 m, so 1 km² is 1000² = 1e6 m²: 0.5 km² becomes 500000 m².
            outputValue = outputValue*1e6;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)))
        {
            outputValue = outputValue/1e6;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)))
        {
            // 1 km is 1e5 cm, so 1 km² is (1e5)² = 1e10 cm².
            outputValue = outputValue*1e10;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)))
        {
            outputValue = outputValue/1e10;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)))
        {
            // 1 km is 1e6 mm, so 1 km² is (1e6)² = 1e12 mm².
            outputValue = outputValue*1e12;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)))
        {
            outputValue = outputValue/1e12;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)))
        {
            // 1195990.046301 is 1e6 m² divided by 0.83612736 m² per yd², rounded, so 1 km² is
            // about 1.196 million yd².
            outputValue = outputValue*1195990.046301;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqkm)))
        {
            outputValue = outputValue/1195990.046301;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)))
        {
            // The km² factor times 1e6: 1 mi² is 2589988.110336 m².
            outputValue = outputValue*2589988.110336;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)))
        {
            outputValue = outputValue/2589988.110336;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)))
        {
            // The km² factor times 1e10 cm² per km²; the next branch divides by the same number.
            outputValue = outputValue*2.589988110336e10;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)))
        {
            outputValue = outputValue/2.589988110336e10;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)))
        {
            // The km² factor times 1e12 mm² per km²: 1 mi² is about 2.59e12 mm².
            outputValue = outputValue*2.589988110336e12;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)))
        {
            outputValue = outputValue/2.589988110336e12;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)))
        {
            // A mile is 1760 yd, and 1760² = 3097600, so 3 mi² becomes 9292800 yd².
            outputValue = outputValue*3097600;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmiles)))
        {
            outputValue = outputValue/3097600;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)))
        {
            // 1 m is 100 cm, so 1 m² is 100² = 1e4 cm²: 2.5 m² becomes 25000 cm².
            outputValue = outputValue*1e4;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)))
        {
            outputValue = outputValue/1e4;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)))
        {
            // 1 m is 1000 mm, so 1 m² is 1000² = 1e6 mm².
            outputValue = outputValue*1e6;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)))
        {
            outputValue = outputValue/1e6;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)))
        {
            // 1 yd is 0.9144 m, and 0.9144² = 0.83612736: 10 yd² becomes 8.3612736 m².
            outputValue = outputValue*0.83612736;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)))
        {
            outputValue = outputValue/0.83612736;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)))
        {
            // 1 cm is 10 mm, so 1 cm² is 10² = 100 mm²: 3 cm² becomes 300 mm².
            outputValue = outputValue*100;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)))
        {
            outputValue = outputValue/100;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)))
        {
            // 0.83612736 m² times 1e4 cm² per m²: 1 yd² is 8361.2736 cm².
            outputValue = outputValue*8361.2736;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)))
        {
            outputValue = outputValue/8361.2736;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)))
        {
            // 0.83612736 m² times 1e6 mm² per m²: 1 yd² is 836127.36 mm².
            outputValue = outputValue*836127.36;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.areaunitsqyard)))
        {
            outputValue = outputValue/836127.36;
        }
        else if(!sourceUnit.equals(targetUnit))
        {
            // Different names with no listed pair give 0; equal names return the input unchanged.
            outputValue = 0;
        }

        return outputValue;
    }
}
