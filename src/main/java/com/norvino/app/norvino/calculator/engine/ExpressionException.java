/*
 * Checked exception that ExpressionParser throws, its message naming the problem, such as
 * "Unmatched (".
 */
package com.norvino.app.norvino.calculator.engine;

/**
 * Thrown for an expression that cannot be parsed or evaluated.
 */
public class ExpressionException extends Exception {

    public ExpressionException(String message) {
        super(message);
    }
}
