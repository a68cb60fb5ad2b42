package unnamed;

import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.set;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu's last item ends the MIDlet. */
public class ExitTest {
   @Test
   public void exitEndsTheMidlet() throws Exception {
      Object midlet = Phone.start();
      Object canvas = Phone.get(midlet, "canvas");
      set(canvas, "introScreen.state", 5);
      set(canvas, "introScreen.menuIndex", 5);
      Phone.press(53);
      System.out.println("after exit: " + MIDletBridge.getCurrentMIDlet() + " access " + MIDletBridge.getMIDletAccess());
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
