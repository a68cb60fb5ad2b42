package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.Backdrop;
import com.action.TileMap;

/**
 * The hero, element 0, drawn with definition slot 0 (action n is drawn for state n). States: 0
 * stand, 1 walk, 2 diagonal jump, 3 diagonal jump after a head bump, 4 landing, 5 jump, 6 falling
 * or bumped, 7 air spin, 8 ground spin, 11 crouch, 12 crouching spin, 13 look up, 14 upward
 * spin, 15 spin slide, 16 bounce jump, 17 dead. SpriteManager steps him once a frame through
 * the sprite that setPlayer adds for him.
 */
public final class Actor extends Backdrop {
   static final int WALK = 4;
   static final int JUMP = -10;
   static final int BOUNCE = -14;
   static final int FALL = 8;
   static final int SLIDE = 6;
   GameCanvas2 scene;
   SpriteManager sprites;
   byte state;
   boolean grounded;
   int platformIndex = -1;
   boolean moveLeft;
   boolean moveRight;
   /** Drill gauge, 0 to 20: it rises while a spin key is held and drains after. */
   byte energy;
   /** Spin level shown in the gauge, 0 to 2, up to the drill level. */
   byte spinLevel;
   /** Gauge side: 0 for key 7, 1 for key 9, -1 for none. */
   byte side = -1;
   boolean spinning;
   boolean firing;
   int grabbed = -1;
   int target = -1;
   boolean busy;
   byte timer;
   int ticks;
   /** Frames of blinking after a hit, in which no other hit lands. */
   byte blink;
   /** Per frame: drill contacts, the interactable in reach (index + 1) and the platform's push in px. */
   int swing;
   int aim;
   int carry;

   Actor(boolean moving, GameCanvas2 scene, SpriteManager sprites) {
      super(moving);
      this.scene = scene;
      this.sprites = sprites;
      this.add(0, 0, 0);
   }

   int getVelocityX(int i) {
      return this.speedX[i];
   }

   int getVelocityY(int i) {
      return this.speedY[i];
   }

   boolean isGrounded() {
      return this.grounded;
   }

   void setGrounded(boolean grounded) {
      this.grounded = grounded;
      if (grounded) {
         this.speedY[0] = 0;
         this.firing = false;
      }
   }

   int getPlatformIndex() {
      return this.platformIndex;
   }

   void setPlatformIndex(int index) {
      this.platformIndex = index;
   }

   byte getState() {
      return this.state;
   }

   /** Enters a state and gives it its start speed. The tag names the call site. */
   void setState(byte newState, int tag) {
      switch (newState) {
         case 2:
         case 5:
            this.speedY[0] = JUMP;
            this.grounded = false;
            break;
         case 3:
         case 6:
            if (this.speedY[0] < 0) {
               this.speedY[0] = 0;
            }
            break;
         case 4:
            this.timer = 3;
            break;
         case 15:
            this.timer = 12;
            break;
         case 16:
            this.speedY[0] = (byte)(this.spinLevel > 0 ? BOUNCE - 3 : BOUNCE);
            this.spinLevel = 0;
            this.grounded = false;
            this.grabbed = -1;
            break;
         case 17:
            this.speedX[0] = this.speedY[0] = 0;
            break;
      }
      this.state = newState;
      this.setAnimation(0, newState);
   }

   /** True faces left. */
   void setDirection(int i, boolean left) {
      this.flip[i] = left;
   }

   /** True when the hero faces left: the camera then keeps him 60 px from the right edge. */
   boolean isFacingLeft(int i) {
      return this.flip[i];
   }

   void setMove(boolean left, boolean right) {
      this.moveLeft = left;
      this.moveRight = right;
   }

   /** The right key's hold. */
   boolean isMovingRight() {
      return this.moveRight;
   }

   /** The left key's hold. */
   boolean isMovingLeft() {
      return this.moveLeft;
   }

   byte getSide() {
      return this.side;
   }

   /**
    * A spin key press: 0 for key 7, 1 for key 9, -1 when a bounce jump takes the gauge. A press
    * on the gauge's side while it stands in the coloured part (above bar 26) raises the spin
    * level, up to the drill level.
    */
   void setFireDir(byte newSide) {
      if (newSide == this.side && this.energy * 2 > 26 && this.spinLevel < this.getDrillLevel()) {
         this.spinLevel++;
         this.energy = 0;
      }
      this.side = newSide;
      this.spinning = newSide != -1;
      if (newSide == -1) {
         // The spin level stays until the bounce that takes the gauge has read it.
         this.energy = 0;
      }
   }

   void setFiring(boolean firing) {
      this.firing = firing;
   }

   int getGrabbed() {
      return this.grabbed;
   }

   /** Letting go clears the grabbed sprite. */
   void setHeld(boolean held) {
      if (!held) {
         this.grabbed = -1;
      }
   }

   int getTarget() {
      return this.target;
   }

   void setTarget(int index) {
      this.target = index;
   }

   /** Ends the spin when its key is released; the gauge then drains. */
   void endSpin() {
      this.spinning = false;
      switch (this.state) {
         case 7:
            this.setState(this.grounded ? (byte)0 : (byte)6, 20);
            break;
         case 8:
            this.setState((byte)0, 21);
            break;
         case 12:
            this.setState((byte)11, 22);
            break;
         case 14:
            this.setState((byte)13, 23);
            break;
      }
   }

   boolean isBusy() {
      return this.busy;
   }

   void setBusy(boolean busy) {
      this.busy = busy;
   }

   byte getEnergy() {
      return this.energy;
   }

