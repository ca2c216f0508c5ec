// Stand-in for the host application's ranged number field.
package com.treestar.lib.gui.numberfields;

import javax.swing.JTextField;

/**
 * A text field for a whole number between a minimum and a maximum.
 */
public class RangedDoubleTextField extends JTextField {

    private final int min;
    private final int max;

    /**
     * @param min the smallest value
     * @param max the largest value
     * @param value the value shown first
     */
    public RangedDoubleTextField(int min, int max, int value) {
        super(Integer.toString(value), 5);
        this.min = min;
        this.max = max;
    }

    /** Brings the value into the range; text that is no number is left for the caller. */
    public void clamp() {
        try {
            setText(Integer.toString(Math.max(min, Math.min(max, Integer.parseInt(getText().trim())))));
        } catch (NumberFormatException e) {
            // not a number: nothing to clamp
        }
    }
}
