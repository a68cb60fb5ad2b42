package unnamed;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the whole MIDlet in MicroEmulator inside the test JVM (one start per JVM) on a 240x320
 * screen. The game's classes are loaded by the emulator's MIDlet class loader, as on the host,
 * so the tests reach their state by reflection: a path such as "canvas.introScreen.state" from
 * an object, or from a class name for static fields.
 */
final class Phone {
   static Object midlet;
   static EmulatorContext context;

   static synchronized Object start() throws Exception {
      if (midlet != null) {
         return midlet;
      }
      context = new EmulatorContext() {
         private final DisplayComponent display = new NoUiDisplayComponent();
         private final InputMethod input = new J2SEInputMethod();
         private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
         private final FontManager fonts = new J2SEFontManager();

         public DisplayComponent getDisplayComponent() {
            return this.display;
         }

         public InputMethod getDeviceInputMethod() {
            return this.input;
         }

         public DeviceDisplay getDeviceDisplay() {
            return this.deviceDisplay;
         }

         public FontManager getDeviceFontManager() {
            return this.fonts;
         }

         public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
         }

         public boolean platformRequest(String url) {
            return false;
         }
      };
      Common emulator = new Common(context);
      List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320", "unnamed.Midlet"));
      emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
      emulator.initMIDlet(true);
      midlet = MIDletBridge.getCurrentMIDlet();
      until(() -> get(midlet, "canvas") != null && num(midlet, "canvas.state") == 5, 20000);
      Thread.sleep(300);
      return midlet;
   }

   interface Check {
      boolean ok() throws Exception;
   }

   interface Value {
      int get() throws Exception;
   }

   /** Polls up to 3 s for the value to become expected, then asserts it. */
   static void expect(int expected, Value value) throws Exception {
      for (long end = System.currentTimeMillis() + 3000; value.get() != expected && System.currentTimeMillis() < end; ) {
         Thread.sleep(20);
      }
      org.junit.Assert.assertEquals(expected, value.get());
   }

   /** The value once it has stayed the same for half a second (a camera that has stopped, say). */
   static int settled(Value value) throws Exception {
      int last = value.get();
      for (int same = 0; same < 25; ) {
         Thread.sleep(20);
         int now = value.get();
         same = now == last ? same + 1 : 0;
         last = now;
      }
      return last;
   }

   /** Polls until the check holds; fails after ms. */
   static void until(Check check, long ms) throws Exception {
      long end = System.currentTimeMillis() + ms;
      while (!check.ok()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
         }
         Thread.sleep(20);
      }
   }

   static Class<?> type(String name) throws ClassNotFoundException {
      return midlet.getClass().getClassLoader().loadClass(name);
   }

   private static Field field(Class<?> c, String name) throws NoSuchFieldException {
      for (; c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException ex) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(name);
   }

   /** Follows a dotted path of fields from an object, or from a class name ("unnamed.GameUtil"). */
   static Object get(Object from, String path) throws Exception {
      for (String name : path.split("\\.")) {
         if (from == null) {
            return null;
         }
         Class<?> c = from instanceof String ? type((String)from) : from.getClass();
         from = field(c, name).get(from instanceof String ? null : from);
      }
      return from;
   }

   static int num(Object from, String path) throws Exception {
      Object value = get(from, path);
      return value instanceof Boolean ? ((Boolean)value ? 1 : 0) : ((Number)value).intValue();
   }

   static void set(Object from, String path, Object value) throws Exception {
      int dot = path.lastIndexOf('.');
      Object owner = dot < 0 ? from : get(from, path.substring(0, dot));
      Field f = field(owner instanceof String ? type((String)owner) : owner.getClass(), path.substring(dot + 1));
      Class<?> t = f.getType();
      if (value instanceof Number && t != Object.class) {
         Number n = (Number)value;
         value = t == byte.class ? (Object)n.byteValue() : t == short.class ? (Object)n.shortValue() : (Object)n.intValue();
      }
      f.set(owner instanceof String ? null : owner, value);
   }

   /** Calls the method of that name and argument count (static when from is a class name). */
   static Object call(Object from, String name, Object... args) throws Exception {
      for (Class<?> c = from instanceof String ? type((String)from) : from.getClass(); c != null; c = c.getSuperclass()) {
         for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
               m.setAccessible(true);
               Class<?>[] p = m.getParameterTypes();
               for (int i = 0; i < args.length; i++) {
                  if (args[i] instanceof Integer && p[i] == byte.class) {
                     args[i] = ((Integer)args[i]).byteValue();
                  } else if (args[i] instanceof Integer && p[i] == short.class) {
                     args[i] = ((Integer)args[i]).shortValue();
                  }
               }
               return m.invoke(from instanceof String ? null : from, args);
            }
         }
      }
      throw new NoSuchMethodException(name);
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /** Presses and releases a key, with a few frames after each. */
   static void press(int key) throws InterruptedException {
      hold(key);
      release(key);
   }

   static void hold(int key) throws InterruptedException {
      display().keyPressed(key);
      Thread.sleep(150);
   }

   static void release(int key) throws InterruptedException {
      display().keyReleased(key);
      Thread.sleep(150);
   }

   /** Whether a screen pixel shows the colour 0xRRGGBB within a second (a read may fall mid-frame). */
   static boolean shows(int x, int y, int colour) throws InterruptedException {
      for (int i = 0; i < 50; i++) {
         if (pixel(x, y) == colour) {
            return true;
         }
         Thread.sleep(20);
      }
      return false;
   }

   /** Whether, within a second, the ground at (x, y) is light and dark text shows in the box (left, top, width, height). */
   static boolean readable(int x, int y, int left, int top, int width, int height) throws InterruptedException {
      for (int i = 0; i < 50; i++) {
         boolean text = false;
         for (int px = left; px < left + width && !text; px++) {
            for (int py = top; py < top + height && !text; py++) {
               text = brightness(pixel(px, py)) < 60;
            }
         }
         if (text && brightness(pixel(x, y)) > 180) {
            return true;
         }
         Thread.sleep(20);
      }
      return false;
   }

   static int brightness(int colour) {
      return ((colour >> 16) + (colour >> 8 & 0xff) + (colour & 0xff)) / 3;
   }

   /** The colour of a screen pixel, 0xRRGGBB. */
   static int pixel(int x, int y) {
      J2SEMutableImage screen = (J2SEMutableImage)context.getDisplayComponent().getDisplayImage();
      return ((BufferedImage)screen.getImage()).getRGB(x, y) & 0xffffff;
   }
}
