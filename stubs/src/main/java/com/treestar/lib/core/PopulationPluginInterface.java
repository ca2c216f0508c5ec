// Stand-in for the host application's plugin API: the methods the host calls on a population plugin.
package com.treestar.lib.core;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/**
 * A plugin that the host runs on a population.
 */
public interface PopulationPluginInterface {

    /** @return the plugin's name, as the host shows it */
    String getName();

    /** @return the plugin's version */
    String getVersion();

    /** @return the plugin's icon, or null */
    Icon getIcon();

    /** @return the parameters to export, or null for none */
    List<String> getParameters();

    /** @return the kind of export the plugin wants */
    ExportFileTypes useExportFileType();

    /** @return the plugin's saved state */
    SElement getElement();

    /** @param element the state that getElement saved */
    void setElement(SElement element);

    /**
     * @param fcmlQueryElement the query naming the sample
     * @param pNames the parameter names chosen before
     * @return true if the options were changed
     */
    boolean promptForOptions(SElement fcmlQueryElement, List<String> pNames);

    /**
     * @param fcmlQueryElement the query naming the sample
     * @param sampleFile the exported data
     * @param outputFolder the folder for the plugin's output
     * @return what the plugin hands back to the host
     */
    ExternalAlgorithmResults invokeAlgorithm(SElement fcmlQueryElement, File sampleFile, File outputFolder);
}
