/*
 * MIDlet entry point. The first startApp shows a SplashCanvas, whose paint later calls
 * showGameScreen to swap in a lazily created MarineGameCanvas that is reused from then on. Static
 * fields keep the instance and the Display so the static showGameScreen can reach them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BubbleMarine extends MIDlet {
    private static BubbleMarine instance;
    private static Display display;
    private static Canvas currentCanvas;
    private static MarineGameCanvas gameScreen;
    
    public BubbleMarine() {
        instance = this;
        display = Display.getDisplay(this);
    }
    
    public void startApp() {
        AppResources.display = Display.getDisplay(this);
        // A resume after pauseApp shows the game canvas again instead of a new splash.
        if (gameScreen != null) {
            display.setCurrent(gameScreen);
            return;
        }
        currentCanvas = new SplashCanvas();
        display.setCurrent(currentCanvas);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    public static void showGameScreen() {
        // Drops the splash reference so its images can be collected before the game canvas is
        // built.
        currentCanvas = null;
        System.gc();
        
        if (gameScreen == null) {
            gameScreen = new MarineGameCanvas(instance, display);
        }
        display.setCurrent(gameScreen);
    }
}
