// Stand-in for the host application's dialog.
package com.treestar.lib.gui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The host's dialog.
 */
public class FJDialog extends JDialog {

    /**
     * @param owner the owning frame
     * @param modal whether the dialog blocks until it is closed
     */
    public FJDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }
}
