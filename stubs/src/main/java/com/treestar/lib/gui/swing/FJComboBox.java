// Stand-in for the host application's combo box.
package com.treestar.lib.gui.swing;

import javax.swing.JComboBox;

/**
 * The host's combo box.
 */
public class FJComboBox extends JComboBox<Object> {
}
