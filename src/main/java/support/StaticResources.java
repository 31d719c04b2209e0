package support;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Container for static resources.
 */
public class StaticResources {

	/**
	 * Singleton instance of this resource container.
	 */
	public static final StaticResources INSTANCE = new StaticResources();

	/**
	 * Reference to static resource loaded at application startup.  Use this in GUIs to iconify them, but note that this could
	 * be null if the resource failed to load.
	 */
	public BufferedImage iconImage = null;

	/**
	 * Font loaded at application startup, to use for rendering words.
	 */
	public Font imageFont = null;

	/**
	 * Reference to a reusable {@link FontRenderContext}.  Use this to speed the calls to {@code TextLayout}'s constructor.
	 */
	public FontRenderContext globalFontRenderingContext = null;

	/**
	 * Constructor, protected to disallow public construction.
	 */
	protected StaticResources() {

		// Caching object; create once:
		this.globalFontRenderingContext = new FontRenderContext(null, true, true);
	}

	/**
	 * Abstraction for loading application-wide resources that must be available at all times, whether or not top-level gui is open.
	 */
	public void loadResources() {

		try {
			// The name is resolved relative to this class's package, so the image must sit beside
			// this class.
			this.iconImage = ImageIO.read( this.getClass().getResource("icon.bmp"));

		} catch (IOException e) {

			// On a read failure the icon stays null, so callers must check it before use.
			this.iconImage = null;
			e.printStackTrace();
		}

		try (InputStream fontStream = this.getClass().getResourceAsStream("Ascent 2 Stardom.ttf")) {
			// The inner block handles a bad font file and the outer block handles a stream read
			// or close error. Either way imageFont ends up null. createFont leaves the stream open,
			// so the outer block closes it.
			try {
				this.imageFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);

			} catch (FontFormatException e) {

				this.imageFont = null;
				e.printStackTrace();
			}

		} catch (IOException e) {

			this.imageFont = null;
			e.printStackTrace();
		}
	}
}
