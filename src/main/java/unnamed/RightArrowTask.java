/*
 * Animates the menu's right arrow: five timer ticks each shift it one more pixel right and
 * schedule the next tick. The tick after them steps the selection up, wrapping from 5 to 1.
 */
package unnamed;

import java.util.TimerTask;

public final class RightArrowTask extends TimerTask {
	private final MenuScreen menu;

	public final void run() {
		if (menu.rightArrowFrame < 5) {
			// zwieksza klatke
			menu.rightArrowFrame++;
			menu.animationTimer.schedule(new RightArrowTask(menu), 10);

			// odrysowuje strzałki
			menu.repaint(menu.originX + 80
					+ menu.numberImages[menu.selectedIndex - 1].getWidth(),
					menu.originY + 44, menu.rightArrowImage.getWidth() + 5,
					menu.rightArrowImage.getHeight());

		} else {
			menu.rightArrowFrame = 0;
			if (menu.selectedIndex == 5)
				menu.selectedIndex = 1;
			else
				menu.selectedIndex++; // wybiera cyfre

			// The repaint runs from originX + 80 and widens by the new number image, so a wider or
			// narrower number is redrawn.
			menu.repaint(menu.originX + 80, menu.originY + 44,
					menu.rightArrowImage.getWidth() + 5
							+ menu.numberImages[menu.selectedIndex - 1].getWidth(),
					menu.rightArrowImage.getHeight());
		}
	}

	public RightArrowTask(MenuScreen menuScreen) {
		menu = menuScreen;
	}

}
