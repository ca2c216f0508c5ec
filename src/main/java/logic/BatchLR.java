/*
 * Runs a mutual nearest neighbours batch correction for the host application as a population
 * plugin: it collects parameter choices in a dialog, fills a bundled R script template, runs it,
 * and returns the resulting CSV and parameter set. The static flags runAgain and runFinish act as
 * a run gate. promptForOptions arms the gate, getParameters and useExportFileType request data
 * only while it is armed, and invokeAlgorithm disarms it and marks the run finished. getName must
 * run before anything reads runID, because its first call fixes the id used in file names, script
 * substitution and element keys. getElement and setElement persist that state under keys suffixed
 * with the id.
 */
package logic;

import com.flowjo.lib.parameters.ParameterSelectionPanel;
import com.flowjo.lib.parameters.ParameterSet;
import com.flowjo.lib.parameters.ParameterSetMgrInterface;
import com.flowjo.lib.parameters.ParameterSetUtil;
import com.treestar.flowjo.application.workspace.manager.FJApplication;
import com.treestar.flowjo.engine.EngineManager;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.PluginHelper;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.PopulationPluginInterface;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.swing.FJCommandButton;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * runID, runAgain, runFinish, SG_RUNID and the icon are static, so every instance of the plugin
 * shares them, while the parameter list, output path and option flags belong to each instance.
 */
public class BatchLR implements PopulationPluginInterface {

    public float LabelsNValuesAlignment = 0.5f;
    private boolean nameSet = false;
    /**
     * Set when the options dialog is confirmed, or when a finished run is reopened, and cleared by
     * invokeAlgorithm once it starts. While it is false, getParameters returns null, the export
     * type is NONE and invokeAlgorithm returns an empty result.
     */
    private static boolean runAgain = false;
    /**
     * Set by invokeAlgorithm before the input file is even checked, so it is also set after a
     * failed run. Together with a cleared runAgain, it makes the next promptForOptions skip the
     * dialog.
     */
    private static boolean runFinish = false;
    /**
     * Shared by all instances. It is replaced by each instance's first getName, restored by
     * setElement, and may get a "1" appended in promptForOptions. It ends up in the script's
     * SG_RUNID placeholder, the result file names and the element keys.
     */
    public static String runID = "1";             //run ID

    public static String SG_RUNID = "";
    /**
     * Caches the icon after the first successful resource lookup.
     */
    private static Icon gIcon = null;
    public static final String cellIdParName = "CellId";
    public static final String Zero = "0";
    public static final String One = "1";
    public static final String True = "true";
    public static final String False = "false";
    public static final String alreadyExists = "AlreadyExists";
    public static final String derParNameOptionName = "derParName";
    public static final String derParNameDefault = "auto";

    public static final String randSeedName = "";

    private String pluginName = "BatchLR";
    private static final String gVersion = "0.5";

    private final String R_Script_Path = "Batchelor_template.R";
    private final String plugin_Icon = "/images/MNN_tiny.png";

    /**
     * Becomes the host's own list in promptForOptions and is rebuilt by setElement. getParameters
     * hands this same list object to the host.
     */
    private List<String> parameterNames = new ArrayList<>();
    /**
     * Null means invokeAlgorithm creates a fresh random subfolder. Once one is created, its path
     * is kept here so later runs and the saved element reuse it.
     */
    private String selectedOutputFilePath = null;
    private boolean saveRdaObject = false;
    private boolean showOutput = false;
    /**
     * Written by getElement from the Advanced dialog label and by setElement from the element. The
     * script takes its KNN value from AdvancedOptionsUtil.knnField instead.
     */
    public int knn = AdvancedOptionsUtil.DEFAULT_KNN;

    public int KNN = AdvancedOptionsUtil.DEFAULT_KNN;
    private int kReturned = 1;

    /**
     * Each getInstance result and the app name are null-checked before use, and the match ignores
     * case, so both "SeqGeq" and "SEQGEQ" count.
     */
    public static boolean isSeqGeq() {
        return FJApplication.getInstance()!= null &&
                FJApplication.getInstance().getAppName() != null &&
                FJApplication.getInstance().getAppName().toLowerCase().contains("seqgeq");
    }


