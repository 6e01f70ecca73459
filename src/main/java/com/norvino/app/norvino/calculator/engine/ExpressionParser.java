/*
 * Turns an infix string into the postfix list tokens, built entirely in the constructor, which
 * throws ExpressionException at the first error. The boolean operand tracks whether an operand or
 * an operator must come next, and every step checks it, so "2(3)" fails with Missing operator and
 * "2+" with Missing operand. Numbers go straight to tokens. Functions, open parentheses and
 * operators wait on a stack and move to tokens by precedence, at a closing parenthesis, or at the
 * end of the input.
 */
package com.norvino.app.norvino.calculator.engine;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Parses an infix expression as EditableExpression writes it into tokens in postfix order
 * (shunting-yard). Power binds tightest and to the right, then unary minus, then × ÷, then + -.
 */
public class ExpressionParser {

    static final int NUMBER = 1;
    static final int OPERATOR = 3;
    static final int FUNCTION = 4;
    /**
     * An open parenthesis; only on the operator stack, never in tokens.
     */
    private static final int OPEN = 0;
    /**
     * Operator code of unary minus.
     */
    static final int NEGATE = 5;

    public static class Token {
        public final int type;
        public final int code;
        public final BigDecimal decimalValue;

        Token(int type, int code, BigDecimal decimalValue) {
            this.type = type;
            this.code = code;
            this.decimalValue = decimalValue;
        }
    }

    /**
     * Postfix result, complete once the constructor returns; holds only NUMBER, OPERATOR and
     * FUNCTION tokens.
     */
    protected final List<Token> tokens = new ArrayList<Token>();

    public ExpressionParser(String expression, NumberType numberType) throws ExpressionException {
        Deque<Token> stack = new ArrayDeque<Token>();
        // True where an operand, an open parenthesis or a function comes next.
        boolean operand = true;
        int i = 0;
        while (i < expression.length()) {
            int end = i;
            // Takes the longest run of digits and dots, so "12.5+3" yields "12.5"; a run such as
            // "1.2.3" is rejected by BigDecimal and reported as Bad number.
            while (end < expression.length() && isNumberChar(expression.charAt(end))) {
                end++;
            }
            if (end > i) {
                expectOperand(operand);
                try {
                    tokens.add(new Token(NUMBER, 0, new BigDecimal(expression.substring(i, end))));
                } catch (NumberFormatException e) {
                    throw new ExpressionException("Bad number: " + expression.substring(i, end));
                }
                operand = false;
                i = end;
                continue;
            }
            // Function names are tried after numbers and before single characters, because a name
            // such as "ln" spans several characters.
            MathFunction function = functionAt(expression, i);
            if (function != null) {
                expectOperand(operand);
                // The "(" is only checked here, not consumed; the next pass pushes it as OPEN
                // while operand is still true.
                i += function.toString().length();
                if (!expression.startsWith(Parenthesis.OPEN.toString(), i)) {
                    throw new ExpressionException("Missing ( after " + function);
                }
                stack.push(new Token(FUNCTION, function.code, null));
                continue;
            }
            char c = expression.charAt(i++);
            if (c == '(') {
                expectOperand(operand);
                stack.push(new Token(OPEN, 0, null));
            } else if (c == ')') {
                expectOperator(operand);
                while (!stack.isEmpty() && stack.peek().type != OPEN) {
                    tokens.add(stack.pop());
                }
                if (stack.isEmpty()) {
                    throw new ExpressionException("Unmatched )");
                }
                stack.pop();
                // A function waits under its own parenthesis, so it leaves the stack right after
                // its argument: "√(4)" gives 4 SQRT.
                if (!stack.isEmpty() && stack.peek().type == FUNCTION) {
                    tokens.add(stack.pop());
                }
            } else {
                Operator operator = operatorOf(c);
                // A minus where an operand is expected is unary. NEGATE is pushed and operand
                // stays true, so "-2^2" gives 2 2 ^ NEGATE, because power (4) outranks NEGATE (3),
                // and the result is -4.
                if (operand) {
                    if (operator != Operator.SUBTRACT) {
                        throw new ExpressionException("Missing operand before " + c);
                    }
                    stack.push(new Token(OPERATOR, NEGATE, null));
                } else {
                    int precedence = precedence(operator.ordinal());
                    // Pops higher precedence, and equal precedence too except for power, so
                    // "8-2-1" gives 8 2 - 1 - (left to right) while "2^3^2" gives 2 3 2 ^ ^ (right
                    // to left). Open parentheses and functions stop the popping.
                    while (!stack.isEmpty() && stack.peek().type == OPERATOR
                            && (precedence(stack.peek().code) > precedence
                            || precedence(stack.peek().code) == precedence && operator != Operator.POWER)) {
                        tokens.add(stack.pop());
                    }
                    stack.push(new Token(OPERATOR, operator.ordinal(), null));
                    operand = true;
                }
            }
        }
        // An empty string or a trailing operator leaves operand true and fails here with Missing
        // operand.
        expectOperator(operand);
        while (!stack.isEmpty()) {
            Token token = stack.pop();
            if (token.type == OPEN) {
                throw new ExpressionException("Unmatched (");
            }
            tokens.add(token);
        }
    }

    static boolean isNumberChar(char c) {
        return Character.isDigit(c) || c == '.';
    }

    static MathFunction functionAt(CharSequence text, int index) {
        for (MathFunction function : MathFunction.values()) {
            String name = function.toString();
            if (text.length() - index >= name.length()
                    && name.contentEquals(text.subSequence(index, index + name.length()))) {
                return function;
            }
        }
        return null;
    }

    static Operator operatorOf(char c) throws ExpressionException {
        for (Operator operator : Operator.values()) {
            if (operator.toString().charAt(0) == c) {
                return operator;
            }
        }
        throw new ExpressionException("Unexpected character " + c);
    }

    /**
     * Codes 0 and 1 are add and subtract, 2 and 3 multiply and divide, NEGATE is 3, and power,
     * ordinal 4, falls to the default. Only OPERATOR tokens are passed in, so FUNCTION codes never
     * reach this switch.
     */
    private static int precedence(int code) {
        switch (code) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case NEGATE:
                return 3;
            default:
                return 4;
        }
    }

    private static void expectOperand(boolean operand) throws ExpressionException {
        if (!operand) {
            throw new ExpressionException("Missing operator");
        }
    }

    private static void expectOperator(boolean operand) throws ExpressionException {
        if (operand) {
            throw new ExpressionException("Missing operand");
        }
    }
}
