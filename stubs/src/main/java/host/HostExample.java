// Stand-in for the host application: a short example that does the host's part for one plugin run.
package host;

import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.PopulationPluginInterface;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Loads a plugin, asks it for options, exports the sample's chosen columns, runs it and prints
 * what comes back. Arguments: the plugin class, the sample CSV (its header names the parameters)
 * and, optionally, the output folder (default target/host-run).
 */
public class HostExample {

    /** Runs the plugin once on the sample and exits. */
    public static void main(String[] args) throws Exception {
        File sampleCsv = new File(args[1]);
        File outputFolder = new File(args.length > 2 ? args[2] : "target/host-run");
        outputFolder.mkdirs();
        List<String> rows = Files.readAllLines(sampleCsv.toPath());
        List<String> header = Arrays.asList(rows.get(0).split(","));

        SElement query = new SElement("Query");
        SElement sample = new SElement("Sample");
        sample.setString("name", sampleCsv.getName());
        for (String parameter : header) {
            SElement p = new SElement("P");
            p.setString("name", parameter);
            sample.addContent(p);
        }
        query.addContent(sample);

        PopulationPluginInterface plugin = (PopulationPluginInterface) Class.forName(args[0])
                .getDeclaredConstructor().newInstance();
        System.out.println("Plugin: " + plugin.getName() + " v" + plugin.getVersion() + ", icon " + plugin.getIcon());

        // No one sits at this host: the options dialog is answered with OK, as a user would, once
        // this thread waits in it.
        Thread host = Thread.currentThread();
        Timer pressOk = new Timer(1000, e -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing() && waitsInModalDialog(host)).findFirst()
                .ifPresent(w -> pressButton(w, "OK")));
        pressOk.start();
        List<String> preselected = header.stream().filter(p -> !p.equals("SampleID") && !p.equals("CellId"))
                .collect(Collectors.toCollection(ArrayList::new));
        System.out.println("Options changed: " + plugin.promptForOptions(query, preselected));
        pressOk.stop();

        File export = new File(outputFolder, "export_" + sampleCsv.getName());
        List<String> chosen = plugin.getParameters();
        if (plugin.useExportFileType() != ExportFileTypes.NONE && chosen != null) {
            int[] columns = chosen.stream().mapToInt(header::indexOf).toArray();
            Files.write(export.toPath(), rows.stream().map(row -> row.split(","))
                    .map(cells -> Arrays.stream(columns).mapToObj(c -> cells[c]).collect(Collectors.joining(",")))
                    .collect(Collectors.toList()));
            System.out.println("Exported " + chosen + " to " + export);
        }

        ExternalAlgorithmResults results = plugin.invokeAlgorithm(query, export, outputFolder);
        System.out.println("Workspace string: " + results.getWorkspaceString());
        System.out.println("Result CSV: " + results.getCSVFile());
        if (results instanceof SeqGeqExternalAlgorithmResults) {
            System.out.println("Parameter sets: " + ((SeqGeqExternalAlgorithmResults) results).getParameterSets());
        }
        System.out.println("Saved node: " + plugin.getElement());
        System.exit(0);
    }

    /**
     * True once the thread waits in a modal dialog's loop. A modal dialog closed before that leaves
     * the thread that showed it waiting for good.
     */
    public static boolean waitsInModalDialog(Thread thread) {
        return Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport"));
    }

    /** Presses the first button with that text inside the window. */
    static void pressButton(java.awt.Container container, String text) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                SwingUtilities.invokeLater(((JButton) c)::doClick);
                return;
            }
            if (c instanceof java.awt.Container) {
                pressButton((java.awt.Container) c, text);
            }
        }
    }
}
