package staffing.estimation;

import java.io.File;

/**
 * Input files of a staffing search and the folder where its result is written.
 */
public class StaffingData {
	/** Java XML properties file with proServicelevel, proWaitingtime and targetWaitingtime. */
	public String opParams;
	/** Call-center file. */
	public String ccsParams;
	/** Simulation file. */
	public String simParams;
	public String OutputFolder;
	/** Start from the Erlang C staffing instead of the call-center file's. */
	public boolean AutoInitStaffing;

	/**
	 * The call-center file's name in OutputFolder; the folder is created when missing.
	 */
	public String getOutputFile() {
		File folder = new File(OutputFolder);
		folder.mkdirs();
		return new File(folder, new File(ccsParams).getName()).getPath();
	}
}
