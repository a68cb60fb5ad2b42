package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The host's first startApp shows the splash; when it has run, GameCanvas2.startMidlet
 * calls initApp, which builds the game canvas, and startApp again, which shows it.
 */
public final class Midlet extends MIDlet {
   GameCanvas canvas;
   boolean splashShown = false;

   protected void startApp() {
      if (!this.splashShown) {
         this.splashShown = true;
         new GameCanvas2(this, 0).startThread();
      } else if (this.canvas != null) {
         Display.getDisplay(this).setCurrent(this.canvas);
      }
   }

   void initApp() {
      this.canvas = new GameCanvas(this);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      GameUtil.stopMidi();
   }

   void exitGame() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
