/*
 * Parenthesis symbols; ExpressionParser requires OPEN right after a function name.
 */
package com.norvino.app.norvino.calculator.engine;

public enum Parenthesis {
    OPEN("("), CLOSE(")");

    private final String symbol;

    Parenthesis(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
