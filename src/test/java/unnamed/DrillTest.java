package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

/** The drill and what it works on, in the regions' own objects. */
public class DrillTest {
   @BeforeClass
   public static void start() throws Exception {
      LevelTest.start();
   }

   static Object sprites() throws Exception {
      return get(scene(), "sprites");
   }

   /** The first sprite of a type (and subtype, when not -1) from index from. */
   static int find(int type, int subtype, int from) throws Exception {
      for (int i = from; i < (Integer)call(sprites(), "getCount"); i++) {
         if ((Short)call(sprites(), "getType", i) == type && (subtype < 0 || (Byte)call(sprites(), "getSubtype", i) == subtype)) {
            return i;
         }
      }
      return -1;
   }

   static boolean dead(int i) throws Exception {
      return (Boolean)call(sprites(), "isDead", i);
   }

   static int hp(int i) throws Exception {
      return ((byte[])get(sprites(), "hp"))[i];
   }

   static int sx(int i) throws Exception {
      return (Integer)call(sprites(), "getX", i);
   }

   static int state() throws Exception {
      return num(hero(), "state");
   }

   /** The drill reached sprite i and was refused: the level it needs is shown over it. */
   static boolean refused(int i) throws Exception {
      return ((byte[])get(sprites(), "labelTime"))[i] > 0;
   }

   static int cells() throws Exception {
      return num("unnamed.GameUtil", "hitPoints");
   }

   /** With drill level 2, fills the gauge and presses 7 again while it is in its coloured part: a level-2 spin, held. */
   static void spinAtLevelTwo() throws Exception {
      set("unnamed.GameUtil", "drillLevel", 1);
      chargeAndPressAgain();
      expect(1, () -> num(hero(), "spinLevel"));
   }

   /** Holds 7 until the gauge is full, then releases it and presses it again, well before the gauge drains out of its coloured part. */
   static void chargeAndPressAgain() throws Exception {
      Phone.hold(55);
      until(() -> num(hero(), "energy") == 20, 3000);
      Phone.release(55);
      Phone.hold(55);
   }

   /** Holds the spin until sprite i is destroyed. */
   static void spinUntilDead(int i, int ms) throws Exception {
      Phone.hold(55);
      until(() -> dead(i), ms);
      Phone.release(55);
   }

   /** Walks right until something stops him. */
   static void walkRight() throws Exception {
      Phone.hold(54);
      Phone.settled(LevelTest::x);
      Phone.release(54);
   }

   @Test
   public void spinsInEachPostureFillTheGaugeAndRaiseTheLevel() throws Exception {
      load(0);
      Phone.hold(55);
      expect(8, DrillTest::state);
      assertEquals(0, num(hero(), "side"));
      int gauge = num(hero(), "energy");
      until(() -> num(hero(), "energy") > gauge, 1000);
      Phone.release(55);
      expect(0, DrillTest::state);
      until(() -> num(hero(), "side") == -1, 3000);
      press(56);
      Phone.hold(57);
      expect(12, DrillTest::state);
      assertEquals(1, num(hero(), "side"));
      Phone.release(57);
      expect(11, DrillTest::state);
      press(50);
      Phone.hold(55);
      expect(14, DrillTest::state);
      Phone.release(55);
      expect(13, DrillTest::state);
      press(53);
      Phone.hold(55);
      expect(7, DrillTest::state);
      Phone.release(55);
      until(() -> state() == 0, 3000);
      // A second press in the coloured part raises the level, up to the drill level.
      until(() -> num(hero(), "side") == -1, 3000);
      for (int drill = 0; drill < 2; drill++) {
         set("unnamed.GameUtil", "drillLevel", drill);
         chargeAndPressAgain();
         // The press has been taken when he spins again; only then is the level read.
         expect(8, DrillTest::state);
         assertEquals(drill, num(hero(), "spinLevel"));
         Phone.release(55);
         until(() -> num(hero(), "side") == -1, 3000);
      }
   }

