package com.norvino.app.norvino.units;

/** Converts a value between two units given by their display names. */
public interface UnitConverter {
   /**
    * The implementations shown return 0 for unsupported pairs and the input for equal names.
    */
   double convert(String sourceUnit,String targetUnit,double inputValue);
}
