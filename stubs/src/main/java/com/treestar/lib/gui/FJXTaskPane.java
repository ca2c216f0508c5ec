// Stand-in for the host application's collapsible task pane.
package com.treestar.lib.gui;

import org.jdesktop.swingx.JXTaskPane;

/**
 * The host's collapsible task pane.
 */
public class FJXTaskPane extends JXTaskPane {

    /** @param title the pane's title, or null */
    public FJXTaskPane(String title) {
        super(title);
    }
}
