package AlriLio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.MemoryMonitor;
import unnamed.MenuScreen;
import unnamed.ResourceLoader;
import unnamed.SplashScreen;

public class Arafe extends MIDlet {
  public Display      display;
  public MenuScreen   menuScreen;
  public ResourceLoader resourceLoader;

  public GameScreen   gameScreen;
  public SplashScreen splashScreen;

  public void startApp() {
    // startApp runs again when the MIDlet resumes from a pause; the screens built the first time
    // stay, and so does the one monitor.
    if (display != null)
      return;
    // inicjalizuje
    display = Display.getDisplay(this);
    MemoryMonitor memoryMonitor = new MemoryMonitor();
    memoryMonitor.start();

    splashScreen = new SplashScreen();
    splashScreen.stage = 1;
    display.setCurrent(splashScreen);

    gameScreen = new GameScreen(this);
    // stage is static, so this switches the splash to its second image while the menu is still
    // being built; repaint asks for that image.
    splashScreen.stage++;
    splashScreen.repaint();
    try {
      // Keeps the second splash on screen for about 2 s; an interrupt only shortens the wait.
      Thread.sleep(2000);
    } catch (Exception e) {
    }

    resourceLoader = new ResourceLoader();
    menuScreen = new MenuScreen(this);
    splashScreen.splashImage = null;
    display.setCurrent(menuScreen);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // notifyDestroyed is called whatever the unconditional flag is.
    this.notifyDestroyed();
  }

  public void Exit() {
    // informuje menadzer, ze chcemy zakonczyc dzialanie programu
    destroyApp(true);
  }

}
