package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lays byte texts (one byte one character) into lines no wider than maxWidth and renders a span
 * of them into image.
 */
public final class TextLayout {
	public boolean wordWrap;
	public int backgroundColor;
	public short maxWidth;
	public short lineHeight;
	public short imageHeight;
	public short linesPerPage = 1;

	// Short byte offsets: the start, the end of every linesPerPage lines, the end of the text
	public Vector lineOffsets;
	public Image image;
	private Font font;

	public final void init() {
		lineOffsets = new Vector();
		font = Font.getDefaultFont();
	}

	// Returns the offset where the line starting at pos ends, that is where the next one starts.
	private int lineEnd(byte[] data, int pos, int limit) {
		int width = 0;
		int breakAt = -1;
		for (int i = pos; i < limit; i++) {
			if (data[i] == '\n')
				return i + 1;
			width += font.charWidth((char) (data[i] & 0xFF));
			if (width > maxWidth && i > pos) {
				if (data[i] == ' ')
					return i + 1;
				return wordWrap && breakAt > pos ? breakAt : i;
			}
			if (data[i] == ' ')
				breakAt = i + 1;
		}
		return limit;
	}

	public final short countLines(byte[] data, short start, short end) {
		lineOffsets.removeAllElements();
		lineOffsets.addElement(new Short(start));
		int lines = 0;
		for (int pos = start; pos <= end;) {
			pos = lineEnd(data, pos, end + 1);
			if (++lines % linesPerPage == 0)
				lineOffsets.addElement(new Short((short) pos));
		}
		if (lines % linesPerPage != 0 || lines == 0)
			lineOffsets.addElement(new Short((short) (end + 1)));
		return (short) lineOffsets.size();
	}

	public final void render(byte[] data, short start, short end, short unusedA, short unusedB) {
		image = Image.createImage(maxWidth, imageHeight);
		Graphics g = image.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, maxWidth, imageHeight);
		g.setColor(0x000000);
		g.setFont(font);
		int y = 0;
		for (int pos = start; pos < end; y += lineHeight) {
			int next = lineEnd(data, pos, end);
			for (int x = 0; pos < next; pos++) {
				char c = (char) (data[pos] & 0xFF);
				if (c != '\n')
					g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
				x += font.charWidth(c);
			}
		}
	}
}
