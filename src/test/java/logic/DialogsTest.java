/*
 * Drives the plugin's modal dialogs on a display. Before each blocking call, onDialog starts a
 * daemon thread that waits until the test thread sits in a dialog with the given title, then
 * presses its buttons on the event thread, using the finders all and button. Several onDialog
 * calls may be queued for dialogs that open one after another. BatchLR.runID and the KNN field are
 * shared with BatchLRTest.
 */
package logic;

import static logic.BatchLRTest.PARAMETERS;
import static logic.BatchLRTest.node;
import static logic.BatchLRTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.gui.swing.FJCommandButton;
import com.treestar.lib.xml.SElement;

import host.HostExample;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The plugin's dialogs, driven as a user would under a display (Xvfb).
 */
public class DialogsTest {

    /**
     * Dialogs are matched by exact title, so these strings must equal what the dialogs show.
     */
    static final String OPTIONS = "BatchLR Plugin v0.5";
    static final String ADVANCED = "Adjust Advanced Options";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A dialog left open fails its test instead of holding the build. */
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    /**
     * Waits in the background for a showing dialog with that title and for the calling thread to wait in
     * it, then does the step on the EDT.
     */
    static void onDialog(String title, Consumer<Window> step) {
        // The thread is captured here, on the test thread, because the check below must ask about
        // this thread and not about the waiter.
        Thread caller = Thread.currentThread();
        Thread waiter = new Thread(() -> {
            // 600 tries 100 ms apart give about a minute, half the test timeout, before the waiter
            // gives up without acting.
            for (int tries = 0; tries < 600; tries++) {
                // The step only fires once the caller is reported waiting in a modal dialog, so it
                // is not run before the blocking call is reached.
                boolean callerWaits = HostExample.waitsInModalDialog(caller);
                for (Window w : Window.getWindows()) {
                    if (callerWaits && w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                        // The step runs on the event thread, and the waiter returns at once, so
                        // each registration acts a single time.
                        SwingUtilities.invokeLater(() -> step.accept(w));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // The thread is a daemon so that a waiter whose dialog never appears does not keep the JVM
        // alive.
        waiter.setDaemon(true);
        waiter.start();
    }

    /** All components of that type inside the container. */
    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth-first, parent before children, and a match that is also a Container
        // is searched as well.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The showing button of that type and text inside the window. */
    static <T extends AbstractButton> T button(Window w, Class<T> type, String text) {
        // If no showing button has that text, get() throws on the event thread, not in the test.
        return all(w, type).stream().filter(b -> b.isShowing() && text.equals(b.getText())).findFirst().get();
    }

    /** Ticks the options dialog's checkbox, if any, and presses OK. */
    static void optionsOk(String checkbox) {
        onDialog(OPTIONS, w -> {
            // Passing null means OK is pressed without ticking anything.
            if (checkbox != null) {
                button(w, JCheckBox.class, checkbox).setSelected(true);
            }
            button(w, JButton.class, "OK").doClick();
        });
    }

    @Test
    public void optionsDialogGivesTheChosenNames() {
        BatchLR plugin = new BatchLR();
        plugin.setElement(node(false, false));
        optionsOk(null);
        assertTrue(plugin.promptForOptions(query(), new ArrayList<>(List.of("CD4"))));
        // The chosen CD4 comes back with SampleID and CellId appended.
        assertEquals(List.of("CD4", "SampleID", "CellId"), plugin.getParameters());

        optionsOk("Select All Parameters");
        assertTrue(plugin.promptForOptions(query(), new ArrayList<>()));
        // Select All gives all five names in the sample's order.
        assertEquals(PARAMETERS, plugin.getParameters());

        onDialog(OPTIONS, w -> button(w, JButton.class, "Cancel").doClick());
        // Cancel makes the prompt return false.
        assertFalse(plugin.promptForOptions(query(), new ArrayList<>()));
    }

    @Test
    public void promptWithoutADialog() {
        BatchLR plugin = new BatchLR();
        plugin.setElement(node(false, false));
        // A query without a Sample opens no dialog, returns false and requests no export.
        assertFalse(plugin.promptForOptions(new SElement("Query"), new ArrayList<>()));
        assertEquals(ExportFileTypes.NONE, plugin.useExportFileType());

        plugin.setElement(node(false, true, "CD3", "CellId"));
        // With runFinish true the prompt also returns false without a dialog, yet a CSV export
        // stays requested.
        assertFalse(plugin.promptForOptions(query(), new ArrayList<>()));
        assertEquals(ExportFileTypes.CSV_PIR_SCALE, plugin.useExportFileType());
    }

    @Test
    public void changeWorkingDirectory() throws Exception {
        File folder = tmp.newFolder();
        BatchLR plugin = new BatchLR();
        plugin.setElement(node(false, false));
        optionsOk("Change working directory");
        // The chooser opens from within the options dialog, so its handler is queued now as well;
        // it sets the folder on the JFileChooserMV before pressing OK.
        onDialog("Select Directory", w -> {
            all(w, JFileChooserMV.class).get(0).setSelectedFile(folder);
            button(w, JButton.class, "OK").doClick();
        });
        assertTrue(plugin.promptForOptions(query(), new ArrayList<>()));
        // The folder is saved as an absolute path under the key selectedOutputFile plus the run
        // ID.
        assertEquals(folder.getAbsolutePath(), plugin.getElement().getString("selectedOutputFile" + BatchLR.runID));

        optionsOk("Change working directory");
        onDialog("Select Directory", w -> button(w, JButton.class, "Cancel").doClick());
        onDialog("Message", w -> button(w, JButton.class, "OK").doClick());
        // Cancelling the chooser brings up a Message dialog; the prompt then returns false and the
        // saved folder is cleared.
        assertFalse(plugin.promptForOptions(query(), new ArrayList<>()));
        assertNull(plugin.getElement().getString("selectedOutputFile" + BatchLR.runID));
    }

    /** Opens the Advanced dialog, notes the value shown, types the value and presses the button. */
    static String advanced(FJCommandButton advanced, String value, String press) {
        // The AtomicReference carries the value read on the event thread back to the test thread.
        AtomicReference<String> shown = new AtomicReference<>();
        onDialog(ADVANCED, w -> {
            shown.set(AdvancedOptionsUtil.knnField.getText());
            AdvancedOptionsUtil.knnField.setText(value);
            button(w, JButton.class, press).doClick();
        });
        // The step is queued before the click opens the dialog, and the shown value is read after
        // the click returns.
        advanced.doActionClick();
        return shown.get();
    }

    @Test
    public void advancedSaveCommitsAndCancelDiscards() throws Exception {
        FJCommandButton advancedButton = AdvancedOptionsUtil.createAdvancedSettingsButton();
        File folder = tmp.newFolder();
        String knnLine = "k = 30,";

        // The first value shown depends on earlier tests, so the test only checks that it is
        // digits.
        assertTrue(advanced(advancedButton, "30", "Save").matches("\\d+"));
        assertTrue(BatchLRTest.script(folder).contains(knnLine));

        // Cancel shows the saved 30 and drops the typed 99, so the script still holds k = 30.
        assertEquals("30", advanced(advancedButton, "99", "Cancel"));
        assertTrue(BatchLRTest.script(folder).contains(knnLine));
    }

    @Test
    public void coloredTrailsFrameHasItsTwoGrids() {
        new AdvancedOptionsUtil().main(new String[0]);
        // The frame is found by title among the showing frames, and each GridLayout panel is
        // reported as rows x columns:children.
        Frame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f.isShowing() && "Colored Trails".equals(f.getTitle())).findFirst().get();
        List<String> grids = all(frame, JPanel.class).stream().filter(p -> p.getLayout() instanceof GridLayout)
                .map(p -> ((GridLayout) p.getLayout()).getRows() + "x" + ((GridLayout) p.getLayout()).getColumns()
                        + ":" + p.getComponentCount())
                .collect(Collectors.toList());
        // The frame is disposed before the assert, so a failure does not leave it open.
        frame.dispose();
        // Expects a 4-by-4 grid with 16 children and a 13-by-5 grid with 65, found in that order.
        assertEquals(List.of("4x4:16", "13x5:65"), grids);
    }
}
