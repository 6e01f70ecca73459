/*
 * Token value holding an exact BigDecimal; its BigDecimal.toString form can be exponent notation
 * such as 1E+3.
 */
package com.norvino.app.norvino.calculator.engine;

import java.math.BigDecimal;

/**
 * decimal token value
 */
public class DecimalValue extends TokenValue {

    public final BigDecimal value;

    public DecimalValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
