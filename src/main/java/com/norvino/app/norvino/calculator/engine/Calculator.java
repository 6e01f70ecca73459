/*
 * Keeps a calculator's display and memory state and turns button presses into changes to it. Each
 * press method goes through a Key, which acts only when the display shows no error, unless the key
 * is allowed to. The Key then clears any pending store or recall, except the store and recall
 * keys, which arm the next digit key. Display wraps an EditableExpression with a DISPLAY, EDIT or
 * ERROR state. Evaluation parses the text with RpnEvaluator and passes the result to Memory.
 * MEMORY mode browses numbered slots, and userEdited tracks whether the display differs from the
 * chosen slot.
 */
package com.norvino.app.norvino.calculator.engine;

import android.content.Context;
import android.util.Log;

import com.abox.swiss.knife.R;

import java.math.BigDecimal;
import java.util.EnumMap;

/**
 * Contains the main calculator state logic and maps click events to it.
 */
public class Calculator {
    /**
     * Used only to look up the error string resource.
     */
    private final Context context;

    /**
     * Main display, supports editing.
     */
    private final Display display = new Display();

    /**
     * Slots are indexed by digit for store and recall, and by MemoryMode's index; each evaluated
     * result is also passed here.
     */
    private final Memory memory = new Memory();

    /**
     * True once the display changes after being loaded from or saved to a slot. It decides whether
     * getText appends " = " and whether ClearKey reverts the display or leaves memory mode.
     */
    private boolean userEdited;

    enum CalcMode {
        NORMAL, MEMORY
    }

    enum DisplayState {
        DISPLAY, EDIT, ERROR
    }

    /**
     * Set by StoreKey or RecallKey; the next DigitKey then treats its digit as a slot number
     * instead of input.
     */
    enum PendingAction {
        DEFAULT, RECALL, STORE;
    }

    /**
     * Field initializers, including the modes map and every Key, run before this body, so the puts
     * here are safe.
     */
    public Calculator(Context context) {
        this.context = context;
        modes.put(CalcMode.NORMAL, new NormalMode());
        modes.put(CalcMode.MEMORY, new MemoryMode());
    }

    // Accessors.

    public String getText() {
        // In MEMORY mode at slot 3 with no edits this gives "M3 = "; in NORMAL mode the label is
        // empty.
        return modes.get(mode).getLabel() + (mode != CalcMode.NORMAL && !userEdited ? " = " : "");
    }

    public String getDisplayValue() {
        return display.getText();
    }

    /**
     * Indexed by digit, so pressDigit needs 0 to 9 or throws ArrayIndexOutOfBoundsException.
     */
    private final Key[] digitKeys = {
        new DigitKey(0),
        new DigitKey(1),
        new DigitKey(2),
        new DigitKey(3),
        new DigitKey(4),
        new DigitKey(5),
        new DigitKey(6),
        new DigitKey(7),
        new DigitKey(8),
        new DigitKey(9),
    };
    private final Key addKey = new OperatorKey(Operator.ADD);
    private final Key subtractKey = new OperatorKey(Operator.SUBTRACT);
    private final Key multiplyKey = new OperatorKey(Operator.MULTIPLY);
    private final Key divideKey = new OperatorKey(Operator.DIVIDE);
    private final Key powerKey = new OperatorKey(Operator.POWER);
    private final Key openParenKey = new ParenthesisKey(Parenthesis.OPEN);
    private final Key closeParenKey = new ParenthesisKey(Parenthesis.CLOSE);
    private final Key evaluateKey = new EvaluateKey();
    private final Key sqrtKey = new FunctionKey(MathFunction.SQRT);
    private final Key negateKey = new NegateKey();
    private final Key lnKey = new FunctionKey(MathFunction.LN);
    private final Key decimalKey = new DecimalPointKey();
    private final Key clearEntryKey = new ClearEntryKey();
    private final Key backspaceKey = new BackspaceKey();
    private final Key memoryModeKey = new MemoryModeKey(CalcMode.MEMORY);
    private final Key resetKey = new ResetKey();
    private final Key clearKey = new ClearKey();
    private final Key storeKey = new StoreKey();
    private final Key recallKey = new RecallKey();

