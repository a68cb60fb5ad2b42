package com.action;

/**
 * Game-wide state shared by the screens through GameUtil, which extends this class. The names
 * are historic: lineGap is the hero's HP cells, frameCounter the gem count, step the energy
 * bottles, mode the drill level carried between the regions of a level, and footerHeight the
 * frame time in ms.
 */
public class GameBase {
   public static boolean musicEnabled = false;
   /** True puts the confirm label over the left soft key (-6) and back over the right (-7). */
   public static boolean sfxEnabled = true;
   public static byte regionSet = 0;
   /** Set when the last level is won, so the menu opens on the ending screen. */
   public static boolean dirty = false;
   public static int footerHeight = 50;
   public static byte step = 1;
   public static byte mode = 0;
   public static byte lineGap = 10;
   public static short frameCounter = 0;
}
