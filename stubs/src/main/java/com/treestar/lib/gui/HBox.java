// Stand-in for the host application's horizontal box.
package com.treestar.lib.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * A box that lays its components out in a row.
 */
public class HBox extends Box {

    /** @param components the components, left to right */
    public HBox(Component... components) {
        super(BoxLayout.X_AXIS);
        for (Component component : components) {
            add(component);
        }
    }
}