    private final EnumMap<CalcMode, Mode> modes = new EnumMap<CalcMode, Mode>(CalcMode.class);

    private PendingAction pendingAction = PendingAction.DEFAULT;
    private CalcMode mode = CalcMode.NORMAL;

    public void pressAdd() {
        addKey.press();
    }

    public void pressSubtract() {
        subtractKey.press();
    }

    public void pressMultiply() {
        multiplyKey.press();
    }

    public void pressDivide() {
        divideKey.press();
    }

    public void pressPower() {
        powerKey.press();
    }

    public void pressOpenParen() {
        openParenKey.press();
    }

    public void pressCloseParen() {
        closeParenKey.press();
    }

    public void pressEvaluate() {
        evaluateKey.press();
    }

    public void pressSqrt() {
        sqrtKey.press();
    }

    public void pressNegate() {
        negateKey.press();
    }

    public void pressLn() {
        lnKey.press();
    }

    public void pressDigit(int i) {
        digitKeys[i].press();
    }

    public void pressDecimal() {
        decimalKey.press();
    }

    public void pressClearEntry() {
        clearEntryKey.press();
    }

    public void pressBackspace() {
        backspaceKey.press();
    }

    /**
     * Bypasses Key.press, so it runs even on an error display and keeps any pending action.
     * takeText returns the display to DISPLAY, so the next digit starts a fresh entry. In NORMAL
     * mode the value is discarded.
     */
    public void pressSetMemory() {
        modes.get(mode).setValue(display.takeText());
        userEdited = false;
    }

    public void pressNextMemory() {
        modes.get(mode).next();
        // display.setText sets userEdited, so it is cleared only after the slot value is loaded.
        display.setText(modes.get(mode).getValue());
        userEdited = false;
    }

    public void pressPrevMemory() {
        modes.get(mode).previous();
        display.setText(modes.get(mode).getValue());
        userEdited = false;
    }

    public void pressMemoryMode() {
        memoryModeKey.press();
    }

    public void pressReset() {
        resetKey.press();
    }

    public void pressClear() {
        clearKey.press();
    }

    public void pressStore() {
        storeKey.press();
    }

    public void pressRecall() {
        recallKey.press();
    }

    class Display {
        private final EditableExpression expression = new EditableExpression();
        private final StringBuilder scratch = new StringBuilder();

        /**
         * DISPLAY shows a finished value, EDIT is mid-entry, and ERROR shows the error string
         * until setText or clear.
         */
        DisplayState state = DisplayState.DISPLAY;

        void setError() {
            this.state = DisplayState.ERROR;
        }

        String getText() {
            return state == DisplayState.ERROR ? context.getString(R.string.error) : expression.toString();
        }

        /**
         * Besides returning the text, this ends an edit; an error display stays in ERROR and
         * returns the error string.
         */
        String takeText() {
            if (state == DisplayState.ERROR) {
                return context.getString(R.string.error);
            }
            state = DisplayState.DISPLAY;
            return expression.getText();
        }

        void setText(String text) {
            state = DisplayState.DISPLAY;
            expression.setText(text);
            userEdited = true;
        }

        void clear() {
            state = DisplayState.DISPLAY;
            expression.clear();
            userEdited = false;
        }

        /**
         * Operators, negation, functions and clear-entry continue the shown value; for example, a
         * result of 5 followed by + edits "5+".
         */
        private boolean prepareEdit() {
            if (state == DisplayState.ERROR) {
                return false;
            }
            if (state == DisplayState.DISPLAY) {
                state = DisplayState.EDIT;
                userEdited = true;
            }
            return true;
        }

