// Stand-in for the host application's action.
package com.treestar.lib.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action whose work is doAction.
 */
public abstract class FJAction extends AbstractAction {

    /** Does the action's work. */
    public abstract void doAction(ActionEvent e);

    /** Runs doAction. */
    @Override
    public void actionPerformed(ActionEvent e) {
        doAction(e);
    }

    /** @param name the action's name, as buttons show it */
    public void setName(String name) {
        putValue(NAME, name);
    }
}
