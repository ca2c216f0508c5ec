// Stand-in for the host application's parameter selection panel: a list for multiple selection.
package com.flowjo.lib.parameters;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists a sample's parameters for the user to choose from.
 */
public class ParameterSelectionPanel extends JPanel {

    /** What the panel offers. */
    public enum eParameterSelectionMode {
        /** Parameter sets and single parameters. */
        WithSetsAndParameters
    }

    private final List<String> allParameters;
    private final JList<String> list;

    /**
     * @param mgr the sample's parameters
     * @param mode what the panel offers
     * @param multiple whether several parameters may be chosen
     * @param b2 not used by this stand-in
     * @param b3 not used by this stand-in
     * @param b4 not used by this stand-in
     */
    public ParameterSelectionPanel(ParameterSetMgrInterface mgr, eParameterSelectionMode mode,
            boolean multiple, boolean b2, boolean b3, boolean b4) {
        super(new BorderLayout());
        allParameters = mgr.getParameterNames();
        list = new JList<>(allParameters.toArray(new String[0]));
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Selects the named parameters that the sample has. */
    public void setSelectedParameters(List<String> names) {
        list.setSelectedIndices(names.stream().mapToInt(allParameters::indexOf).filter(i -> i >= 0).toArray());
    }

    /** @return the selected parameter names */
    public List<String> getParameterSelection() {
        return list.getSelectedValuesList();
    }

    /** @return all of the sample's parameter names */
    public List<String> getAllParameters() {
        return allParameters;
    }
}
