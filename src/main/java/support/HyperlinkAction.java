package support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JOptionPane;

import sun.swing.UIAction;

/**
 * Controller that, when its {@link UIAction#actionPerformed(ActionEvent)} method is called, opens
 * a URL in the default system web browser.  This action can be called by user-initiated
 * menu items and such as well as by other system operations. 
 */
public class HyperlinkAction extends UIAction implements ActionListener {

	/**
	 * Short description of this action.
	 */
	public static final String SHORT_DESCRIPTION = "HyperlinkAction";

	/** Long description of this action. */
	public static final String LONG_DESCRIPTION = "Takes you a web address.";

	/** Web address to open, when the action is called by a control. */
	private URI urlToOpen;

	/**
	 * Creates and configures {@code HyperlinkAction} object.
	 * 
	 * @param	name			string returned from the action controller's {@link UIAction#getName()}
	 * 							method
	 * 
	 * @param	urlToOpen		URI of the web address to open
	 */
	public HyperlinkAction(String name, String urlToOpen) {
		super(name);
		// Throws IllegalArgumentException for a malformed address, so a bad string fails at
		// construction rather than at click time.
		this.urlToOpen = URI.create(urlToOpen);
	}

	/**
	 * Creates and configures {@code HyperlinkAction} object.
	 * 
	 * @param	name			string returned from the action controller's {@link UIAction#getName()}
	 * 							method
	 * 
	 * @param	urlToOpen		{@code URI} of the web address to open
	 */
	public HyperlinkAction(String name, URI urlToOpen) {
		super(name);
		this.urlToOpen = urlToOpen;
	}

	/**
	 * Opens the requested web address in a browser.  Shows an error dialog with the
	 * address if no browser could be launched.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if(this.getName().equals(super.getName())) {
			
			try {
				// Any failure to start a browser, whether checked or runtime, falls through to the
				// dialog below.
				BareBonesBrowserLaunch.openURL(this.urlToOpen.toString());
			} catch (Exception ex) {
				// Shows the address in the message so the user can still open it by hand; a null
				// parent centres the dialog on screen.
				JOptionPane.showMessageDialog(null, "I couldn't launch a web browser to go to the website.  Just go to "
						+ this.urlToOpen.toString(), "Error Loading Browser", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Getter for the URL this controller will open.
	 * 
	 * @return	URI to open when this controller's
	 * 	{@link #actionPerformed(ActionEvent)} method is invoked
	 */
	public URI getUrlToOpen() {
		return urlToOpen;
	}

	/**
	 * Setter for the URL this controller will open.
	 * 
	 * @param	newValue	URI to open when this controller's
	 * 	{@link #actionPerformed(ActionEvent)} method is invoked
	 */
	public void setUrlToOpen(URI newValue) {
		this.urlToOpen = newValue;
	}
}
