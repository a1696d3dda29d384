/*
 * Swing window that copies its text fields into a new StaffingData and runs a fresh CCS3 search on
 * it when Run is clicked. It appends the returned staffing text, the cost and the time to the
 * results area. The out-of-sample and chart buttons then act on the CCS3 and the data kept from
 * the latest run. Every button is wired through addButton, which runs its job on the event
 * dispatch thread and turns any exception into an "Error:" line instead of letting it escape the
 * listener.
 */
package staffing.estimation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Main window: runs the CCS3 search on the files named in its fields, its out-of-sample
 * simulation and its charts.
 */
public class GuiFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	final JTextField opParams = new JTextField("data/options.xml", 30);
	final JTextField ccsParams = new JTextField("data/callcenter.xml", 30);
	final JTextField simParams = new JTextField("data/simparams.xml", 30);
	final JTextField outputFolder = new JTextField("output", 30);
	final JCheckBox autoInitStaffing = new JCheckBox("Initial staffing from Erlang C");
	final JTextField exportFile = new JTextField(30);
	final JButton runButton = new JButton("Run");
	final JButton outOfSampleButton = new JButton("Out of sample");
	final JButton slHistogButton = new JButton("Service level histogram");
	final JButton proSLButton = new JButton("P[sl < q]");
	final JButton proAwtButton = new JButton("P[W > w]");
	final JTextArea results = new JTextArea(25, 80);

	/**
	 * Replaced by each Run. Before the first Run it is an instance whose GetInput was never
	 * called.
	 */
	CCS3 ccs = new CCS3();
	/**
	 * Null until the first Run; outOfSample passes it on as it is.
	 */
	StaffingData data;

	/**
	 * Unlike Runnable, run may throw checked exceptions, which addButton catches and reports.
	 */
	interface Job {
		void run() throws Exception;
	}

	public GuiFrame() {
		super("Staffing estimation");
		JPanel fields = new JPanel(new GridLayout(0, 2));
		addField(fields, "Options file", opParams);
		addField(fields, "Call center file", ccsParams);
		addField(fields, "Simulation file", simParams);
		addField(fields, "Output folder", outputFolder);
		addField(fields, "Export file (out of sample)", exportFile);
		fields.add(autoInitStaffing);

		JPanel buttons = new JPanel();
		addButton(buttons, runButton, this::run);
		addButton(buttons, outOfSampleButton, this::outOfSample);
		// These are lambdas, not ccs::DrawSLHistog, so ccs is read at click time. A bound method
		// reference would keep the instance created with the frame, even after run replaces it.
		addButton(buttons, slHistogButton, () -> ccs.DrawSLHistog());
		addButton(buttons, proSLButton, () -> ccs.DrawProSL());
		addButton(buttons, proAwtButton, () -> ccs.DrawProAwt());

		JPanel top = new JPanel(new BorderLayout());
		top.add(fields, BorderLayout.CENTER);
		top.add(buttons, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		results.setEditable(false);
		add(new JScrollPane(results), BorderLayout.CENTER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
	}

	private void addField(JPanel panel, String label, JTextField field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	private void addButton(JPanel panel, JButton button, Job job) {
		panel.add(button);
		button.addActionListener(e -> {
			try {
				// The job runs synchronously inside the listener, so a long search keeps the
				// window from repainting until it returns.
				job.run();
			} catch (Exception ex) {
				results.append("Error: " + ex + "\n");
			}
		});
	}

	void run() throws Exception {
		data = new StaffingData();
		data.opParams = opParams.getText();
		data.ccsParams = ccsParams.getText();
		data.simParams = simParams.getText();
		data.OutputFolder = outputFolder.getText();
		data.AutoInitStaffing = autoInitStaffing.isSelected();
		ccs = new CCS3();
		String error = ccs.GetInput(data);
		// A non-null return is an error message, and the search is then skipped.
		if (error != null) {
			results.append("Error: " + error + "\n");
			return;
		}
		results.append(ccs.RunningEstimation(data) + "\nCost: " + ccs.Cost + "\nTime: "
				+ ccs.TimeConsume + "\n");
	}

	void outOfSample() throws Exception {
		String export = exportFile.getText();
		ccs.GetInfo(data, export, null);
		results.append("Out-of-sample replications: " + ccs.Nrep + "\n");
		// This line appears only when a file exists at the path after GetInfo, so an empty field
		// prints nothing.
		if (export.trim().length() > 0 && new File(export).isFile())
			results.append("Exported to " + new File(export).getAbsolutePath() + "\n");
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new GuiFrame().setVisible(true));
	}
}
