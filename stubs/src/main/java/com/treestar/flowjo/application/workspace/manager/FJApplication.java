// Stand-in for the host application itself: its name is the system property host.appName.
package com.treestar.flowjo.application.workspace.manager;

/**
 * The running host application.
 */
public class FJApplication {

    private static final FJApplication INSTANCE = new FJApplication();

    /** @return the running application */
    public static FJApplication getInstance() {
        return INSTANCE;
    }

    /** @return the application's name, or null when none is set */
    public String getAppName() {
        return System.getProperty("host.appName");
    }
}
