/*
 * Shows the text of a numbered data resource inside the menu's frame, and lets the keys scroll it
 * or move between a page and its sub-page. The first paint measures the screen and sets the
 * TextLayout options. Any paint with needsReload set reloads pageText through the MIDlet's
 * ResourceLoader and renders the first window. Scroll keys then re-render a slice of pageText,
 * with its bounds taken from TextLayout.lineOffsets, which countLines fills during the load.
 * MenuScreen sets pageId, viewMode and the flags before making this screen current.
 */
package unnamed;

import AlriLio.Arafe;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Page text viewer. viewMode 1 renders a window ending at currentLine, 2 the span between two
 * consecutive lineOffsets entries, 3 the whole text moved by textTop.
 */
public final class GameScreen extends Canvas {
  public boolean       needsInit    = true;
  public boolean       needsReload  = true;
  public boolean       needsRedraw  = false;
  /**
   * True while a top-level page is shown; it enables the next button on page 1 and changes what -6
   * and -7 do.
   */
  public boolean       navigating   = false;

  public int           screenWidth;
  public int           screenHeight;
  /**
   * Y of the rendered text image; loadText centres it, and in mode 3 scrolling moves it 4 pixels
   * per key.
   */
  public int           textTop;
  /**
   * Index into lineOffsets of the last line drawn; scrolling up stops at firstLine.
   */
  public short         currentLine;
  public short         firstLine;
  public short         lineCount;
  public short         visibleLines;
  public short         viewMode;

  public TextLayout    textLayout;
  /**
   * Resource name under /data as a decimal number: 1..5 from the menu, or that value times 10 plus
   * 1 for a sub-page.
   */
  public int           pageId       = 1;
  public byte[]        pageText;
  public Arafe         midlet;

  // GFX
  public Image         nextButtonImage;
  public Image         backButtonImage;

  /**
   * Settings that depend on the screen wait for initialize, which runs on the first paint.
   */
  public GameScreen(Arafe midlet) {
    textLayout = new TextLayout();
    textLayout.init();
    this.midlet = midlet;
    this.setFullScreenMode(true);
  }

  private void initialize() {
    screenWidth = this.getWidth();
    screenHeight = this.getHeight();

    try {
      // An exception here leaves the remaining button images null, and initialization goes on.
      backButtonImage = Image.createImage("/b");
      nextButtonImage = Image.createImage("/t");
    } catch (Exception e) {
    }

    textLayout.imageHeight = 20;
    textLayout.wordWrap = true;
    textLayout.backgroundColor = 0x98E4B5;
    // A 3-pixel margin on each side matches the x of 3 used in paint.
    textLayout.maxWidth = (short) (this.screenWidth - 6);
    textLayout.lineHeight = 25;
    // 53 pixels go to the top and bottom panels; e.g. a screen 320 high gives (320 - 53) / 25 = 10
    // lines.
    visibleLines = (short) ((screenHeight - 53) / textLayout.lineHeight);
    needsInit = false;
  }

  public final void paint(Graphics g) {
    if (needsInit) {
      initialize();
      if (needsInit)
        return;
    }

    // The reload runs inside paint, so a page set by MenuScreen or by a key press is read before
    // drawing.
    if (needsReload)
      loadText();

    if (needsRedraw) {
      needsRedraw = false;
    }

    // tlo
    g.setColor(textLayout.backgroundColor);
    g.fillRect(0, 0, screenWidth, screenHeight);

    // tekst
    g.drawImage(textLayout.image, 3, textTop + 2, Graphics.TOP | Graphics.LEFT);

    // strzalki
    g.setColor(58, 149, 32);
    // w dol
    if (currentLine < lineCount - 1)
      g.fillTriangle(4, screenHeight - 35, 12, screenHeight - 35, 8,
          screenHeight - 31);

    // w gore
    if (currentLine > firstLine)
      g.fillTriangle(8, 18, 4, 22, 12, 22);

    // panel
    midlet.menuScreen.drawFrame(g);
    // drawFrame uses images that MenuScreen loads on its own first paint.
    g.drawImage(backButtonImage, 6, screenHeight - backButtonImage.getHeight(),
        Graphics.TOP | Graphics.LEFT);

    // The next button appears exactly when -7 would open sub-page 11.
    if (navigating && pageId == 1)
      g.drawImage(nextButtonImage, screenWidth - 45, screenHeight
          - nextButtonImage.getHeight(), Graphics.TOP | Graphics.LEFT);

  }

  // generic event handler
  public final void keyPressed(int keyCode) {
    int gameAction = getGameAction(keyCode);

    // -7 and -6 are raw key codes, tested before the game action.
    if (keyCode == -7) {
      // On page 1 while navigating, -7 opens sub-page 11 (1 * 10 + 1) in mode 2; otherwise it
      // acts as FIRE.
      if (navigating && pageId == 1) {
        pageId = pageId * 10 + 1;
        needsReload = true;
        viewMode = 2;
        navigating = false;
        repaint();
        return;
      } else {
        gameAction = Canvas.FIRE; // traktowanie jako FIRE
      }
    }

    // Other keys, including -7 turned into FIRE, reach default, where only -6 acts.
    switch (gameAction) {
      case Canvas.DOWN :
        scrollDown();
        repaint();
        break;

      case Canvas.UP :
        scrollUp();
        repaint();
        break;

      default :
        if (keyCode == -6) {
          // Offsets of the page being left are dropped before the reload.
          textLayout.lineOffsets.removeAllElements();
          if (!navigating) {
            // Dividing by 10 returns from a sub-page, 11 to 1; when already navigating, -6 goes
            // back to the menu instead.
            pageId = pageId / 10;
            needsReload = true;
            navigating = true;
            repaint();
          } else
            midlet.display.setCurrent(midlet.menuScreen);
        }
    }
  }

