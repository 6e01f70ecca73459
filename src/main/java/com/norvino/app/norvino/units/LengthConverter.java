/*
 * Converts a length between seven units whose names are the localized texts of the lengthunitkm,
 * lengthunitmile, lengthunitm, lengthunitcm, lengthunitmm, lengthunitinch and lengthunitfeet
 * resources. convert walks one if/else chain of ordered (source, target) pairs and resolves each
 * expected text afresh through UnitConverterActivity.getInstance() and its application context.
 * That instance must therefore exist before any call, and callers must pass exactly those display
 * texts. Each of the 42 ordered pairs of distinct keys has its own branch that applies one fixed
 * factor. Equal names come back unchanged, and any other unmatched pair yields 0.
 */
package com.norvino.app.norvino.units;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.UnitConverterActivity;

public class LengthConverter implements UnitConverter
{
    /**
     * Returns inputValue scaled by the first branch whose source and target both match.
     * String.equals is exact and case-sensitive, so a unit name with extra spaces or different
     * casing falls through to the zero fallback. A null sourceUnit throws NullPointerException on
     * the first comparison. Because && short-circuits, the target text is resolved only once the
     * source has matched. Even so, a pair near the end of the chain costs one resource lookup for
     * each earlier branch.
     */
    @Override
    public double convert(String sourceUnit,String targetUnit,double inputValue)
    {
        // Seeded with the input so that when sourceUnit equals targetUnit no branch fires and the
        // value is returned as given; for example, 7 stays 7.
        double outputValue = inputValue;
        // The order of the chain matters only if two of these resources resolve to the same text.
        // In that case the earlier branch wins and later pairs using that text can never be
        // reached.
        if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))
        {
          // Example: 10 gives 6.2137. The reverse pair uses its own literal 1.60934 instead of
          // dividing by this one, so a round trip of 10 returns about 9.99996 rather than exactly
          // 10.
          outputValue = outputValue*0.62137;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Example: 5 gives 8.0467.
            outputValue = outputValue*1.60934;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Example: 2 gives 3218.68. The reverse pair divides by this same literal, so these
            // two round-trip up to floating-point rounding.
            outputValue = outputValue*1609.34;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))
        {
            // Example: 1609.34 gives 1.
            outputValue = outputValue/1609.34;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
            // outputValue is a double, so the int literal is widened and the product is computed
            // in floating point, where it cannot overflow as int arithmetic would. Example: 2
            // gives 321868.
            outputValue = outputValue*160934;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))
        {
            // The same widening makes this a floating-point division, so 80467 gives 0.5 instead
            // of being truncated.
            outputValue = outputValue/160934;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
            // Example: 0.5 gives 804670.
            outputValue = outputValue*1609340;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))
        {
            // Example: 3218680 gives 2.
            outputValue = outputValue/1609340;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
        {
            // Example: 0.25 gives 15840.
            outputValue = outputValue*63360;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))
        {
            // Example: 31680 gives 0.5.
            outputValue = outputValue/63360;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
            // Example: 3 gives 15840. The reverse pair directly after divides by the same 5280, so
            // 15840 returns to 3.
            outputValue = outputValue*5280;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)))

 {            outputValue = outputValue/5280;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Example: 2.5 gives 2500.
            outputValue = outputValue*1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Multiplies by 0.001, whereas the other reverse branches in this chain divide by
            // their factor. Example: 2500 gives 2.5.
            outputValue = outputValue*0.001;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
            // Example: 1.2 gives 120000.
            outputValue = outputValue*100000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Example: 250000 gives 2.5.
            outputValue = outputValue/100000;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
            // Example: 0.003 gives 3000.
            outputValue = outputValue*1000000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Example: 4500000 gives 4.5.
            outputValue = outputValue/1000000;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
            // Example: 1 gives 3280.84. The reverse branch divides by the same literal.
            outputValue = outputValue*3280.84;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Example: 6561.68 gives 2.
            outputValue = outputValue/3280.84;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
        {
            // Example: 0.5 gives 19685.05.
            outputValue = outputValue*39370.1;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)))
        {
            // Example: 39370.1 gives 1.
            outputValue = outputValue/39370.1;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
            // Example: 1.5 gives 150.
            outputValue = outputValue*100;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Example: 250 gives 2.5.
            outputValue = outputValue/100;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
            // Example: 0.75 gives 750.
            outputValue = outputValue*1000;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Example: 1250 gives 1.25.
            outputValue = outputValue/1000;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
        {
            // Evaluated left to right as (value*100)/2.54, so the value is first scaled as for
            // lengthunitcm. Example: 1 gives 100/2.54, about 39.3701.
            outputValue = outputValue*100/2.54;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Mirrors the previous branch as (value*2.54)/100. Example: 100 gives 2.54.
            outputValue = outputValue*2.54/100;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
            // Example: 10 gives 32.8084.
            outputValue = outputValue*3.28084;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)))
        {
            // Example: 32.8084 gives 10.
            outputValue = outputValue/3.28084;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
            // Example: 12.5 gives 125.
            outputValue = outputValue*10;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
            // Example: 125 gives 12.5.
            outputValue = outputValue/10;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
            // Example: 10 gives 25.4.
            outputValue = outputValue*2.54;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
         {
                    // Example: 25.4 gives 10.
                    outputValue = outputValue/2.54;
         }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
            // Uses the rounded literal 0.03281 while the reverse pair multiplies by 30.48. So 100
            // gives 3.281, and converting that back gives 100.00488.
            outputValue = outputValue*0.03281;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)))
        {
           // Example: 2 gives 60.96.
           outputValue = outputValue*30.48;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
           // Example: 1000 gives 3.28. The reverse pair's 304.8 then turns 3.28 into 999.744.
           outputValue = outputValue*0.00328;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
            // Example: 0.5 gives 152.4.
            outputValue = outputValue*304.8;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
        {
           // Example: 50.8 gives 2.
           outputValue = outputValue/25.4;
        }

        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)))
        {
             // Example: 3 gives 76.2.
             outputValue = outputValue*25.4;
        }


        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)))
        {
            // Example: 2.5 gives 30.
            outputValue = outputValue*12;
        }
        else if (sourceUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && targetUnit.equals(UnitConverterActivity.getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)))
        {
            // Example: 30 gives 2.5.
            outputValue = outputValue/12;
        }


        else if(!sourceUnit.equals(targetUnit))
        {
           // Reached only when no pair matched and the names differ, that is, for names outside
           // the seven keys. The resulting 0 cannot be told apart from a genuine result for an
           // input of 0.
           outputValue = 0;
        }

         // The single return point for every branch, including the unchanged same-unit case.
         return outputValue;
    }


}