    /**
     * Splits on commas, drops empty pieces and trims the rest. For example, " a , b,,c " gives [a,
     * b, c]; null or empty input gives an empty list.
     */
    protected static ArrayList<String> csvtoArrayList(String csv) {
        ArrayList<String> result = new ArrayList<String>();

        if (csv != null) {
            // The regex absorbs whitespace around each comma, and String.split drops trailing
            // empty strings. Leading and inner empty pieces are removed by the length check.
            String[] splitData = csv.split("\\s*,\\s*");
            for (String s : splitData) {
                if (s != null && s.length() != 0) {
                    result.add(s.trim());
                }
            }
        }
        return result;
    }

    @Override
    public String getName() {
        // The name is built once per instance. That first call also overwrites the shared runID,
        // so if the salt string is "Ab3X" the name becomes "MNN_RunID_Ab3X" and runID becomes
        // "Ab3X".
        if (!nameSet) {
            runID = Utilities_MVP.getSaltString(4);
            pluginName = "MNN_RunID_" + runID;
            nameSet = true;
            System.out.println("Set plugin name SET to: " + pluginName);

            return pluginName;
        } else {
            return pluginName;
        }
    }

    /**
     * @return plugin Version No.
     */
    @Override
    public String getVersion() {
        return gVersion;
    }

    @Override
    public Icon getIcon() {
        // When the resource is missing, gIcon stays null and the lookup is retried on every call.
        if (gIcon == null) {
            URL url = BatchLR.class.getResource(plugin_Icon);
            if (url == null) {
                System.out.println("Could not find icon in jar");
                return null;
            }
            gIcon = new ImageIcon(url);
        }
        return gIcon;
    }

    /**
     * @return the selected parameter names while a run is pending, otherwise null
     */
    @Override
    public List<String> getParameters() {
        // Returns the live list rather than a copy, so later edits through promptForOptions or
        // setElement are visible to whoever holds it.
        if (runAgain) {
            return parameterNames;
        } else {
            return null;
        }
    }

    /**
     * @return "none" or certain file formats
     */
    @Override
    public ExportFileTypes useExportFileType() {
        // The CSV export type is requested only while a run is armed; otherwise NONE is returned.
        if (runAgain) {
            return ExportFileTypes.CSV_PIR_SCALE;
        } else {
            return ExportFileTypes.NONE;
        }
    }

    /**
     * <b> Save parameter configuration to element
     *
     * @return element
     */
    @Override
    public SElement getElement() {
        // Calling getName here fixes runID if no name was built yet, so the element tag and every
        // suffixed key below use the same id.
        SElement result = new SElement(getName());
        // The Parameters child is written only for a non-empty list; when it is absent, setElement
        // keeps its current list.
        if (!parameterNames.isEmpty()) {
            SElement elem = new SElement("Parameters");
            result.addContent(elem);
            parameterNames.stream().map((pName) -> {
                SElement e = new SElement("P");
                e.setString("name", pName);
                return e;
            })
                    .forEachOrdered((e) -> {
                        elem.addContent(e);
                    });
        }
        // Every key is suffixed with the current runID, which is saved too, so setElement reads
        // it first and then finds these values. knn is the Advanced dialog's committed value, or
        // stays as it was when that value is no whole number.
        result.setString("runID", runID);
        try {
            knn = Integer.parseInt(AdvancedOptionsUtil.knnLabel.getText());
        } catch (NumberFormatException e) {
        }
        result.setBool("nameSet" + runID, nameSet);
        result.setBool("runAgain" + runID, runAgain);
        result.setBool("runFinish" + runID, runFinish);
        result.setString("pluginName" + runID, pluginName);
        result.setBool("showOutput" + runID, showOutput);
        result.setInt("knn" + runID, knn);
        result.setBool("saveRdaObject" + runID, saveRdaObject);

        // The output path is saved only once set, so setElement falls back to its current value
        // otherwise.
        if (selectedOutputFilePath != null) {
            result.setString("selectedOutputFile" + runID, selectedOutputFilePath);
        }
        return result;
    }

