package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DrillTest.dead;
import static unnamed.DrillTest.find;
import static unnamed.DrillTest.sprites;
import static unnamed.DrillTest.state;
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
      int arrow = find(1, -1, 0);
      while (sprite("param2", arrow) != 7) {
         arrow = find(1, -1, arrow + 1);
      }
      walkOnto(arrow, 54);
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
      assertEquals(9, num(scene(), "state"));
      assertEquals(1, num(scene(), "interactKind"));
      int panel = find(34, 1, 0);
      assertTrue(panel > 0);
      until(() -> num(scene(), "textLines") > 10, 2000);
      press(53);
      assertEquals(5, num(scene(), "textScroll"));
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
      assertEquals(2, num(scene(), "interactKind"));
      press(54);
      press(53);
      assertEquals(16, num(scene(), "state"));
      press(48);
      press(52);
      press(53);
      int lift = find(29, -1, 0);
      assertEquals(1, sprite("state", lift));
      assertEquals(5, sprite("state", power));
      // Event 51 shows the lift, and after 100 frames the view comes back to the tile it left.
      int left = num(scene(), "clickX");
      until(() -> num("com.action.TileMap", "offsetX") == 59 * 16, 5000);
      until(() -> num("com.action.TileMap", "offsetX") == left / 16 * 16, 10000);
      until(() -> num(scene(), "state") == 16, 5000);
      put(sx(lift), (Integer)call(sprites(), "getY", lift) - 20);
      until(() -> num(hero(), "platformIndex") == lift, 2000);
      until(() -> y() == 992, 15000);
   }

   /** Meets the boss of a region: his conversation, then the fight by his rule, then the win. */
   static int meetBoss(int region, int event, int heroY, int type) throws Exception {
      load(region);
      event(event, heroY);
      int boss = find(type, -1, 0);
      Phone.hold(54);
      until(() -> num(scene(), "state") == 9, 8000);
      Phone.release(54);
      assertEquals(1, num(scene(), "swipeOffset"));
      int pages = ((Object[])get(scene(), "dialogLines")).length;
      int seen = 0;
      while (num(scene(), "state") == 9) {
         seen = Math.max(seen, num(scene(), "dialogPage"));
         press(53);
      }
      assertEquals(pages - 1, seen);
      until(() -> sprite("mode", boss) == 2, 2000);
      assertEquals(-20, num(scene(), "swipeOffset"));
      set(sprites(), "hp", hp(boss, 1));
      call(hero(), "setDirection", 0, sx(boss) < x());
      return boss;
   }

   static byte[] hp(int boss, int left) throws Exception {
      byte[] hp = (byte[])get(sprites(), "hp");
      hp[boss] = (byte)left;
      return hp;
   }

   static void spin(int ms) throws Exception {
      Phone.hold(55);
      Thread.sleep(ms);
      Phone.release(55);
   }

   @Test
   public void bossesTalkThenFallByTheirRulesAndTheRegionIsWon() throws Exception {
      // Beta: only while his cannon is overheated (mode 1).
      int beta = meetBoss(1, 4, 912, 12);
      until(() -> near(beta), 5000);
      spin(600);
      assertFalse(dead(beta));
      until(() -> sprite("mode", beta) == 1, 10000);
      DrillTest.spinUntilDead(beta, 5000);
      assertEquals(1, num(scene(), "levelWon"));
      // The tally turns every 30 gems into a bottle, then the next region loads.
      set("unnamed.GameUtil", "frameCounter", 65);
      set("unnamed.GameUtil", "step", 0);
      enter();
      assertEquals(2, region());
      assertEquals(2, num("unnamed.GameUtil", "step"));
      assertEquals(5, num("unnamed.GameUtil", "frameCounter"));
      // Da Vinci: only the drill spinning at level 2.
      int davinci = meetBoss(3, 3, 608, 19);
      until(() -> near(davinci), 5000);
      spin(800);
      assertFalse(dead(davinci));
      DrillTest.spinAtLevelTwo();
      until(() -> dead(davinci), 5000);
      Phone.release(55);
      assertEquals(1, num(scene(), "levelWon"));
      // Miller: any drill.
      int miller = meetBoss(5, 3, 880, 39);
      until(() -> near(miller), 5000);
      DrillTest.spinUntilDead(miller, 5000);
      assertEquals(1, num(scene(), "levelWon"));
      // Chuck: the drill does nothing, his own shot sent back by it does.
      int chuck = meetBoss(7, 5, 992, 40);
      until(() -> near(chuck), 5000);
      spin(600);
      assertFalse(dead(chuck));
      DrillTest.spinUntilDead(chuck, 10000);
      assertEquals(1, num(scene(), "levelWon"));
   }

   /** The boss has come close enough to drill. */
   static boolean near(int boss) throws Exception {
      return Math.abs(sx(boss) - x()) < 30;
   }

   @Test
   public void shotWaveRunsToItsEnd() throws Exception {
      load(0);
      event(3, 656);
      until(() -> num(scene(), "dialogMode") == 1, 1000);
      // A wave of two: one comes down at each spawn point.
      set(scene(), "shotTotal", 2);
      put(1006, 608);
      call(hero(), "setDirection", 0, false);
      Phone.hold(55);
      until(() -> num(scene(), "shotsDone") == 1, 8000);
      Phone.release(55);
      put(1880, 608);
      call(hero(), "setDirection", 0, true);
      Phone.hold(55);
      until(() -> num(scene(), "dialogMode") == 2, 8000);
      Phone.release(55);
      assertEquals(2, num(scene(), "shotsDone"));
   }

   @Test
   public void winningRegionSevenShowsTheEndingAndOpensTheHiddenLevel() throws Exception {
      load(7);
      set(scene(), "levelWon", true);
      until(() -> num(canvas, "state") == 5 && num(canvas, "introScreen.state") == 17, 15000);
      assertEquals(8, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      press(56);
      press(-6);
      enter();
      assertEquals(8, region());
      // A boss that is not the last leaves the way on instead of winning.
      event(5, 640);
      int miller = find(39, -1, 0);
      set(sprites(), "hp", hp(miller, 1));
      set(sprites(), "mode", modes(miller));
      put(sx(miller) - 22, 640);
      call(hero(), "setDirection", 0, false);
      DrillTest.spinUntilDead(miller, 5000);
      assertEquals(0, num(scene(), "levelWon"));
      int exit = find(1, -1, 0);
      while (sprite("param2", exit) != 6) {
         exit = find(1, -1, exit + 1);
      }
      assertTrue(exit > miller);
      set(scene(), "levelWon", true);
      until(() -> num(canvas, "state") == 5 && num(canvas, "introScreen.state") == 5, 15000);
   }

   static byte[] modes(int boss) throws Exception {
      byte[] mode = (byte[])get(sprites(), "mode");
      mode[boss] = 2;
      return mode;
   }

   @Test
   public void enteringAnEvenRegionSavesItForTheLevelSelect() throws Exception {
      call("unnamed.GameUtil", "setIntRecord", 0, 1);
      load(3);
      assertEquals(0, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      load(2);
      assertEquals(2, ((Integer)call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      call(canvas, "beginTransition", 5);
      until(() -> num(canvas, "state") == 5, 10000);
      assertEquals(2, num(canvas, "introScreen.unlockedLevels"));
   }
}