        /**
         * Digits, decimal points, parentheses and backspace replace a shown result, so its
         * expression is cleared before the first change.
         */
        private boolean prepareNewEdit() {
            if (state == DisplayState.ERROR) {
                return false;
            }
            if (state == DisplayState.DISPLAY) {
                expression.clear();
                state = DisplayState.EDIT;
                userEdited = true;
            }
            return true;
        }

        void addOperator(Operator operator) {
            if (prepareEdit()) {
                expression.addOperator(operator);
            }
        }

        void negate() {
            if (prepareEdit()) {
                expression.negate();
            }
        }

        void addFunction(MathFunction function) {
            // Must be computed before prepareEdit, which turns DISPLAY into EDIT. A shown 9 with a
            // function becomes the function name followed by "(9)".
            boolean wrap = state == DisplayState.DISPLAY && !expression.isEmpty(); // True if function should wrap existing display.
            if (prepareEdit()) {
                if (wrap) {
                    scratch.setLength(0);
                    scratch.append(function.toString() + Parenthesis.OPEN.toString());
                    scratch.append(expression.toString());
                    scratch.append(Parenthesis.CLOSE);
                    expression.setText(scratch.toString());
                } else {
                    expression.addFunction(function);
                }
            }
        }

        void clearEntry() {
            if (prepareEdit()) {
                expression.clearEntry();
            }
        }

        void addDigit(int digit) {
            if (prepareNewEdit()) {
                expression.addDigit(digit);
            }
        }

        void addDecimalPoint() {
            if (prepareNewEdit()) {
                expression.addDecimalPoint();
            }
        }

        void addParenthesis(Parenthesis paren) {
            if (prepareNewEdit()) {
                expression.addParenthesis(paren);
            }
        }

        void backspace() {
            if (prepareNewEdit()) {
                expression.backspace();
            }
        }
    }

    abstract class Mode {
        abstract String getLabel();

        abstract void setValue(String value);

        abstract String getValue();

        abstract void next();

        abstract void previous();
    }

    class NormalMode extends Mode {
        @Override
        String getLabel() {
            return "";
        }

        @Override
        void setValue(String value) {
        }

        @Override
        String getValue() {
            return "";
        }

        @Override
        void next() {
        }

        @Override
        void previous() {
        }
    }

    class MemoryMode extends Mode {
        /**
         * Selected slot, kept across mode switches; next and previous move it around all
         * memory.size() slots in a ring.
         */
        int index = 0;

        @Override
        String getLabel() {
            return "M" + index;
        }

        @Override
        void setValue(String value) {
            memory.set(index, value);
        }

        @Override
        String getValue() {
            return memory.get(index);
        }

        @Override
        void next() {
            index++;
            // With n slots, index n-1 steps forward to 0.
            if (index > memory.size() - 1) {
                index = 0;
            }
        }

        @Override
        void previous() {
            index--;
            // Index 0 steps back to the last slot.
            if (index < 0) {
                index = memory.size() - 1;
            }
        }
    }

    abstract class Key {
        /**
         * Subclasses change these flags in instance initializers: store and recall keep the
         * pending action, and reset and clear work on an error display.
         */
        boolean resetsAction = true;
        boolean worksOnError = false;

        /**
         * Runs the key's action unless the display shows an error and the key
         * does not work on errors, then resets the pending memory action if needed.
         */
        final void press() {
            if (worksOnError || display.state != DisplayState.ERROR) {
                onPress();
                if (resetsAction) {
                    pendingAction = PendingAction.DEFAULT;
                }
            }
        }

        protected abstract void onPress();
    }

    class DigitKey extends Key {
        final int digit;

        DigitKey(int digit) {
            this.digit = digit;
        }

        @Override
        protected void onPress() {
            // After Store then 3, the display text goes into slot 3. Afterwards press resets the
            // pending action to DEFAULT.
            switch (pendingAction) {
                case DEFAULT:
                    display.addDigit(digit);
                    break;
                case RECALL:
                    display.setText(memory.get(digit));
                    break;
                case STORE:
                    memory.set(digit, display.takeText());
                    break;
            }
        }
    }