    /**
     * <b> ON OPENING AN EXISTING PLUGIN </b>
     * <b> Load parameter configuration from element
     * <b> This is done when opening an existing plugin node.
     *
     * @param element the element to set. This element is as it was saved using
     * the getElement method.
     */
    @Override
    public void setElement(SElement element) {
        // The default is the current id, so an element without a runID entry is read with the live
        // id.
        runID = element.getString("runID", runID);
        nameSet = element.getBool("nameSet" + runID, nameSet);
        pluginName = element.getString("pluginName" + runID, pluginName);
        SElement params = element.getChild("Parameters");
        // The list is replaced only when a Parameters child exists, and each P child adds its name
        // in saved order.
        if (params != null) {
            parameterNames.clear();
            params.getChildren().forEach((elem) -> {
                parameterNames.add(elem.getString("name"));
            });
        }

        // SG_RUNID is looked up under a key equal to the run id itself, with no prefix. getElement
        // writes no such key, so the current value stays unless the element holds one.
        SG_RUNID = element.getString(runID, SG_RUNID);

        selectedOutputFilePath = element.getString("selectedOutputFile" + runID, selectedOutputFilePath);
        showOutput = element.getBool("showOutput" + runID, showOutput);
        runAgain = element.getBool("runAgain" + runID, runAgain);
        runFinish = element.getBool("runFinish" + runID, runFinish);
        // kReturned is read with its current value, initially 1, as the default; getElement writes
        // no matching key.
        kReturned = element.getInt("kReturned" + runID, kReturned);
        saveRdaObject = element.getBool("saveRdaObject" + runID, saveRdaObject);

        knn = element.getInt("knn" + runID, knn);
        // The restored value becomes the Advanced dialog's committed value, which the run uses.
        AdvancedOptionsUtil.knnLabel.setText(Integer.toString(knn));
        AdvancedOptionsUtil.setAdvancedSettingsDialogFields();
    }

