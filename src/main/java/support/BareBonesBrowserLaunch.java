package support;

import java.io.IOException;

/**
 * Opens web addresses in the system's default browser by starting the platform's URL opener.
 */
public class BareBonesBrowserLaunch {

	/**
	 * Hands the address to the platform's URL opener.
	 * 
	 * @param	url		web address to open
	 * 
	 * @throws	IOException	if the opener cannot be started
	 */
	public static void openURL(String url) throws IOException {
		String osName = System.getProperty("os.name");
		String[] command;
		if (osName.startsWith("Mac OS"))
			command = new String[] { "open", url };
		else if (osName.startsWith("Windows"))
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else
			command = new String[] { "xdg-open", url };
		new ProcessBuilder(command).inheritIO().start();
	}
}
