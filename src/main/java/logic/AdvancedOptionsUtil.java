package logic;

import com.flowjo.commonplatform.discovery.dimensionalityreduction.AbstractDimensionalityReductionPanel;
import com.flowjo.commonplatform.discovery.dimensionalityreduction.GeneralDRPanel;
import com.flowjo.commonplatform.discovery.dimensionalityreduction.TSNEPanel;
import com.flowjo.commonplatform.discovery.dimensionalityreduction.TextValidator;
import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.FJDialog;
import com.treestar.lib.gui.FJFrame;
import com.treestar.lib.gui.FJXTaskPane;
import com.treestar.lib.gui.GuiFactory;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.actions.FJAction;
import com.treestar.lib.gui.numberfields.RangedDoubleTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.gui.swing.FJComboBox;
import com.treestar.lib.gui.swing.FJCommandButton;
import com.treestar.lib.i18n.FJMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.pushingpixels.flamingo.api.common.RichTooltip;

/**
 * Holds the K nearest neighbors setting. The field and labels are shared statics, so every panel
 * and dialog built here works on the same instances.
 */
public class AdvancedOptionsUtil {
	public static float LabelsNValuesAlignment = 3.5f;

	private int knn = DEFAULT_KNN;
	/**
	 * Bounds and default of the KNN field: whole numbers from 2 to 500, starting at 15.
	 */
	private static int MIN_KNN = 2;
	private static int MAX_KNN = 500;
	static int DEFAULT_KNN = 15;

	public static final String knnToolTip = "Set the number of K nearest neighbors to use as a kernal for MNN.";
	public static final String knnLabelInfo = "K Nearest Neighbors: ";

	/**
	 * Built once at class load from the bounds above. A Swing component has only one parent, so
	 * adding it to the dialog panel moves it out of the settings panel.
	 */
	public static RangedDoubleTextField knnField = AbstractDimensionalityReductionPanel.createRangedIntegerTextField(MIN_KNN, MAX_KNN, DEFAULT_KNN);

	private static FJXTaskPane advancedSettingsTaskPanel = new FJXTaskPane(null);

	private static FJAction advancedTSneSettingsCommandAction;

	private static final String AppropriateLabelSpacing = "";
	public static FJLabel knnFieldLabel = new FJLabel(knnLabelInfo);
	/**
	 * Holds the committed KNN value; knnField holds the value being edited until Save copies it
	 * here.
	 */
	public static FJLabel knnLabel = new FJLabel("" + DEFAULT_KNN);

	private static FJButton cancelButton = new FJButton("Cancel");
	private static FJButton saveButton = new FJButton("Save");

	static Dimension gapComponentDimension = new Dimension(10, 10);

	int totalEvents = 10 * 1000;	// total events in a sample


	private static FJComboBox knnCombo;

	private static FJAction advancedSettingsCommandAction;

	/**
	 * Builds the advanced settings panel and the button that opens the advanced options dialog.
	 *
	 * @return The button that opens the advanced options dialog.
	 */
	public static FJCommandButton createAdvancedSettingsButton() {
		advancedSettingsTaskPanel.setLayout(new BorderLayout());

		FJPanel advancedSettingsDisplayPanel = new FJPanel();
		// A non-positive row count lets GridLayout add rows as needed, two cells per row.
		advancedSettingsDisplayPanel.setLayout(new GridLayout(-1, 2));

		setAdvancedPanelLabelHeadings();

		advancedSettingsCommandAction = new FJAction() {
			private static final long serialVersionUID = 7777777L;

			@Override
			public void doAction(ActionEvent e) {

				FJFrame frame = new FJFrame();
				// Modal, so setVisible below blocks until Save, Cancel or the close button
				// disposes the dialog.
				FJDialog advancedDialog = new FJDialog(frame, true);

				advancedDialog.setPreferredSize(null);

				// The close button does nothing by itself; the listener below sends it through
				// cancelDialog so it behaves like Cancel.
				advancedDialog.setDefaultCloseOperation(FJDialog.DO_NOTHING_ON_CLOSE);

				advancedDialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						FJDialog dialog = (FJDialog)e.getSource();
						cancelDialog(dialog);
					}
				});

				Container container = advancedDialog.getContentPane();
				container.setLayout(new GridLayout(2, 4));

				setAdvancedPanelLabelHeadings();

