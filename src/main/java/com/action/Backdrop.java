package com.action;

import javax.microedition.lcdui.Graphics;

/**
 * A set of drawn elements. Each element i has a sprite definition (a GameSettings slot), a map
 * position in px (x at the centre, y at the feet), an action and a frame of it, a facing and a
 * speed. Its body and attack boxes are those of its current frame, mirrored when it faces left.
 * Moving sets (the hero, the sprites) step their animations; still sets (stage, backdrop) don't.
 */
public class Backdrop {
   protected boolean moving;
   protected int count;
   protected short[] x;
   protected short[] y;
   protected byte[] slot;
   protected byte[] action;
   protected byte[] frame;
   /** True faces left. */
   protected boolean[] flip;
   protected byte[] speedX;
   protected byte[] speedY;

   public Backdrop(boolean moving) {
      this.moving = moving;
      this.grow(8);
   }

   protected void grow(int size) {
      short[] newX = new short[size];
      short[] newY = new short[size];
      byte[] newSlot = new byte[size];
      byte[] newAction = new byte[size];
      byte[] newFrame = new byte[size];
      boolean[] newFlip = new boolean[size];
      byte[] newSpeedX = new byte[size];
      byte[] newSpeedY = new byte[size];
      if (this.count > 0) {
         System.arraycopy(this.x, 0, newX, 0, this.count);
         System.arraycopy(this.y, 0, newY, 0, this.count);
         System.arraycopy(this.slot, 0, newSlot, 0, this.count);
         System.arraycopy(this.action, 0, newAction, 0, this.count);
         System.arraycopy(this.frame, 0, newFrame, 0, this.count);
         System.arraycopy(this.flip, 0, newFlip, 0, this.count);
         System.arraycopy(this.speedX, 0, newSpeedX, 0, this.count);
         System.arraycopy(this.speedY, 0, newSpeedY, 0, this.count);
      }
      this.x = newX;
      this.y = newY;
      this.slot = newSlot;
      this.action = newAction;
      this.frame = newFrame;
      this.flip = newFlip;
      this.speedX = newSpeedX;
      this.speedY = newSpeedY;
   }

   /** Adds an element drawn with the definition in slot defSlot (-1 for none) and returns its index. */
   public int add(int defSlot, int px, int py) {
      if (this.count == this.x.length) {
         this.grow(this.count * 2);
      }
      int i = this.count++;
      this.slot[i] = (byte)defSlot;
      this.x[i] = (short)px;
      this.y[i] = (short)py;
      return i;
   }

   public int getCount() {
      return this.count;
   }

   public int getX(int i) {
      return this.x[i];
   }

   public int getY(int i) {
      return this.y[i];
   }

   public void setPosition(int i, int px, int py) {
      this.x[i] = (short)px;
      this.y[i] = (short)py;
   }

   /** Puts element i where element j of from stands, in its look. */
   public void copy(int i, Backdrop from, int j) {
      this.x[i] = from.x[j];
      this.y[i] = from.y[j];
      this.slot[i] = from.slot[j];
      this.action[i] = from.action[j];
      this.frame[i] = from.frame[j];
      this.flip[i] = from.flip[j];
   }

   /** Starts an action from its first frame; the running action goes on. */
   public void setAnimation(int i, int newAction) {
      if (this.action[i] != newAction) {
         this.action[i] = (byte)newAction;
         this.frame[i] = 0;
      }
   }

   /** Steps the animation of a moving set, looping the action. */
   public void animate(int i) {
      if (this.moving && this.slot[i] >= 0) {
         this.frame[i] = (byte)((this.frame[i] + 1) % GameSettings.actionLength(this.slot[i], this.action[i]));
      }
   }

   /** Frame index in the definition, or -1 when the element has none. */
   protected int frameOf(int i) {
      return this.slot[i] < 0 ? -1 : GameSettings.frameOf(this.slot[i], this.action[i], this.frame[i]);
   }

   /** A box's left edge offset, mirrored when the element faces left. */
   private int offsetX(int i, byte[][] offsets, byte[][] widths) {
      int f = this.frameOf(i);
      if (f < 0) {
         return 0;
      }
      int s = this.slot[i];
      return this.flip[i] ? -(offsets[s][f] + widths[s][f]) : offsets[s][f];
   }

