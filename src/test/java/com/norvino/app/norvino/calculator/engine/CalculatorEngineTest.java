/*
 * Checks the calculator engine: RpnEvaluator, which turns an expression string into a result, and
 * EditableExpression, which builds that string key by key. eval and assertFails go through the
 * same constructor and evaluate call, so both the parse and the evaluation are covered. The
 * editing test feeds the built text back into eval, which ties the two classes together.
 */
package com.norvino.app.norvino.calculator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CalculatorEngineTest {

    private static double eval(String expression) throws ExpressionException {
        return new RpnEvaluator(expression).evaluate().doubleValue();
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so a missing failure is not caught
     * and the test fails; the exception class must match exactly, not just be a subclass.
     */
    private static void assertFails(String expression, Class<? extends Exception> type) {
        try {
            new RpnEvaluator(expression).evaluate();
            fail(expression);
        } catch (Exception e) {
            assertEquals(expression, type, e.getClass());
        }
    }

    @Test
    public void precedenceAssociativityAndUnaryMinus() throws ExpressionException {
        assertEquals(14, eval("2+3×4"), 0);
        assertEquals(18, eval("2×3^2"), 0);
        assertEquals(3, eval("8-3-2"), 0);
        assertEquals(1, eval("8÷4÷2"), 0);
        // Powers group from the right: 2^(3^2) = 2^9 = 512, not 8^2 = 64.
        assertEquals(512, eval("2^3^2"), 0);
        // Unary minus binds less tightly than the power: -(2^2) = -4.
        assertEquals(-4, eval("-2^2"), 0);
        assertEquals(0.5, eval("2^-1"), 0);
        assertEquals(-6, eval("2×-3"), 0);
        assertEquals(-5, eval("-(2+3)"), 0);
        assertEquals(20, eval("(2+3)×4"), 0);
    }

    @Test
    public void functions() throws ExpressionException {
        assertEquals(5, eval("√(16)+1"), 0);
        // ln(√((e²)²)) = ln(e²) = 2, within rounding.
        assertEquals(2, eval("ln(√(" + Math.E * Math.E + "^2))"), 1e-12);
        // A function needs parentheses around its argument.
        assertFails("√9", ExpressionException.class);
    }

    @Test
    public void malformedExpressionsAndDivisionByZero() {
        assertFails("(2+3", ExpressionException.class);
        assertFails("2+3)", ExpressionException.class);
        assertFails("()", ExpressionException.class);
        // There is no implied multiplication before a parenthesis.
        assertFails("2(3)", ExpressionException.class);
        assertFails("2+", ExpressionException.class);
        assertFails("×2", ExpressionException.class);
        assertFails("1.2.3", ExpressionException.class);
        // no finite result: a zero divisor, a root or log out of range, a power out of range
        assertFails("1÷0", ExpressionException.class);
        assertFails("√(-4)", ExpressionException.class);
        assertFails("ln(0)", ExpressionException.class);
        assertFails("ln(-1)", ExpressionException.class);
        assertFails("(-8)^0.5", ExpressionException.class);
        assertFails("10^400", ExpressionException.class);
    }

    @Test
    public void editing() throws ExpressionException {
        EditableExpression e = new EditableExpression();
        e.addDigit(1);
        e.addDecimalPoint();
        // A second decimal point in the same number is ignored.
        e.addDecimalPoint();
        e.addDigit(5);
        e.addOperator(Operator.ADD);
        // A point that starts a number gets a leading 0.
        e.addDecimalPoint();
        e.addDigit(5);
        assertEquals("1.5+0.5", e.getText());
        // negate toggles the sign of the last operand only, and a second call removes the sign
        // again.
        e.negate();
        assertEquals("1.5+-0.5", e.getText());
        // 1.5 + (-0.5) = 1.
        assertEquals(1, eval(e.getText()), 0);
        e.negate();
        assertEquals("1.5+0.5", e.getText());
        // clearEntry removes the last operand but keeps the operator before it.
        e.clearEntry();
        assertEquals("1.5+", e.toString());

        e.addFunction(MathFunction.SQRT);
        e.addDigit(9);
        e.addParenthesis(Parenthesis.CLOSE);
        // After the closing parenthesis, the whole function term is the last operand, so the sign
        // goes in front of the root.
        e.negate();
        assertEquals("1.5+-√(9)", e.getText());
        e.clearEntry();
        assertEquals("1.5+", e.getText());

        e.addFunction(MathFunction.LN);
        // The first backspace removes the whole function start and the second removes the +.
        e.backspace();
        e.backspace();
        assertEquals("1.5", e.getText());
    }
}
