// Stand-in for the host application's plugin API: results that may also carry parameter sets.
package com.treestar.lib.core;

import com.flowjo.lib.parameters.ParameterSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a plugin run, with the parameter sets it adds.
 */
public class SeqGeqExternalAlgorithmResults extends ExternalAlgorithmResults {

    private final List<ParameterSet> parameterSets = new ArrayList<>();

    /** @param parameterSet a parameter set to add to the workspace */
    public void addParameterSet(ParameterSet parameterSet) {
        parameterSets.add(parameterSet);
    }

    /** @return the parameter sets added, in order */
    public List<ParameterSet> getParameterSets() {
        return parameterSets;
    }
}
