// Stand-in for the host application's text validator: keeps a ranged field in its range.
package com.flowjo.commonplatform.discovery.dimensionalityreduction;

import com.treestar.lib.gui.numberfields.RangedDoubleTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Brings a ranged field's value back into its range when the field loses focus.
 */
public class TextValidator extends FocusAdapter {

    /** Clamps the field's value to its range. */
    @Override
    public void focusLost(FocusEvent e) {
        if (e.getSource() instanceof RangedDoubleTextField) {
            ((RangedDoubleTextField) e.getSource()).clamp();
        }
    }
}
