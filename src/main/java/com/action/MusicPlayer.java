package com.action;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import unnamed.GameCanvas2;

/**
 * Resource packs. A pack is a folder at the root of the jar whose name ends in .MID, such as
 * /0-7.MID/m1.png. One pack is selected at a time, and every read goes through
 * GameCanvas2.openResource, so nothing is read before the splash has run.
 */
public final class MusicPlayer {
   static String pack;

   public static void openResource(String name) {
      pack = name;
   }

   public static void closeResource() {
      pack = null;
   }

   /** Opens a file of the selected pack, or returns null when it is missing or locked. */
   public static InputStream open(String name) {
      return GameCanvas2.openResource(null, pack + "/" + name);
   }

   /** Returns null when the image can't be read. */
   public static Image loadImage(String name) {
      try {
         return Image.createImage(open(name));
      } catch (Exception ex) {
         System.out.println("loadImage " + pack + "/" + name + " " + ex);
         return null;
      }
   }
}
