/*
 * Drives BatchLR through the calls the host makes. getName fixes the static BatchLR.runID, node
 * builds saved state keyed by that ID, and setElement loads it before getParameters,
 * useExportFileType and invokeAlgorithm are checked. BatchLR.runID and
 * AdvancedOptionsUtil.knnField are static and carry over between tests, so some tests set the KNN
 * back to 15 when they finish. The run test expects R to produce the corrected CSV from the sample
 * file.
 */
package logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The plugin as the host drives it: identity, export request, run, save and restore.
 */
public class BatchLRTest {

    /**
     * These are the sample's parameter names in the order the query lists them; the options test
     * expects the last two, the ID columns, to be appended after a chosen marker.
     */
    static final List<String> PARAMETERS = List.of("CD3", "CD4", "CD8", "SampleID", "CellId");
    /**
     * This relative path is resolved against the working directory, and the run test expects 40
     * cells in it.
     */
    static final File SAMPLE = new File("stubs/sample.csv");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A dialog left open or a stuck R run fails its test instead of holding the build. */
    @Rule
    public Timeout timeout = Timeout.seconds(300);

    /** A parent element with one "P" child per name, as the host and the plugin write them. */
    static SElement withNames(String elementName, List<String> names) {
        SElement parent = new SElement(elementName);
        // Each name becomes a "P" child with a name attribute, the shape that
        // PluginHelper.getParameterSetMgr reads from a Sample element.
        names.forEach(name -> {
            SElement p = new SElement("P");
            p.setString("name", name);
            parent.addContent(p);
        });
        return parent;
    }

    /** The query naming the sample and its parameters. */
    static SElement query() {
        SElement query = new SElement("Query");
        SElement sample = withNames("Sample", PARAMETERS);
        // The Sample element also carries the file name, which FJPluginHelper.getSampleName
        // returns.
        sample.setString("name", "sample.csv");
        query.addContent(sample);
        return query;
    }

    /** A saved node under the current run ID, as the host hands it to setElement. */
    static SElement node(boolean runAgain, boolean runFinish, String... names) {
        SElement node = new SElement("node");
        // The keys end in the run ID read at the moment of the call, so the node only matches the
        // ID that was current when it was built.
        node.setString("runID", BatchLR.runID);
        node.setBool("runAgain" + BatchLR.runID, runAgain);
        node.setBool("runFinish" + BatchLR.runID, runFinish);
        // The chosen names go into a Parameters element; with no names that element is empty.
        node.addContent(withNames("Parameters", Arrays.asList(names)));
        return node;
    }

    /** Types the KNN into the Advanced field and commits it, as Save does. */
    static void saveKnn(String value) {
        AdvancedOptionsUtil.knnField.setText(value);
        // Setting the text is not enough: updateValueLabels commits it, and the committed value is
        // what getElement and the script are expected to read.
        AdvancedOptionsUtil.updateValueLabels();
    }

    /** The R script a new instance writes for the sample into the folder. */
    static String script(File folder) throws Exception {
        // A fresh instance writes the script for SAMPLE into the folder, and the returned file is
        // read as one string.
        return Files.readString(new BatchLR().writeRScript(SAMPLE, "sample.csv", PARAMETERS, folder).toPath());
    }

    @Test
    public void identityIsFixedByTheFirstCall() {
        BatchLR plugin = new BatchLR();
        String name = plugin.getName();
        // The ID is four letters or digits; the next asserts tie the name to the static runID and
        // show that a second call gives the same name.
        assertTrue(name.matches("MNN_RunID_[A-Za-z0-9]{4}"));
        assertEquals("MNN_RunID_" + BatchLR.runID, name);
        assertEquals(name, plugin.getName());
        assertEquals("0.5", plugin.getVersion());
        assertTrue(plugin.getIcon().getIconWidth() > 0);
    }

    @Test
    public void exportAndRunOnlyWhileARunIsPending() {
        BatchLR plugin = new BatchLR();
        // With runAgain false there is no export and no run: the results come back with no CSV and
        // no parameter sets.
        plugin.setElement(node(false, false));
        assertNull(plugin.getParameters());
        assertEquals(ExportFileTypes.NONE, plugin.useExportFileType());
        // The cast holds because the results are expected to be the SeqGeq kind even when nothing
        // runs.
        SeqGeqExternalAlgorithmResults none = (SeqGeqExternalAlgorithmResults) plugin.invokeAlgorithm(query(), SAMPLE, tmp.getRoot());
        assertNull(none.getCSVFile());
        assertTrue(none.getParameterSets().isEmpty());

        // Only runAgain true turns the chosen names into the export list and asks for a CSV on the
        // display scale.
        plugin.setElement(node(true, false, "CD3", "SampleID", "CellId"));
        assertEquals(List.of("CD3", "SampleID", "CellId"), plugin.getParameters());
        assertEquals(ExportFileTypes.CSV_PIR_SCALE, plugin.useExportFileType());
    }

