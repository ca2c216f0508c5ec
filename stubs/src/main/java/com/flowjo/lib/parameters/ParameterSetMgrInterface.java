// Stand-in for the host application's parameter manager: the parameters of a sample.
package com.flowjo.lib.parameters;

import java.util.List;

/**
 * Holds the parameters of a sample.
 */
public interface ParameterSetMgrInterface {

    /** @return the sample's parameter names, in order */
    List<String> getParameterNames();
}
