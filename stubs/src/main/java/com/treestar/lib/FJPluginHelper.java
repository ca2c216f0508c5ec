// Stand-in for the host application's plugin helper: reads the sample from a query element.
package com.treestar.lib;

import com.treestar.lib.xml.SElement;

/**
 * Reads the sample that a plugin's query element names.
 */
public class FJPluginHelper {

    /** The query element's child that names the sample. */
    public static final String SAMPLE = "Sample";

    /** @return the sample element of the query, or null */
    public static SElement getSample(SElement fcmlQueryElement) {
        return fcmlQueryElement.getChild(SAMPLE);
    }

    /** @return the sample's name, or null */
    public static String getSampleName(SElement fcmlQueryElement) {
        SElement sample = getSample(fcmlQueryElement);
        return sample == null ? null : sample.getString("name");
    }
}
