// Stand-in for the host application's dimensionality reduction panel: its field factory.
package com.flowjo.commonplatform.discovery.dimensionalityreduction;

import com.treestar.lib.gui.numberfields.RangedDoubleTextField;

/**
 * The base of the host's dimensionality reduction panels.
 */
public abstract class AbstractDimensionalityReductionPanel {

    /** @return a field for whole numbers from min to max, showing the default */
    public static RangedDoubleTextField createRangedIntegerTextField(int min, int max, int defaultValue) {
        return new RangedDoubleTextField(min, max, defaultValue);
    }
}
