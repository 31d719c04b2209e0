/*
 * Drives the clock program end to end from JUnit. start() runs ClockWindow.main once and waits for
 * its window and for the panel's drawing image to reach the panel's width; every test then shares
 * that window and panel as static state. Tests act through the Swing event queue by clicking menu
 * items, dispatching synthetic mouse and key events and resizing the window, then check results by
 * painting the panel into an offscreen image and scanning its pixels. onEdt carries values and
 * failures back from the event thread, and waitFor polls conditions for up to 20 seconds.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.HyperlinkButton;
import support.StaticResources;

/**
 * One test a job of shared/JOBS.md, run through the program as ClockWindow.main starts it, under
 * Xvfb.
 */
class ClockJobsTest {

	private static final String ADDRESS = "http://www.kestrelgoods.example";
	private static ClockWindow window;
	private static DrawingPanel panel;

	@BeforeAll
	static void start() throws Exception {
		ClockWindow.main(new String[0]);
		window = waitForClockWindow();
		panel = onEdt(() -> (DrawingPanel) window.getContentPane().getComponent(0));
		// The tests read pixels straight from the drawing image, so none may run before that image
		// exists at the panel's laid-out width.
		waitFor(() -> onEdt(() -> panel.getDrawingImage() != null
				&& panel.getDrawingImage().getWidth() == panel.getWidth()));
	}

	@Test
	void startShowsTheTitledWindowWithMenusAndIcon() throws Exception {
		assertEquals("Kestrel Clock", window.getTitle());
		assertTrue(Math.abs(window.getWidth() - 400) <= 40 && Math.abs(window.getHeight() - 400) <= 40,
				window.getSize().toString());
		JMenuBar bar = window.getJMenuBar();
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals(Arrays.asList("File", "Doodle", "Help"), menus);
		assertTrue(StaticResources.INSTANCE.iconImage != null
				&& window.getIconImage() == StaticResources.INSTANCE.iconImage);
	}

	@Test
	void clockFaceShowsTheTimeOverNumbersAndBackground() throws Exception {
		// Clears any doodle left by earlier tests sharing this window, so it cannot cover the face
		// pixels checked below.
		clickMenu(1, 0);
		BufferedImage face = snapshot();
		int hour = Calendar.getInstance().get(Calendar.HOUR);
		// Calendar.HOUR runs 0 to 11, and each hour is a sixth of pi; subtracting pi/2 puts 12 at
		// the top because screen y grows downward. Hour 3 gives angle 0, so the pixel checked is
		// 40 px right of centre; hour 0 gives -pi/2, 40 px above centre.
		double angle = hour / 6d * Math.PI - Math.PI / 2;
		int x = face.getWidth() / 2 + (int) Math.round(Math.cos(angle) * 40);
		int y = face.getHeight() / 2 + (int) Math.round(Math.sin(angle) * 40);
		assertEquals(0xFF0000, face.getRGB(x, y) & 0xFFFFFF, "hour hand");
		for (int rgb : new int[] { 0xFFFFFF, 0xFFC800, 0x00FF00, 0x0000FF })
			assertTrue(!pixels(face, rgb).isEmpty(), Integer.toHexString(rgb));
		// The second hand moves with each 50 ms redraw.
		Thread.sleep(1100);
		// The white pixels are located by position, so a changed set after more than a second
		// shows something white has moved.
		assertNotEquals(pixels(face, 0xFFFFFF), pixels(snapshot(), 0xFFFFFF));
	}

