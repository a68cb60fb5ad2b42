package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DrillTest.dead;
import static unnamed.DrillTest.find;
import static unnamed.DrillTest.sprites;
import static unnamed.DrillTest.sx;
import static unnamed.LevelTest.canvas;
import static unnamed.LevelTest.enter;
import static unnamed.LevelTest.hero;
import static unnamed.LevelTest.load;
import static unnamed.LevelTest.put;
import static unnamed.LevelTest.scene;
import static unnamed.LevelTest.x;
import static unnamed.LevelTest.y;
import static unnamed.Phone.call;
import static unnamed.Phone.expect;
import static unnamed.Phone.get;
import static unnamed.Phone.num;
import static unnamed.Phone.press;
import static unnamed.Phone.set;
import static unnamed.Phone.until;

import org.junit.BeforeClass;
import org.junit.Test;

/** The events of a level: exits, hints, the elevator, bosses, shot waves, the win and the ending. */
public class EventTest {
   @BeforeClass
   public static void start() throws Exception {
      LevelTest.start();
   }

   static int region() throws Exception {
      return num("unnamed.GameUtil", "regionSet");
   }

   /** Runs an event of the region the way an exit does, and waits until the view has opened. */
   static void event(int event, int heroY) throws Exception {
      call(scene(), "startTransition", (byte)event, false, (byte)0, (byte)0);
      until(() -> y() == heroY && num(scene(), "transitionActive") == 0, 8000);
   }

   /** Puts the hero 30 px beside the sprite and walks him onto it (rightwards with key 6, leftwards with 4). */
   static void walkOnto(int sprite, int key) throws Exception {
      put(sx(sprite) + (key == 54 ? -30 : 30), (Integer)call(sprites(), "getY", sprite));
      Phone.hold(key);
      until(() -> num(scene(), "transitionActive") == 1, 3000);
      Phone.release(key);
   }

   /** The first arrow that runs the event. */
   static int arrowTo(int event) throws Exception {
      int arrow = find(1, -1, 0);
      while (sprite("param2", arrow) != event) {
         arrow = find(1, -1, arrow + 1);
      }
      return arrow;
   }

   static int sprite(String array, int i) throws Exception {
      return ((Number)java.lang.reflect.Array.get(get(sprites(), array), i)).intValue();
   }

   @Test
   public void exitsRunTheirEventsAndRegionOneLeadsBackToRegionZero() throws Exception {
      load(0);
      walkOnto(find(1, -1, 0), 54);
      until(() -> x() == 120 && y() == 1200 && num(scene(), "transitionActive") == 0, 5000);
      event(5, 1296);
      // The mezzanine's last arrow leaves for region 1.
      walkOnto(arrowTo(7), 54);
      enter();
      assertEquals(1, region());
      assertEquals(90, x());
      walkOnto(find(1, -1, 0), 52);
      enter();
      assertEquals(0, region());
      assertEquals(1580, x());
      assertEquals(992, y());
   }

   @Test
   public void hintPanelOpensScrollsAndCloses() throws Exception {
      load(0);
      Phone.hold(54);
      until(() -> num(hero(), "target") == 0, 3000);
      Phone.release(54);
      press(48);
      expect(9, () -> num(scene(), "state"));
      assertEquals(1, num(scene(), "interactKind"));
      int panel = find(34, 1, 0);
      assertTrue(panel > 0);
      until(() -> num(scene(), "textLines") > 10, 2000);
      assertTrue(Phone.readable(58, 88, 65, 94, 110, 125));
      press(53);
      expect(5, () -> num(scene(), "textScroll"));
      while (num(scene(), "state") == 9) {
         press(53);
      }
      assertEquals(0, num(scene(), "textScroll"));
      until(() -> dead(panel), 2000);
   }

   @Test
   public void elevatorPromptStartsTheLiftWhichCarriesTheHero() throws Exception {
      load(0);
      event(5, 1296);
      int power = find(35, -1, 0);
      put(sx(power), 1296);
      until(() -> num(hero(), "target") == power, 2000);
      // No closes the prompt.
      press(48);
      expect(2, () -> num(scene(), "interactKind"));
      assertTrue(Phone.readable(38, 305, 60, 240, 120, 40));
      press(54);
      press(53);
      expect(16, () -> num(scene(), "state"));
      press(48);
      press(52);
      press(53);
      int lift = find(29, -1, 0);
      expect(1, () -> sprite("state", lift));
      assertEquals(5, sprite("state", power));
      // Event 51 shows the lift, and after 100 frames the view comes back to the tile it left.
      int left = num(scene(), "returnOffsetX");
      until(() -> num("com.action.TileMap", "offsetX") == 59 * 16, 5000);
      until(() -> num("com.action.TileMap", "offsetX") == left / 16 * 16, 10000);
      until(() -> num(scene(), "state") == 16, 5000);
      put(sx(lift), (Integer)call(sprites(), "getY", lift) - 20);
      until(() -> num(hero(), "platformIndex") == lift, 2000);
      until(() -> y() == 992, 15000);
   }

