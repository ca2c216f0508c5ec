// Stand-in for the host application's button.
package com.treestar.lib.gui;

import javax.swing.JButton;

/**
 * The host's button.
 */
public class FJButton extends JButton {

    /** @param text the button's text */
    public FJButton(String text) {
        super(text);
    }
}
