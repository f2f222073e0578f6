/*
 * Shows the start menu: a panel holding a number from 1 to 5 between two arrows, changed with LEFT
 * and RIGHT and opened with FIRE. Images and tile layers load on the first paint from packed
 * resources, read at fixed byte lengths. drawFrame draws the frame that GameScreen also uses.
 * Arrow presses schedule LeftArrowTask or RightArrowTask on animationTimer; these tasks change the
 * frame counters and selectedIndex, then repaint. FIRE sets up midlet.gameScreen and makes it
 * current.
 */
package unnamed;

import AlriLio.Arafe;

import java.io.DataInputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MenuScreen extends Canvas {
	// rozmiar okna i pozycja
	public int screenWidth;
	public int screenHeight;
	/**
	 * Top-left corner of mainPanel, set in loadImages; arrow and number positions are offsets from
	 * it.
	 */
	public int originX = 0;
	public int originY = 0;

	// indeks animacji 0..5
	public int rightArrowFrame = 0;
	/**
	 * Pixel offsets that push the arrows outward during animation; the tasks reset them to 0.
	 */
	public int leftArrowFrame = 0;

	// wybrana liczba: 1..5
	public int selectedIndex = 1;

	public boolean needsLayout = true;

	// GFX
	// strzałki i numer
	public Image mainPanel;
	public Image sideImage;
	public Image topTileImage;
	public Image cornerRightImage;
	public Image cornerLeftImage;
	public Image bottomTileImage;
	public Image[] numberImages;
	public Image leftArrowImage;
	public Image rightArrowImage;
	public Image leftSoftKeyImage;
	public Image rightSoftKeyImage;
	public Image titleImage;
	public TiledLayer topTileLayer;
	public TiledLayer bottomTileLayer;

	public Arafe midlet; // referencja
	/**
	 * A single timer thread runs every arrow animation task, one after another.
	 */
	public Timer animationTimer;

	public MenuScreen(Arafe midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);

		this.animationTimer = new Timer();
	}

	/**
	 * Several images sit back to back in each resource; reading each one with its exact length
	 * keeps the stream aligned for the next, so the order of reads must match the resource.
	 */
	private void loadImages() {

		// wczytuje obrazki, tiledlayers
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		numberImages = new Image[5];

		try {
			DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/c"));

			byte[] byteData = new byte[248];
			in.readFully(byteData);
			bottomTileImage = Image.createImage(byteData, 0, byteData.length);

			// narozniki
			byteData = new byte[1029];
			in.readFully(byteData);
			cornerLeftImage = Image.createImage(byteData, 0, byteData.length);

			byteData = new byte[1417];
			in.readFully(byteData);
			cornerRightImage = Image.createImage(byteData, 0, byteData.length);

			byteData = new byte[200];
			in.readFully(byteData);
			topTileImage = Image.createImage(byteData, 0, byteData.length);

			byteData = new byte[927];
			in.readFully(byteData);
			sideImage = Image.createImage(byteData, 0, byteData.length);

			// GFX

			for (int i = 1; i <= 5; i++) {
				// numberImages[i - 1] holds number i, so selectedIndex - 1 picks the shown number.
				numberImages[i - 1] = Image.createImage("/" + i);
			}

			in.close();
			in = new DataInputStream(this.getClass().getResourceAsStream("/b2"));

			byteData = new byte[13259];
			in.readFully(byteData);
			mainPanel = Image.createImage(byteData, 0, byteData.length);

			byteData = new byte[797];
			in.readFully(byteData);
			leftArrowImage = Image.createImage(byteData, 0, byteData.length);

			byteData = new byte[835];
			in.readFully(byteData);
			rightArrowImage = Image.createImage(byteData, 0, byteData.length);

			leftSoftKeyImage = Image.createImage("/e");

			rightSoftKeyImage = Image.createImage("/s");

			// tytul
			in.close();
			in = new DataInputStream(this.getClass().getResourceAsStream("/l"));
			// The first 7140 bytes of /l are the stage 2 image that SplashScreen reads, so the
			// title starts after them.
			in.skipBytes(7140);
			byteData = new byte[2951];
			in.readFully(byteData);
			in.close();
			titleImage = Image.createImage(byteData, 0, byteData.length);

			// puste miejsce na zewnątrz
			originX = screenWidth > mainPanel.getWidth() ? (screenWidth - mainPanel
					.getWidth()) / 2 : screenWidth - mainPanel.getWidth();
			originY = (screenHeight - mainPanel.getHeight()) / 2;

			// pasek u gory
			topTileLayer = new TiledLayer(screenWidth
					- (sideImage.getWidth() + 5), 1, topTileImage,
					topTileImage.getWidth(), topTileImage.getHeight());
			topTileLayer.fillCells(0, 0, topTileLayer.getColumns(),
					topTileLayer.getRows(), 1);
			topTileLayer.setPosition(sideImage.getWidth() + 5, 0);

			// The bottom strip sits between the two corners, flush with the bottom edge.
			bottomTileLayer = new TiledLayer(screenWidth
					- (cornerLeftImage.getWidth() + cornerRightImage.getWidth()),
					1, // ile kafelek na szerokosc
					bottomTileImage, // zrodlo
					bottomTileImage.getWidth(), // szerokosc kafelka
					bottomTileImage.getHeight()); // wysokosc kafelka

			// wypelnia i ustwia stala wysokosc
			bottomTileLayer.fillCells(0, 0, bottomTileLayer.getColumns(),
					bottomTileLayer.getRows(), 1);
			bottomTileLayer.setPosition(cornerLeftImage.getWidth(), screenHeight
					- bottomTileImage.getHeight());

		} catch (Exception e) {
			// Any failure stops loading at that point; needsLayout is still cleared below, so
			// loading is not retried.
			System.out.println("File not found");
		}
		needsLayout = false;
	}

	public final void paint(Graphics g) {
		if (needsLayout) {
			loadImages();
		}

		// rysuje panele moderny i strzalki
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// modern
		g.drawImage(mainPanel, originX, (screenHeight - mainPanel.getHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);

		// The frame is drawn after the panel so that it lies on top.
		drawFrame(g);

		// strzlaki i numery

		// x1 strzalki: 69px
		g.drawImage(leftArrowImage, originX + 69 - leftArrowFrame, originY + 43,
				Graphics.TOP | Graphics.LEFT);

		// x2 strzalki: 70 + 10px z lewej + 5 z prawej + szerokosc obrazka z numerem
		// wysokosc = 44px
		g.drawImage(rightArrowImage, originX + 80
				+ numberImages[selectedIndex - 1].getWidth() + rightArrowFrame,
				originY + 44, Graphics.TOP | Graphics.LEFT);

		// x3 osrodek cyfry: 77 + 7 strzalki
		g.drawImage(numberImages[selectedIndex - 1], originX + 84, originY + 45,
				Graphics.TOP | Graphics.LEFT);

		// Soft-key images sit at the bottom corners, over the frame.
		g.drawImage(leftSoftKeyImage, 6, screenHeight - leftSoftKeyImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(rightSoftKeyImage, screenWidth
				- (rightSoftKeyImage.getWidth() + 10), screenHeight
				- leftSoftKeyImage.getHeight(), Graphics.TOP | Graphics.LEFT);

	}

	// rysuje na wierzchu nowoczesna ramkę
	public final void drawFrame(Graphics g) {
		// Needs the images from loadImages, so MenuScreen must have painted once; GameScreen calls
		// this to draw its own frame.
		g.drawImage(sideImage, 5, 0, Graphics.TOP | Graphics.LEFT);

		g.setColor(2, 45, 1);
		// A 4-pixel dark strip down the left edge, ending at the left corner image.
		g.fillRect(0, 0, 4, screenHeight - cornerLeftImage.getHeight());

		// rysuje narozniki
		g.drawImage(cornerRightImage, screenWidth - cornerRightImage.getWidth(),
				screenHeight - cornerRightImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(cornerLeftImage, 0, screenHeight - cornerLeftImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);

		topTileLayer.paint(g);
		bottomTileLayer.paint(g);

		// rysuje tytul
		g.drawImage(titleImage,
				(screenWidth - (titleImage.getWidth() - 6)) / 2, 0,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int keyCode) {
		// -6 exits before any game action is checked.
		if (keyCode == -6) {
			midlet.Exit();
			return;
		}

		int gameAction = getGameAction(keyCode);

		if (keyCode == -7)
			gameAction = Canvas.FIRE; // traktowanie jako FIRE

		switch (gameAction) {
			case Canvas.RIGHT :
				// Arrow keys only start an animation; the selection changes when the task passes
				// frame 5.
				animationTimer.schedule(new RightArrowTask(this), 10);
				break;
			case Canvas.LEFT :
				animationTimer.schedule(new LeftArrowTask(this), 10);
				break;
			case Canvas.DOWN :
				break;
			case Canvas.UP :
				break;
			case Canvas.FIRE :
				// needsReload makes the next GameScreen paint load page selectedIndex in mode 1,
				// or mode 2 for 1; navigating enables the sub-page jump and the next button there.
				midlet.gameScreen.needsReload = true;
				midlet.gameScreen.viewMode = 1;
				midlet.gameScreen.navigating = true;

				midlet.gameScreen.pageId = selectedIndex;

				// przypadek 1 podstrony
				if (selectedIndex == 1)
					midlet.gameScreen.viewMode = 2;

				midlet.display.setCurrent(midlet.gameScreen);

				break;
		}
	}
}