   private byte value(int i, byte[][] values) {
      int f = this.frameOf(i);
      return f < 0 ? 0 : values[this.slot[i]][f];
   }

   public int getBodyOffsetX(int i) {
      return this.offsetX(i, GameSettings.bodyX, GameSettings.bodyW);
   }

   public int getBodyOffsetY(int i) {
      return this.value(i, GameSettings.bodyY);
   }

   public byte getBodyWidth(int i) {
      return this.value(i, GameSettings.bodyW);
   }

   public byte getBodyHeight(int i) {
      return this.value(i, GameSettings.bodyH);
   }

   public int getAttackOffsetX(int i) {
      return this.offsetX(i, GameSettings.attackX, GameSettings.attackW);
   }

   public int getAttackOffsetY(int i) {
      return this.value(i, GameSettings.attackY);
   }

   public byte getAttackWidth(int i) {
      return this.value(i, GameSettings.attackW);
   }

   public byte getAttackHeight(int i) {
      return this.value(i, GameSettings.attackH);
   }

   /**
    * Moves element i by its speed and stops its body at solid tiles. Returns 1 when it met a
    * wall, 2 when it landed and 4 when it bumped its head.
    */
   public int step(int i) {
      int result = 0;
      int left = this.getBodyOffsetX(i);
      int top = this.getBodyOffsetY(i);
      int width = this.getBodyWidth(i);
      int height = this.getBodyHeight(i);
      int px = this.x[i] + this.speedX[i];
      if (this.speedX[i] != 0) {
         int edge = this.speedX[i] > 0 ? px + left + width - 1 : px + left;
         int bottom = this.y[i] + top + height - 1;
         for (int py = this.y[i] + top; result == 0; py += 8) {
            if (TileMap.isSolid(edge, py < bottom ? py : bottom)) {
               px = this.speedX[i] > 0 ? TileMap.toColumn(edge) * 16 - left - width : (TileMap.toColumn(edge) + 1) * 16 - left;
               result = 1;
            } else if (py >= bottom) {
               break;
            }
         }
      }
      int py = this.y[i] + this.speedY[i];
      if (this.speedY[i] != 0) {
         int edge = this.speedY[i] > 0 ? py + top + height - 1 : py + top;
         if (TileMap.isSolid(px + left, edge) || TileMap.isSolid(px + left + width - 1, edge) || TileMap.isSolid(px + left + (width >> 1), edge)) {
            py = this.speedY[i] > 0 ? TileMap.toRow(edge) * 16 - top - height : (TileMap.toRow(edge) + 1) * 16 - top;
            result |= this.speedY[i] > 0 ? 2 : 4;
         }
      }
      this.x[i] = (short)px;
      this.y[i] = (short)py;
      return result;
   }

   /** True when a solid tile lies right under the body of element i. */
   public boolean onFloor(int i) {
      int left = this.x[i] + this.getBodyOffsetX(i);
      int feet = this.y[i] + this.getBodyOffsetY(i) + this.getBodyHeight(i);
      return TileMap.isSolid(left, feet) || TileMap.isSolid(left + this.getBodyWidth(i) - 1, feet);
   }

   public void draw(Graphics g) {
      for (int i = 0; i < this.count; i++) {
         this.drawElement(g, i);
      }
   }

   /** Draws the current frame of element i at its screen place, mirrored by drawing from the right. */
   public void drawElement(Graphics g, int i) {
      int f = this.frameOf(i);
      if (f < 0) {
         return;
      }
      int s = this.slot[i];
      int w = GameSettings.frameW[s][f];
      int h = GameSettings.frameH[s][f];
      int sx = TileMap.toScreenX(this.x[i]) + (this.flip[i] ? -(GameSettings.drawX[s][f] + w) : GameSettings.drawX[s][f]);
      int sy = TileMap.toScreenY(this.y[i]) + GameSettings.drawY[s][f];
      g.setClip(sx, sy, w, h);
      g.drawImage(GameSettings.images[s], sx - GameSettings.imageX[s][f], sy - GameSettings.imageY[s][f], 0);
      g.setClip(0, 0, TileMap.screenW, TileMap.screenH);
   }

   public void release() {
      this.count = 0;
      this.grow(8);
   }
}
