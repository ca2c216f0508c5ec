// Stand-in for the host application's GUI factory.
package com.treestar.lib.gui;

import com.treestar.lib.gui.actions.FJAction;
import com.treestar.lib.gui.swing.FJCommandButton;

import javax.swing.Action;

/**
 * Makes the host's widgets.
 */
public class GuiFactory {

    /** @return a command button showing the action's name and running it when pressed */
    public static FJCommandButton makeCommandButton(FJAction action) {
        FJCommandButton button = new FJCommandButton((String) action.getValue(Action.NAME));
        button.addActionListener(action);
        return button;
    }
}
