/*
 * Function names that ExpressionParser matches at the current position; a "(" must follow, and
 * code goes into the FUNCTION token.
 */
package com.norvino.app.norvino.calculator.engine;

/**
 * Functions written as name followed by a parenthesis; code is the one RpnEvaluator reads.
 */
public enum MathFunction {
    SQRT("√", 6), LN("ln", 5);

    private final String symbol;
    final int code;

    MathFunction(String symbol, int code) {
        this.symbol = symbol;
        this.code = code;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
