// Stand-in for the host application's plugin API: what a plugin hands back from a run.
package com.treestar.lib.core;

import java.io.File;

/**
 * The results of a plugin run.
 */
public class ExternalAlgorithmResults {

    private String workspaceString;
    private File csvFile;

    /** @param workspaceString the text the host shows on the node */
    public void setWorkspaceString(String workspaceString) {
        this.workspaceString = workspaceString;
    }

    /** @return the text the host shows on the node */
    public String getWorkspaceString() {
        return workspaceString;
    }

    /** @param csvFile a CSV of new parameters to add to the sample */
    public void setCSVFile(File csvFile) {
        this.csvFile = csvFile;
    }

    /** @return the CSV of new parameters, or null */
    public File getCSVFile() {
        return csvFile;
    }
}
