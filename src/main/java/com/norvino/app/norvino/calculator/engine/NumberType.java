/*
 * Number representation passed to ExpressionParser; BIG_DECIMAL is its only value.
 */
package com.norvino.app.norvino.calculator.engine;

public enum NumberType {
    BIG_DECIMAL
}
