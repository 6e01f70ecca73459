/*
 * Keeps the calculator's expression as one StringBuilder and edits it at its end. numberStart
 * scans back over number characters. entryStart extends that scan to a whole parenthesized group
 * and the function name before it. negate and clearEntry act on that entry together with a unary
 * minus found by isSign. backspace removes a function name together with its "(".
 */
package com.norvino.app.norvino.calculator.engine;

/**
 * The expression text as the keys build it, in the form ExpressionParser reads. The entry is the
 * last number, or the last parenthesized group with its function.
 */
public class EditableExpression {
    private final StringBuilder text = new StringBuilder();

    public String getText() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getText();
    }

    public void setText(String text) {
        this.text.setLength(0);
        this.text.append(text);
    }

    public void clear() {
        text.setLength(0);
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public void addDigit(int digit) {
        text.append(digit);
    }

    /**
     * Ignored when the number has a point already; "0." starts a number.
     */
    public void addDecimalPoint() {
        String number = text.substring(numberStart());
        if (number.indexOf('.') < 0) {
            // Examples: "12+" has an empty number, so it becomes "12+0."; "3.4" already has a
            // point, so nothing changes.
            text.append(number.length() == 0 ? "0." : ".");
        }
    }

    public void addOperator(Operator operator) {
        text.append(operator);
    }

    public void addFunction(MathFunction function) {
        text.append(function).append(Parenthesis.OPEN);
    }

    public void addParenthesis(Parenthesis parenthesis) {
        text.append(parenthesis);
    }

    /**
     * Puts a unary minus before the entry, or takes it away.
     */
    public void negate() {
        int start = entryStart();
        // Example: for "5*3" the entry starts at 2; index 1 holds '*', not a sign, so a minus is
        // inserted, giving "5*-3". A second call finds the minus after '*' and removes it.
        if (isSign(start - 1)) {
            text.deleteCharAt(start - 1);
        } else {
            text.insert(start, Operator.SUBTRACT);
        }
    }

    /**
     * Removes the entry with its sign.
     */
    public void clearEntry() {
        int start = entryStart();
        // Example: "4*-7" loses "-7" and becomes "4*"; "4-7" loses only "7", because that minus
        // subtracts.
        text.setLength(isSign(start - 1) ? start - 1 : start);
    }

    /**
     * Removes the last character, or a function with its open parenthesis.
     */
    public void backspace() {
        int end = text.length();
        if (end == 0) {
            return;
        }
        if (text.charAt(end - 1) == '(') {
            // The function name before "(" is removed together with the parenthesis, since they
            // were added as one key.
            end -= functionLength(end - 1);
        }
        text.setLength(end - 1);
    }

    private int numberStart() {
        int i = text.length();
        while (i > 0 && ExpressionParser.isNumberChar(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    private int entryStart() {
        int i = text.length();
        if (i == 0 || text.charAt(i - 1) != ')') {
            return numberStart();
        }
        int depth = 0;
        // Walks back from the closing ")" and counts depth until its matching "(" brings it to 0;
        // with unbalanced text the walk stops at index 0.
        do {
            char c = text.charAt(--i);
            if (c == ')') {
                depth++;
            } else if (c == '(') {
                depth--;
            }
        } while (depth > 0 && i > 0);
        // i is at the matching "(", so the entry also takes the function name in front of it, when
        // there is one.
        return i - functionLength(i);
    }

    /**
     * Length of the function name that ends before index, 0 if none.
     */
    private int functionLength(int index) {
        // The first function whose name ends exactly at index wins.
        for (MathFunction function : MathFunction.values()) {
            int start = index - function.toString().length();
            if (start >= 0 && ExpressionParser.functionAt(text, start) == function) {
                return function.toString().length();
            }
        }
        return 0;
    }

    /**
     * True where index holds a unary minus: a minus at the start or after an operator or "(".
     */
    private boolean isSign(int index) {
        if (index < 0 || text.charAt(index) != '-') {
            return false;
        }
        // A minus at the start or after "(" can only be a sign.
        if (index == 0 || text.charAt(index - 1) == '(') {
            return true;
        }
        for (Operator operator : Operator.values()) {
            // A minus right after an operator's first character is a sign; after a digit or ")" it
            // is subtraction, as in "5-3".
            if (operator.toString().charAt(0) == text.charAt(index - 1)) {
                return true;
            }
        }
        return false;
    }
}
