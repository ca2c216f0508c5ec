// Stand-in for the host application's plugin API: the export kinds BatchLR asks for.
package com.treestar.lib.core;

/**
 * What the host exports for a plugin before invoking it.
 */
public enum ExportFileTypes {
    /** No export. */
    NONE,
    /** A CSV of the chosen parameters, on their display scale. */
    CSV_PIR_SCALE
}
