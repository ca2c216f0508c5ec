// Stand-in for the host application's panel.
package com.treestar.lib.gui.panels;

import javax.swing.JPanel;

/**
 * The host's panel.
 */
public class FJPanel extends JPanel {
}