	@Test
	void resizeRedrawsTheFaceAndKeepsTheDoodleAtItsOwnSize() throws Exception {
		clickMenu(1, 0);
		// A short stroke inside the 300x250 top-left region copied next, so the copy holds doodle
		// pixels.
		drag(100, 100, 110, 100);
		BufferedImage doodle = onEdt(() -> panel.getDrawingImage().getSubimage(0, 0, 300, 250));
		try {
			// Calling the setup again directly must keep both the doodle and the drawn numbers.
			EventQueue.invokeAndWait(panel::setupGraphicsRendering);
			assertSameRegion(doodle, panel.getDrawingImage());
			assertTrue(!pixels(snapshot(), 0x00FF00).isEmpty(), "numbers kept");
			resize(600, 500);
			BufferedImage face = snapshot();
			assertEquals(panel.getWidth(), face.getWidth());
			assertSameRegion(doodle, panel.getDrawingImage());
			int w = face.getWidth(), h = face.getHeight();
			// p % w recovers the x coordinate from the position encoding of pixels(); a blue pixel
			// past x 400 was drawn beyond the old width.
			assertTrue(pixels(face, 0x0000FF).stream().anyMatch(p -> p % w > 400), "4N scaled to the new width");
			// The 30-pixel square spans x from 5w/6-15 to 5w/6+15 and y from h/2-25 to h/2+5; at w
			// 600 that is x 485 to 515.
			assertTrue(!pixels(face.getSubimage(w * 5 / 6 - 15, h / 2 - 25, 30, 30), 0x00FF00).isEmpty(),
					"3 moved to the new ring");
			resize(300, 250);
			assertEquals(panel.getWidth(), panel.getDrawingImage().getWidth());
			// At this window size the panel is smaller than the 300x250 copy, so the arguments
			// swap and the whole panel image must match the copy's corner.
			assertSameRegion(panel.getDrawingImage(), doodle);
		} finally {
			// Restores the 400x400 size the other tests assume.
			resize(400, 400);
		}
	}

	@Test
	void doodleFansOutFromThePressPointOverTheHands() throws Exception {
		clickMenu(1, 0);
		int cx = panel.getWidth() / 2, cy = panel.getHeight() / 2;
		drag(cx - 60, cy, cx + 60, cy, cx, cy + 80);
		BufferedImage doodle = panel.getDrawingImage();
		// The centre lies on the line from the press point to the first drag point, and (cx-30,
		// cy+40) is the midpoint from the press point to the second drag point; both must be
		// opaque and in different colours.
		int first = doodle.getRGB(cx, cy), second = doodle.getRGB(cx - 30, cy + 40);
		assertEquals(0xFF, first >>> 24);
		assertEquals(0xFF, second >>> 24);
		assertNotEquals(first, second);
		// (cx+30, cy+40) is the midpoint between the two drag points, which only a stroke joining
		// consecutive points would paint.
		assertEquals(0, doodle.getRGB(cx + 30, cy + 40) >>> 24, "not drawn from the previous point");
		// The painted pixel at the centre, where the hands meet, must be the doodle's colour.
		assertEquals(first, snapshot().getRGB(cx, cy), "doodle lies over the hands");
	}