   /** The spin level, 0 to 2. */
   byte getSpinLevel() {
      return this.spinLevel;
   }

   /** The drill level, 0 to 2, carried between the regions of a level in GameUtil. */
   byte getDrillLevel() {
      return GameUtil.drillLevel;
   }

   void setSwing(int hits) {
      this.swing = hits;
   }

   void setAim(int reach) {
      this.aim = reach;
   }

   /** Sets the platform's push; it is cleared each frame. */
   void setCarry(int push) {
      this.carry = push;
   }

   boolean isVisible(int i) {
      return (this.blink & 2) == 0;
   }

   void drawActor(Graphics g, int i) {
      this.drawElement(g, i);
   }

   boolean spinningState() {
      return this.state == 7 || this.state == 8 || this.state == 12 || this.state == 14;
   }

   /** One cell of HP lost; an empty bar takes a bottle, and with none left the hero dies. */
   void hurt() {
      if (this.blink > 0 || this.state == 17 || this.scene.levelWon) {
         return;
      }
      this.blink = 24;
      this.speedY[0] = -5;
      this.grounded = false;
      if (--GameUtil.hitPoints > 0) {
         return;
      }
      if (GameUtil.bottles > 0) {
         GameUtil.bottles--;
         GameUtil.hitPoints = 10;
         return;
      }
      this.setState((byte)17, 24);
      this.scene.startTransition((byte)-102, this.flip[0], (byte)0, (byte)0);
   }

   /** One frame of the hero: gauge, state timers, speed, tiles, then the sprites he stands on. */
   void update() {
      if (this.blink > 0) {
         this.blink--;
      }
      if (this.spinning && this.spinningState()) {
         if (this.energy < 20) {
            this.energy++;
         }
      } else if (this.side != -1 && (++this.ticks & 1) == 0 && --this.energy <= 0) {
         this.setFireDir((byte)-1);
         this.spinLevel = 0;
         this.grabbed = -1;
      }
      if (this.scene.state == 16) {
         // Not while an overlay that opened this frame holds the target it set.
         this.target = this.aim - 1;
      }
      if (this.scene.waveMode == 0 && this.scene.shotInterval > 0 && !this.scene.transitionActive) {
         // Entering the arena starts the wave that handleEvent armed.
         this.scene.waveMode = 1;
      }
      if (this.state == 17) {
         return;
      }
      if (this.state == 4 && --this.timer <= 0) {
         this.setState(this.moveLeft || this.moveRight ? (byte)1 : (byte)0, 25);
      } else if (this.state == 15 && --this.timer <= 0) {
         this.setState(TileMap.isSolid(this.x[0] - 6, this.y[0] - 20) || TileMap.isSolid(this.x[0] + 5, this.y[0] - 20) ? (byte)11 : (byte)0, 26);
      }
      int direction = this.flip[0] ? -1 : 1;
      int held = this.moveLeft ? -1 : this.moveRight ? 1 : 0;
      switch (this.state) {
         case 16:
            if (this.firing) {
               // The drill's recoil carries him the way he faces until he lands.
               this.speedX[0] = (byte)(direction * WALK);
               break;
            }
         case 1:
         case 5:
         case 6:
         case 7:
            this.speedX[0] = (byte)(held * WALK);
            break;
         case 2:
         case 3:
            this.speedX[0] = (byte)(direction * WALK);
            break;
         case 15:
            this.speedX[0] = (byte)(direction * SLIDE);
            break;
         default:
            this.speedX[0] = 0;
      }
      this.speedX[0] += this.carry;
      if (this.swing > 0 && !this.grounded) {
         // The drill bites into what it hits, and the hero hangs there.
         this.speedY[0] = 0;
      } else if (!this.grounded && this.speedY[0] < FALL) {
         this.speedY[0]++;
      }
      int hit = this.step(0);
      if ((hit & 4) != 0) {
         this.setState(this.state == 2 ? (byte)3 : (byte)6, 27);
         this.speedY[0] = 0;
      }
      if ((hit & 2) != 0) {
         this.setGrounded(true);
         this.platformIndex = -1;
         if (this.state != 14 && this.state != 8 && this.state != 7) {
            this.setState((byte)4, 28);
         }
      } else if (this.grounded && this.platformIndex == -1 && !this.onFloor(0)) {
         this.grounded = false;
      }
      for (int j = 0; j < this.sprites.getCount(); j++) {
         int kind = this.sprites.getKind(j);
         if (!this.sprites.isDead(j) && this.sprites.isActive(j) && (kind == SpriteManager.BLOCK || kind == SpriteManager.PLATFORM || kind == SpriteManager.BLINK)) {
            GameUtil.updateWalker(this, this.sprites, j, true, kind == SpriteManager.BLOCK, kind == SpriteManager.BLOCK);
         } else if (this.platformIndex == j) {
            this.platformIndex = -1;
            this.grounded = false;
         }
      }
      if (!this.grounded && this.speedY[0] >= 0 && this.onFloor(0)) {
         // Stepping off a sprite onto the tiles beside it.
         this.setGrounded(true);
         if (this.state == 2 || this.state == 3 || this.state == 5 || this.state == 6 || this.state == 16) {
            this.setState((byte)4, 31);
         }
      }
      if (!this.grounded && this.swing == 0) {
         if (this.state == 8 || this.state == 12 || this.state == 14) {
            this.setState((byte)7, 29);
         } else if (this.state == 0 || this.state == 1 || this.state == 4 || this.state == 11 || this.state == 13 || this.state == 15) {
            this.setState((byte)6, 30);
         }
      }
      this.animate(0);
   }
}
