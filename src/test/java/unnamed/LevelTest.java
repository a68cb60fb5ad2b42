package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.call;
import static unnamed.Phone.expect;
import static unnamed.Phone.get;
import static unnamed.Phone.num;
import static unnamed.Phone.press;
import static unnamed.Phone.set;
import static unnamed.Phone.until;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Loading and playing a level: the engine, the regions' data, the hero's moves, the HUD, the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
   static Object canvas;

   @BeforeClass
   public static void start() throws Exception {
      canvas = get(Phone.start(), "canvas");
   }

   static Object scene() throws Exception {
      return get(canvas, "gameScene");
   }

   static Object hero() throws Exception {
      return get(scene(), "hero");
   }

   static int x() throws Exception {
      return (Integer)call(hero(), "getX", 0);
   }

   static int y() throws Exception {
      return (Integer)call(hero(), "getY", 0);
   }

   static int view() throws Exception {
      return num("com.action.TileMap", "offsetX");
   }

   /** Waits for the loading screen, enters the level with 5 and waits until the fade has opened and the hero stands. */
   static void enter() throws Exception {
      until(() -> num(canvas, "textDone") == 1, 20000);
      press(53);
      until(() -> num(canvas, "state") == 16 && num(scene(), "transitionActive") == 0 && num(hero(), "grounded") == 1, 10000);
   }

   /** Ends what an earlier test left half done: a loading screen is entered, another transition runs out. */
   static void settle() throws Exception {
      until(() -> num(canvas, "transitioning") == 0 || num(canvas, "textDone") == 1, 20000);
      if (num(canvas, "transitioning") == 1) {
         enter();
      }
   }

   /** Starts a region the way the level's loading transition does. */
   static void load(int region) throws Exception {
      settle();
      set("unnamed.GameUtil", "regionSet", region);
      call(canvas, "beginTransition", 16);
      enter();
   }

   static void put(int px, int py) throws Exception {
      call(hero(), "setPosition", 0, px, py);
      // The view jumps there too, as after a teleport.
      call("com.action.TileMap", "setOffset", px - 60, py - 260);
      Thread.sleep(200);
   }

   @Test
   public void a_storyStartsRegionZeroThroughTheLoadingScreen() throws Exception {
      set(canvas, "introScreen.state", 13);
      until(() -> num("unnamed.MenuScreen", "lineCount") > 0, 5000);
      press(-7);
      until(() -> num(canvas, "progress") > 10, 5000);
      int counted = num(canvas, "progress");
      until(() -> num(canvas, "progress") > counted, 5000);
      until(() -> num(canvas, "textDone") == 1, 20000);
      assertEquals(0, num("unnamed.GameUtil", "regionSet"));
      press(53);
      until(() -> num(canvas, "state") == 16 && num(scene(), "transitionActive") == 0, 10000);
      // Event -100 puts the hero at (50, 260); he lands on the floor at row 17.
      expect(1, () -> num(hero(), "grounded"));
      assertEquals(50, x());
      assertEquals(272, y());
   }

   @Test
   public void b_levelSelectStartsTheChosenRegionAndItsStoryPages() throws Exception {
      settle();
      call("unnamed.GameUtil", "setIntRecord", 2, 1);
      call(canvas, "beginTransition", 5);
      until(() -> num(canvas, "state") == 5, 10000);
      set(canvas, "introScreen.state", 14);
      press(56);
      press(-6);
      until(() -> num(canvas, "textDone") == 1, 20000);
      assertEquals(2, num("unnamed.GameUtil", "regionSet"));
      // The story fits one page of seven lines, so down keeps page one.
      until(() -> num(canvas, "totalLines") == 7, 2000);
      press(56);
      assertEquals(0, num(canvas, "pageIndex"));
      enter();
      assertEquals(50, x());
      assertEquals(1200, y());
   }

   @Test
   public void c_everyRegionLoadsAndDraws() throws Exception {
      int[][] starts = {{50, 272}, {90, 256}, {50, 1200}, {50, 112}, {50, 256}, {80, 704}, {50, 176}, {100, 160}, {35, 304}};
      for (int region = 0; region < 9; region++) {
         load(region);
         assertEquals("region " + region, starts[region][0], x());
         assertEquals("region " + region, starts[region][1], y());
         assertTrue((Integer)call(get(scene(), "sprites"), "getCount") > 10);
         // The hero is drawn in his colour at his screen place; the HUD's HP bar is red.
         int sx = x() - view();
         int sy = y() - num("com.action.TileMap", "offsetY");
         assertTrue("region " + region, Phone.shows(sx, sy - 10, 0xff8c00));
         assertTrue(Phone.shows(30, 10, 0xe61414));
      }
   }

   @Test
   public void d_heroWalksJumpsCrouchesAndSlides() throws Exception {
      load(0);
      assertEquals(0, view());
      Phone.hold(54);
      until(() -> x() > 200, 5000);
      assertEquals(1, num(hero(), "state"));
      Phone.release(54);
      expect(0, () -> num(hero(), "state"));
      // The camera follows: the hero ends 60 px from the left edge.
      until(() -> x() - view() == 60, 3000);
      Phone.hold(53);
      until(() -> y() < 272, 1000);
      Phone.release(53);
      until(() -> num(hero(), "grounded") == 1 && num(hero(), "state") == 0, 3000);
      assertEquals(272, y());
      press(56);
      expect(11, () -> num(hero(), "state"));
      assertEquals(14, ((Byte)call(hero(), "getBodyHeight", 0)).intValue());
      press(50);
      expect(13, () -> num(hero(), "state"));
      int before = x();
      press(51);
      until(() -> num(hero(), "state") == 0, 3000);
      assertTrue(x() > before + 40);
      // Walking into the one-tile tunnel at column 34 stops him; crouch and jump slide him through.
      put(520, 272);
      Phone.hold(54);
      until(() -> x() == 538, 3000);
      Phone.release(54);
      press(56);
      press(53);
      until(() -> num(hero(), "state") == 0, 3000);
      assertTrue(x() > 592);
   }

   @Test
   public void e_heroLandsOnSpritesAndTheCameraStopsAtStopTiles() throws Exception {
      load(0);
      // Fall onto the box at column 17: he stands on its top.
      put(280, 200);
      until(() -> num(hero(), "grounded") == 1, 3000);
      assertEquals(256, y());
      assertTrue(num(hero(), "platformIndex") >= 0);
      // The arena's stop tiles (18, column 117) hold the view while its wave runs.
      call(scene(), "startTransition", (byte)6, false, (byte)0, (byte)0);
      until(() -> num(scene(), "transitionActive") == 0 && num(scene(), "waveMode") == 1, 10000);
      call(hero(), "setDirection", 0, false);
      put(1400, 608);
      // He walks (is put) to the arena's far end; the camera follows.
      call(hero(), "setPosition", 0, 1860, 608);
      until(() -> view() > 1500, 3000);
      // The view's right edge stops short of the stop column.
      assertTrue(Phone.settled(LevelTest::view) + 240 < 117 * 16 + 8);
      set(scene(), "waveMode", 2);
      // Without the wave only the map's edge stops it.
      until(() -> view() == 120 * 16 - 240, 3000);
   }

   @Test
   public void f_hudShowsHpBottlesGemsDrillLevelAndGauge() throws Exception {
      load(0);
      set("unnamed.GameUtil", "hitPoints", 7);
      set("unnamed.GameUtil", "bottles", 2);
      set("unnamed.GameUtil", "gems", 5);
      set("unnamed.GameUtil", "drillLevel", 2);
      assertTrue(Phone.shows(22 + 27, 10, 0xe61414));
      assertTrue(Phone.shows(22 + 30, 10, 0xffffff));
      assertTrue(Phone.shows(21, 16, 0x00c8ff));
      assertTrue(Phone.shows(31, 16, 0x00c8ff));
      assertTrue(Phone.pixel(41, 16) != 0x00c8ff);
      // Drill level 3 draws the wider icon from the corner.
      assertTrue(Phone.shows(0, 0, 0xc8c83c));
      set("unnamed.GameUtil", "drillLevel", 0);
      until(() -> Phone.pixel(0, 0) != 0xc8c83c, 1000);
      // The gauge shows bottom left while key 7 spins the drill.
      assertTrue(Phone.pixel(40, 300) != 0x283c78);
      Phone.hold(55);
      assertTrue(Phone.shows(40, 300, 0x283c78));
      Phone.release(55);
   }

   @Test
   public void g_pauseMenuResumesShowsHelpSwitchesMusicAndLeaves() throws Exception {
      load(0);
      press(-6);
      expect(11, () -> num(scene(), "state"));
      press(53);
      expect(16, () -> num(scene(), "state"));
      press(-6);
      press(56);
      press(53);
      expect(0, () -> num(scene(), "state"));
      until(() -> num("unnamed.MenuScreen", "lineCount") > 9, 3000);
      press(56);
      expect(2, () -> num("unnamed.MenuScreen", "pageIndex"));
      press(-7);
      expect(11, () -> num(scene(), "state"));
      int music = num("unnamed.GameUtil", "musicEnabled");
      press(-2);
      press(-5);
      expect(1 - music, () -> num("unnamed.GameUtil", "musicEnabled"));
      press(56);
      press(53);
      until(() -> num(canvas, "state") == 5, 10000);
      assertNull(scene());
      assertNotNull(get(canvas, "introScreen"));
   }
}
