package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.Backdrop;
import com.action.GameSettings;
import com.action.TileMap;

/**
 * The live sprites of a region. Each sprite has a type number; the type table (maya.exp, see
 * GameSettings) gives its definition and its kind of behaviour, below. Placement data:
 * blocks take their drill level from the subtype and drop param2 sprites of type param1; exits,
 * switches and hints run or show param2 / param1; moving platforms move on axis subtype (0
 * across, 1 up and down) over param2 tiles, and wait for the switch with the same param1 when it
 * is not 0; bouncing machines move across over param2 tiles; a boss that is not a region's last
 * leaves a sprite of type param1 running event param2.
 */
public final class SpriteManager extends Backdrop {
   static final int EFFECT = 0;
   static final int ITEM = 1;
   static final int GEAR = 2;
   static final int BLOCK = 3;
   static final int EXIT = 4;
   static final int TALK = 5;
   static final int PLATFORM = 6;
   static final int BLINK = 7;
   static final int HAZARD = 8;
   static final int BALL = 9;
   static final int ENEMY = 10;
   static final int SHOT = 11;
   static final int BOSS = 12;
   static final int PANEL = 13;
   static final int PLAYER = 14;
   /** Sprite types spawned here. */
   static final short DUST = 36;
   static final short DEBRIS = 38;
   static final short EXPLOSION = 42;
   static final short BULLET = 30;
   static final short HERO = 26;
   GameCanvas2 scene;
   Actor player;
   short[] type;
   byte[] subtype;
   byte[] param1;
   byte[] param2;
   byte[] hp;
   byte[] mode;
   byte[] state;
   short[] timer;
   boolean[] dead;
   boolean[] flag;
   byte[] hitTime;
   byte[] labelTime;
   short[] homeX;
   short[] homeY;
   /** Sprites placed by the region and the hero's; those spawned at run time come after them. */
   int placed;

   SpriteManager(boolean moving, GameCanvas2 scene) {
      super(moving);
      this.scene = scene;
   }

   protected void grow(int size) {
      super.grow(size);
      int n = this.count;
      short[] newType = new short[size];
      byte[] newSubtype = new byte[size];
      byte[] newParam1 = new byte[size];
      byte[] newParam2 = new byte[size];
      byte[] newHp = new byte[size];
      byte[] newMode = new byte[size];
      byte[] newState = new byte[size];
      short[] newTimer = new short[size];
      boolean[] newDead = new boolean[size];
      boolean[] newFlag = new boolean[size];
      byte[] newHitTime = new byte[size];
      byte[] newLabelTime = new byte[size];
      short[] newHomeX = new short[size];
      short[] newHomeY = new short[size];
      if (n > 0) {
         System.arraycopy(this.type, 0, newType, 0, n);
         System.arraycopy(this.subtype, 0, newSubtype, 0, n);
         System.arraycopy(this.param1, 0, newParam1, 0, n);
         System.arraycopy(this.param2, 0, newParam2, 0, n);
         System.arraycopy(this.hp, 0, newHp, 0, n);
         System.arraycopy(this.mode, 0, newMode, 0, n);
         System.arraycopy(this.state, 0, newState, 0, n);
         System.arraycopy(this.timer, 0, newTimer, 0, n);
         System.arraycopy(this.dead, 0, newDead, 0, n);
         System.arraycopy(this.flag, 0, newFlag, 0, n);
         System.arraycopy(this.hitTime, 0, newHitTime, 0, n);
         System.arraycopy(this.labelTime, 0, newLabelTime, 0, n);
         System.arraycopy(this.homeX, 0, newHomeX, 0, n);
         System.arraycopy(this.homeY, 0, newHomeY, 0, n);
      }
      this.type = newType;
      this.subtype = newSubtype;
      this.param1 = newParam1;
      this.param2 = newParam2;
      this.hp = newHp;
      this.mode = newMode;
      this.state = newState;
      this.timer = newTimer;
      this.dead = newDead;
      this.flag = newFlag;
      this.hitTime = newHitTime;
      this.labelTime = newLabelTime;
      this.homeX = newHomeX;
      this.homeY = newHomeY;
   }