    class OperatorKey extends Key {
        final Operator operator;

        OperatorKey(Operator operator) {
            this.operator = operator;
        }

        @Override
        protected void onPress() {
            display.addOperator(operator);
        }
    }

    class ParenthesisKey extends Key {
        final Parenthesis parenthesis;

        ParenthesisKey(Parenthesis parenthesis) {
            this.parenthesis = parenthesis;
        }

        @Override
        protected void onPress() {
            display.addParenthesis(parenthesis);
        }
    }

    class EvaluateKey extends Key {
        @Override
        protected void onPress() {
            try {
                String expression = display.getText();
                // Evaluates only non-empty text whose two forms agree; takeText also ends the
                // edit.
                if (expression.length() > 0 && expression.equals(display.takeText())) {
                    BigDecimal result = new RpnEvaluator(expression).evaluate();

                    // The result goes to memory before it is shown in plain notation with no
                    // exponent.
                    memory.addResult(result);
                    display.setText(result.toPlainString());
                }
            } catch (ExpressionException e) {
                // Expression errors are logged verbosely and other runtime failures as warnings;
                // both leave the display in ERROR.
                Log.v("Calculator", e.toString(), e);
                display.setError();
            } catch (RuntimeException e) {
                Log.w("Calculator", e);
                display.setError();
            }
        }
    }

    class FunctionKey extends Key {
        final MathFunction function;

        FunctionKey(MathFunction function) {
            this.function = function;
        }

        @Override
        protected void onPress() {
            display.addFunction(function);
        }
    }

    class NegateKey extends Key {
        @Override
        protected void onPress() {
            display.negate();
        }
    }

    class DecimalPointKey extends Key {
        @Override
        protected void onPress() {
            display.addDecimalPoint();
        }
    }

    class ClearEntryKey extends Key {
        @Override
        protected void onPress() {
            display.clearEntry();
        }
    }

    class BackspaceKey extends Key {
        @Override
        protected void onPress() {
            display.backspace();
        }
    }

    class MemoryModeKey extends Key {
        final CalcMode memoryMode;

        MemoryModeKey(CalcMode mode) {
            this.memoryMode = mode;
        }

        @Override
        protected void onPress() {
            // Loads the chosen slot, then clears the userEdited flag that setText set, so getText
            // shows " = ".
            mode = memoryMode;
            display.setText(modes.get(mode).getValue());
            userEdited = false;
        }
    }

    class ResetKey extends Key {
        {
            worksOnError = true;
        }

        @Override
        protected void onPress() {
            // Works on an error display. It empties memory, clears the display and returns to
            // NORMAL with nothing pending.
            memory.clear();
            display.clear();
            mode = CalcMode.NORMAL;
            pendingAction = PendingAction.DEFAULT;
        }
    }

    class ClearKey extends Key {
        {
            worksOnError = true;
        }

        @Override
        protected void onPress() {
            // An error display is cleared. In memory mode, an edited display reverts to the slot
            // value, and an unedited one leaves memory mode with the display unchanged. Otherwise
            // the display is cleared.
            if (display.state == DisplayState.ERROR) {
                display.clear();
            } else if (mode != CalcMode.NORMAL) {
                if (userEdited) {
                    display.setText(modes.get(mode).getValue());
                    userEdited = false;
                } else {
                    mode = CalcMode.NORMAL;
                }
            } else {
                display.clear();
            }

            pendingAction = PendingAction.DEFAULT;
        }
    }

    class StoreKey extends Key {
        {
            // Keeps the STORE action armed after press, so the next digit key picks the slot.
            resetsAction = false;
        }

        @Override
        protected void onPress() {
            pendingAction = PendingAction.STORE;
        }
    }

    class RecallKey extends Key {
        {
            resetsAction = false;
        }

        @Override
        protected void onPress() {
            pendingAction = PendingAction.RECALL;
        }
    }
}
