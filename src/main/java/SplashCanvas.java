/*
 * Shows a timed two-part splash on a full-screen canvas laid out for a fixed 240x320 size, then
 * hands over to the game screen. A background thread raises stage every 300 ms and asks for a
 * repaint, and paint draws what that stage calls for. Once paint sees stage 6 or higher, it stops
 * the thread, frees the images and calls BubbleMarine.showGameScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
    public boolean running = true;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Slots 0-1 belong to the first logo and slots 2-4 to the second.
     */
    private Image[] images = new Image[5];
    public Thread thread = null;
    public int stage = 0;
    public boolean animating = false;
    public boolean ready = true;
    
    public SplashCanvas() {
        thread = new Thread(this);
        setFullScreenMode(true);
        screenWidth = 240;
        screenHeight = 320;
        loadImages();
        // Set before the thread starts, so the run loop's first check sees true.
        animating = true;
        thread.start();
    }
    
    private void loadImages() {
        // Loading stops at the first image that fails, which leaves that slot and every later slot
        // null.
        try {
            images[0] = Image.createImage("/mon.png");
            images[1] = Image.createImage("/mon2.png");
            images[2] = Image.createImage("/joyle.png");
            images[3] = Image.createImage("/name.png");
            images[4] = Image.createImage("/bomul.png");
        } catch (Exception e) {
        }
    }
    
    public void paint(Graphics g) {
        // Stages 1-2 draw the first logo, 4-5 the second; after that the game screen takes over.
        if (stage < 4) {
            switch (stage) {
                case 1:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(images[0], screenWidth / 2, screenHeight / 2 - 40, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 2:
                    // Drawn without clearing the screen first, so it lays over the stage 1 picture
                    // instead of replacing it.
                    g.drawImage(images[1], screenWidth / 2, screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
                    break;
            }
        } else if (stage < 6) {
            switch (stage) {
                case 4:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(images[2], screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(images[3], screenWidth / 2, screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 5:
                    // Drawn at the top-left corner on top of the stage 4 screen, without clearing.
                    g.drawImage(images[4], 4, 4, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        } else {
            // Setting animating to false ends the run loop at its next check.
            stage = 40;
            animating = false;
            running = false;
            images[0] = null;
            images[1] = null;
            images[2] = null;
            images[3] = null;
            images[4] = null;
            System.gc();
            BubbleMarine.showGameScreen();
            hideNotify();
        }
    }
    
    public void hideNotify() {
        super.hideNotify();
    }
    
    public void run() {
        while (animating) {
            stage++;
            repaint(0, 0, screenWidth, screenHeight);
            
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            
            // A second exit: once stage passes 10 the loop ends whatever animating says, so the
            // thread asks for at most 11 repaints.
            if (stage > 10) {
                break;
            }
        }
    }
}