				// Shows the allowed range, for example "(2 - 500)".
				FJLabel knnRangeLabel = new FJLabel("(" + MIN_KNN + " - " + MAX_KNN + ")");

				setAdvancedSettingActions(advancedDialog);
				// Reloads the field from the committed label, so edits left by a cancelled dialog
				// do not carry into the next one.
				setAdvancedSettingsDialogFields();
				setTooltip(knnToolTip, knnField, knnField, knnRangeLabel);

				FJPanel inputsPanel = new FJPanel();
				inputsPanel.setLayout(new GridLayout(-1, 2));

				HBox knnBox = new HBox(knnField, knnRangeLabel, Box.createHorizontalGlue());

				knnField.setAlignmentX(LabelsNValuesAlignment);
				knnBox.setAlignmentX(LabelsNValuesAlignment);
				knnLabel.setAlignmentX(LabelsNValuesAlignment);

				cancelButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
				saveButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);

				HBox controlButtonsBox = new HBox(
						Box.createRigidArea(gapComponentDimension), Box.createRigidArea(gapComponentDimension),
						Box.createHorizontalGlue(), Box.createHorizontalGlue(), Box.createHorizontalGlue(),
						cancelButton, saveButton, Box.createRigidArea(gapComponentDimension));

				// Add input objects to their respective boxes so that visual alignment can be
				// conginially made.

				inputsPanel.add(knnFieldLabel);
				inputsPanel.add(knnBox);

				FJLabel emptyLabel = new FJLabel("");
				inputsPanel.add(emptyLabel);
				inputsPanel.add(emptyLabel);

				container.add(inputsPanel, BorderLayout.NORTH);
				container.add(controlButtonsBox, BorderLayout.SOUTH);

				advancedDialog.setContentPane(container);

				advancedDialog.setResizable(true);

				advancedDialog.setTitle("Adjust Advanced Options");
				advancedDialog.pack();

				// Left edge at half the screen width minus half the dialog's width, top edge at
				// half the screen height; on a 1920 by 1080 screen that is x = 960 - width/2, y =
				// 540.
				advancedDialog.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - advancedDialog.getWidth()/2,
						Toolkit.getDefaultToolkit().getScreenSize().height / 2);

				advancedDialog.setVisible(true);
				frame.dispose();
			}
		};

		advancedSettingsCommandAction.setName("   Advanced   ");
		FJCommandButton changeAdvancedSettingsButton =
				GuiFactory.makeCommandButton(advancedSettingsCommandAction);
		FJPanel buttonPane = new FJPanel();
		buttonPane.add(changeAdvancedSettingsButton);
		changeAdvancedSettingsButton.setActionRichTooltip(
				new RichTooltip("Edit Advanced Settings",
						"Advanced BatchLR Options"));

		knnField.setAlignmentX(LabelsNValuesAlignment);
		knnLabel.setAlignmentX(LabelsNValuesAlignment);
		changeAdvancedSettingsButton.setAlignmentX(LabelsNValuesAlignment);

		advancedSettingsDisplayPanel.add(knnField);
		advancedSettingsDisplayPanel.add(knnLabel);

		FJLabel emptyLabel = new FJLabel();
		advancedSettingsDisplayPanel.add(emptyLabel);
		advancedSettingsDisplayPanel.add(emptyLabel);

		HBox initializationBox = new HBox(Box.createHorizontalGlue(), changeAdvancedSettingsButton,
				Box.createHorizontalGlue());

		advancedSettingsTaskPanel.add(advancedSettingsDisplayPanel, BorderLayout.NORTH);
		advancedSettingsTaskPanel.add(initializationBox, BorderLayout.SOUTH);
		advancedSettingsTaskPanel.setCollapsed(true);

		setTooltips();

		return changeAdvancedSettingsButton;
	}

	public void main(String[] args) {
		JFrame frame = new JFrame("Colored Trails");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		JPanel firstPanel = new JPanel(new GridLayout(4, 4));
		firstPanel.setPreferredSize(new Dimension(400, 400));

		for(int i = 1; i <= 4; i++)
			for(int j = 1; j <= 4; j++)
				firstPanel.add(new JButton());

		JPanel firstGluePanel = new JPanel(new BorderLayout());
		firstGluePanel.add(firstPanel, BorderLayout.WEST);
		firstGluePanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		firstGluePanel.add(Box.createVerticalGlue(), BorderLayout.SOUTH);

		JPanel secondPanel = new JPanel(new GridLayout(13, 5));
		secondPanel.setPreferredSize(new Dimension(200, 520));

		for(int i = 1; i <= 5; i++)
			for(int j = 1; j <= 13; j++)
				secondPanel.add(new JButton());

		JPanel secondGluePanel = new JPanel(new BorderLayout());
		secondGluePanel.add(secondPanel, BorderLayout.WEST);
		secondGluePanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		secondGluePanel.add(Box.createVerticalGlue(), BorderLayout.SOUTH);

		mainPanel.add(firstGluePanel);
		mainPanel.add(secondGluePanel);

		frame.getContentPane().add(mainPanel);
		frame.pack();               // Sizes the frame to fit its components
		frame.setVisible(true);
	}

	private static void setLabelsHorizontalAlignment(int alignment, FJLabel ...labels) {
		for (FJLabel label : labels) {
			label.setHorizontalAlignment(alignment);
		}
	}

	public static void setAdvancedPanelLabelHeadings() {
		knnFieldLabel = new FJLabel(knnLabelInfo);
		// Replaces both label instances on every call; the new knnLabel keeps the committed value.
		// Components already holding the previous labels keep them, and updateValueLabels writes
		// to whichever knnLabel is current.
		knnLabel = new FJLabel(knnLabel.getText());

		setLabelsHorizontalAlignment(
				FJLabel.RIGHT, knnFieldLabel);
	}

	/**
	 * Closes dialog without saving any updated parameters: the field goes back to the committed
	 * value.
	 *
	 * @param dialog The dialog to dispose.
	 */
	public static void cancelDialog(FJDialog dialog) {
		setAdvancedSettingsDialogFields();
		dialog.dispose();
	}

	private static void setTooltip(String toolTipText, JComponent ...components) {
		for (JComponent component : components) {
			component.setToolTipText(toolTipText);
		}
	}

	public static void setTooltips() {
		setTooltip(knnToolTip,knnLabel, knnField, knnField);

		setTooltip("Save current settings changed.", saveButton);
		setTooltip("Discard current setting changes.", cancelButton);
	}

	/**
	 * Collects error messages into an array. No checks currently add any messages.
	 *
	 * @return An array of ERROR warning messages ready to be output in a dialog.
	 */
	public static String[] appendErrorMessages() {
		List<String> warningMessages = new ArrayList<String>();

		// An empty list gives a zero-length array, never null.
		String[] warningStringArray = new String[warningMessages.size()];
		warningMessages.toArray(warningStringArray);

		return warningStringArray;
	}

	/**
	 * Shows any error messages and enables or disables the play button accordingly.
	 *
	 * @return true if there were no error messages, otherwise false.
	 */
	public static boolean validateAllInputs() {
		String[] warningMessages = AdvancedOptionsUtil.appendErrorMessages();
		boolean returnValue = true;

		// With no checks adding messages, the array is always empty and control always reaches
		// decidePlayButtonValidity.
		if (warningMessages.length > 0) {
			TSNEPanel.showCustomWarningMessages(warningMessages, FJMessage.Type.ERROR);
			GeneralDRPanel.localPack();

			GeneralDRPanel.setPlayButtonEnabled(false);

			returnValue = false;
		}
		else {
			GeneralDRPanel.decidePlayButtonValidity();
		}

		return returnValue;
	}

	public static void setAdvancedSettingActions(FJDialog dialog) {
		setAllAdvancedFieldsFocusListener();

		/**
		 * This action lister retrieves the response from the user after deciding to either 'Save'
		 * or 'Cancel' changes to the advanced parameters.
		 */
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The label is committed before validation, and the result of validateAllInputs
				// neither blocks the save nor keeps the dialog open.
				updateValueLabels();
				validateAllInputs();
				dialog.dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The label keeps its previous value, and cancelDialog puts it back into the
				// field.
				cancelDialog(dialog);
			}
		});
	}

	private static void setAllAdvancedFieldsFocusListener() {
		TextValidator validator = new TextValidator();

		knnField.addFocusListener(validator);
	}

	private boolean isNull(Object object) {
		if(object == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Copies the input field value into the corresponding value label.
	 */
	public static void updateValueLabels() {
		knnLabel.setText(knnField.getText());
	}

	public static void setAdvancedSettingsDialogFields() {
		knnField.setText(knnLabel.getText());
	}

}