    @Test
    public void runCorrectsTheSampleWithR() throws Exception {
        BatchLR plugin = new BatchLR();
        plugin.setElement(node(true, false, PARAMETERS.toArray(new String[0])));
        File hostFolder = tmp.newFolder();
        SeqGeqExternalAlgorithmResults results = (SeqGeqExternalAlgorithmResults) plugin.invokeAlgorithm(query(), SAMPLE, hostFolder);

        File csv = results.getCSVFile();
        // The CSV sits one folder below the host's output folder, so its grandparent is
        // hostFolder.
        assertEquals(hostFolder, csv.getParentFile().getParentFile());
        assertEquals("BatchLR_MNN-PCA_" + BatchLR.runID + ".csv", csv.getName());
        List<String> rows = Files.readAllLines(csv.toPath());
        // The header is quoted: the cell ID column, then three MNN-PCA components.
        assertEquals("\"CellId\",\"MNN-PCA_1\",\"MNN-PCA_2\",\"MNN-PCA_3\"", rows.get(0));
        // One header row plus 40 cells, and each row starts with its 1-based cell number, so the
        // rows keep the sample's order.
        assertEquals(41, rows.size());
        for (int cell = 1; cell <= 40; cell++) {
            assertTrue(rows.get(cell).startsWith(cell + ","));
        }
        assertEquals(1, results.getParameterSets().size());
        // The three new columns come back as a single parameter set, in column order.
        assertEquals(List.of("MNN-PCA_1", "MNN-PCA_2", "MNN-PCA_3"), results.getParameterSets().get(0).getParameterNames());
    }

    @Test
    public void scriptSkipsTheFirstTemplateLineAndFillsThePlaceholders() throws Exception {
        File folder = tmp.newFolder();
        // A leading zero is typed here, and the script is expected to hold k = 15, so the value is
        // read as a number rather than copied as text.
        AdvancedOptionsUtil.knnField.setText("015");
        String script = script(folder);

        // The template's first line is dropped, so the script starts at the package-loading call.
        assertTrue(script.startsWith("suppressPackageStartupMessages"));
        assertTrue(script.contains("read.csv(\"" + SAMPLE.getAbsolutePath() + "\""));
        // The sample is named by its absolute path and the output by the folder's canonical path.
        assertTrue(script.contains("\"" + folder.getCanonicalPath() + File.separator + "BatchLR_MNN-PCA_" + BatchLR.runID + ".csv\""));
        assertTrue(script.contains("k = 15,"));
        // No SG_ text remains, so every placeholder was replaced.
        assertFalse(script.contains("SG_"));
    }

    @Test
    public void missingInputFailsAndEndsThePendingRun() {
        BatchLR plugin = new BatchLR();
        // This is registered before the call because invokeAlgorithm blocks in the modal error
        // dialog until the waiter presses OK.
        DialogsTest.onDialog(plugin.getName() + " error", w -> DialogsTest.button(w, JButton.class, "OK").doClick());
        plugin.setElement(node(true, false, "CD3", "CellId"));
        assertEquals("Failed", plugin.invokeAlgorithm(query(), new File(tmp.getRoot(), "missing.csv"), tmp.getRoot()).getWorkspaceString());
        // A failed run clears the pending state, so getParameters returns null just as it does
        // with runAgain false.
        assertNull(plugin.getParameters());
    }

    @Test
    public void runWithoutAScriptFailsAndKeepsTheSavedKnn() {
        BatchLR plugin = new BatchLR();
        SElement state = node(true, false, "CD3", "SampleID", "CellId");
        // The saved output folder does not exist, and the run is expected to fail after a Message
        // dialog.
        state.setString("selectedOutputFile" + BatchLR.runID, new File(tmp.getRoot(), "removed").getPath());
        plugin.setElement(state);
        DialogsTest.onDialog("Message", w -> DialogsTest.button(w, JButton.class, "OK").doClick());
        assertEquals("Failed", plugin.invokeAlgorithm(query(), SAMPLE, tmp.getRoot()).getWorkspaceString());

        BatchLR blankKnn = new BatchLR();
        blankKnn.setElement(node(true, false, "CD3", "SampleID", "CellId"));
        saveKnn("");
        // Committing a blank KNN keeps the last saved value, 15, in the node.
        assertEquals(15, blankKnn.getElement().getInt("knn" + BatchLR.runID, 0));
        assertEquals("Failed", blankKnn.invokeAlgorithm(query(), SAMPLE, tmp.getRoot()).getWorkspaceString());
        // Puts the shared KNN back to 15 for later tests.
        saveKnn("15");
    }

    @Test
    public void nodeComesBackOnANewInstance() {
        BatchLR saved = new BatchLR();
        String name = saved.getName();
        String id = BatchLR.runID;
        SElement state = node(true, false, "CD3", "CellId");
        state.setString("selectedOutputFile" + id, "/tmp/out");
        state.setBool("showOutput" + id, true);
        saved.setElement(state);
        saveKnn("42");
        SElement element = saved.getElement();

        // Another instance's getName and a new KNN disturb the static state, so the asserts below
        // show that setElement alone brings back the name, the run ID and the KNN of 42.
        new BatchLR().getName();
        saveKnn("15");
        BatchLR restored = new BatchLR();
        restored.setElement(element);
        assertEquals(name, restored.getName());
        assertEquals(id, BatchLR.runID);
        assertEquals("42", AdvancedOptionsUtil.knnField.getText());
        // The restored node writes out the same text it was given.
        assertEquals(element.toString(), restored.getElement().toString());
    }

    @Test
    public void hostCheckLooksForTheWordInTheAppName() {
        // The check looks for the word anywhere in host.appName; an unset property gives false.
        System.setProperty("host.appName", "SeqGeq 1.8");
        assertTrue(BatchLR.isSeqGeq());
        System.setProperty("host.appName", "Other host");
        assertFalse(BatchLR.isSeqGeq());
        // The property is cleared so it does not leak into other tests.
        System.clearProperty("host.appName");
        assertFalse(BatchLR.isSeqGeq());
    }

    @Test
    public void commaListIsSplitTrimmedAndFiltered() {
        // Blank entries such as the one between the two commas are dropped and spaces are trimmed;
        // null gives an empty list rather than an exception.
        assertEquals(List.of("a", "b"), BatchLR.csvtoArrayList(" a , ,b"));
        assertTrue(BatchLR.csvtoArrayList(null).isEmpty());
    }
}