   /** Starts the region and meets the boss that its event leads to. */
   static int meetBoss(int region, int event, int heroY, int type) throws Exception {
      load(region);
      return meetBoss(event, heroY, type);
   }

   /** Meets a boss right of where the event puts the hero: his conversation, then his fight, with one hit point left to save time. */
   static int meetBoss(int event, int heroY, int type) throws Exception {
      event(event, heroY);
      int boss = find(type, -1, 0);
      Phone.hold(54);
      until(() -> num(scene(), "state") == 9, 8000);
      Phone.release(54);
      assertEquals(1, num(scene(), "overlayMode"));
      assertTrue(Phone.readable(38, 305, 48, 240, 145, 50));
      int pages = ((Object[])get(scene(), "dialogLines")).length;
      int seen = 0;
      while (num(scene(), "state") == 9) {
         seen = Math.max(seen, num(scene(), "dialogPage"));
         press(53);
      }
      assertEquals(pages - 1, seen);
      until(() -> sprite("mode", boss) == 2, 2000);
      assertEquals(-20, num(scene(), "overlayMode"));
      ((byte[])get(sprites(), "hp"))[boss] = 1;
      call(hero(), "setDirection", 0, sx(boss) < x());
      until(() -> near(boss), 5000);
      return boss;
   }

   /** A spin reaches the boss and is refused: he shows the level he needs and stands. */
   static void refusesTheDrill(int boss) throws Exception {
      Phone.hold(55);
      until(() -> DrillTest.refused(boss), 3000);
      Phone.release(55);
      assertFalse(dead(boss));
   }

   /** Fights the boss by his rule until he falls: Beta once his cannon has overheated, Da Vinci with a level-2 spin, Miller with any, Chuck by his own shots. */
   static void defeat(int boss) throws Exception {
      int type = sprite("type", boss);
      if (type == 12) {
         until(() -> sprite("mode", boss) == 1, 10000);
      }
      if (type == 19) {
         DrillTest.spinAtLevelTwo();
         until(() -> dead(boss), 5000);
         Phone.release(55);
      } else {
         DrillTest.spinUntilDead(boss, 10000);
      }
   }

   @Test
   public void bossesTalkThenFallByTheirRulesAndTheRegionIsWon() throws Exception {
      // Beta: only while his cannon is overheated (mode 1).
      int beta = meetBoss(1, 4, 912, 12);
      refusesTheDrill(beta);
      defeat(beta);
      expect(1, () -> num(scene(), "levelWon"));
      // The tally turns every 30 gems into a bottle, then the next region loads.
      set("unnamed.GameUtil", "gems", 65);
      set("unnamed.GameUtil", "bottles", 0);
      enter();
      assertEquals(2, region());
      assertEquals(2, num("unnamed.GameUtil", "bottles"));
      assertEquals(5, num("unnamed.GameUtil", "gems"));
      // Da Vinci: only the drill spinning at level 2.
      int davinci = meetBoss(3, 3, 608, 19);
      refusesTheDrill(davinci);
      defeat(davinci);
      expect(1, () -> num(scene(), "levelWon"));
      // Miller: any drill.
      int miller = meetBoss(5, 3, 880, 39);
      defeat(miller);
      expect(1, () -> num(scene(), "levelWon"));
   }

   /** The boss has come close enough to drill. */
   static boolean near(int boss) throws Exception {
      return Math.abs(sx(boss) - x()) < 30;
   }

   /** Jumps at the wave's sprites waiting on the rim over his pit, spinning the drill, until the wave has lost done of them. */
   static void jumpAndSpinUntil(int done) throws Exception {
      for (int jumps = 0; num(scene(), "shotsDone") < done; jumps++) {
         assertTrue(jumps < 60);
         Phone.hold(53);
         Phone.hold(55);
         Phone.release(53);
         until(() -> num(hero(), "grounded") == 1, 3000);
         Phone.release(55);
         until(() -> DrillTest.state() == 0, 2000);
      }
   }

