package jpeg.encoder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import jj2000.j2k.util.FacilityManager;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.util.StringFormatException;

/**
* Main encoder application
*/
public class CommandLineEncoder {

	/**
	 * Default options.
	 */
	private ParameterList defaultOptions;

	/**
	 * Architecture options.
	 */
	private ParameterList options;

	/**
	 * Encoder
	 */
	private Encoder encoder;

	/**
	 * Parses the arguments and runs the encoder
	 *
	 * @param args
	 *            command line arguments as provided by main()
	 */
	public CommandLineEncoder(String[] args) {

		// Create options and fill with default values
		defaultOptions = new ParameterList();

		String[][] defaults = Encoder.getParameterInfo();
		for (int i = defaults.length - 1; i >= 0; i--) {
			// Index 0 holds the option name and index 3 its default; options with a null default
			// get no entry. With duplicate names, the earliest entry wins because it is put last.
			String defaultK = defaults[i][0];
			String defaultV = defaults[i][3];
			if (defaultV != null) {
				defaultOptions.put(defaultK, defaultV);
			}
		}

		options = new ParameterList(defaultOptions);
		// check for arguments
		if (args.length == 0) { // no arguments
			// Throws instead of exiting. main checks the empty case first, so this is reached only
			// by direct construction.
			throw new IllegalArgumentException("No arguments!");
		}

		// Parse the arguments
		try {
			options.parseArgs(args);
		} catch (StringFormatException e) {
			// Parse and consistency failures print their message and exit with status 1; file
			// failures return silently, leaving encoder null.
			System.err.println(e.getMessage());
			System.exit(1);
			return;
		}

		// Read and load parameters from file
		if (options.getParameter("pfile") != null) {
			ParameterList fileProp = new ParameterList();
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(options.getParameter("pfile")));
				fileProp.load(in);
			} catch (FileNotFoundException e) {
				return;
			} catch (IOException e) {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ce) {
						// a failed close changes nothing here
					}
				}
				return;
			}
			try {
				in.close();
			} catch (IOException e) {
				// a failed close does not stop the encoder
			}
			// finally check for non-specified arguments
			for (Enumeration<Object> e = fileProp.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// get ignores the defaults list, so a file value fills any option not given on the
				// command line, even one that has a default.
				if (options.get(key) == null) { // was not already defined
												// => add default
					options.put(key, fileProp.get(key));
				}
			}
		}

		// Check option arguments for consistency
		try {
			options.checkList(Encoder.OPT_PREFIX, ParameterList.toNameArray(defaults));
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
			return;
		}
		// Create an instance of the encoder
		encoder = new Encoder(options);

		// A nonzero exit code from construction ends the JVM before run is attempted.
		if (encoder.getExitCode() != 0)
			System.exit(encoder.getExitCode());

		// Run the encoder
		try {
			encoder.run();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Checked even when run throws; with code 0 the exception is only printed and the
			// constructor returns normally.
			if (encoder.getExitCode() != 0)
				System.exit(encoder.getExitCode());
		}

	}

	/**
	 * The main method parses the options and arguments and runs the encoder
	 *
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			FacilityManager.getMsgLogger()
					.println("CmdLnEncoder: JJ2000's JPEG 2000 Encoder\n    use jj2000.j2k.encoder.CmdLnEncoder -u to get help\n",
							0, 0);
			// With no arguments, prints usage and exits with status 1 before any construction.
			System.exit(1);
		}
		new CommandLineEncoder(args);
	}
}
