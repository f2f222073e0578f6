/*
 * Draws a splash image centred over a background picked by the static stage, 1 or 2. Arafe sets
 * the stage and repaints. Each paint reads the image for the current stage from its resource at a
 * fixed byte length.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {
	public Image splashImage = null;
	/**
	 * Static, so the stage is shared by every instance, even though Arafe writes it through its
	 * instance.
	 */
	public static byte stage;

	public SplashScreen() {
		this.setFullScreenMode(true);
	}

	private void loadStageImage() {
		if (stage == 1) {
			// ~ 11 KB stage1: 11599
			try {
				DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/m"));
				byte[] data = new byte[11599];
				is.readFully(data);
				is.close();
				splashImage = Image.createImage(data, 0, data.length);
			} catch (Exception e) {
			}
		} else if (stage == 2) {
			// ~ 7 KB stage 2: 7140
			try {
				DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/l"));
				byte[] data = new byte[7140];
				is.readFully(data);
				is.close();
				splashImage = Image.createImage(data, 0, data.length);
			} catch (Exception e) {
			}
		}
	}

	public final void paint(Graphics g) {
		loadStageImage();
		// Before any image loads, nothing is drawn; for any other stage, or when a load fails, the
		// last image stays.
		if (splashImage == null)
			return;

		if (stage == 1) {
			g.setColor(48, 178, 200);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		} else if (stage == 2) {
			g.setColor(0x000000);
			// Stage 2 background: black upper half, light lower half.
			g.fillRect(0, 0, this.getWidth(), this.getHeight() / 2);

			g.setColor(0xF2E7D3);
			g.fillRect(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2);
		}

		g.drawImage(splashImage, (this.getWidth() - splashImage.getWidth()) / 2,
				(this.getHeight() - splashImage.getHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);

	}

}
