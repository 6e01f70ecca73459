/*
 * Ten string slots, each an empty string after construction or clear; an index outside 0 to 9
 * throws ArrayIndexOutOfBoundsException. addResult stores toPlainString, so a result of 1E+3 is
 * kept as "1000".
 */
package com.norvino.app.norvino.calculator.engine;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Ten memory slots, one a digit key. Slot 0 also receives each result.
 */
public class Memory {
    private final String[] slots = new String[10];

    public Memory() {
        clear();
    }

    public void set(int index, String value) {
        slots[index] = value;
    }

    public String get(int index) {
        return slots[index];
    }

    public int size() {
        return slots.length;
    }

    /**
     * Keeps the last result in slot 0.
     */
    public void addResult(BigDecimal result) {
        slots[0] = result.toPlainString();
    }

    public void clear() {
        Arrays.fill(slots, "");
    }
}