   void ensureCapacity(int size) {
      if (size > this.x.length) {
         this.grow(size);
      }
   }

   /** Adds a sprite at map px (x, y) with its start mode, flag, state and timer. */
   public void addSprite(int px, int py, short spriteType, byte spriteSubtype, byte startMode, boolean startFlag, byte startState, byte startTimer, byte spriteParam1, byte spriteParam2) {
      int i = this.add(GameSettings.slotOf(spriteType), px, py);
      this.type[i] = spriteType;
      this.subtype[i] = spriteSubtype;
      this.mode[i] = startMode;
      this.flag[i] = startFlag;
      this.state[i] = startState;
      this.timer[i] = startTimer;
      this.param1[i] = spriteParam1;
      this.param2[i] = spriteParam2;
      this.hp[i] = GameSettings.typeHp[spriteType];
      this.homeX[i] = (short)px;
      this.homeY[i] = (short)py;
      this.dead[i] = false;
      this.hitTime[i] = this.labelTime[i] = 0;
   }

   short getType(int i) {
      return this.type[i];
   }

   byte getSubtype(int i) {
      return this.subtype[i];
   }

   byte getParam1(int i) {
      return this.param1[i];
   }

   byte getParam2(int i) {
      return this.param2[i];
   }

   /** The zone of the sprite; the hero's sprite is everywhere (0). */
   int getRegion(int i) {
      return this.getKind(i) == PLAYER ? 0 : GameUtil.getRegion(this, i);
   }

   /** The kind of behaviour of the sprite's type. */
   int getKind(int i) {
      return GameSettings.typeKind[this.type[i]];
   }

   int getMode(int i) {
      return this.mode[i];
   }

   boolean isDead(int i) {
      return this.dead[i];
   }

   /** False while a blinking platform is gone. */
   boolean isActive(int i) {
      if (this.getKind(i) != BLINK) {
         return true;
      }
      int period = GameSettings.typeValue[this.type[i]];
      return (this.timer[i] + this.subtype[i] * 25) % period < period * 3 / 5;
   }

   /** A flagged sprite goes back to its post on its next update. */
   void setFlag(int i, boolean flagged) {
      this.flag[i] = flagged;
   }

