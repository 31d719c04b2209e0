/*
 * Provides the program's entry point and its main clock window. main creates the frame and queues
 * it as a Runnable on the event dispatch thread, where run() loads the shared resources, builds
 * the drawing panel and the menu, starts the timer and shows the window. The timer ticks every 50
 * ms on its own thread and re-posts itself to the dispatch thread, so the panel's time display is
 * only updated there. All three menu items share this object as their listener and are told apart
 * by action command text.
 */
package main;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import support.StaticResources;

public class ClockWindow extends JFrame implements Runnable, ActionListener,
		WindowListener {
	private DrawingPanel drawingPanel;
	public float fontSize = 255f;
	private static final long serialVersionUID = 1L;
	private JMenuBar menuBar;
	private JMenu file, doodle, help;
	private JMenuItem exitItem, clearItem, aboutItem;
	private boolean running = true;

	public ClockWindow() throws HeadlessException {
		super("Kestrel Clock");
	}

	/**
	 * Starts the program: closing the window ends it, as File > Exit does, and run() builds
	 * everything on the event dispatch thread.
	 */
	public static void main(String[] args) {
		ClockWindow window = new ClockWindow();
		window.setDefaultCloseOperation(EXIT_ON_CLOSE);
		window.addWindowListener(window);
		// invokeLater makes run(), and so all component building, happen on the event dispatch
		// thread.
		EventQueue.invokeLater(window);
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// These strings match the menu item labels because a JMenuItem's action command defaults
		// to its text, so renaming an item breaks the match here.
		if (actionCommand.equals("About"))
			showAboutForm();
		else if (actionCommand.equals("Clear")) {
			drawingPanel.clearDrawingImage();
		} else if (actionCommand.equals("Exit")) {
			System.exit(0);
		}
	}

	private void buildComponents() {
		// Both fonts are derived from the shared image font, which loadResources must already have
		// set: one at the panel's default background size and one at 30 points for the clock
		// numbers.
		drawingPanel = new DrawingPanel(StaticResources.INSTANCE.imageFont
				.deriveFont(DrawingPanel.DEFAULT_BACKGROUND_FONT_SIZE),
				StaticResources.INSTANCE.imageFont.deriveFont(30f));
		setLayout(new BorderLayout());
		add(drawingPanel, BorderLayout.CENTER);

		drawingPanel.setDrawingWidth(2f);
		buildMenu();
	}

	private void buildMenu() {
		// Use heavyweight popups instead of lightweight ones.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// Heavyweight popups let menus and tooltips appear above the heavyweight AWT Canvas;
		// lightweight ones would be drawn beneath it.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

		menuBar = new JMenuBar();

		// Menu structure goes like this:
		// File
		// Exit
		file = new JMenu("File");
		exitItem = new JMenuItem("Exit");

		// Doodle
		// Clear
		doodle = new JMenu("Doodle");
		clearItem = new JMenuItem("Clear");
		
		// Ctrl+N runs Clear without opening the menu.
		clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_DOWN_MASK));
		// Help
		// About
		help = new JMenu("Help");
		aboutItem = new JMenuItem("About");

		file.add(exitItem);

		doodle.add(clearItem);

		help.add(aboutItem);

		menuBar.add(file);
		menuBar.add(doodle);
		menuBar.add(help);

		exitItem.addActionListener(this);
		clearItem.addActionListener(this);
		aboutItem.addActionListener(this);

		setJMenuBar(menuBar);
	}

	public void run() {
		// Must come before buildComponents, which reads the shared image font.
		StaticResources.INSTANCE.loadResources();
		setSize(400, 400);
		buildComponents();
		setupTimer();
		if (StaticResources.INSTANCE.iconImage != null)
			this.setIconImage(StaticResources.INSTANCE.iconImage);
		setVisible(true);
		pack();
		// setupGraphicsRendering returns early while the panel has no width or height, so it runs
		// only after the window is shown and packed.
		drawingPanel.setupGraphicsRendering();
	}

	private void setupTimer() {
		// The java.util.Timer thread is not a daemon, so it is System.exit, through EXIT_ON_CLOSE
		// or the Exit item, that ends it.
		Timer updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Update the time display only on the EDT; otherwise hand
				// this task over to the EDT.
				if (EventQueue.isDispatchThread())
					drawingPanel.updateTimeDisplay();
				else
					EventQueue.invokeLater(this);
			}
		}, 0, 50);
	}

	public void showAboutForm() {
		// Each call builds a new About frame, so repeated clicks open several windows.
		About about = new About();
		about.setVisible(true);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		running = false;
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
}
