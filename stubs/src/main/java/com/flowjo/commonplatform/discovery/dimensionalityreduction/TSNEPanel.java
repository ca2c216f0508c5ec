// Stand-in for the host application's t-SNE panel: its warning dialog.
package com.flowjo.commonplatform.discovery.dimensionalityreduction;

import com.treestar.lib.i18n.FJMessage;

import javax.swing.JOptionPane;

/**
 * The host's t-SNE panel.
 */
public class TSNEPanel {

    /** Shows the messages in a dialog of the given type. */
    public static void showCustomWarningMessages(String[] messages, FJMessage.Type type) {
        JOptionPane.showMessageDialog(null, String.join("\n", messages), type.name(), JOptionPane.ERROR_MESSAGE);
    }
}
