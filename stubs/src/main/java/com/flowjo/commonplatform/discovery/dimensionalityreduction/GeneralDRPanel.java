// Stand-in for the host application's general dimensionality reduction panel. The host's panel
// with its play button is not rebuilt: these calls do nothing here.
package com.flowjo.commonplatform.discovery.dimensionalityreduction;

/**
 * The host's panel that runs a dimensionality reduction.
 */
public class GeneralDRPanel {

    /** Lays the panel out again. */
    public static void localPack() {
    }

    /** Enables or disables the play button. */
    public static void setPlayButtonEnabled(boolean enabled) {
    }

    /** Enables the play button when the inputs allow a run. */
    public static void decidePlayButtonValidity() {
    }
}
