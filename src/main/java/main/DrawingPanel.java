package main;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import support.StaticResources;

/**
 * 
 * DrawingPanel is Canvas subclass which provides performance-oriented support
 * for our Clock Canvas. It allows for performant doodling, double buffering and
 * automatic resizing of its dialogs. Also, it provides support for drawing the
 * clock, although this is invoked by a function in the main window, rather than
 * handled internally as the entire app is sort of specialized towards a
 * spesific task.
 * 
 */
public class DrawingPanel extends Canvas implements ComponentListener,
		MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Hand, background and number colours used by loadDefaults and drawClockNumbersOnImage.
	 */
	public static final Color DEFAULT_HOUR_HAND_COLOR = new Color(255, 0, 0);
	public static final Color DEFAULT_MINUTE_HAND_COLOR = new Color(255, 200,
			0);
	public static final Color DEFAULT_SECOND_HAND_COLOR = new Color(255, 255,
			255);
	public static final Color DEFAULT_BG_COLOR = new Color(0, 0, 0);
	public static final Color DEFAULT_IMAGE_COLOR = new Color(0, 0, 255);
	public static final Color DEFAULT_NUMBERS_COLOR = new Color(0, 255, 0);
	public static final float DEFAULT_NUMBERS_FONT_SIZE = 255f;
	public static final float DEFAULT_BACKGROUND_FONT_SIZE = 255f;

	private int anchorX;
	private int anchorY;

	// * Drawing specific parameters
	// * - Drawn data
	private BufferedImage drawingImage;
	private BufferedImage backgroundImage;
	// * - Widths
	private float drawingWidth;
	private float minuteHandWidth;
	private float secondHandWidth;
	private float hourHandWidth;

	// * - Text Fonts
	private Font backgroundTextFont;
	private Font analogClockNumberFont;

	private int lastX;
	private int lastY;

	private boolean useAntiAliasing = true;

	// * Drawing specific performance config
	// * - Colors
	private Color bgColor;
	private Color backgroundTextColor;
	private Color minuteHandColor;
	private Color secondHandColor;
	private Color hourHandColor;
	// * Custom strokes for drawing
	private Stroke minuteHandStroke;
	private Stroke secondHandStroke;
	private Stroke hourHandStroke;
	// * Drawn data
	private BufferedImage clockImage;
	private BufferedImage analogClockNumbers;
	private boolean isUpdatingDisplay;

	/**
	 * imageFont is replaced by a rescaled copy on every resize; numberFont is used at the size
	 * given.
	 */
	public DrawingPanel(Font imageFont, Font numberFont) {
		// * Load loaded fonts 
		backgroundTextFont = imageFont;
		analogClockNumberFont = numberFont;
		// * Load defaults
		loadDefaults();
		// * Setup event listeners
		addComponentListener(this);
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	/**
	 * Clears the doodle present on the image.
	 */
	public void clearDrawingImage() {
		if (drawingImage != null) {
			// Zero is a fully transparent pixel, so after this the clock shows through where the
			// doodle was.
			int[] rgbImage = new int[drawingImage.getWidth()
					* drawingImage.getHeight()];
			Arrays.fill(rgbImage, 0);
			drawingImage.setRGB(0, 0, drawingImage.getWidth(), drawingImage
					.getHeight(), rgbImage, 0, 1);
			repaint();
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		resizeImages();
	}

	/**
	 * Set while the layer images are being replaced, so updateTimeDisplay skips its redraw.
	 */
	private boolean isResizingImages = false;

	/**
	 * Makes sure the internal images we draw with are scaled correctly to our
	 * main window. This is called every time our main window is resized.
	 * 
	 */
	private void resizeImages() {
		// Tell updateTimeDisplay not to do its thing
		isResizingImages = true;
		int newWidth = this.getWidth();
		int newHeight = this.getHeight();

		// Before layout the canvas can report a zero size, and images cannot be created with
		// non-positive dimensions.
		if (newWidth <= 0 || newHeight <= 0)
			return;
		// Make sure variables that have a reason to use previous width & height
		// keep it. If width & height are not set yet, then use the new ones

		int oldHeight, oldWidth;
		// The existing doodle is copied at its own size, not stretched. A smaller window crops it
		// and a larger one leaves new empty space.
		if (drawingImage != null) {
			oldHeight = drawingImage.getHeight();
			oldWidth = drawingImage.getWidth();
		} else {
			oldWidth = newWidth;
			oldHeight = newHeight;
		}
		// * Resize the background image
		scaleBackgroundPicture(newWidth, newHeight);
		// * Kill our old hardware accelerated images and make new ones
		// compatible with the current
		clockImage = this.getGraphicsConfiguration()
				.createCompatibleImage(newWidth, newHeight,
						BufferedImage.TRANSLUCENT);
		analogClockNumbers = this.getGraphicsConfiguration()
				.createCompatibleImage(newWidth, newHeight,
						BufferedImage.TRANSLUCENT);
		BufferedImage copyOfImage = this.getGraphicsConfiguration()
				.createCompatibleImage(newWidth, newHeight,
						BufferedImage.TRANSLUCENT);
		Graphics copyGraphics = copyOfImage.getGraphics();
		copyGraphics.drawImage(drawingImage, 0, 0, oldWidth, oldHeight, this);
		copyGraphics.dispose();
		// * Set the drawing image again now that we changed it. We created a
		// copy here so that we don't end up modifying it.
		setDrawingImage(copyOfImage, false);
		// The numbers are rendered once per resize; each tick only blits this layer.
		drawClockNumbersOnImage(analogClockNumbers.createGraphics(),
				analogClockNumberFont, analogClockNumbers.getWidth(),
				analogClockNumbers.getHeight());
		isResizingImages = false;
	}

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Simply creates an image with matching width, height and color model. This
	 * function does nothing more.
	 * 
	 * @param width
	 *            The image width
	 * @param height
	 *            The image height
	 */
	public BufferedImage createBackgroundPicture(int width, int height) {
		// TYPE_4BYTE_ABGR has an alpha channel, so the background can hold transparent pixels.
		return new BufferedImage(width, height,
				BufferedImage.TYPE_4BYTE_ABGR);
	}

	private Graphics2D createOffscreenGraphics(BufferedImage image) {
		// Strokes use drawingWidth. The hints favour speed because the clock image is rebuilt on
		// every 50 ms tick.
		Graphics2D offScreenGraphics = image.createGraphics();
		if (offScreenGraphics != null) {
			offScreenGraphics.setStroke(new BasicStroke(drawingWidth,
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
			if (useAntiAliasing)
				offScreenGraphics.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			offScreenGraphics
					.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_SPEED);
			offScreenGraphics.setRenderingHint(
					RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		}

		return offScreenGraphics;
	}

	private void createStrokes() {
		secondHandStroke = new BasicStroke(secondHandWidth,
				BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
		minuteHandStroke = new BasicStroke(minuteHandWidth,
				BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
		hourHandStroke = new BasicStroke(hourHandWidth, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_ROUND);
	}

	/**
	 * 
	 * Draws the hands of the analog clock on the provided graphics, centered
	 * in the clock image.
	 * 
	 * @param g
	 *            The Graphics2D to draw to
	 */
	private void drawAnalogClock(Graphics2D g) {
		int imageWidth = clockImage.getWidth(), imageHeight = clockImage
				.getHeight();
		// Halving gives the centre. The second and minute hands are half minus a quarter minus 30
		// long, e.g. width 400 gives 200 - 50 - 30 = 120 px.
		int widthOverTwo = imageWidth >> 1, heightOverTwo = imageHeight >> 1;

		Date now = new Date();
		// Milliseconds within the current minute divided by 30000 give 0 to 2, which times PI is
		// one full turn. Subtracting PI/2 puts zero at 12 o'clock. Example: 15 s gives 0.5, angle
		// 0, pointing right.
		double seconds = (now.getTime() % 60000d) / 30000d;
		// HOUR is on a 12-hour scale (0-11). The hour hand moves in whole-hour steps: 3 gives PI/2
		// - PI/2 = 0, pointing to 3 o'clock.
		double hours = Calendar.getInstance().get(Calendar.HOUR);
		double minutes = Calendar.getInstance().get(Calendar.MINUTE);

		//
		// * Draw second hand
		g.setColor(secondHandColor);
		g.setStroke(getSecondHandStroke());
		g.drawLine(widthOverTwo, heightOverTwo, (int) Math.round(widthOverTwo
				+ Math.cos(seconds * Math.PI - Math.PI / 2)
				* (widthOverTwo - (widthOverTwo >> 2) - 30)), (int) Math
				.round(heightOverTwo
						+ Math.sin(seconds * Math.PI - Math.PI / 2)
						* (heightOverTwo - (heightOverTwo >> 2) - 30)));
		// * Draw minute hand
		g.setStroke(getMinuteHandStroke());
		g.setColor(minuteHandColor);
		// Turns the 0-2 value into a 0-1 fraction of a minute, so the minute hand moves smoothly.
		// For example, 15.5 minutes gives 15.5/30*PI.
		seconds /= 2; // Fraction of the current minute
		g.drawLine(widthOverTwo, heightOverTwo, (int) Math.round(widthOverTwo
				+ Math.cos((minutes + seconds) / 30 * Math.PI - Math.PI / 2)
				* (widthOverTwo - (widthOverTwo >> 2) - 30)), (int) Math
				.round(heightOverTwo
						+ Math.sin((minutes + seconds) / 30 * Math.PI - Math.PI
								/ 2)
						* (heightOverTwo - (heightOverTwo >> 2) - 30)));
		// * Draw hour hand
		g.setStroke(getHourHandStroke());
		g.setColor(hourHandColor);
		// The hour hand is half the size minus 70, e.g. 130 px on a 400 px canvas.
		g.drawLine(widthOverTwo, heightOverTwo, (int) Math.round(widthOverTwo
				+ Math.cos(hours / 6 * Math.PI - Math.PI / 2)
				* (widthOverTwo - 70)), (int) Math.round(heightOverTwo
				+ Math.sin(hours / 6 * Math.PI - Math.PI / 2)
				* (heightOverTwo - 70)));
	}

	/**
	 * Draws the numbers 1 to 12 around the clock face.
	 * 
	 * @param g
	 *            The Graphics2D to draw to; it is disposed when done
	 */
	private void drawClockNumbersOnImage(Graphics2D g, Font font, int imageWidth,
			int imageHeight) {
		// Each number sits on an ellipse of radius width/3 by height/3 around the centre. Example:
		// 3 on a 400 px width lands at x = 400/3 + 200, about 333. The string is centred
		// horizontally, while its baseline sits on the ellipse.
		g.setColor(DEFAULT_NUMBERS_COLOR);

		int i = 1;
		double di;
		while (i <= 12) {
			String displayString = Integer.toString(i);
			di = i;
			g.setFont(font);
			// Half the string width in whole pixels.
			int stringWidth = g.getFontMetrics().stringWidth(
					displayString) >> 1;
			g.drawString(displayString, (float) (Math.cos(di / 6
					* Math.PI - Math.PI / 2)
					* imageWidth / 3 + imageWidth / 2 - stringWidth), (float) (Math
					.sin(di / 6 * Math.PI - Math.PI / 2)
					* imageHeight / 3 + imageHeight / 2));
			i++;
		}
		g.dispose();
	}

	public int getAnchorX() {
		return anchorX;
	}

	public int getAnchorY() {
		return anchorY;
	}

	public BufferedImage getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Gets the Graphics instance for the current drawing image
	 * 
	 * @return The graphics, or null if there is no drawing image
	 */
	public Graphics getBufferGraphics() {
		if (drawingImage != null)
			return drawingImage.getGraphics();
		else
			return null;
	}

	/**
	 * Use this instead of getBufferGraphics if you don't intend to draw on it
	 * and just to look at the image
	 * 
	 */
	public BufferedImage getDrawingImage() {
		return drawingImage;
	}

	public Stroke getHourHandStroke() {
		return hourHandStroke;
	}

	public int getLastX() {
		return lastX;
	}

	public int getLastY() {
		return lastY;
	}

	public Stroke getMinuteHandStroke() {
		return minuteHandStroke;
	}

	public Stroke getSecondHandStroke() {
		return secondHandStroke;
	}

	/**
	 * Loads default settings and generates transient necessary components
	 */
	private void loadDefaults() {
		minuteHandWidth = 4f;
		secondHandWidth = 2f;
		hourHandWidth = 8f;
		bgColor = DEFAULT_BG_COLOR;
		backgroundTextColor = DEFAULT_IMAGE_COLOR;
		secondHandColor = DEFAULT_SECOND_HAND_COLOR;
		minuteHandColor = DEFAULT_MINUTE_HAND_COLOR;
		hourHandColor = DEFAULT_HOUR_HAND_COLOR;
		createStrokes();
	}

	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * Every drag event draws from the press point, not from the previous point, so one drag fans
	 * out lines from where it started. Each segment gets a random colour.
	 */
	public void mouseDragged(MouseEvent e) {
		lastX = e.getX();
		lastY = e.getY();
		Graphics2D g = createOffscreenGraphics(drawingImage);
		g.setStroke(new BasicStroke(10f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER));
		g.setColor(new Color(0xFF000000 | new Random().nextInt()));
		g.drawLine(anchorX, anchorY, lastX, lastY);
		g.dispose();
		paintUpdate();
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {

	}

	/**
	 * Records the press point that all lines of this drag start from.
	 */
	public void mousePressed(MouseEvent e) {
		anchorY = e.getY();
		anchorX = e.getX();
		lastX = e.getX();
		lastY = e.getY();
	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * All layering happens in updateTimeDisplay; painting only blits the finished clock image.
	 */
	@Override
	public void paint(Graphics g) {
		if (clockImage != null) {
			g.drawImage(clockImage, 0, 0, this);
		}
	}

	/**
	 * Call this to repaint the DrawingPanel
	 */
	public void paintUpdate() {
		repaint();
	}

	public void redrawBackgroundPicture() {
		redrawBackgroundPicture(getBackgroundImage());
	}

	/**
	 * 
	 * @param image
	 *            The image to fill with the background color and text
	 */
	private void redrawBackgroundPicture(BufferedImage image) {
		Graphics2D g = (Graphics2D) image.getGraphics();
		final int width = image.getWidth(), height = image.getHeight();

		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		g.setColor(backgroundTextColor);
		g.setFont(backgroundTextFont);
		// Centred horizontally from the TextLayout bounds. Index 1 is the center baseline offset
		// from the roman baseline, so subtracting it shifts the glyphs to sit about the vertical
		// middle.
		TextLayout dimensions = new TextLayout("4N", backgroundTextFont,
				StaticResources.INSTANCE.globalFontRenderingContext);
		LineMetrics metrics = backgroundTextFont.getLineMetrics("4N",
				StaticResources.INSTANCE.globalFontRenderingContext);
		g.drawString("4N", width / 2 - (float) dimensions.getBounds().getWidth()
				/ 2, height / 2 - metrics.getBaselineOffsets()[1]);

		// * Cleanup
		g.dispose();
	}

	/**
	 * Recreates the background image at the given size and rescales its text
	 * font.
	 * 
	 */
	public void scaleBackgroundPicture(int width, int height) {

		setBackgroundImage(createBackgroundPicture(width, height));

		// The size scales linearly from 255 at 400 px on the shorter side, e.g. 300x200 gives
		// 127.5. scaleFont then fits that to width and height. The font must be updated before the
		// redraw below uses it.
		backgroundTextFont = scaleFont(backgroundTextFont
				.deriveFont(DEFAULT_BACKGROUND_FONT_SIZE * Math.min(height, width)
						/ 400), 1, width, height, 1f, 20);

		redrawBackgroundPicture();
	}

	public void setAnchorX(int anchorX) {
		this.anchorX = anchorX;
	}

	public void setAnchorY(int anchorY) {
		this.anchorY = anchorY;
	}

	public void setBackgroundImage(BufferedImage backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Equivalent to calling setDrawingImage(newDrawingImage,true)
	 * 
	 * @param newDrawingImage
	 *            The new drawing image.
	 */
	public void setDrawingImage(BufferedImage newDrawingImage) {
		setDrawingImage(newDrawingImage, true);
	}

	/**
	 * Sets the drawing image, automatically stretching it as appropriate.
	 * 
	 * @param newDrawingImage
	 *            The new drawing image.
	 */
	public void setDrawingImage(BufferedImage newDrawingImage,
			boolean copyData) {
		// Handing back the current image is a no-op.
		if (newDrawingImage == drawingImage)
			return;
		if (!copyData) {
			drawingImage = newDrawingImage;
			return;
		}

		int newWidth = newDrawingImage.getWidth(), newHeight = newDrawingImage
				.getHeight(), oldWidth, oldHeight;
		boolean needsResize = false;

		if (newWidth < 0 || newHeight < 0)
			return;

		if (drawingImage != null) {
			oldHeight = drawingImage.getHeight();
			oldWidth = drawingImage.getWidth();
			// A copied image never grows the buffer. A larger source is scaled down into the
			// current width and height.
			if (newWidth > oldWidth) {
				newWidth = oldWidth;
				needsResize = true;
			}

			if (newHeight > oldHeight) {
				newHeight = oldHeight;
				needsResize = true;
			}
		} else {
			oldWidth = newWidth;
			oldHeight = newHeight;
			// With no buffer yet, one is created at the source's own size.
			needsResize = true;
		}

		Graphics g;
		if (needsResize) {
			drawingImage = this.getGraphicsConfiguration()
					.createCompatibleImage(newWidth, newHeight,
							BufferedImage.TRANSLUCENT);
			g = drawingImage.getGraphics();
		} else {
			g = drawingImage.getGraphics();
			// A transparent background, so clearRect leaves the clock showing through.
			((Graphics2D) g).setBackground(new Color(0, 0, 0, 0));
			g.clearRect(0, 0, oldWidth, oldHeight);
		}
		g.drawImage(newDrawingImage, 0, 0, newWidth, newHeight, this);
		g.dispose();
	}

	/**
	 * 
	 * @param newWidth
	 *            The width in pixels
	 */
	public void setDrawingWidth(float newWidth) {
		drawingWidth = newWidth;
	}

	public void setHourHandStroke(Stroke hourHandStroke) {
		this.hourHandStroke = hourHandStroke;
	}

	public void setLastX(int lastX) {
		this.lastX = lastX;
	}

	public void setLastY(int lastY) {
		this.lastY = lastY;
	}

	public void setMinuteHandStroke(Stroke minuteHandStroke) {
		this.minuteHandStroke = minuteHandStroke;
	}

	public void setSecondHandStroke(Stroke secondHandStroke) {
		this.secondHandStroke = secondHandStroke;
	}

	public void setupGraphicsRendering() {

		int width = this.getWidth(), height = this.getHeight();
		if (width <= 0 || height <= 0)
			return;

		// Initialize GraphicsConfiguration image, keeping any doodle already drawn
		if (drawingImage == null)
			drawingImage = this.getGraphicsConfiguration().createCompatibleImage(
					width, height, BufferedImage.TRANSLUCENT);
		setBackgroundImage(createBackgroundPicture(width, height));
		redrawBackgroundPicture();
		clockImage = this.getGraphicsConfiguration().createCompatibleImage(
				width, height, BufferedImage.TRANSLUCENT);
		analogClockNumbers = this.getGraphicsConfiguration()
				.createCompatibleImage(width, height, BufferedImage.TRANSLUCENT);
		drawClockNumbersOnImage(analogClockNumbers.createGraphics(),
				analogClockNumberFont, width, height);
	}

	public void setUseAntiAliasing(boolean useAntiAliasing) {
		this.useAntiAliasing = useAntiAliasing;
	}

	/**
	 * We don't want any pre-painting to happen.
	 * 
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Scales a font to fit the given maximum width and height.
	 * 
	 * @param oldFont
	 *            The font
	 * @param chars
	 *            The amount of chars to scale the font to
	 * @param maxWidth
	 *            The maximum width to scale to
	 * @param maxHeight
	 *            The maximum height to scale to
	 * @param increment
	 *            The font increment
	 * @param growthThreshold
	 *            The growth threshold
	 * @return The new font
	 */
	private Font scaleFont(Font oldFont, int chars, int maxWidth,
			int maxHeight, float increment, int growthThreshold) {
		// Grows the font while the widest glyph times chars still fits in either dimension, then
		// shrinks it in increment steps until it fits in both. The result is the largest size
		// found that fits both limits.
		Font newFont = oldFont.deriveFont(oldFont.getSize2D());
		FontRenderContext frc = new FontRenderContext(new AffineTransform(),
				true, true);
		Rectangle2D bounds = newFont.getMaxCharBounds(frc);
		Rectangle regularBounds = bounds.getBounds();

		while (regularBounds.height <= maxHeight
				|| regularBounds.width <= maxWidth) {
			regularBounds = bounds.getBounds();
			regularBounds.width *= chars;
			newFont = newFont.deriveFont(newFont.getSize2D() + increment);
			bounds = newFont.getMaxCharBounds(frc);
		}

		while (regularBounds.height > maxHeight
				|| regularBounds.width > maxWidth) {
			newFont = newFont.deriveFont(newFont.getSize2D() - increment);
			bounds = newFont.getMaxCharBounds(frc);
			regularBounds = bounds.getBounds();
			regularBounds.width *= chars;
		}
		return newFont;
	}

	/**
	 * Updates time display and calls paintUpdate. This should only be called
	 * within the EDT thread (Event Dispatching Thread) or incorrectness may
	 * result.
	 * 
	 */
	public void updateTimeDisplay() {
		// Layers are drawn back to front: black, background text, numbers, hands, then the doodle
		// on top. The doodle therefore covers the hands.
		if (clockImage != null && !isResizingImages) {
			int imageWidth = clockImage.getWidth(), imageHeight = clockImage
					.getHeight();
			Graphics2D g = createOffscreenGraphics(clockImage);
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, imageWidth, imageHeight);
			// * Draw background
			if (backgroundImage != null) {
				g.drawImage(backgroundImage, 0, 0, imageWidth, imageHeight,
						this);
			}
			// * Draw clock numbers - Uses prebuffered version of numbers
			// image
			g.drawImage(analogClockNumbers, 0, 0, this);
			// * Draw analog clock
			drawAnalogClock(g);
			// * Draw drawing image - Uses double buffer for drawing image
			g.drawImage(drawingImage, 0, 0, drawingImage.getWidth(),
					drawingImage.getHeight(), this);
			// * Cleanup
			g.dispose();
			paintUpdate();
		}
	}
}
