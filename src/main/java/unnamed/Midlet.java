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
         final GameCanvas2 splash = new GameCanvas2(this, 0);
         // The splash counts its time only while shown, so its thread starts once it is.
         Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
               splash.startThread();
            }
         });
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
