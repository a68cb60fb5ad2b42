package com.action;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The sprite definitions of a level, one per slot, and the table of sprite types. Everything is
 * read from the selected pack (see MusicPlayer).
 */
public final class GameSettings {
   /** Definition name held by each slot, so that a type finds its slot by name. */
   static String[] names;
   static Image[] images;
   static short[][] imageX;
   static short[][] imageY;
   static byte[][] frameW;
   static byte[][] frameH;
   static byte[][] drawX;
   static byte[][] drawY;
   static byte[][] bodyX;
   static byte[][] bodyY;
   static byte[][] bodyW;
   static byte[][] bodyH;
   static byte[][] attackX;
   static byte[][] attackY;
   static byte[][] attackW;
   static byte[][] attackH;
   /** Frame numbers of each action: [slot][action][step]. */
   static byte[][][] actions;
   /** Per type number: the definition that draws it, its kind of behaviour, hit points, drill level and one value. */
   public static String[] typeDef = new String[64];
   public static byte[] typeKind = new byte[64];
   public static byte[] typeHp = new byte[64];
   public static byte[] typeLevel = new byte[64];
   public static byte[] typeValue = new byte[64];

   public static void setSpriteLimit(int slots) {
      names = new String[slots];
      images = new Image[slots];
      imageX = new short[slots][];
      imageY = new short[slots][];
      frameW = new byte[slots][];
      frameH = new byte[slots][];
      drawX = new byte[slots][];
      drawY = new byte[slots][];
      bodyX = new byte[slots][];
      bodyY = new byte[slots][];
      bodyW = new byte[slots][];
      bodyH = new byte[slots][];
      attackX = new byte[slots][];
      attackY = new byte[slots][];
      attackW = new byte[slots][];
      attackH = new byte[slots][];
      actions = new byte[slots][][];
   }

   /** Loads definition name (name.spr) with its image name.png into slot. */
   public static void loadSprite(String name, int slot) {
      try {
         loadSpriteWithImage(name, name, slot);
      } catch (Exception ex) {
         System.out.println("loadSprite " + name + " " + ex);
      }
   }

   /**
    * Loads definition name (name.spr) drawn from image.png into slot. A .spr file holds, in
    * DataInputStream order: byte frames, then per frame short imageX, short imageY (where the
    * frame lies in the image), byte width, byte height, byte drawX, byte drawY (the image's
    * top-left from the element's point), byte bodyX, bodyY, bodyWidth, bodyHeight and byte
    * attackX, attackY, attackWidth, attackHeight (boxes from the element's point, facing right);
    * then byte actions, and per action byte length and that many frame numbers.
    */
   public static void loadSpriteWithImage(String image, String name, int slot) throws IOException {
      DataInputStream in = new DataInputStream(MusicPlayer.open(name + ".spr"));
      try {
         int frames = in.readByte();
         imageX[slot] = new short[frames];
         imageY[slot] = new short[frames];
         frameW[slot] = new byte[frames];
         frameH[slot] = new byte[frames];
         drawX[slot] = new byte[frames];
         drawY[slot] = new byte[frames];
         bodyX[slot] = new byte[frames];
         bodyY[slot] = new byte[frames];
         bodyW[slot] = new byte[frames];
         bodyH[slot] = new byte[frames];
         attackX[slot] = new byte[frames];
         attackY[slot] = new byte[frames];
         attackW[slot] = new byte[frames];
         attackH[slot] = new byte[frames];
         for (int f = 0; f < frames; f++) {
            imageX[slot][f] = in.readShort();
            imageY[slot][f] = in.readShort();
            frameW[slot][f] = in.readByte();
            frameH[slot][f] = in.readByte();
            drawX[slot][f] = in.readByte();
            drawY[slot][f] = in.readByte();
            bodyX[slot][f] = in.readByte();
            bodyY[slot][f] = in.readByte();
            bodyW[slot][f] = in.readByte();
            bodyH[slot][f] = in.readByte();
            attackX[slot][f] = in.readByte();
            attackY[slot][f] = in.readByte();
            attackW[slot][f] = in.readByte();
            attackH[slot][f] = in.readByte();
         }
         actions[slot] = new byte[in.readByte()][];
         for (int a = 0; a < actions[slot].length; a++) {
            actions[slot][a] = new byte[in.readByte()];
            in.readFully(actions[slot][a]);
         }
      } finally {
         in.close();
      }
      images[slot] = MusicPlayer.loadImage(image + ".png");
      names[slot] = name;
   }

   /**
    * Reads the type table (maya.exp) of the selected pack: byte entries, then per entry byte
    * type, UTF definition name ("" for none), byte kind, byte hitPoints, byte level, byte value.
    */
   public static void loadTypes(String path) {
      try {
         DataInputStream in = new DataInputStream(MusicPlayer.open(path));
         for (int n = in.readByte(); n > 0; n--) {
            int type = in.readByte();
            typeDef[type] = in.readUTF();
            typeKind[type] = in.readByte();
            typeHp[type] = in.readByte();
            typeLevel[type] = in.readByte();
            typeValue[type] = in.readByte();
         }
         in.close();
      } catch (Exception ex) {
         System.out.println("loadTypes " + path + " " + ex);
      }
   }

   /** Drops the loaded definitions when false. */
   public static void setRunning(boolean running) {
      if (!running) {
         setSpriteLimit(0);
      }
   }

   /** The slot whose definition draws the type, or -1. */
   public static int slotOf(int type) {
      for (int s = 0; names != null && s < names.length; s++) {
         if (names[s] != null && names[s].equals(typeDef[type])) {
            return s;
         }
      }
      return -1;
   }

   static int actionLength(int slot, int action) {
      return actions[slot][action % actions[slot].length].length;
   }

   static int frameOf(int slot, int action, int step) {
      byte[] sequence = actions[slot][action % actions[slot].length];
      return sequence[step % sequence.length];
   }
}
