// Stand-in for the host application's command button.
package com.treestar.lib.gui.swing;

import org.pushingpixels.flamingo.api.common.JCommandButton;

/**
 * The host's command button.
 */
public class FJCommandButton extends JCommandButton {

    /** @param title the button's text */
    public FJCommandButton(String title) {
        super(title);
    }
}
