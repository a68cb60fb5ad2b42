package com.action;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteManager;

/**
 * The tile map of a region and the view on it. Tile 0 is empty, tiles 1 to 15 are solid and
 * drawn from cell n of the tile image (a row of 16-px cells), and the others are drawn nothing:
 * 18 and 20 are the camera stops that GameCanvas2.updateCamera tests.
 */
public final class TileMap {
   static int screenW;
   static int screenH;
   static int tile;
   static Image tiles;
   static byte[] layer;
   static int columns;
   static int rows;
   static int offsetX;
   static int offsetY;
   /** The camera step of this frame: the last moveX/moveY call wins, and clamp applies it. */
   static int stepX;
   static int stepY;

   public TileMap(int screenWidth, int screenHeight, int tileSize) {
      screenW = screenWidth;
      screenH = screenHeight;
      tile = tileSize;
      offsetX = offsetY = stepX = stepY = 0;
   }

   /** Loads the tile image name.png and the layer name.map. */
   public static void loadMap(String name) {
      loadTiles(name.substring(0, name.indexOf('.')) + ".png");
      loadLayer(name);
   }

   public static void loadTiles(String name) {
      tiles = MusicPlayer.loadImage(name);
   }

   /** A .map file holds short columns, short rows, then one byte a tile, row by row. */
   public static void loadLayer(String name) {
      try {
         DataInputStream in = new DataInputStream(MusicPlayer.open(name));
         columns = in.readShort();
         rows = in.readShort();
         layer = new byte[columns * rows];
         in.readFully(layer);
         in.close();
      } catch (Exception ex) {
         System.out.println("loadLayer " + name + " " + ex);
      }
   }

   /**
    * Fills the region's objects from name (maya.obl): short count, then per object byte set (0
    * stage, 1 sprite, 2 backdrop), short x, short y (px, the object's feet), short type, byte
    * subtype, byte param1, byte param2. Stage and backdrop elements are drawn with the
    * definition of their type and use no more than that.
    */
   public static void loadObstacles(String name, Backdrop stage, SpriteManager layout, Backdrop backdrop) {
      try {
         DataInputStream in = new DataInputStream(MusicPlayer.open(name));
         for (int n = in.readShort(); n > 0; n--) {
            int set = in.readByte();
            int x = in.readShort();
            int y = in.readShort();
            short type = in.readShort();
            byte subtype = in.readByte();
            byte param1 = in.readByte();
            byte param2 = in.readByte();
            if (set == 1) {
               layout.addSprite(x, y, type, subtype, (byte)0, false, (byte)0, (byte)0, param1, param2);
            } else {
               (set == 0 ? stage : backdrop).add(GameSettings.slotOf(type), x, y);
            }
         }
         in.close();
      } catch (Exception ex) {
         System.out.println("loadObstacles " + name + " " + ex);
      }
   }

   public static short toScreenX(int x) {
      return (short)(x - offsetX);
   }

   public static short toScreenY(int y) {
      return (short)(y - offsetY);
   }

   public static int toColumn(int x) {
      return x < 0 ? (x + 1) / tile - 1 : x / tile;
   }

   public static int toRow(int y) {
      return toColumn(y);
   }

   public static int getOffsetX() {
      return offsetX;
   }

   public static int getOffsetY() {
      return offsetY;
   }

   public static void moveX(int step) {
      stepX = step;
   }

   public static void moveY(int step) {
      stepY = step;
   }

   /** The tile at a map pixel; throws ArrayIndexOutOfBoundsException outside the map. */
   public static int tileAt(int x, int y) {
      int column = toColumn(x);
      int row = toRow(y);
      if (column < 0 || row < 0 || column >= columns || row >= rows) {
         throw new ArrayIndexOutOfBoundsException(column + "," + row);
      }
      return layer[row * columns + column];
   }

   /** True for a solid tile, and everywhere outside the map. */
   public static boolean isSolid(int x, int y) {
      try {
         int id = tileAt(x, y);
         return id > 0 && id < 16;
      } catch (RuntimeException ex) {
         return true;
      }
   }

   public static void setOffset(int x, int y) {
      offsetX = x;
      offsetY = y;
   }

   public static int getMapWidth() {
      return columns * tile;
   }

   /** Applies the pending camera step and keeps the view inside the map. */
   public static void clamp() {
      offsetX = Math.max(0, Math.min(offsetX + stepX, columns * tile - screenW));
      offsetY = Math.max(0, Math.min(offsetY + stepY, rows * tile - screenH));
      stepX = stepY = 0;
   }

   /** Clears the screen and draws the visible tiles. */
   public static void draw(Graphics g) {
      g.setClip(0, 0, screenW, screenH);
      g.setColor(0x101820);
      g.fillRect(0, 0, screenW, screenH);
      for (int row = Math.max(0, offsetY / tile); row < rows && row * tile < offsetY + screenH; row++) {
         for (int column = Math.max(0, offsetX / tile); column < columns && column * tile < offsetX + screenW; column++) {
            int id = layer[row * columns + column];
            if (id > 0 && id < 16) {
               int x = column * tile - offsetX;
               int y = row * tile - offsetY;
               g.setClip(x, y, tile, tile);
               g.drawImage(tiles, x - id * tile, y, 0);
            }
         }
      }
      g.setClip(0, 0, screenW, screenH);
   }

   public static void reset() {
      tiles = null;
      layer = null;
      columns = rows = 0;
      offsetX = offsetY = stepX = stepY = 0;
   }
}