	@Test
	void clearFromTheMenuAndCtrlNWipesOnlyTheDoodle() throws Exception {
		drag(50, 50, 150, 80);
		clickMenu(1, 0);
		assertTrue(transparent(panel.getDrawingImage()));
		drag(50, 50, 150, 80);
		// Ctrl+N dispatched to the panel must clear the doodle as the menu item does.
		EventQueue.invokeAndWait(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_N, KeyEvent.CHAR_UNDEFINED)));
		assertTrue(transparent(panel.getDrawingImage()));
		drag(50, 50, 150, 80);
		EventQueue.invokeAndWait(() -> panel.setDrawingImage(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)));
		assertTrue(transparent(panel.getDrawingImage()), "a blank image handed in replaces the doodle");
		assertTrue(!pixels(snapshot(), 0x0000FF).isEmpty(), "the clock stays");
	}

	@Test
	void aboutShowsNameMakerLinkAndCopyright() throws Exception {
		Frame about = openAbout();
		try {
			String texts = onEdt(() -> texts(about, new StringBuilder()).toString());
			// texts() gathers the text of every label and button nested anywhere in the frame, so
			// each expected line may sit in any component.
			for (String text : new String[] { "Kestrel Goods Clock v1.0", "Produced by Kestrel Goods", ADDRESS,
					"Copyright 2008-2009 Kestrel Goods LLC." })
				assertTrue(texts.contains(text), text + " in " + texts);
		} finally {
			about.dispose();
		}
	}

	@Test
	void linkOpensTheAddressTurnsVisitedAndUnderlinesOnHoverAndFocus() throws Exception {
		Frame about = openAbout();
		try {
			HyperlinkButton link = onEdt(() -> find(about, HyperlinkButton.class));
			assertEquals(HyperlinkButton.LINK_FORECOLOR, link.getForeground());
			EventQueue.invokeAndWait(() -> hover(link, MouseEvent.MOUSE_ENTERED));
			assertEquals(HyperlinkButton.HOVER_UNVISITED_BORDER, link.getBorder());
			EventQueue.invokeAndWait(() -> hover(link, MouseEvent.MOUSE_EXITED));
			assertEquals(HyperlinkButton.EMPTY_BORDER, link.getBorder());

			// The test environment must name a log file in XDG_OPEN_LOG that receives each address
			// opened; deleting it first means finding the address proves this click opened it.
			Path log = Path.of(System.getenv("XDG_OPEN_LOG"));
			Files.deleteIfExists(log);
			EventQueue.invokeAndWait(link::doClick);
			// Polled, because the opener runs as a separate process and writes the log later.
			waitFor(() -> Files.exists(log) && Files.readAllLines(log).contains(ADDRESS));
			assertEquals(HyperlinkButton.LINK_VISITED_FORECOLOR, link.getForeground());
			EventQueue.invokeAndWait(() -> hover(link, MouseEvent.MOUSE_ENTERED));
			assertEquals(HyperlinkButton.HOVER_VISITED_BORDER, link.getBorder());

			// Losing focus must drop the border and gaining it must bring back the visited hover
			// border.
			EventQueue.invokeAndWait(() -> link.processFocusEvent(new FocusEvent(link, FocusEvent.FOCUS_LOST)));
			assertEquals(HyperlinkButton.EMPTY_BORDER, link.getBorder());
			EventQueue.invokeAndWait(() -> link.processFocusEvent(new FocusEvent(link, FocusEvent.FOCUS_GAINED)));
			assertEquals(HyperlinkButton.HOVER_VISITED_BORDER, link.getBorder());
		} finally {
			about.dispose();
		}
	}

	@Test
	void linkWithNoBrowserShowsTheAddressInAnErrorDialog() throws Exception {
		Frame about = openAbout();
		String osName = System.getProperty("os.name");
		// No rundll32 on this machine, so the opener cannot be started.
		System.setProperty("os.name", "Windows 10");
		try {
			HyperlinkButton link = onEdt(() -> find(about, HyperlinkButton.class));
			// invokeLater rather than invokeAndWait, since a modal error dialog opened by the
			// click would hold the event-thread call until the dialog closed.
			EventQueue.invokeLater(link::doClick);
			JDialog dialog = (JDialog) waitForWindow(
					w -> w instanceof JDialog && "Error Loading Browser".equals(((JDialog) w).getTitle()));
			String message = onEdt(() -> find(dialog, JOptionPane.class).getMessage().toString());
			assertTrue(message.contains(ADDRESS), message);
			EventQueue.invokeAndWait(dialog::dispose);
		} finally {
			// Restored so later tests and the opener see the real platform name.
			System.setProperty("os.name", osName);
			about.dispose();
		}
	}

	@Test
	void exitFromTheMenuOrByClosingTheWindowEndsTheProcess() throws Exception {
		for (String how : new String[] { "menu", "close" }) {
			// The child runs this class's main with the same java binary and class path, so
			// exiting ends only that process and not the test run.
			Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"--add-exports", "java.desktop/sun.swing=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
					ClockJobsTest.class.getName(), how).inheritIO().start();
			boolean ended = child.waitFor(60, TimeUnit.SECONDS);
			// Killed so a hung child does not outlive the test; the assertion below then fails.
			if (!ended)
				child.destroyForcibly();
			assertTrue(ended, how + " did not end the process");
			assertEquals(0, child.exitValue(), how);
		}
	}

	/** The child process of the exit test: starts the program, then exits it as args[0] says. */
	public static void main(String[] args) throws Exception {
		// args carries "menu" or "close" and is passed through to the program as well.
		ClockWindow.main(args);
		ClockWindow clock = waitForClockWindow();
		EventQueue.invokeLater(() -> {
			if (args[0].equals("menu"))
				clock.getJMenuBar().getMenu(0).getItem(0).doClick();
			else
				clock.dispatchEvent(new WindowEvent(clock, WindowEvent.WINDOW_CLOSING));
		});
	}

	private static ClockWindow waitForClockWindow() throws Exception {
		return (ClockWindow) waitForWindow(w -> w instanceof ClockWindow);
	}

	private static Frame openAbout() throws Exception {
		clickMenu(2, 0);
		return (Frame) waitForWindow(w -> w instanceof Frame && ((Frame) w).getTitle().equals("About Kestrel Goods Clock"));
	}

	/** Waits for a showing window that passes the check. */
	private static Window waitForWindow(Predicate<Window> check) throws Exception {
		// Held in an AtomicReference because the lambda cannot assign a local; if several showing
		// windows pass the check, the last one found is kept.
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && check.test(w))
					found.set(w);
			return found.get() != null;
		});
		return found.get();
	}

	private static void clickMenu(int menu, int item) throws Exception {
		EventQueue.invokeAndWait(() -> window.getJMenuBar().getMenu(menu).getItem(item).doClick());
	}

	/** Presses at the first point and drags through the others. */
	private static void drag(int... points) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// points holds x,y pairs, so an odd count makes points[i + 1] throw
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < points.length; i += 2)
				panel.dispatchEvent(new MouseEvent(panel, i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED,
						System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, points[i], points[i + 1], 1, false,
						MouseEvent.BUTTON1));
		});
	}

	private static void hover(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 0, false));
	}

	private static void resize(int width, int height) throws Exception {
		EventQueue.invokeAndWait(() -> window.setSize(width, height));
		// Waits until the drawing image has followed the panel to its new size, so later pixel
		// reads match the new layout.
		waitFor(() -> onEdt(() -> panel.getDrawingImage().getWidth() == panel.getWidth()
				&& panel.getDrawingImage().getHeight() == panel.getHeight()));
	}

	/** What the canvas shows after the next timer ticks. */
	private static BufferedImage snapshot() throws Exception {
		// The pause lets timer redraws land; painting into TYPE_INT_RGB drops alpha, so colours
		// compare without it.
		Thread.sleep(200);
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			return image;
		});
	}

	/** Positions (y * width + x) of the pixels of the given colour. */
	private static List<Integer> pixels(BufferedImage image, int rgb) {
		List<Integer> found = new ArrayList<>();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb)
					found.add(y * image.getWidth() + x);
		return found;
	}

	private static boolean transparent(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		// Only a pixel value of 0, fully transparent black, counts; any pixel with any alpha
		// fails.
		return Arrays.stream(image.getRGB(0, 0, w, h, null, 0, w)).allMatch(p -> p == 0);
	}

	/** Every pixel of the smaller image stands at the same place in the larger one. */
	private static void assertSameRegion(BufferedImage smaller, BufferedImage larger) {
		// getRGB throws if the larger image does not cover every coordinate of the smaller one.
		for (int y = 0; y < smaller.getHeight(); y++)
			for (int x = 0; x < smaller.getWidth(); x++)
				assertEquals(smaller.getRGB(x, y), larger.getRGB(x, y), x + "," + y);
	}

	private static StringBuilder texts(Container container, StringBuilder out) {
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel)
				out.append(((JLabel) c).getText()).append('\n');
			if (c instanceof AbstractButton)
				out.append(((AbstractButton) c).getText()).append('\n');
			if (c instanceof Container)
				texts((Container) c, out);
		}
		return out;
	}

	/**
	 * Depth-first in component order, returning the first match, or null when none exists.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			T inner = c instanceof Container ? find((Container) c, type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/**
	 * Checked and runtime exceptions thrown on the event thread are rethrown here on the test
	 * thread, so a failing lookup fails the test itself.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	private static void waitFor(Callable<Boolean> check) throws Exception {
		// Gives up after 20 seconds by failing the test; an exception from the check ends the wait
		// at once.
		long end = System.currentTimeMillis() + 20000;
		while (!check.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
