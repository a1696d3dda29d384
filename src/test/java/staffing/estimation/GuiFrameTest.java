/*
 * Builds a GuiFrame on the event thread, clicks Run synchronously with doClick, and reads the
 * results area back before disposing of the frame.
 */
package staffing.estimation;

import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class GuiFrameTest {
	private String clickRun(Consumer<GuiFrame> setUp) throws Exception {
		// A one-element array carries the text out of the lambda, which cannot assign to a local
		// variable.
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			GuiFrame frame = new GuiFrame();
			setUp.accept(frame);
			frame.runButton.doClick();
			text[0] = frame.results.getText();
			frame.dispose();
		});
		return text[0];
	}

	@Test
	public void runShowsTheStaffingAndTheCost() throws Exception {
		String text = clickRun(frame -> {
		});
		assertTrue(text, text.contains("The best staffing from 100 replications is:"));
		assertTrue(text, text.contains("Cost: "));
	}

	@Test
	public void aFailingJobShowsItsError() throws Exception {
		// The missing file's exception reaches addButton's catch, which prints its toString after
		// "Error:".
		String text = clickRun(frame -> frame.opParams.setText("data/missing.xml"));
		assertTrue(text, text.startsWith("Error: java.io.FileNotFoundException"));
	}
}
