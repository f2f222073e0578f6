/*
 * Animates the menu's left arrow: five timer ticks each shift it one more pixel left and schedule
 * the next tick. The tick after them steps the selection down, wrapping from 1 to 5.
 */
package unnamed;

import java.util.TimerTask;

public final class LeftArrowTask extends TimerTask {
	private final MenuScreen menu;

	public final void run() {
		if (menu.leftArrowFrame < 5) {
			// zwieksza klatke
			menu.leftArrowFrame++;
			menu.animationTimer.schedule(new LeftArrowTask(menu), 10);

			// odrysowuje strzałki
			menu.repaint(menu.originX + 64, menu.originY + 43,
					menu.leftArrowImage.getWidth() + 5, menu.leftArrowImage.getHeight());

		} else {
			menu.leftArrowFrame = 0;
			if (menu.selectedIndex == 1)
				menu.selectedIndex = 5;
			else
				menu.selectedIndex--; // wybiera cyfre

			// The repaint is widened by the new number image so that the arrow and the number are
			// redrawn together.
			menu.repaint(menu.originX + 64, menu.originY + 43,
					menu.leftArrowImage.getWidth() + 5
							+ menu.numberImages[menu.selectedIndex - 1].getWidth(),
					menu.leftArrowImage.getHeight());
		}
	}

	public LeftArrowTask(MenuScreen menuScreen) {
		menu = menuScreen;
	}
}
