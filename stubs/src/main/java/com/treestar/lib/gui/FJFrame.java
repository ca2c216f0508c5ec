// Stand-in for the host application's frame.
package com.treestar.lib.gui;

import javax.swing.JFrame;

/**
 * The host's frame.
 */
public class FJFrame extends JFrame {
}
