/*
 * Runs the MIDlet inside MicroEmulator's headless host and checks it from the outside. Before each
 * test it starts the host if needed, returns to the menu, waits for layout and selects number 1.
 * Tests send key codes through the emulator's display access, then poll fields of the screens and
 * pixels of the emulated display until a condition holds or five seconds pass. `handled` queues a
 * marker behind pending events, so tests that expect no change know the key was processed. The
 * last test drives `TextLayout` directly against hand-worked offsets.
 */
package AlriLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

import unnamed.GameScreen;
import unnamed.MemoryMonitor;
import unnamed.MenuScreen;
import unnamed.SplashScreen;
import unnamed.TextLayout;

/** Starts the MIDlet in MicroEmulator's headless host and sends it the device's keys. */
public class ArafeTest {
	/**
	 * Colours sampled at fixed points: `open` waits for `PAGE` at the right edge, and the
	 * scrolling and sub-page tests tell states apart by `GREEN`, `PAGE` or `NEXT` at one pixel.
	 */
	static final int GREEN = 0x3A9520, PAGE = 0x98E4B5, NEXT = 0x3C3CB4;
	Arafe midlet;
	MenuScreen menu;
	GameScreen game;
	int w, h;

	@Before
	public void start() throws Exception {
		// The host is started only when the current MIDlet is not an `Arafe`, so a running
		// instance is reused by later tests.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Arafe)) {
			System.setProperty("java.awt.headless", "true");
			// Record stores are kept in memory, and the system class loader is used so the
			// MIDlet's classes are the ones this test casts to.
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AlriLio.Arafe"});
		}
		midlet = (Arafe) MIDletBridge.getCurrentMIDlet();
		menu = midlet.menuScreen;
		game = midlet.gameScreen;
		midlet.display.setCurrent(menu);
		// Width and height are read only after layout, and index 1 is set afterwards, so every
		// test starts from the same number.
		await("menu laid out", () -> midlet.display.getCurrent() == menu && !menu.needsLayout);
		menu.selectedIndex = 1;
		w = menu.getWidth();
		h = menu.getHeight();
	}

	/**
	 * Polls every 20 ms; the condition is checked before the deadline, so a condition already true
	 * passes at once, and a timeout fails with the given message.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue(what, System.currentTimeMillis() < end);
	}

	/**
	 * Keys enter through the emulator's event path, so tests wait on the effect rather than
	 * reading state right away.
	 */
	static void key(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}

	void handled() throws InterruptedException {
		// One-element array so the lambda can write the flag; `callSerially` runs it only after
		// key events already queued.
		final boolean[] done = {false};
		midlet.display.callSerially(() -> done[0] = true);
		await("events handled", () -> done[0]);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// `getRGB` returns ARGB; masking drops alpha so comparisons use plain 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	static int shown(int x, int y) {
		// Reads what the device display currently shows, not a screen's own buffer.
		return pixel(DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage(), x, y);
	}

	void open(int number, int keyCode) throws InterruptedException {
		menu.selectedIndex = number;
		key(keyCode);
		// Waits until the game screen shows this page, the reload is finished and the page colour
		// is actually on screen.
		await("page " + number + " shown", () -> midlet.display.getCurrent() == game
				&& game.pageId == number && !game.needsReload && shown(w - 5, h / 2) == PAGE);
	}

	@Test
	public void startShowsBothSplashesThenTheMenu() {
		assertNotNull(midlet.resourceLoader);
		Image image = Image.createImage(w, h);
		midlet.splashScreen.paint(image.getGraphics());
		assertEquals(0x000000, pixel(image, 0, 0));
		assertEquals(0xF2E7D3, pixel(image, 0, h - 1));
		assertEquals(0xC82828, pixel(image, w / 2, h / 2));
		// The second paint runs at stage 1; `stage` is moved to 2 only afterwards, so the checked
		// pixels come from the stage-1 paint.
		SplashScreen.stage = 1;
		midlet.splashScreen.paint(image.getGraphics());
		SplashScreen.stage = 2;
		assertEquals(0x30B2C8, pixel(image, 0, 0));
		assertEquals(0xFAFAFA, pixel(image, w / 2, h / 2));
	}

	@Test
	public void menuDrawsEveryPart() throws InterruptedException {
		final int x = menu.originX, y = menu.originY;
		// Points inside the menu panel are relative to its origin, and border points relative to
		// the screen; each is awaited on its own because repainting is asynchronous.
		final int[][] parts = {{x + 2, y + 2, 0x787878}, {x + 71, y + 45, 0xF07800},
				{x + 105, y + 46, 0xF0A000}, {x + 92, y + 51, 0xFF0000}, {20, 8, 0x28A05A},
				{w - 6, 8, 0x146E3C}, {w / 2, 8, 0xE6C83C}, {1, h / 2, 0x022D01},
				{2, h - 22, 0x3C78C8}, {w - 2, h - 22, 0x5A96DC}, {w / 2, h - 8, 0x285AA0},
				{10, h - 4, 0xFFFFFF}, {w - 30, h - 4, 0xDCDCDC}};
		menu.repaint();
		for (int i = 0; i < parts.length; i++) {
			final int[] part = parts[i];
			await("part " + i, () -> shown(part[0], part[1]) == part[2]);
		}
	}

	@Test
	public void leftAndRightStepTheNumber() throws InterruptedException {
		key(menu.getKeyCode(Canvas.RIGHT));
		// An arrow frame back at 0 means its animation has finished; the marker pixel turns green
		// for 2 and red again for 1.
		await("2 selected", () -> menu.selectedIndex == 2 && menu.rightArrowFrame == 0
				&& shown(menu.originX + 92, menu.originY + 51) == 0x00C800);
		key(menu.getKeyCode(Canvas.LEFT));
		await("1 selected", () -> menu.selectedIndex == 1 && menu.leftArrowFrame == 0
				&& shown(menu.originX + 92, menu.originY + 51) == 0xFF0000);
	}

	@Test
	public void menuWrapsBetweenOneAndFive() throws InterruptedException {
		key(menu.getKeyCode(Canvas.LEFT));
		await("1 wraps to 5", () -> menu.selectedIndex == 5 && menu.leftArrowFrame == 0);
		key(menu.getKeyCode(Canvas.RIGHT));
		await("5 wraps to 1", () -> menu.selectedIndex == 1 && menu.rightArrowFrame == 0);
	}

	@Test
	public void fireOpensTheTextAndNumberOneOpensInPages() throws InterruptedException {
		open(2, menu.getKeyCode(Canvas.FIRE));
		assertEquals(1, game.viewMode);
		// The last offset equals the text length, so the layout covered the page text up to its
		// final byte.
		assertEquals(game.pageText.length,
				((Short) game.textLayout.lineOffsets.lastElement()).shortValue());
		boolean text = false;
		for (int y = game.textTop + 2; y < game.textTop + 2 + game.textLayout.lineHeight; y++)
			for (int x = 3; x < 3 + game.textLayout.maxWidth; x++)
				text |= shown(x, y) == 0x000000;
		assertTrue("text drawn", text);
		assertEquals(GREEN, shown(8, h - 33));
		// -6 and -7 are the left and right soft keys on this device; -7 on the menu opens the
		// selection in view mode 2.
		key(-6);
		await("menu", () -> midlet.display.getCurrent() == menu);
		open(1, -7);
		assertEquals(2, game.viewMode);
	}

	@Test
	public void downAndUpMoveTheWindowOneLine() throws InterruptedException {
		open(2, menu.getKeyCode(Canvas.FIRE));
		// More lines than `visibleLines + 1` are needed, or one DOWN press could not move the
		// window.
		assertTrue(game.lineCount > game.visibleLines + 1);
		key(game.getKeyCode(Canvas.DOWN));
		await("scrolled down", () -> game.currentLine == game.visibleLines + 1
				&& shown(8, 21) == GREEN);
		key(game.getKeyCode(Canvas.UP));
		await("scrolled up", () -> game.currentLine == game.visibleLines && shown(8, 21) == PAGE);
	}

	@Test
	public void pagesAndWholeTextScroll() throws InterruptedException {
		open(1, menu.getKeyCode(Canvas.FIRE));
		// Sends `lineCount` presses, one more than needed, so the wait also shows `currentLine`
		// stopping at `lineCount - 1`.
		for (int i = 0; i < game.lineCount; i++)
			key(game.getKeyCode(Canvas.DOWN));
		await("last page", () -> game.currentLine == game.lineCount - 1 && shown(8, h - 33) == PAGE);
		key(game.getKeyCode(Canvas.UP));
		await("page before", () -> game.currentLine == game.lineCount - 2 && shown(8, h - 33) == GREEN);
		// View mode 3 is forced by hand; in it DOWN moves the text 4 pixels instead of a line.
		game.viewMode = 3;
		game.needsReload = true;
		game.repaint();
		await("whole text", () -> !game.needsReload);
		final int top = game.textTop;
		key(game.getKeyCode(Canvas.DOWN));
		await("moved 4 px", () -> game.textTop == top - 4);
	}

	@Test
	public void subPageOpensAndReturns() throws InterruptedException {
		open(1, menu.getKeyCode(Canvas.FIRE));
		assertEquals(NEXT, shown(w - 43, h - 4));
		key(-7);
		await("page 11", () -> game.pageId == 11 && !game.needsReload && shown(w - 43, h - 4) != NEXT);
		assertEquals(2, game.viewMode);
		key(-6);
		await("page 1", () -> game.pageId == 1 && !game.needsReload && shown(w - 43, h - 4) == NEXT);
	}

	@Test
	public void rightSoftKeyChangesNothingOffPageOne() throws InterruptedException {
		open(2, menu.getKeyCode(Canvas.FIRE));
		// Nothing visible changes here, so `handled` is the only way to know the key was processed
		// before asserting.
		key(-7);
		handled();
		assertTrue(game.pageId == 2 && game.currentLine == game.visibleLines && !game.needsReload);
		key(-6);
		await("menu", () -> midlet.display.getCurrent() == menu);
		open(1, menu.getKeyCode(Canvas.FIRE));
		key(-7);
		await("page 11", () -> game.pageId == 11 && !game.needsReload);
		key(-7);
		handled();
		assertTrue(game.pageId == 11 && game.currentLine == 1 && !game.needsReload);
		assertTrue(midlet.display.getCurrent() == game);
	}

	@Test
	public void leftSoftKeyReturnsToTheMenu() throws InterruptedException {
		open(2, menu.getKeyCode(Canvas.FIRE));
		key(-6);
		await("menu", () -> midlet.display.getCurrent() == menu && shown(menu.originX + 2, menu.originY + 2) == 0x787878);
		// Going back to the menu leaves the layout's offsets empty.
		assertTrue(game.textLayout.lineOffsets.isEmpty());
	}

	@Test
	public void leftSoftKeyOnTheMenuEndsTheMidlet() throws InterruptedException {
		key(-6);
		await("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void memoryMonitorRunsOnceThroughAPause() throws Exception {
		// Pausing and restarting must neither start a second monitor thread nor replace the menu.
		int running = monitors();
		assertTrue(running > 0);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(running, monitors());
		assertTrue(midlet.menuScreen == menu && midlet.display.getCurrent() == menu);
	}

	static int monitors() {
		int running = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			running += thread instanceof MemoryMonitor && thread.isAlive() ? 1 : 0;
		return running;
	}

	@Test
	public void textLayoutOffsets() {
		TextLayout layout = new TextLayout();
		layout.init();
		// A width of 1000 means only newlines break lines: "a\nb\nc" with end 4 gives lines ending
		// at 2, 4 and 5 (end + 1).
		layout.maxWidth = 1000;
		layout.wordWrap = true;
		layout.linesPerPage = 1;
		byte[] three = "a\nb\nc".getBytes();
		assertEquals(4, layout.countLines(three, (short) 0, (short) 4));
		assertEquals("[0, 2, 4, 5]", layout.lineOffsets.toString());
		layout.linesPerPage = 2;
		// Two lines per page: the lines end at 2, 4, 6 and 7, and the 2nd and 4th are recorded,
		// with no extra end since the count is even.
		assertEquals(3, layout.countLines("a\nb\nc\nd".getBytes(), (short) 0, (short) 6));
		assertEquals("[0, 4, 7]", layout.lineOffsets.toString());
		// Three lines: 4 is recorded after line two, and the odd count appends end + 1 = 5.
		layout.countLines(three, (short) 0, (short) 4);
		assertEquals("[0, 4, 5]", layout.lineOffsets.toString());

		byte[] words = "aaaa bbbb".getBytes();
		layout.linesPerPage = 1;
		// If per-character widths add up to the string width, the third b exceeds the width at
		// index 7, and word wrap breaks after the space at 5.
		layout.maxWidth = (short) Font.getDefaultFont().stringWidth("aaaa bb");
		layout.countLines(words, (short) 0, (short) 8);
		assertEquals("[0, 5, 9]", layout.lineOffsets.toString());
		layout.lineHeight = 20;
		layout.imageHeight = 40;
		// The second line is drawn at y = lineHeight = 20, so row 28 falls inside its glyphs.
		layout.render(words, (short) 0, (short) 9, (short) -1, (short) -1);
		boolean secondLine = false;
		for (int x = 0; x < layout.maxWidth; x++)
			secondLine |= pixel(layout.image, x, 28) == 0x000000;
		assertTrue(secondLine);
		layout.wordWrap = false;
		// Without word wrap, the line breaks at the overflowing byte 7.
		layout.countLines(words, (short) 0, (short) 8);
		assertEquals("[0, 7, 9]", layout.lineOffsets.toString());
	}
}
