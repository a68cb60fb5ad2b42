package com.action;

/**
 * Game-wide state shared by the screens through GameUtil, which extends this class.
 */
public class GameBase {
   public static boolean musicEnabled = false;
   /** True puts the confirm label over the left soft key (-6) and back over the right (-7). */
   public static boolean confirmOnLeft = true;
   public static byte regionSet = 0;
   /** Set when the last level is won, so the menu opens on the ending screen. */
   public static boolean showEnding = false;
   /** The frame time in ms. */
   public static int frameTime = 50;
   /** Energy bottles; each refills the hit points once. */
   public static byte bottles = 1;
   /** The drill level, carried between the regions of a level. */
   public static byte drillLevel = 0;
   /** The hero's hit points, in cells of the HP bar. */
   public static byte hitPoints = 10;
   public static short gems = 0;
}