   /** A diagonal jump with key 1 or 3 that lands him on the floor at y, standing again. */
   static void climb(int key, int floor) throws Exception {
      press(key);
      until(() -> y() == floor && DrillTest.state() == 0, 3000);
   }

   @Test
   public void regionZerosArenaIsEnteredItsWaveFoughtToTheEndAndLeftForTheLift() throws Exception {
      load(0);
      event(4, 560);
      walkOnto(arrowTo(3), 54);
      until(() -> y() == 656 && num(scene(), "transitionActive") == 0, 8000);
      until(() -> num(scene(), "waveMode") == 1, 2000);
      // Its twenty come a pair a second instead of every five seconds, to save time.
      set(scene(), "shotInterval", 20);
      // The left ten wait on the rim over the left pit; he jumps at them from its floor.
      Phone.hold(52);
      Phone.settled(LevelTest::x);
      Phone.release(52);
      jumpAndSpinUntil(10);
      // Up the step and out of the pit, across the arena (over its arrow) into the right pit.
      climb(51, 640);
      climb(51, 608);
      Phone.hold(54);
      until(() -> x() > 1396, 5000);
      press(53);
      until(() -> x() > 1800 && y() == 656, 8000);
      Phone.release(54);
      jumpAndSpinUntil(20);
      expect(2, () -> num(scene(), "waveMode"));
      climb(49, 640);
      climb(49, 608);
      // The arrow in the middle of the arena leads to the lift.
      Phone.hold(52);
      until(() -> num(scene(), "transitionActive") == 1, 5000);
      Phone.release(52);
      until(() -> y() == 1296 && num(scene(), "transitionActive") == 0, 8000);
   }

   @Test
   public void regionThreesWaveIsFoughtToItsEndAndItsBorderGoes() throws Exception {
      load(3);
      event(1, 448);
      until(() -> num(scene(), "waveMode") == 1, 2000);
      assertTrue(Phone.shows(1, 160, 0xffffff));
      set(scene(), "shotInterval", 20);
      // At the room's left wall he faces them all: the left ones come down in front of him.
      Phone.hold(52);
      Phone.settled(LevelTest::x);
      Phone.release(52);
      call(hero(), "setDirection", 0, false);
      Phone.hold(55);
      until(() -> num(scene(), "waveMode") == 2, 30000);
      Phone.release(55);
      assertEquals(16, num(scene(), "shotsDone"));
      assertFalse(Phone.shows(1, 160, 0xffffff));
   }

   @Test
   public void aWaveCountsOnlyItsOwnSprites() throws Exception {
      load(0);
      event(3, 656);
      until(() -> num(scene(), "waveMode") == 1, 2000);
      // A robot of the wave's type in the bottom hall falls while the wave runs.
      event(1, 1200);
      int robot = find(10, -1, find(10, -1, 0) + 1);
      put(sx(robot) - 24, 1200);
      call(hero(), "setDirection", 0, false);
      DrillTest.spinUntilDead(robot, 4000);
      assertEquals(0, num(scene(), "shotsDone"));
   }

   @Test
   public void winningRegionSevenShowsTheEndingAndOpensTheHiddenLevel() throws Exception {
      // Chuck: the drill does nothing, his own shot sent back by it does.
      int chuck = meetBoss(7, 5, 992, 40);
      refusesTheDrill(chuck);
      defeat(chuck);
      expect(1, () -> num(scene(), "levelWon"));
      until(() -> num(canvas, "state") == 5 && num(canvas, "introScreen.state") == 17, 15000);
      assertEquals(8, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      press(56);
      press(-6);
      enter();
      assertEquals(8, region());
      // Its four bosses: each but the last leaves the way on, to the event in the second column.
      int[][] bosses = {{1, 288, 12, 2}, {3, 288, 19, 4}, {5, 640, 39, 6}, {7, 640, 40, 0}};
      for (int[] met : bosses) {
         int boss = meetBoss(met[0], met[1], met[2]);
         defeat(boss);
         if (met[3] != 0) {
            assertEquals(0, num(scene(), "levelWon"));
            assertTrue(arrowTo(met[3]) > boss);
         }
      }
      expect(1, () -> num(scene(), "levelWon"));
      until(() -> num(canvas, "state") == 5 && num(canvas, "introScreen.state") == 5, 15000);
   }

   @Test
   public void enteringAnEvenRegionSavesItForTheLevelSelect() throws Exception {
      call("unnamed.GameUtil", "setIntRecord", 0, 1);
      load(3);
      assertEquals(0, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      load(2);
      assertEquals(2, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
   }
}
