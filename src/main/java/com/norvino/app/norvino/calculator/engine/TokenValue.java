package com.norvino.app.norvino.calculator.engine;

/**
 * Base of the number values a token can hold.
 */
public abstract class TokenValue {
}