   @Test
   public void boxesWallsAndDoorsBreakAtTheirDrillLevel() throws Exception {
      load(0);
      int box = find(4, -1, 0);
      int gems = num("unnamed.GameUtil", "gems");
      walkRight();
      spinUntilDead(box, 4000);
      // The box held three gems; walking over them counts them.
      Phone.hold(54);
      until(() -> num("unnamed.GameUtil", "gems") == gems + 3, 2000);
      Phone.release(54);
      int wall = find(6, -1, 0);
      put(sx(wall) - 60, 272);
      walkRight();
      spinUntilDead(wall, 4000);
      // The door in the upper hall needs level 2: a level-1 spin leaves it whole.
      call(scene(), "startTransition", (byte)4, false, (byte)0, (byte)0);
      until(() -> y() == 560 && num(scene(), "transitionActive") == 0, 8000);
      int door = find(7, 1, 0);
      put(sx(door) - 40, 560);
      walkRight();
      Phone.hold(55);
      until(() -> refused(door), 2000);
      Phone.release(55);
      assertEquals(5, hp(door));
      spinAtLevelTwo();
      until(() -> dead(door), 4000);
      Phone.release(55);
   }

   @Test
   public void gearRaisesTheDrillLevel() throws Exception {
      load(0);
      call(scene(), "startTransition", (byte)4, false, (byte)0, (byte)0);
      until(() -> y() == 560 && num(scene(), "transitionActive") == 0, 8000);
      int gear = find(20, -1, 0);
      set("unnamed.GameUtil", "drillLevel", 0);
      put(sx(gear) - 30, 560);
      Phone.hold(54);
      until(() -> dead(gear), 3000);
      Phone.release(54);
      assertEquals(1, ((Byte)call(hero(), "getDrillLevel")).intValue());
   }

   /** The highest point (least y) he reaches from y from until he stands again. */
   static int peak(int from) throws Exception {
      int top = from;
      for (long end = System.currentTimeMillis() + 5000; num(hero(), "grounded") == 0 || top == from; Thread.sleep(20)) {
         assertTrue(System.currentTimeMillis() < end);
         top = Math.min(top, y());
      }
      return top;
   }

   /** Jumps, drills the ball in the air with 7 and reverses with 9: returns how high the bounce rose. */
   static int bounce() throws Exception {
      Phone.hold(53);
      Phone.hold(55);
      Phone.release(53);
      until(() -> num(hero(), "grabbed") >= 0, 2000);
      int from = y();
      Phone.hold(57);
      expect(16, DrillTest::state);
      Phone.release(57);
      Phone.release(55);
      return from - peak(from);
   }

   @Test
   public void bounceOffTheBallGoesHigherThanAJumpAndHigherStillAtLevelTwo() throws Exception {
      load(0);
      call(scene(), "startTransition", (byte)1, false, (byte)0, (byte)0);
      until(() -> y() == 1200 && num(scene(), "transitionActive") == 0, 8000);
      put(250, 1200);
      Phone.hold(53);
      Phone.release(53);
      assertTrue(peak(1200) > 1100);
      until(() -> state() == 0, 1000);
      int levelOne = bounce();
      // He stands on the ledge at row 67, out of a plain jump's reach.
      assertEquals(1072, y());
      // A full gauge, then 7 pressed again in the air: the spin that takes the ball is at level 2.
      put(250, 1200);
      until(() -> num(hero(), "grounded") == 1 && state() == 0, 2000);
      set("unnamed.GameUtil", "drillLevel", 1);
      Phone.hold(55);
      until(() -> num(hero(), "energy") == 20, 3000);
      Phone.release(55);
      assertTrue(bounce() > levelOne);
   }

   /** Puts the region's first robot at x from, walking right, and watches it from the hero's spot: it reaches past reach, then walks back below back on its floor. */
   static void turns(int region, int heroX, int floor, int from, int reach, int back) throws Exception {
      load(region);
      int robot = find(10, -1, 0);
      put(heroX, floor);
      call(hero(), "setDirection", 0, true);
      call(sprites(), "setPosition", robot, from, floor);
      until(() -> sx(robot) > reach, 5000);
      until(() -> sx(robot) < back, 3000);
      assertEquals(floor, ((Integer)call(sprites(), "getY", robot)).intValue());
   }

   @Test
   public void patrollingRobotsTurnAtAWallAndAtALedge() throws Exception {
      // Region 0's robot at the wall over the one-tile tunnel, watched from beyond it.
      turns(0, 648, 272, 480, 530, 520);
      // Region 4's robot at the edge of a pit, watched from across it.
      turns(4, 280, 928, 150, 176, 160);
   }

