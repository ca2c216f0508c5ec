// Stand-in for the host application's plugin helper: the sample's parameters.
package com.treestar.lib;

import com.flowjo.lib.parameters.ParameterSetMgrInterface;
import com.treestar.lib.xml.SElement;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Gives a plugin the parameters of the sample its query names.
 */
public class PluginHelper {

    /** @return the sample's parameters (its "P" children), or null when the query names none */
    public static ParameterSetMgrInterface getParameterSetMgr(SElement fcmlQueryElement) {
        SElement sample = FJPluginHelper.getSample(fcmlQueryElement);
        if (sample == null || sample.getChildren().isEmpty()) {
            return null;
        }
        List<String> names = sample.getChildren().stream().map(p -> p.getString("name")).collect(Collectors.toList());
        return () -> names;
    }
}
