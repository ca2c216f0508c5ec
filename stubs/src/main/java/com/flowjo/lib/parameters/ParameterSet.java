// Stand-in for the host application's parameter set: a named list of parameter names.
package com.flowjo.lib.parameters;

import java.util.List;

/**
 * A named list of parameter names.
 */
public class ParameterSet {

    private final String name;
    private final List<String> parameterNames;

    /**
     * @param name the set's name
     * @param parameterNames the names it holds
     */
    public ParameterSet(String name, List<String> parameterNames) {
        this.name = name;
        this.parameterNames = parameterNames;
    }

    /** @return the set's name */
    public String getName() {
        return name;
    }

    /** @return the names it holds */
    public List<String> getParameterNames() {
        return parameterNames;
    }

    /** @return the name and the names it holds */
    @Override
    public String toString() {
        return name + parameterNames;
    }
}