   @Test
   public void platformsCarryAndBlinkingOnesComeAndGo() throws Exception {
      load(0);
      call(scene(), "startTransition", (byte)1, false, (byte)0, (byte)0);
      until(() -> y() == 1200 && num(scene(), "transitionActive") == 0, 8000);
      int blink = find(21, 0, 0);
      until(() -> (Boolean)call(sprites(), "isActive", blink), 6000);
      put(sx(blink), 1100);
      until(() -> num(hero(), "grounded") == 1, 2000);
      assertEquals(blink, num(hero(), "platformIndex"));
      until(() -> !(Boolean)call(sprites(), "isActive", blink), 6000);
      until(() -> y() == 1200, 3000);
      // Region 1's moving platform carries him across its pit.
      load(1);
      call(scene(), "startTransition", (byte)1, false, (byte)0, (byte)0);
      until(() -> y() == 912 && num(scene(), "transitionActive") == 0, 8000);
      int platform = find(28, -1, 0);
      put(sx(platform), 850);
      until(() -> num(hero(), "platformIndex") == platform, 2000);
      int from = x();
      until(() -> Math.abs(x() - from) > 16, 3000);
      assertTrue(Math.abs(sx(platform) - x()) < 24);
   }

   @Test
   public void enemiesAndSpikesCostACellAndTheDrillDestroysEnemies() throws Exception {
      load(0);
      set("unnamed.GameUtil", "hitPoints", 10);
      int enemy = find(10, -1, 0);
      // Seeing the hero it stops (mode 1, marked), then hunts him (mode 2).
      put(sx(enemy) - 80, 272);
      until(() -> (Integer)call(sprites(), "getMode", enemy) == 1, 2000);
      until(() -> (Integer)call(sprites(), "getMode", enemy) == 2, 2000);
      int seen = sx(enemy);
      until(() -> sx(enemy) < seen, 1000);
      put(sx(enemy) - 10, 272);
      until(() -> cells() == 9, 3000);
      until(() -> num(hero(), "blink") == 0, 3000);
      int hit = cells();
      put(sx(enemy) - 24, 272);
      call(hero(), "setDirection", 0, sx(enemy) < x());
      spinUntilDead(enemy, 4000);
      assertTrue(cells() >= hit - 1);
      // An explosion and debris play where it was, and end.
      int explosion = find(42, -1, enemy);
      assertTrue(explosion > 0);
      until(() -> dead(explosion), 3000);
      // The shooter of the upper hall fires at him.
      call(scene(), "startTransition", (byte)4, false, (byte)0, (byte)0);
      until(() -> y() == 560 && num(scene(), "transitionActive") == 0, 8000);
      int shooter = find(11, -1, 0);
      put(sx(shooter) - 90, 560);
      until(() -> find(30, -1, 0) > 0, 5000);
      assertTrue(((byte[])get(sprites(), "speedX"))[find(30, -1, 0)] < 0);
      // Walking right off the block in region 6, he falls into the first spike pit.
      load(6);
      int before = cells();
      put(380, 144);
      Phone.hold(54);
      until(() -> cells() < before, 3000);
      Phone.release(54);
   }

   @Test
   public void aBottleRefillsTheCellsAndWithoutOneTheGameIsOver() throws Exception {
      load(0);
      int enemy = find(10, -1, 0);
      set("unnamed.GameUtil", "hitPoints", 1);
      set("unnamed.GameUtil", "bottles", 1);
      put(sx(enemy) - 10, 272);
      until(() -> num("unnamed.GameUtil", "bottles") == 0, 3000);
      assertEquals(10, cells());
      until(() -> num(hero(), "blink") == 0, 3000);
      set("unnamed.GameUtil", "hitPoints", 1);
      put(sx(enemy) - 10, 272);
      until(() -> num(scene(), "gameOver") == 1, 5000);
      assertEquals(17, num(scene(), "state"));
      until(() -> state() == 17, 2000);
      press(53);
      until(() -> num(LevelTest.canvas, "state") == 5, 10000);
      assertFalse(get(LevelTest.canvas, "introScreen") == null);
   }
}
