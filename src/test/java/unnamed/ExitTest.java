/*
 * Puts the main menu on its sixth item (index 5), selects it with key 5, and waits up to 3 s for
 * the emulator's current MIDlet to change.
 */
package unnamed;

import static unnamed.Phone.set;
import static unnamed.Phone.until;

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
      until(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
   }
}
