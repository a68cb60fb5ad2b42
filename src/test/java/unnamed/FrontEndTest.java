/*
 * Drives the intro canvas's menu screens with key codes and checks their fields and pixels by
 * reflection. All methods share one emulated MIDlet, and the fixed NAME_ASCENDING order (a_ to z_)
 * lets state carry over from one test to the next. menu reads introScreen fields from the static
 * canvas. show jumps straight to a screen number, and keys then act on that screen. The game runs
 * on its own thread, so results are awaited through expect and until rather than read at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

/** The start and the menu screens, driven by keys as a user would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
   static Object canvas;

   @BeforeClass
   public static void start() throws Exception {
      // Phone.start returns the MIDlet that is already running, so every test class in this JVM
      // drives this same canvas.
      canvas = get(Phone.start(), "canvas");
   }

   static int menu(String field) throws Exception {
      return num(canvas, "introScreen." + field);
   }

   /** Puts the menu on a screen, as its keys would. */
   static void show(int state) throws Exception {
      set(canvas, "introScreen.state", state);
      // Gives the game loop 150 ms with the new state, so that a following key press is not
      // handled by the old screen.
      Thread.sleep(150);
   }

   @Test
   public void a_startShowsSplashThenLogoPagesThenSoundPrompt() throws Exception {
      // The splash ran its full time and unlocked the game before the canvas was built.
      assertEquals(2048, num("unnamed.GameCanvas2", "elapsed"));
      assertEquals(1, num("unnamed.GameCanvas2", "unlocked"));
      // Every loading icon must already be built once the canvas exists.
      for (Object icon : (Object[])get(canvas, "loadingIcons")) {
         assertNotNull(icon);
      }
      assertEquals(1, menu("state"));
      int page = menu("subState");
      press(53);
      expect(page + 1, () -> menu("subState"));
      // The left soft key (-6) is pressed until the screen leaves 1, and it must land on screen 0.
      while (menu("state") == 1) {
         press(-6);
      }
      assertEquals(0, menu("state"));
   }

   @Test
   public void b_soundPromptLeftSoftKeyTurnsMusicOnThenStartScreenThenMenu() throws Exception {
      show(0);
      press(-6);
      expect(2, () -> menu("state"));
      assertTrue(music());
      // Key 1 (49) is pressed only after subState reaches 2, so the press comes once the start
      // screen has reached that step.
      until(() -> menu("subState") == 2, 10000);
      press(49);
      expect(5, () -> menu("state"));
      show(0);
      press(-7);
      expect(2, () -> menu("state"));
      assertFalse(music());
   }

   @Test
   public void c_mainMenuMovesOverSixItemsAndPicksEach() throws Exception {
      // The screen expected for each of the first five menu items. Item 5 ends the MIDlet.
      int[] screens = {13, 14, 5, 9, 10};
      for (int item = 0; item < 5; item++) {
         show(5);
         set(canvas, "introScreen.menuIndex", 0);
         set(canvas, "introScreen.cursorRow", 0);
         set(canvas, "introScreen.cursorOffset", 0);
         for (int i = 0; i < item; i++) {
            // Alternating key 8 (56) with -2 checks that both move down; 53 and -5 alternate the
            // same way to select.
            press(i % 2 == 0 ? 56 : -2);
         }
         expect(item, () -> menu("menuIndex"));
         press(item % 2 == 0 ? 53 : -5);
         int screen = screens[item];
         expect(screen, () -> menu("state"));
      }
      show(5);
      // Seven downs from index 0 end on 5, not on 7 mod 6 = 1, so the index stops at the last item
      // instead of wrapping.
      for (int i = 0; i < 7; i++) {
         press(56);
      }
      expect(5, () -> menu("menuIndex"));
      assertEquals(2, menu("cursorRow"));
      assertEquals(3, menu("cursorOffset"));
      press(-1);
      press(50);
      expect(3, () -> menu("menuIndex"));
      assertEquals(0, menu("cursorRow"));
   }

   @Test
   public void d_musicItemSwitchesTheMenuMusic() throws Exception {
      // Music is turned off first so that the first key 5 must switch it on. midiPlaying is
      // awaited apart from the flag, for up to 5 s.
      show(5);
      set("unnamed.GameUtil", "musicEnabled", false);
      set(canvas, "introScreen.menuIndex", 2);
      press(53);
      expect(1, () -> num("unnamed.GameUtil", "musicEnabled"));
      until(() -> num("unnamed.GameUtil", "midiPlaying") == 1, 5000);
      press(53);
      expect(0, () -> num("unnamed.GameUtil", "musicEnabled"));
      until(() -> num("unnamed.GameUtil", "midiPlaying") == 0, 5000);
   }

   @Test
   public void e_helpTurnsPagesAndCreditsScroll() throws Exception {
      show(9);
      until(() -> num("unnamed.MenuScreen", "lineCount") > 9, 5000);
      // Passes when the point (5, 160) is light and some pixel in the 220x225 box at (10, 50) is
      // dark.
      assertTrue(Phone.readable(5, 160, 10, 50, 220, 225));
      press(56);
      expect(2, () -> num("unnamed.MenuScreen", "pageIndex"));
      press(50);
      expect(1, () -> num("unnamed.MenuScreen", "pageIndex"));
      press(-7);
      expect(5, () -> menu("state"));
      show(10);
      until(() -> num("unnamed.MenuScreen", "pageSize") == 9, 5000);
      assertTrue(Phone.readable(5, 160, 10, 50, 220, 225));
      press(56);
      // Key 8 on the credits moves scrollOffset by one full page of 9 lines. Leaving the screen
      // resets it to 0.
      expect(9, () -> num("unnamed.MenuScreen", "scrollOffset"));
      press(-7);
      expect(5, () -> menu("state"));
      assertEquals(0, num("unnamed.MenuScreen", "scrollOffset"));
   }

   @Test
   public void f_levelSelectListsSavedProgress() throws Exception {
      show(14);
      // Before the record is written, fewer than two levels show as unlocked.
      assertTrue(menu("unlockedLevels") < 2);
      // Progress of level 3 (region 4) in record 1, read back by a new menu.
      Phone.call("unnamed.GameUtil", "setIntRecord", 4, 1);
      assertEquals(4, ((Integer)Phone.call("unnamed.GameUtil", "getIntRecord", 1)).intValue());
      // The newest record, whose id is the record count, reads back too.
      int last = ((Integer)Phone.call("unnamed.GameUtil", "addIntRecord", 6)).intValue();
      assertEquals(6, ((Integer)Phone.call("unnamed.GameUtil", "getIntRecord", last)).intValue());
      // Rebuilding the menu through a transition to state 5 makes it read record 1 again, so
      // unlockedLevels becomes 4.
      Phone.call(canvas, "beginTransition", 5);
      until(() -> num(canvas, "state") == 5 && menu("state") == 5, 10000);
      assertEquals(4, menu("unlockedLevels"));
      show(14);
      press(56);
      press(-2);
      press(56);
      expect(4, () -> menu("selectedLevel"));
      press(50);
      expect(2, () -> menu("selectedLevel"));
      press(-7);
      expect(5, () -> menu("state"));
   }

   @Test
   public void z_storyPagesThenTheLevelLoads() throws Exception {
      show(13);
      // The story's page size, 11, shows that lineCount is the story's and no longer the credits'.
      until(() -> num("unnamed.MenuScreen", "pageSize") == 11, 5000);
      // Rounds up to whole pages of 11, e.g. 23 lines give (23 + 10) / 11 = 3 pages.
      int pages = (num("unnamed.MenuScreen", "lineCount") + 10) / 11;
      for (int i = 1; i < pages; i++) {
         press(-6);
         expect(i + 1, () -> num("unnamed.MenuScreen", "pageIndex"));
      }
      assertFalse(num(canvas, "transitioning") == 1);
      press(53);
      expect(1, () -> num(canvas, "transitioning"));
      // State 16 is the one LevelTest.enter waits for once the level is playing.
      assertEquals(16, num("unnamed.GameCanvas", "nextState"));
   }

   static boolean music() throws Exception {
      return num("unnamed.GameUtil", "musicEnabled") == 1;
   }
}