    /**
     * Prompt the user for options.
     *
     * @param fcmlQueryElement
     * @param pNames
     * @return true if the options were changed.
     */
    @Override
    public boolean promptForOptions(SElement fcmlQueryElement, List<String> pNames) {
        // After a finished run, the first prompt shows no dialog, returns false and re-arms
        // runAgain. The next invokeAlgorithm therefore runs again with the stored parameters.
        if (runFinish && !runAgain) {
            System.out.println("Plugin Has Already Finished Running.");
            runAgain = true;
            return false;
        } else {
            // parameterNames becomes the caller's list, not a copy. Those names preselect the
            // panel, and only OK clears and refills it, so pNames then holds the new selection.
            parameterNames = pNames;
            ParameterSetMgrInterface mgr = PluginHelper.getParameterSetMgr(fcmlQueryElement);
            // Without a parameter manager, no dialog can be built, so the method reports no
            // change.
            if (mgr == null) {
                System.out.println("Parameter manager interface is null");
                return false;
            }

            List<Object> guiObjects = new ArrayList<>();

            //textframe
            FJLabel explainTextFJLabel = new FJLabel();
            String textToDisplay = "<html><body>";
            textToDisplay += "<h4><center>MNN Batch Effect Correction<center></h4>";
            textToDisplay += "<ul>";
            textToDisplay += "<p>+ <b>First Concatenate</b> batches of samples together</p>";
            textToDisplay += "<p>+ Generate Principal Components through this plugin</p>";
            textToDisplay += "<p>+ Based on <b>M</b>utual <b>N</b>earest <b>N</b>eighbors</p>";

            textToDisplay += "<b></b><br>";
            textToDisplay += "</ul>";

            textToDisplay += "</body></html>";

            explainTextFJLabel.setText(textToDisplay);
            guiObjects.add(explainTextFJLabel);
            //end of textframe

            //the checkboxes and selectionpanel for parameters
            ParameterSelectionPanel pane = new ParameterSelectionPanel(mgr,
                    ParameterSelectionPanel.eParameterSelectionMode.WithSetsAndParameters, true, false, false, true);

            // The selection panel is pinned to 300 by 300 pixels by setting its minimum, preferred
            // and maximum sizes alike.
            Dimension dim = new Dimension(300, 300);
            pane.setMaximumSize(dim);
            pane.setMinimumSize(dim);
            pane.setPreferredSize(dim);
            // Preselects the names the host passed in, or the restored names, before the dialog
            // opens.
            pane.setSelectedParameters(parameterNames);
            guiObjects.add(pane);

            // When this box is checked, every panel parameter is used and the panel selection is
            // ignored.
            JCheckBox selectAllParams = new JCheckBox("Select All Parameters");
            selectAllParams.setSelected(false);
            selectAllParams.setToolTipText("Select all parameters without having to select above.");
            HBox selectAllParamsBox = new HBox(Box.createHorizontalGlue(), selectAllParams, Box.createHorizontalGlue());
            guiObjects.add(selectAllParamsBox);

            // When checked, confirming the main dialog opens a directory chooser whose result
            // replaces the automatic output folder.
            JCheckBox changeOutputFolder = new JCheckBox("Change working directory");
            changeOutputFolder.setSelected(false);
            changeOutputFolder.setToolTipText("Checking will re-direct output folder, leave as default, unless you have permissions issues.");

            HBox changeOutputFolderBox = new HBox(Box.createHorizontalGlue(), changeOutputFolder, Box.createHorizontalGlue());
            guiObjects.add(changeOutputFolderBox);

            JCheckBox showOutputParams = new JCheckBox("Monitor Output");
            showOutputParams.setSelected(false);
            showOutputParams.setToolTipText("A window showing output from R will open.");
            HBox showOutputParamsBox = new HBox(Box.createHorizontalGlue(), showOutputParams, Box.createHorizontalGlue());
            guiObjects.add(showOutputParamsBox);

            //Advanced options button
            JPanel buttonPane = new JPanel();
            Dimension buttonPaneDim = new Dimension(60, 30);
            buttonPane.setMaximumSize(buttonPaneDim);
            buttonPane.setMinimumSize(buttonPaneDim);
            //file cmd button
            FJCommandButton advancedButton = AdvancedOptionsUtil.createAdvancedSettingsButton();
            Dimension buttonDim = new Dimension(80, 35);
            advancedButton.setPreferredSize(buttonDim);
            advancedButton.setMaximumSize(buttonDim);
            advancedButton.setMinimumSize(buttonDim);
            advancedButton.setPreferredSize(buttonDim);
            buttonPane.add(advancedButton);
            guiObjects.add(buttonPane);

            //citiation inc hyperlink
            FJLabel citationFJLabel = new FJLabel();
            guiObjects.add(citationFJLabel);

            String citationText = "<html><body>";

            citationText += "<b></b><br>";
            citationText += "<b style=\"font-size:10px\"> Citation </b><br>";
            citationText += "<b></b><br>";
            citationText += "The Mutual Nearest Neighbors algorithm and Batchelor R package were<br>";
            citationText += "developed and are maintained by teams at:<br>";
            citationText += "<p style=\"margin-left: 40px\"><b> - Cancer Research UK Cambridge Institute, UCambridge </b></p>";
            citationText += "<p style=\"margin-left: 40px\"><b> - Wellcome Trust Sanger Institute, Cambridge UK </b></p>";
            citationText += "<b></b><br>";
            citationText += "For more information on the algorithm read their paper in Nature Methods: <br>";

            // Hovering swaps the plain text for an HTML anchor, and leaving restores the plain
            // text. Clicking opens the article in the desktop browser.
            FJLabel hyperlinkFJLabel = new FJLabel("www.nature.com/articles/nbt.4091");
            guiObjects.add(hyperlinkFJLabel);
            hyperlinkFJLabel.setForeground(Color.BLUE.darker());
            hyperlinkFJLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            hyperlinkFJLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    try {
                        // Browser or URI errors are only printed to the console; the dialog stays
                        // open.
                        Desktop.getDesktop().browse(new URI("https://www.nature.com/articles/nbt.4091"));
                    } catch (IOException | URISyntaxException uriEx) {
                        uriEx.printStackTrace();
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    //FJLabel#setText has HTML
                    hyperlinkFJLabel.setText("<html>"
                            + "<a href='https://www.nature.com/articles/nbt.4091'>"
                            + "www.nature.com/articles/nbt.4091</a></html>");
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    hyperlinkFJLabel.setText("www.nature.com/articles/nbt.4091");
                }
            });