   /** Registers the hero and adds the sprite through which he is stepped each frame, after the placed ones. */
   void setPlayer(Actor actor) {
      this.player = actor;
      this.addSprite(0, 0, HERO, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
      this.placed = this.count;
   }

   /** The moving platform that a switch powers: the other one with the same param1. */
   int getSpriteIndex(int i) {
      for (int j = 0; j < this.count; j++) {
         if (j != i && this.getKind(j) == PLATFORM && this.param1[j] == this.param1[i]) {
            return j;
         }
      }
      return i;
   }

   void setState(int i, int newState, int newTimer) {
      this.state[i] = (byte)newState;
      this.timer[i] = (short)newTimer;
   }

   void spawn(short spawnType, int px, int py) {
      this.addSprite(px, py, spawnType, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
   }

   /** Position on a back-and-forth path of range tiles, two px a frame. */
   private int pathOffset(int i, int range) {
      int length = GameUtil.abs(range) * 16;
      if (length == 0) {
         return 0;
      }
      int t = this.timer[i] % (2 * length);
      int offset = t < length ? t : 2 * length - t;
      return range < 0 ? -offset : offset;
   }

   void move(int i) {
      switch (this.getKind(i)) {
         case PLAYER:
            this.player.update();
            break;
         case PLATFORM:
            if (this.param1[i] != 0 && this.state[i] != 1) {
               break;
            }
            // A running platform moves on its path like a bouncing machine.
         case BALL:
            int offset = this.pathOffset(i, this.param2[i]);
            int oldX = this.x[i];
            if (this.getKind(i) == PLATFORM && this.subtype[i] == 1) {
               this.y[i] = (short)(this.homeY[i] + offset);
            } else {
               this.x[i] = (short)(this.homeX[i] + offset);
            }
            if (this.player.grounded && this.player.platformIndex == i) {
               this.player.carry += this.x[i] - oldX;
            }
            this.timer[i] += 2;
            break;
         case ENEMY:
         case BOSS:
            if (this.speedY[i] < 8) {
               this.speedY[i]++;
            }
            int hit = this.step(i);
            if ((hit & 2) != 0) {
               this.speedY[i] = 0;
            }
            int ahead = this.x[i] + (this.speedX[i] < 0 ? -1 : 1) * ((this.getBodyWidth(i) >> 1) + 2);
            if ((hit & 1) != 0 || this.speedY[i] == 0 && !TileMap.isSolid(ahead, this.y[i] + 2)) {
               // A wall or a ledge ahead: patrols turn, hunters wait.
               if (this.mode[i] == 0) {
                  this.speedX[i] = (byte)-this.speedX[i];
                  this.flip[i] = this.speedX[i] < 0;
               } else {
                  this.x[i] -= this.speedX[i];
               }
            }
            break;
         case SHOT:
            this.x[i] += this.speedX[i];
            if (TileMap.isSolid(this.x[i], this.y[i] - 4) || ++this.timer[i] > 90) {
               this.dead[i] = true;
            }
            break;
      }
   }

   /** What the sprite does to the hero, and what the hero's drill does to it. */
   void collide(int i) {
      Actor hero = this.player;
      int kind = this.getKind(i);
      boolean touch = kind != PLAYER && kind != PANEL && GameUtil.overlapsCentered(hero, 0, this, i);
      boolean drilled = hero.spinningState() && kind != PLAYER && kind != PANEL && GameUtil.collides(hero, 0, this, i);
      switch (kind) {
         case ITEM:
            if (touch) {
               GameUtil.gems += GameSettings.typeValue[this.type[i]];
               this.dead[i] = true;
            }
            break;
         case GEAR:
            if (touch) {
               if (GameUtil.drillLevel < 2) {
                  GameUtil.drillLevel++;
               }
               this.dead[i] = true;
            }
            break;
         case BLOCK:
            if (drilled) {
               hero.swing++;
               this.damage(i, false);
            }
            break;
         case EXIT:
            if (touch && !this.scene.transitionActive && hero.state != 17) {
               this.scene.startTransition(this.param2[i], hero.isFacingLeft(0), (byte)0, (byte)0);
            }
            break;
         case TALK:
            if (touch && this.state[i] != 5) {
               hero.aim = i + 1;
            }
            break;
         case HAZARD:
            if (touch) {
               hero.hurt();
            }
            break;
         case BALL:
            if (drilled) {
               hero.swing++;
               hero.grabbed = i;
            }
            break;
         case ENEMY:
         case BOSS:
            if (drilled) {
               this.damage(i, false);
            } else if (touch && !this.dead[i]) {
               hero.hurt();
            }
            break;
         case SHOT:
            if (this.subtype[i] == 0 && drilled) {
               // The drill sends the shot back at whoever fired it.
               this.subtype[i] = 1;
               this.speedX[i] = (byte)-this.speedX[i];
            } else if (this.subtype[i] == 0 && touch) {
               hero.hurt();
               this.dead[i] = true;
            } else if (this.subtype[i] == 1) {
               for (int j = 0; j < this.count && !this.dead[i]; j++) {
                  if ((this.getKind(j) == ENEMY || this.getKind(j) == BOSS) && !this.dead[j] && GameUtil.overlapsCentered(this, i, this, j)) {
                     this.damage(j, true);
                     this.dead[i] = true;
                  }
               }
            }
            break;
      }
   }

   /**
    * A hit by the drill (or by a shot sent back). Blocks need the drill level in their subtype;
    * enemies the level of their type; Beta (12) can be hurt only while his cannon is overheated
    * (mode 1), Da Vinci (19) only by the drill spinning at level 2 or more, Chuck (40) only by his
    * own shots.
    */
   void damage(int i, boolean byShot) {
      boolean hurts = byShot || this.player.spinLevel >= this.levelOf(i);
      if (this.getKind(i) == BOSS) {
         hurts = this.mode[i] != 0 && this.mode[i] != 3 && (this.type[i] == 12 ? this.mode[i] == 1 : this.type[i] == 19 ? !byShot && this.player.spinLevel >= 1 : this.type[i] != 40 || byShot);
      }
      if (!hurts) {
         this.labelTime[i] = 40;
         return;
      }
      if (this.hitTime[i] > 0 && !byShot) {
         return;
      }
      this.hitTime[i] = 8;
      this.spawn(DUST, this.x[i], this.y[i] - (this.getBodyHeight(i) >> 1));
      if (--this.hp[i] > 0) {
         return;
      }
      this.dead[i] = true;
      this.spawn(DEBRIS, this.x[i], this.y[i]);
      if (this.getKind(i) != BLOCK) {
         this.spawn(EXPLOSION, this.x[i], this.y[i]);
      }
      for (int n = 0; n < this.param2[i] && this.getKind(i) == BLOCK; n++) {
         this.spawn(this.param1[i], this.x[i] - 8 * (this.param2[i] - 1) + n * 16, this.y[i]);
      }
      if (this.getKind(i) == BOSS && this.param1[i] != 0) {
         // A boss that is not the last leaves the way on: the exit to event param2.
         this.addSprite(this.x[i], this.y[i], this.param1[i], (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, this.param2[i]);
      }
      if (this.type[i] == this.scene.shotType && this.scene.waveMode == 1 && i >= this.placed) {
         // Only the wave's own sprites count: they come after the placed ones.
         this.scene.shotsDone++;
      }
      if (this.getKind(i) == BOSS) {
         boolean bossLeft = false;
         for (int j = 0; j < this.count; j++) {
            bossLeft |= this.getKind(j) == BOSS && !this.dead[j];
         }
         this.scene.levelWon = !bossLeft;
      }
   }

   /** The spin level that hurts the sprite: its type's, or a block's subtype when higher. */
   int levelOf(int i) {
      int level = GameSettings.typeLevel[this.type[i]];
      return this.getKind(i) == BLOCK && this.subtype[i] > level ? this.subtype[i] : level;
   }

   void update(int i) {
      Actor hero = this.player;
      if (this.hitTime[i] > 0) {
         this.hitTime[i]--;
      }
      if (this.labelTime[i] > 0) {
         this.labelTime[i]--;
      }
      if (this.flag[i]) {
         this.setPosition(i, this.homeX[i], this.homeY[i]);
         this.mode[i] = 0;
         this.flag[i] = false;
      }
      int dx = hero.getX(0) - this.x[i];
      int value = GameSettings.typeValue[this.type[i]];
      switch (this.getKind(i)) {
         case PLAYER:
            this.copy(i, hero, 0);
            return;
         case EFFECT:
            if (++this.timer[i] >= value) {
               this.dead[i] = true;
            }
            break;
         case BLINK:
            this.timer[i]++;
            break;
         case PANEL:
            // The panel ends with its overlay; the win panel stays.
            this.dead[i] = this.scene.state == 16 && !(this.subtype[i] == 1 && this.scene.levelWon);
            break;
         case ENEMY:
            if (this.type[i] == this.scene.shotType && this.scene.waveMode == 1) {
               this.mode[i] = 2;
            }
            if (this.mode[i] == 0 && GameUtil.abs(dx) < 96 && GameUtil.abs(hero.getY(0) - this.y[i]) < 40) {
               this.mode[i] = 1;
               this.timer[i] = 15;
            } else if (this.mode[i] == 1 && --this.timer[i] <= 0) {
               this.mode[i] = 2;
            }
            this.speedX[i] = (byte)(this.mode[i] == 2 ? (dx < 0 ? -2 : 2) : this.mode[i] == 1 ? 0 : this.flip[i] ? -1 : 1);
            if (value > 0 && this.mode[i] == 2) {
               this.shoot(i, value, dx);
            }
            break;
         case BOSS:
            if (this.mode[i] == 0 && GameUtil.isOnScreen(this, i) && GameUtil.abs(dx) < 110 && this.scene.state == 16 && !this.scene.transitionActive) {
               // Meeting the boss opens his conversation; the fight starts when it is closed.
               this.mode[i] = 3;
               this.scene.setDialogForEvent(this.type[i]);
               this.scene.overlayMode = 1;
               this.scene.elevatorState = 0;
               this.scene.state = 9;
               hero.target = -1;
               hero.setMove(false, false);
            } else if (this.mode[i] == 3) {
               this.scene.overlayMode = -20;
               this.mode[i] = 2;
            } else if (this.mode[i] == 1 && --this.timer[i] <= 0) {
               this.mode[i] = 2;
               this.state[i] = 0;
            } else if (this.mode[i] == 2) {
               this.speedX[i] = (byte)(GameUtil.abs(dx) < 24 ? 0 : dx < 0 ? -1 : 1);
               if (this.shoot(i, value, dx) && this.type[i] == 12 && ++this.state[i] >= 3) {
                  // Beta's cannon overheats after three shots.
                  this.mode[i] = 1;
                  this.timer[i] = 90;
                  this.speedX[i] = 0;
               }
            }
            break;
      }
      if (this.speedX[i] != 0) {
         this.flip[i] = this.speedX[i] < 0;
      }
      this.animate(i);
   }

   /** Fires a shot at the hero every interval frames; true when one was fired. */
   private boolean shoot(int i, int interval, int dx) {
      if (interval <= 0 || ++this.timer[i] % interval != 0) {
         return false;
      }
      int n = this.count;
      this.spawn(BULLET, this.x[i] + (dx < 0 ? -12 : 12), this.y[i] - 12);
      this.speedX[n] = (byte)(dx < 0 ? -4 : 4);
      return true;
   }

   void draw(Graphics g, int i) {
      if (this.getKind(i) == PANEL) {
         int w = this.subtype[i] == 1 ? 130 : 170;
         int h = this.subtype[i] == 1 ? 150 : 80;
         int sx = TileMap.toScreenX(this.x[i]) - (w >> 1);
         int sy = TileMap.toScreenY(this.y[i]) - (h >> 1);
         g.setColor(0xf0e6c8);
         g.fillRect(sx, sy, w, h);
         g.setColor(0x203060);
         g.drawRect(sx, sy, w - 1, h - 1);
      } else if (this.getKind(i) != PLAYER) {
         this.drawElement(g, i);
      }
   }

   /** A mark over an alert enemy or an overheated boss. */
   void drawExtra(int i, Graphics g) {
      GameUtil.drawOutlinedString(g, "!", TileMap.toScreenX(this.x[i]), TileMap.toScreenY(this.y[i]) - this.getBodyHeight(i) - 18, 0xffff00, 0, 17);
   }

   /** The hit points of an enemy that has been hit and of a boss in his fight. */
   void drawHealth(Graphics g, int i) {
      int full = GameSettings.typeHp[this.type[i]];
      int kind = this.getKind(i);
      if (kind == BOSS && this.mode[i] != 0 || kind == ENEMY && this.hp[i] < full) {
         int sx = TileMap.toScreenX(this.x[i]) - 15;
         int sy = TileMap.toScreenY(this.y[i]) - this.getBodyHeight(i) - 6;
         g.setColor(0);
         g.fillRect(sx, sy, 30, 3);
         g.setColor(0xff2020);
         g.fillRect(sx, sy, 30 * this.hp[i] / full, 3);
      }
   }

   /** Key 0 over the interactable in reach, and the drill level a hit thing needs. */
   void drawLabel(Graphics g, int i) {
      int sx = TileMap.toScreenX(this.x[i]);
      int sy = TileMap.toScreenY(this.y[i]) - this.getBodyHeight(i) - 20;
      if (i == this.player.target) {
         GameUtil.drawOutlinedString(g, "0", sx, sy, 0xffffff, 0, 17);
      } else if (this.labelTime[i] > 0) {
         GameUtil.drawOutlinedString(g, "Lv" + (1 + this.levelOf(i)), sx, sy, 0xffffff, 0xff0000, 17);
      }
   }

   /** A shadow at a boss's feet. */
   void drawShadow(Graphics g, int i) {
      if (this.getKind(i) == BOSS) {
         g.setColor(0);
         g.fillArc(TileMap.toScreenX(this.x[i]) - 10, TileMap.toScreenY(this.y[i]) - 2, 20, 4, 0, 360);
      }
   }
}
