/*
 * Token value holding a double; String.valueOf prints 2 as "2.0".
 */
package com.norvino.app.norvino.calculator.engine;

/**
 * double token value
 */
public class DoubleValue extends TokenValue {

    public final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
