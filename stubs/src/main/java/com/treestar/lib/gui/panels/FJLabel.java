// Stand-in for the host application's label.
package com.treestar.lib.gui.panels;

import javax.swing.JLabel;

/**
 * The host's label.
 */
public class FJLabel extends JLabel {

    /** An empty label. */
    public FJLabel() {
    }

    /** @param text the label's text */
    public FJLabel(String text) {
        super(text);
    }
}