            // The citation label was added to guiObjects before the hyperlink label, so it appears
            // above the link even though its text is finished only here.
            citationText += "</body></html>";
            citationFJLabel.setText(citationText);
            // The dialog is modal with no parent, and the components appear in the order they were
            // added to guiObjects.
            int option = JOptionPane.showConfirmDialog(null, guiObjects.toArray(),
                    "BatchLR Plugin v" + gVersion, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

            if (option == JOptionPane.OK_OPTION) {
                parameterNames.clear();

                // Without Select All, the result is the panel selection plus "SampleID". With
                // Select All, it is every panel parameter, with no SampleID added. For example,
                // picking CD3 and CD4 gives [CD3, CD4, SampleID, CellId].
                if (!selectAllParams.isSelected()) {
                    parameterNames.addAll(pane.getParameterSelection());
                    parameterNames.add("SampleID");
                } else {
                    parameterNames.addAll(pane.getAllParameters());
                }
                // ParameterSelection will not include cellID by default, as
                //user will not see it anyway when selecting, it's needed here for
                //parameterNames so that it is added to output csv
                if (!parameterNames.contains(cellIdParName)) {
                    parameterNames.add(cellIdParName);
                }

                // This keeps the id distinct from the chosen parameter names; for example, runID
                // "ab12" becomes "ab121". Output files and keys then use the new id, while
                // pluginName keeps the old one.
                if (parameterNames.contains(runID) || parameterNames.contains("BatchLR")) {
                    runID += "1";
                }

                // Controls whether invokeAlgorithm opens the script's folder after the R run.
                if (showOutputParams.isSelected()) {
                    showOutput = true;
                } else {
                    showOutput = false;
                }

                // This is set before the folder chooser, so it stays set however the chooser is
                // closed.
                runAgain = true;

                // Pick an output folder, if indicated to do so by the user (default = false)
                if (changeOutputFolder.isSelected()) {
                    List<Object> chooserObjects = new ArrayList<>();
                    JFileChooserMV panel = new JFileChooserMV();
                    chooserObjects.add(panel);

                    int dirOption = JOptionPane.showConfirmDialog(null, chooserObjects.toArray(),
                            "Select Directory", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null);

                    if (dirOption == JOptionPane.OK_OPTION) {
                        // The absolute path of the chooser's selection replaces the host's output
                        // folder in invokeAlgorithm.
                        selectedOutputFilePath = panel.getSelection().getAbsolutePath();
                        return true;
                    } else if (dirOption == JOptionPane.CANCEL_OPTION || dirOption == JOptionPane.CLOSED_OPTION) {
                        // Cancelling or closing the chooser clears any earlier path, tells the
                        // user, and reports no change.
                        selectedOutputFilePath = null;
                        JOptionPane.showMessageDialog(null,
                                "Directory was not selected, uncheck select directory for automatic selection by SeqGeq");
                        return false;
                    }
                }
                // True tells the host the options changed.
                return true;
            } else if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
                return false;
            } else {
                // Any other dialog result also clears runFinish.
                runFinish = false;
                return false;
            }

        }
    }

    /**
     * Write an rscript to use
     *
     * @param sampleFile the data to use
     * @param sampleName
     * @param parameterNames
     * @param outputFolderPath the output folder path
     * @return the file to run (may be null)
     */
    public File driveRScript(File sampleFile, String sampleName, List<String> parameterNames, File outputFolderPath) {
        // Wraps writeRScript and reports errors to the user. A FileNotFoundException from opening
        // the output file is shown in a dialog and leads to a null result.
        File rScript = null;
        try {
            rScript = writeRScript(sampleFile, sampleName, parameterNames, outputFolderPath);
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(null, "Could not find script file, run from Terminal.");
        }
        if (rScript == null) {
            System.out.println("Script file could not be created at " + outputFolderPath);
            return null;
        } else if (rScript.exists()) {
            return rScript;
        } else {
            return rScript;
        }
    }

    /**
     * Write an rscript to use
     *
     * @param sampleFile the data to use
     * @param sampleName
     * @param parameterNames
     * @param outputFolder the output folder path
     * @return the file to run (may be null)
     */
    protected File writeRScript(File sampleFile, String sampleName, List<String> parameterNames,
            File outputFolder) throws FileNotFoundException {

        // The script name is fixed, so a later run writing to the same folder overwrites the
        // earlier script.
        String outFileName = "SeqGeqPlugin_BatchLR.R";

        File outFile = new File(outputFolder, outFileName);
        // A resource name without a leading slash resolves relative to this class's package,
        // logic.
        InputStream scriptStream = BatchLR.class.getResourceAsStream(R_Script_Path);

        StringWriter scriptWriter = new StringWriter();
        String scriptLine;
        BufferedReader rTemplateReader = null;
        try {
            // If the template resource is missing, the reader stays null.
            if (scriptStream != null) {
                rTemplateReader = new BufferedReader(new InputStreamReader(scriptStream));
            }

        } catch (Exception e) {
        }

        // Once this stream is open, the writer and the template stream are closed however the
        // writing ends, and a failed write gives null instead of a partial script.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(outFile.getAbsolutePath())));
        try (writer; scriptStream) {
            // the first template line is skipped
            while (rTemplateReader.readLine() != null) {
                String sampleFilePath = sampleFile.getAbsolutePath();
                // A canonical path with a trailing separator lets the template append file names
                // directly; for example, "/data/run" becomes "/data/run/".
                String outputFolderPath = outputFolder.getCanonicalPath() + File.separator;
                // On Windows, "C:\out\" becomes "C:/out/", because a backslash inside an R string
                // literal starts an escape sequence.
                if (EngineManager.isWindows()) {
                    sampleFilePath = sampleFilePath.replace("\\", "/");
                    outputFolderPath = outputFolderPath.replace("\\", "/");
                }
                while ((scriptLine = rTemplateReader.readLine()) != null) {

                    // Each replace substitutes every occurrence in the line, and the placeholders
                    // are replaced in the order sample path, output folder, KNN, run id.
                    scriptLine = scriptLine.replace("SG_SAMPLE_DATA_PATH", sampleFilePath);
                    scriptLine = scriptLine.replace("SG_OUTPUT_DIRECTORY_PATH", outputFolderPath);
                    // Parsing and re-printing normalises the field value, e.g. "015" becomes "15".
                    // A non-integer value throws NumberFormatException, handled below.
                    scriptLine = scriptLine.replace("KNN", Integer.toString(Integer.parseInt(AdvancedOptionsUtil.knnField.getText())));

                    //FOR SEQGEQ PLUGIN PLATFORM
                    scriptLine = scriptLine.replace("SG_RUNID", runID);

                    // Lines are collected in memory, and the file receives the whole text in one
                    // write followed by one extra newline.
                    scriptWriter.append(scriptLine).append('\n');
                }
                if (writer == null) {
                    System.out.println("Buffered writer is null");
                }
                writer.write(scriptWriter.toString());
                writer.newLine();
            }
        } catch (IOException | NumberFormatException e) {
            System.out.println("Could not write the script: " + e);
            return null;
        }

        System.out.println("Wrote SC3 script.");

        return outFile;
    }

    @Override
    public ExternalAlgorithmResults invokeAlgorithm(SElement fcmlQueryElement, File sampleFile, File outputFolder) {
        // A run happens only after the dialog or a reopened finished node has armed runAgain; any
        // other call gets an empty result.
        if (!runAgain) {
            System.out.println("Blocked run again, can only be invoked by opening plugin node.");
            return new SeqGeqExternalAlgorithmResults();
        } else {
            // A folder chosen in the dialog, or remembered from an earlier run, takes precedence
            // over the host's folder.
            if (selectedOutputFilePath != null) {
                outputFolder = new File(selectedOutputFilePath);
                System.out.println("Output folder changed: " + selectedOutputFilePath);
            } else { // Else, generate a randomized output folder within the run location
                // The folder name is a 16-character salt, the run id, "_" and the sample name with
                // ".csv" and spaces removed. For example, sample "Batch 1.csv" with runID "ab12"
                // gives salt + "ab12_Batch1".
                String ranFolder = Utilities_MVP.getSaltString(16) + runID + "_"
                        + FJPluginHelper.getSampleName(fcmlQueryElement).replaceAll(".csv", "").replaceAll(" ", "").trim();
                // If mkdirs fails, the user is told and the run continues in the host's folder
                // without remembering it.
                boolean success = new File(outputFolder, ranFolder).mkdirs();
                if (success) {
                    outputFolder = new File(outputFolder, ranFolder);
                    selectedOutputFilePath = outputFolder.getAbsolutePath();
                    System.out.println("Random Output folder generated: " + selectedOutputFilePath);
                } else {
                    JOptionPane.showMessageDialog(null, "Could not create folder in " + outputFolder.getAbsolutePath());
                }
            }
            System.out.println("Entered Invoke algorithm method.");
            SeqGeqExternalAlgorithmResults results = new SeqGeqExternalAlgorithmResults();
            // Both flags change before the input check, so even a failed run disarms the gate
            // until the options are reopened.
            runFinish = true;
            runAgain = false;

            // A missing input file ends the run with the workspace string "Failed", and the same
            // happens when no script file could be written.
            if (!sampleFile.exists()) {
                JOptionPane.showMessageDialog(null, "Input file did not exist.", getName() + " error", JOptionPane.ERROR_MESSAGE);
                results.setWorkspaceString("Failed");
                return results;
            }

            if (sampleFile.exists()) {

                File scriptFile = driveRScript(sampleFile, sampleFile.getName(), parameterNames, outputFolder);
                if (scriptFile == null) {
                    results.setWorkspaceString("Failed");
                    return results;
                }

                System.out.println("Folder path: " + outputFolder.getAbsolutePath());

                // The R run's output is judged only afterwards, by which result files exist.
                RscriptFlowCalculator calculator = new RscriptFlowCalculator();

                //Executes the R Script found at path
                calculator.executeRBatch(scriptFile);

                // For runID "ab12", the file looked for is "BatchLR_MNN-PCA_ab12.csv", and it is
                // attached only if the R run produced it.
                File dimReduxResults = new File(outputFolder, "BatchLR_MNN-PCA_" + runID + ".csv");

                if (dimReduxResults.exists()) {
                    results.setCSVFile(dimReduxResults);
                }

                // Opening the folder is optional, and an IOException is logged at SEVERE without
                // failing the run.
                if (showOutput) {
                    try {
                        Utilities_MVP.openFolder(scriptFile.getParentFile());
                    } catch (IOException ex) {
                        Logger.getLogger(this.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                FJPluginHelper.getSample(fcmlQueryElement);

                //save result to parameter set in SeqGeq
                ParameterSet paramS = (ParameterSet) ParameterSetUtil.importParameterSet(new File(outputFolder + "/MNN-PCA_" + runID + ".csv"));

                // The parameter set comes from "MNN-PCA_<runID>.csv" in the same output folder,
                // which is a different file from the CSV attached above.
                addGeneSetToResult(results, paramS);

                return results;
            } else {

                return results;
            }

        }

    }

    /**
     * Adds the imported parameter set to the results and returns that same set; invokeAlgorithm
     * ignores the return value.
     */
    private ParameterSet addGeneSetToResult(SeqGeqExternalAlgorithmResults result, ParameterSet paramS) {

        System.out.println("Started adding gene set to SeqGeq.");

        result.addParameterSet(paramS);
        return paramS;
    }
}