  /**
   * A held key repeats the press, so scrolling goes on while the key is down.
   */
  public final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  private void loadText() {
    pageText = midlet.resourceLoader.loadData(Integer.toString(pageId));
    textLayout.backgroundColor = 0x98E4B5;
    // 53 = rozmiar gorny+dolny panel
    textTop = (screenHeight - 53 - visibleLines * textLayout.lineHeight) / 2 + 22;

    // Mode 3 renders all of pageText at once; e.g. 100 bytes give an image height of 100 * 15 /
    // 25 + 1 = 61.
    if (viewMode == 3) {
      // przelicza kafelki
      textLayout.imageHeight = (short) (pageText.length * 15 / textLayout.lineHeight + 1);
      textLayout.render(pageText, (short) 0, (short) pageText.length, (short) -1,
          (short) -1);
    } else if (viewMode == 2) {
      textLayout.linesPerPage = visibleLines;
      // countLines fills lineOffsets and returns the count; the last index passed is
      // pageText.length - 1.
      lineCount = textLayout.countLines(pageText, (short) 0,
          (short) (pageText.length - 1));
      firstLine = 1;
      currentLine = 1;
      // Mode 2 starts on entry 1 and renders offset 0 to lineOffsets[1] into an image visibleLines
      // lines tall.
      textLayout.imageHeight = (short) (firstLine * visibleLines * textLayout.lineHeight);
      short endOffset = ((Short) (textLayout.lineOffsets.elementAt(firstLine)))
          .shortValue();
      textLayout.render(pageText, (short) 0, endOffset, (short) -1, (short) -1);
    } else if (viewMode == 1) {
      textLayout.linesPerPage = 1;
      lineCount = textLayout.countLines(pageText, (short) 0,
          (short) (pageText.length - 1));
      // firstLine = visibleLines, so scrolling up stops at the first full window.
      firstLine = visibleLines;
      textLayout.imageHeight = (short) (firstLine * textLayout.lineHeight);

      short endOffset;
      // E.g. with visibleLines 10, lineCount 30 renders up to lineOffsets[10] with currentLine 10,
      // and lineCount 6 renders up to lineOffsets[5] with currentLine 6.
      if (lineCount > visibleLines) {
        // niestandardowe strony: przelicza
        endOffset = ((Short) (textLayout.lineOffsets.elementAt(visibleLines)))
            .shortValue();
        currentLine = visibleLines;
      } else {
        // cala zawartosc na stronie
        endOffset = ((Short) (textLayout.lineOffsets.elementAt(lineCount - 1)))
            .shortValue();
        currentLine = lineCount;
      }
      textLayout.render(pageText, (short) 0, endOffset, (short) -1, (short) -1);
    }
    // Cleared last, so the next paint draws without reloading.
    needsReload = false;
  }

  private void scrollDown() {
    // In mode 3, textTop drops 4 pixels at a time until it passes below -(image height -
    // screenHeight + 10); e.g. image 400 and screen 320 stop it just under -90.
    if (viewMode == 3) {
      // liczy pozycje textTop:
      if (textTop >= (textLayout.image.getHeight() - screenHeight + 10) * -1)
        textTop -= 4;
    } else if (viewMode == 2) {
      // Mode 2 moves to the next pair of entries and renders only that span,
      // lineOffsets[currentLine - 1] to lineOffsets[currentLine].
      if (currentLine < lineCount - 1) {
        // zmienia pierwsza i ostatnia widoczna linijke
        currentLine++;

        // nowy zakres
        short startOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine - 1)))
            .shortValue();
        short endOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine)))
            .shortValue();
        textLayout.render(pageText, startOffset, endOffset, (short) -1, (short) -1);
      }
    } else if (viewMode == 1) {
      // zmienia pierwsza i ostatnia widoczna linijke
      if (currentLine < lineCount - 1) {
        // Mode 1 slides the window by one entry; e.g. currentLine 11 with visibleLines 10 renders
        // lineOffsets[1] to lineOffsets[11].
        currentLine++;
        // nowy zakres
        short startOffset = ((Short) (textLayout.lineOffsets
            .elementAt(currentLine - visibleLines))).shortValue();
        short endOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine)))
            .shortValue();
        textLayout.render(pageText, startOffset, endOffset, (short) -1, (short) -1);
      }
    }
  }

  private void scrollUp() {
    // In mode 3, textTop rises 4 pixels at a time until it passes screenHeight / 10, e.g. 32 on a
    // screen 320 high.
    if (viewMode == 3) {
      // zmienia pozycje textTop:
      if (textTop <= screenHeight / 10)
        textTop += 4;
    } else if (viewMode == 2) {
      // zmienia pierwsza i ostatnia widoczna linijke
      if (currentLine > firstLine) {
        currentLine--;

        // nowy zakres
        short endOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine)))
            .shortValue();
        short startOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine - 1)))
            .shortValue();
        textLayout.render(pageText, startOffset, endOffset, (short) -1, (short) -1);
      }
    } else if (viewMode == 1) {
      // zmienia pierwsza i ostatnia widoczna linijke
      if (currentLine > firstLine) {
        // In mode 1, stopping at firstLine keeps the start index currentLine - visibleLines at 0
        // or above.
        currentLine--;

        // nowy zakres
        short startOffset = ((Short) (textLayout.lineOffsets
            .elementAt(currentLine - visibleLines))).shortValue();
        short endOffset = ((Short) (textLayout.lineOffsets.elementAt(currentLine)))
            .shortValue();
        textLayout.render(pageText, startOffset, endOffset, (short) -1, (short) -1);
      }
    }
  }
}
