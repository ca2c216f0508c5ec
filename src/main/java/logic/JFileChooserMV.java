package logic;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A directories-only chooser without buttons of its own, to place in a dialog.
 */
public class JFileChooserMV extends JFileChooser {

    /**
     * Shows directories only, with no approve or cancel buttons.
     */
    public JFileChooserMV() {
        setFileSelectionMode(DIRECTORIES_ONLY);
        setControlButtonsAreShown(false);
    }

    /**
     * @return the chosen folder, or the folder shown when none is chosen
     */
    public File getSelection() {
        return getSelectedFile() != null ? getSelectedFile() : getCurrentDirectory();
    }
}
