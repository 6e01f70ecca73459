package com.norvino.app.norvino.calculator.engine;

import java.math.BigDecimal;

/**
 * evaluates expression and returns result in BigDecimal format
 * using a stack, operands are pushed and popped as the respective operators are applied
 */
public class RpnEvaluator extends ExpressionParser {

    /**
     * Fixed depth of 4096. Pushing past it, or popping from empty, throws
     * ArrayIndexOutOfBoundsException.
     */
    private final BigDecimal[] stack = new BigDecimal[4096];
    /**
     * Index of the top value; -1 means empty.
     */
    private int top = -1;

    public RpnEvaluator(String expression) throws ExpressionException {
        super(expression, NumberType.BIG_DECIMAL);
    }

    /**
     * parse token's and calculate results
     *
     * @return result of expression as BigDecimal
     * @throws ExpressionException if the expression does not reduce to a single finite value
     */
    public BigDecimal evaluate() throws ExpressionException {

        // Tokens arrive in postfix order, so each operator's operands are already on the stack.
        for (ExpressionParser.Token rpnToken : tokens) {

            switch (rpnToken.type) {

                case NUMBER:
                case 2:
                    // operands
                    stack[++top] = rpnToken.decimalValue;
                    break;
                case OPERATOR:
                    // operators
                    if (rpnToken.code == NEGATE) {
                        BigDecimal value1 = stack[top--];
                        stack[++top] = value1.negate();
                        break;
                    }

                    // Pops in reverse: value2 is the right operand, so "8 2 -" gives 6.
                    final BigDecimal value2 = stack[top--];
                    final BigDecimal value1 = stack[top--];

                    switch (rpnToken.code) {

                        case 0:
                            stack[++top] = value1.add(value2);    // addition
                            break;
                        case 1:
                            stack[++top] = value1.subtract(value2); // subtraction
                            break;
                        case 2:
                            stack[++top] = value1.multiply(value2); // multiply
                            break;
                        case 3:
                            // Advanced before the try so both branches fill the same slot.
                            top++;
                            try {

                                // Throws for a non-terminating quotient such as 1/3, or a zero
                                // divisor. An infinite or NaN double then makes toDecimal throw
                                // ExpressionException.
                                stack[top] = value1.divide(value2); // division
                            } catch (final ArithmeticException ignored) {
                                // no exact decimal quotient, so we're using a less precise double instead
                                stack[top] = toDecimal(value1.doubleValue() / value2.doubleValue());
                            }
                            break;
                        case 4:
                            stack[++top] = toDecimal(Math.pow(value1.doubleValue(), value2.doubleValue())); // exponent
                            break;
                    }
                    break;

                case FUNCTION:
                    // functions; code 4 is power
                    if (rpnToken.code == 4) {

                        final BigDecimal exp = stack[top--];
                        final BigDecimal base = stack[top--];

                        // Math.pow does not accept BigDecimal as argument, so we're using a less precise double instead
                        stack[++top] = toDecimal(Math.pow(base.doubleValue(), exp.doubleValue()));

                    } else {

                        final BigDecimal value = stack[top--];

                        // built-in functions
                        switch (rpnToken.code) {

                            case 0:
                                stack[++top] = value.abs();      // absolute value
                                break;
                            case 1:
                                // new BigDecimal(double) keeps the full binary expansion, so
                                // results carry many digits.
                                stack[++top] = new BigDecimal(Math.sin(value.doubleValue()));  // sine
                                break;
                            case 2:
                                stack[++top] = new BigDecimal(Math.cos(value.doubleValue()));  // cosine
                                break;
                            case 3:
                                stack[++top] = new BigDecimal(Math.tan(value.doubleValue()));    // tangent
                                break;
                            case 5:
                                stack[++top] = toDecimal(Math.log(value.doubleValue()));    // natural log of x
                                break;
                            case 6:
                                stack[++top] = toDecimal(Math.sqrt(value.doubleValue()));   // square root
                                break;
                        }
                    }

                    break;

            }
        }
        // Exactly one value must remain. top is reset so a later call starts empty.
        if (top != 0) {
            top = -1;
            throw new ExpressionException("Error evaluating expression");
        }
        return stack[top--];
    }

    /**
     * NaN or infinity (a zero divisor, the root or log of a number out of range, a power out of
     * range) has no BigDecimal, so it fails the expression; top is reset as above.
     */
    private BigDecimal toDecimal(double value) throws ExpressionException {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            top = -1;
            throw new ExpressionException("No finite result");
        }
        return new BigDecimal(value);
    }
}
