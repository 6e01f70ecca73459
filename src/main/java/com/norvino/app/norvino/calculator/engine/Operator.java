/*
 * Binary operators; ExpressionParser compares an input character with each symbol's first
 * character and ranks them by ordinal.
 */
package com.norvino.app.norvino.calculator.engine;

/**
 * Binary operators; the ordinal is the code RpnEvaluator reads (0 add to 4 power).
 */
public enum Operator {
    ADD("+"), SUBTRACT("-"), MULTIPLY("×"), DIVIDE("÷"), POWER("^");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
