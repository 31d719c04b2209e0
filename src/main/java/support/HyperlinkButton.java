package support;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * {@code javax.swing.JButton} that looks/works like a {@code javax.swing.JLabel} with a <i>url</i> label style.
 */
public class HyperlinkButton extends JButton implements ActionListener, MouseListener {

	// ==================================================
	// Constants.
	// ==================================================

	/**
	 * Version of this {@code Serializable} class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default color of the link text.
	 */
	public static final Color LINK_FORECOLOR = Color.BLUE;

	/**
	 * Color of the link text when visited.
	 */
	public static final Color LINK_VISITED_FORECOLOR = new Color(0x9D, 0x11, 0xB3);

	/**
	 * Constant empty border (effectively clears a {@code Link} border).
	 */
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 0, 1, 0);

	/**
	 * Matte underline border that appears for non-visited {@code Link}s on hover.
	 */
	public static final Border HOVER_UNVISITED_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 0, LINK_FORECOLOR);

	/**
	 * Matte underline border that appears for a visited {@code Link} on hover.
	 */
	public static final Border HOVER_VISITED_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 0, LINK_VISITED_FORECOLOR);

	// ==================================================
	// Instance fields.
	// ==================================================

	/** Does this link button change color after it's been clicked on? */
	private boolean changeColorOnVisited;

	/** Has this link been clicked? */
	private boolean visited;


	// ==================================================
	// Constructors.
	// ==================================================

	/**
	 * Initializes class data and configures appearance.
	 */
	public HyperlinkButton() {
		this.initialize();
	}

	/**
	 * Initializes class data and configures appearance.
	 * 
	 * @param	a	{@code Action}
	 */
	public HyperlinkButton(Action a) {
		super(a);	// also sets text, icon, enabled, and tooltip text from controller.
		this.initialize();
	}

	/**
	 * Initializes class data and configures appearance.
	 * 
	 * @param	text	text to display on button
	 */
	public HyperlinkButton(String text) {
		super(text);
		this.initialize();
	}

	/**
	 * Initializes class data and configures appearance.
	 * 
	 * @param	text	text to display on button
	 * 
	 * @param	url		web address to visit, when the button is clicked.
	 */
	public HyperlinkButton(String text, String url) {
		super(text);
		// Installing the action makes it a listener on this button and resets the label from the
		// action's name. Passing the same text keeps the label unchanged.
		this.setAction(new HyperlinkAction(text, url));
		this.initialize();
	}

	/**
	 * Initializes class data and configures appearance.
	 * 
	 * @param	text	text to display on button
	 * 
	 * @param	url		web address to visit, when the button is clicked.
	 */
	public HyperlinkButton(String text, URI url) {
		super(text);
		this.setAction(new HyperlinkAction(text, url));
		this.initialize();
	}


	// ==================================================
	// Implemented methods from interfaces.
	// ==================================================

	/**
	 * {@inheritDoc}
	 * <p>
	 * Registers that this link has been clicked and changes its appearance accordingly.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Only clicks on this button mark it visited; events from other sources are ignored.
		if (e.getSource().equals(this)) {
			this.setVisited(true);
		}
	}

	// ==================================================
	// Private methods.
	// ==================================================

	/**
	 * Configures the {@code Link}'s look and feel and adds a listener to monitor action events it completes.
	 */
	private void initialize() {
		// The bottom inset of 1 pixel matches the 1 pixel underline of the hover borders. Swapping
		// between them therefore never changes the button's size or shifts its text.
		this.setBorder(EMPTY_BORDER);
		this.setForeground(LINK_FORECOLOR);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.setFocusPainted(false);
		// Mouse clicks do not take focus, so the focus underline mostly comes from keyboard
		// traversal.
		this.setRequestFocusEnabled(false);
		this.setContentAreaFilled(false);
		this.changeColorOnVisited = true;
		this.visited = false;
		// Every constructor ends here, so each button tracks its own visited state whether or not
		// an action was supplied, and underlines itself on hover.
		this.addActionListener(this);
		this.addMouseListener(this);
	}


	// ==================================================
	// Public methods.
	// ==================================================

	public boolean isChangeColorOnVisited() {
		return this.changeColorOnVisited;
	}

	public boolean isVisited() {
		return this.visited;
	}

	// ==================================================
	// Implemented methods from java.awt.event.MouseListener.
	// ==================================================

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {

		if ( this.changeColorOnVisited ) {
			// The underline colour follows the visited state only while colour change is on.
			// Otherwise the unvisited underline is always used.
			this.setBorder(this.visited ? HOVER_VISITED_BORDER : HOVER_UNVISITED_BORDER);

		} else {
			this.setBorder(HOVER_UNVISITED_BORDER);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		this.setBorder(EMPTY_BORDER);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	// ==================================================
	// Overridden methods from java.awt.Component.
	// ==================================================

	/**
	 * Shows the hover underline while the button has focus and clears it otherwise.
	 */
	@Override
	public void processFocusEvent(FocusEvent evt) {

		// The superclass runs first so that registered focus listeners still receive the event.
		super.processFocusEvent(evt);

		if (evt.getComponent().equals(this)) {

			int evtID = evt.getID() & (FocusEvent.FOCUS_GAINED | FocusEvent.FOCUS_LOST);

			switch( evtID ) {

			case FocusEvent.FOCUS_GAINED:
				if ( this.changeColorOnVisited ) {
					this.setBorder(this.visited ? HOVER_VISITED_BORDER : HOVER_UNVISITED_BORDER);

				} else {
					this.setBorder(HOVER_UNVISITED_BORDER);
				}
				break;

			// Any other focus event, including focus loss, removes the underline.
			default:
				this.setBorder(EMPTY_BORDER);
				break;
			}
		}
	}

	// ==================================================
	// Getters and setters.
	// ==================================================

	/**
	 * Turns on/off color change after the link has been visited.
	 * 
	 * @param	choice	if {@code true}, changes the link's color to {@code LINK_VISITED_FORECOLOR} after visitation and repaints
	 * 					the button.  Otherwise, do not do any of those things, the label still will appear as a link.
	 */
	public void setChangeColorOnVisited(boolean choice) {
		// Changing this does not recolour the button at once. The new setting takes effect at the
		// next setVisited call.
		this.changeColorOnVisited = choice;
	}
	/**
	 * Flips the switch indicating whether this link has been visited to facilitate appearance changes depending on how it may have been
	 * used previously.  If color change on visit is turned on, sets the foreground color to {@code LINK_VISITED_FORECOLOR} or
	 * {@code LINK_FORECOLOR} accordingly and repaints the button.
	 * 
	 * @param	isVisited	value used to set the visited property.  Pass {@code false} to mark the link unvisited.
	 */
	public void setVisited(boolean isVisited) {

		this.visited = isVisited;

		if ( this.changeColorOnVisited )
		{
			// The colour is only touched when colour change is on. With it off, the foreground
			// stays whatever it was last set to.
			this.setForeground(this.visited ? LINK_VISITED_FORECOLOR : LINK_FORECOLOR);
			this.repaint();
		}
	}
}
