// Stand-in for the host application's engine manager: the platform check.
package com.treestar.flowjo.engine;

/**
 * Facts about the platform the host runs on.
 */
public class EngineManager {

    /** @return true on Windows */
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
