/*
 * Runs the game's top-level loop on a Nokia full-screen canvas. A background thread advances any
 * pending screen transition, repaints, and sleeps to hold a fixed frame time. Paint and key events
 * are routed by the state byte to the menu screen (5) or the game scene (16), or to the loading
 * screen while a transition runs. beginTransition parks state at 4, stepTransition unloads the old
 * screen and loads the new one on successive frames, and drawLoading completes the switch once
 * progress reaches its target. Before the game scene, the loading screen also shows paged story
 * text and waits for the 5 or fire key.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
   Thread thread;
   Midlet midlet;
   /**
    * Current screen: 4 while a transition runs, 5 for the menu, 16 for the game scene; paint and
    * key dispatch ignore any other value.
    */
   byte state;
   MenuScreen introScreen;
   /**
    * Passed to the next MenuScreen when it is built; it is 1 before the first menu load and 5
    * after it.
    */
   byte screenType;
   GameCanvas2 gameScene;
   Image[] loadingIcons;
   /**
    * Set by hideNotify and cleared by showNotify; while true, the run loop only yields.
    */
   boolean paused = false;
   /**
    * Loading counter, advanced by one per frame in stepTransition and also by advanceProgress;
    * drawLoading shows it doubled as a percentage, so 50 reads 100%.
    */
   int progress = 0;
   int progressTarget;
   int iconIndex;
   /**
    * Wrapped line count of the story text as returned by drawWrappedText, used to bound scrolling
    * and to count pages.
    */
   int totalLines;
   /**
    * Number of story lines scrolled past; each line is 25 pixels, so the text is drawn 25 *
    * scrollOffset pixels higher.
    */
   int scrollOffset;
   int linesPerPage;
   int pageIndex;
   /**
    * True once loading for the game scene has finished and the canvas is waiting for the confirm
    * key instead of switching by itself.
    */
   boolean textDone = false;
   int fps;
   long frameStart;
   long fpsStart;
   /**
    * Target and origin of the current transition, written by beginTransition and read by
    * stepTransition, drawLoading and keyPressed.
    */
   static byte nextState;
   static byte prevState;
   boolean transitioning = false;
   /**
    * 0 before the previous screen is unloaded, 1 before the next is loaded, and 2 once loading is
    * done.
    */
   int transitionStep = 0;

   public GameCanvas(Midlet midlet) {
      this.midlet = midlet;
      this.screenType = 1;
      // The first transition has prevState 0, which unloadScreen ignores, so only the menu gets
      // loaded.
      this.beginTransition((byte)5);
      this.thread = new Thread(this);
      this.thread.start();
      this.loadingIcons = new Image[3];
      this.loadingIcons[0] = GameUtil.loadImage("/l1.png");
      this.loadingIcons[1] = GameUtil.loadImage("/l2.png");
      this.loadingIcons[2] = GameUtil.loadImage("/l3.png");
   }

   public final void paint(Graphics graphics) {
      // While transitioning, the loading screen replaces every other screen whatever state holds,
      // and any playing MIDI is stopped.
      if (this.transitioning) {
         this.drawLoading(graphics);
         if (GameUtil.musicEnabled && GameUtil.midiPlaying) {
            GameUtil.stopMidi();
         }
      } else {
         switch(this.state) {
         case 4:
         default:
            break;
         case 5:
            this.introScreen.paint(graphics);
            break;
         case 16:
            this.gameScene.paintScene(graphics);
         }
      }

   }

   /**
    * Called when the canvas leaves the display; showNotify only unpauses, so the stopped music is
    * not restarted here.
    */
   protected final void hideNotify() {
      this.paused = true;
      GameUtil.stopMidi();
   }

   protected final void showNotify() {
      this.paused = false;
   }

   private void drawLoading(Graphics graphics) {
      // When GameCanvas2.checkIntegrityB() returns true, nothing is drawn.
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      this.progressTarget = 50;
      if (!this.textDone) {
         // Cycles 0, 1, 2, 0 once per paint to animate the icon in the bottom-right corner, 10
         // pixels above the bottom edge.
         this.iconIndex = (this.iconIndex + 1) % 3;
         graphics.drawImage(this.loadingIcons[this.iconIndex], GameUtil.screenWidth - this.loadingIcons[this.iconIndex].getWidth(), GameUtil.screenHeight - this.loadingIcons[this.iconIndex].getHeight() - 10, 0);
         graphics.setColor(0xffffff);
         // progress is doubled so that a target of 50 shows 100%; for example, progress 23 shows
         // 46%.
         graphics.drawString("读取中... " + this.progress * 2 + "%", 10, GameUtil.screenHeight - 50, 0);
      } else {
         graphics.setColor(0xffffff);
         graphics.drawString("按5键进入游戏", GameUtil.screenWidth >> 1, GameUtil.screenHeight - 50, 17);
      }

      // Both the target and step 2 are required, so the switch never happens before the next
      // screen has been loaded, even if progress ran ahead.
      if (this.progress >= this.progressTarget && this.transitionStep == 2) {
         if (nextState == 16) {
            // the game scene waits on the story text until the player confirms
            this.textDone = true;
         } else {
            this.transitioning = false;
            this.state = nextState;
            this.progress = 0;
            this.transitionStep = 0;
         }
      }

      // The heading and text are chosen by GameUtil.regionSet. Regions 0 to 8 give levels 1-1
      // through 5; any other value draws no heading and leaves the text empty.
      String storyText = "";
      if (nextState == 16) {
         switch(GameUtil.regionSet) {
         case 0:
            GameUtil.drawOutlinedString(graphics, "1 - 1", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "机械工厂 A 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　存有“挖掘机”制造零件的“机械工厂”被地下天堂的人非法入侵，遗迹保护组织的首领“拉斐尔”派出他最得意的属下“麦克”前去调查。";
            break;
         case 1:
            GameUtil.drawOutlinedString(graphics, "1 - 2", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "机械工厂 B 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　存有“挖掘机”制造零件的“机械工厂”被地下天堂的人非法入侵，遗迹保护组织的首领“拉斐尔”派出他最得意的属下“麦克”前去调查。";
            break;
         case 2:
            GameUtil.drawOutlinedString(graphics, "2 - 1", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "法老金字塔 A 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　麦克在机械工厂打败了“地下天堂”骨干之一的“贝塔”，并且在他的挖掘机器上看到了父亲乔丹留下的特殊记号，由此断定父亲的失踪肯定与他们有关，这时拉斐尔告诉麦克地下天堂的另一个骨干人物“达芬奇”出现在了法老金字塔中，于是麦克立刻前往法老金子塔。";
            break;
         case 3:
            GameUtil.drawOutlinedString(graphics, "2 - 2", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "法老金字塔 B 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　麦克在机械工厂打败了“地下天堂”骨干之一的“贝塔”，并且在他的挖掘机器上看到了父亲乔丹留下的特殊记号，由此断定父亲的失踪肯定与他们有关，这时拉斐尔告诉麦克地下天堂的另一个骨干人物“达芬奇”出现在了法老金字塔中，于是麦克立刻前往法老金子塔。";
            break;
         case 4:
            GameUtil.drawOutlinedString(graphics, "3 - 1", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "秦始皇陵 A 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　由于“达芬奇”在最后一刻逃跑了，麦克并没有得到父亲的下落，但是它可以确认父亲在地下天堂手中，只能是继续寻找父亲的下落以及地下天堂的老巢的位置。拉斐尔再次出手相助，告诉麦克地下天堂的“米勒”正在中国的“地下秦陵”做非法挖掘，麦克再次行动！";
            break;
         case 5:
            GameUtil.drawOutlinedString(graphics, "3 - 2", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "秦始皇陵 B 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　由于“达芬奇”在最后一刻逃跑了，麦克并没有得到父亲的下落，但是它可以确认父亲在地下天堂手中，只能是继续寻找父亲的下落以及地下天堂的老巢的位置。拉斐尔再次出手相助，告诉麦克地下天堂的“米勒”正在中国的“地下秦陵”做非法挖掘，麦克再次行动！";
            break;
         case 6:
            GameUtil.drawOutlinedString(graphics, "4 - 1", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "玛雅遗迹 A 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　前搭档“米勒”告诉麦克他的父亲被强迫为地下天堂组织设计挖掘机器人，现在已经到了实际试验阶段，地下天堂的头目“查克”现在正在“玛雅遗迹”进行现场试验，乔丹肯定也在场，试验若是成功，乔丹就没有利用价值了，处境会很危险。于是麦克迅速前往“玛雅遗迹”。";
            break;
         case 7:
            GameUtil.drawOutlinedString(graphics, "4 - 2", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "玛雅遗迹 B 区", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　前搭档“米勒”告诉麦克他的父亲被强迫为地下天堂组织设计挖掘机器人，现在已经到了实际试验阶段，地下天堂的头目“查克”现在正在“玛雅遗迹”进行现场试验，乔丹肯定也在场，试验若是成功，乔丹就没有利用价值了，处境会很危险。于是麦克迅速前往“玛雅遗迹”。";
            break;
         case 8:
            GameUtil.drawOutlinedString(graphics, "5", GameUtil.screenWidth >> 1, 10, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(graphics, "地下天堂", GameUtil.screenWidth >> 1, 35, 0xffffff, 0x1d9bfd, 17);
            storyText = "　　这里除了战斗还是战斗，让我们在战斗中结束挖掘之旅吧！";
         }

         // The clip is 175 pixels high, exactly seven 25-pixel lines, which matches linesPerPage.
         graphics.setClip(10, 60, GameUtil.screenWidth - 20, 175);
         // The text is shifted up by scrollOffset lines rather than sliced, and the clip hides
         // lines outside the current page.
         this.totalLines = GameUtil.drawWrappedText(graphics, storyText, GameUtil.screenWidth - 20, 10, 60 - this.scrollOffset * 25, 25, 0xffffff, 0, false);
         this.linesPerPage = 7;
         // Ceiling division: 10 lines give 10 / 7 = 1 full page plus 1 partial page, so 2 pages
         // and the indicator "1 / 2".
         int partialPage = this.totalLines % this.linesPerPage != 0 ? 1 : 0;
         int fullPages = this.totalLines / this.linesPerPage;
         int pageCount = fullPages + partialPage;
         // The clip is reset first because the page indicator at y 240 lies below the story area.
         if (pageCount != 1) {
            graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.drawString(this.pageIndex + 1 + " / " + pageCount, GameUtil.screenWidth >> 1, 240, 17);
         }
      }

   }

   public final void run() {
      this.fpsStart = GameCanvas2.currentMillis();

      while(true) {
         // Spins with yield rather than sleeping until showNotify clears the flag.
         while(this.paused) {
            Thread.yield();
         }

         this.frameStart = GameCanvas2.currentMillis();
         if (this.transitioning) {
            this.stepTransition();
         }

         this.repaint();
         // Forces a collection whenever fewer than 10000 bytes are free, checked once per frame.
         if (Runtime.getRuntime().freeMemory() < 10000L) {
            System.gc();
         }

         try {
            // frameStart is reused to hold this frame's elapsed time. With a frameTime of 80 and
            // 30 ms spent, the thread sleeps 50 ms; a frame over budget only yields.
            this.frameStart = GameCanvas2.currentMillis() - this.frameStart;
            // sleep for the rest of the frame time
            if (this.frameStart < GameUtil.frameTime) {
               Thread.sleep(GameUtil.frameTime - this.frameStart);
            } else {
               Thread.yield();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // fps counts the frames in the current one-second window and is reset when the window
         // ends.
         if (GameCanvas2.currentMillis() - this.fpsStart >= 1000L) {
            this.fps = 0;
            this.fpsStart = GameCanvas2.currentMillis();
         } else {
            ++this.fps;
         }
      }
   }

   protected final void keyPressed(int keyCode) {
      int key;
      dispatch: {
         key = this.toGameKey(keyCode);
         // Story paging is active only while the game scene is loading; the clamps keep pageIndex
         // in step with scrollOffset.
         if (this.transitioning && nextState == 16) {
            switch(key) {
            case 1:
            // The up action or the 2 key goes back one page, clamped at the first page.
            case 50:
               this.scrollOffset -= this.linesPerPage;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }

               --this.pageIndex;
               if (this.pageIndex < 0) {
                  this.pageIndex = 0;
               }

               this.repaint();
               break;
            case 6:
            // The down action or the 8 key advances only while another page exists; with 10 lines,
            // offset 0 plus 7 is less than 10, so one step to offset 7 is allowed.
            case 56:
               if (this.scrollOffset + this.linesPerPage < this.totalLines) {
                  this.scrollOffset += this.linesPerPage;
                  ++this.pageIndex;
               }

               this.repaint();
               break;
            case 8:
            // The fire action or the 5 key acts only after loading has finished; it completes the
            // switch to the game scene and clears every paging field for the next story.
            case 53:
               if (this.textDone) {
                  this.textDone = false;
                  this.transitioning = false;
                  this.state = nextState;
                  this.progress = 0;
                  this.transitionStep = 0;
                  this.totalLines = 0;
                  this.scrollOffset = 0;
                  this.linesPerPage = 0;
                  this.pageIndex = 0;
               }
            }
         }

         // Because state may have just become 16 above, the confirming key press also reaches the
         // new game scene.
         if (this.state == 5) {
            this.introScreen.keyPressed(key);
         } else {
            if (this.state != 16) {
               break dispatch;
            }

            this.gameScene.onKeyPressed(key);
         }

         return;
      }

   }

   protected final void keyReleased(int keyCode) {
      int key = this.toGameKey(keyCode);
      // Only the game scene receives release events; the menu gets none.
      if (this.state != 5) {
         if (this.state == 16) {
            this.gameScene.onKeyReleased(key);
         }

      }
   }

   /**
    * Records the current state as the screen to unload, parks state at 4 so paint and keys stop
    * reaching the old screen, and restarts progress. When GameCanvas2.checkIntegrityB() returns
    * true, nothing changes.
    */
   public final void beginTransition(byte target) {
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      prevState = this.state;
      nextState = target;
      this.state = 4;
      this.transitioning = true;
      this.progress = 0;
   }

   /**
    * Any existing instance is dropped and a new one built; only 5 and 16 are recognised.
    */
   public final void loadScreen(byte screen) {
      switch(screen) {
      case 5:
         if (this.introScreen != null) {
            this.introScreen = null;
         }

         this.introScreen = new MenuScreen(this, this.screenType);
         this.screenType = 5;
         break;
      case 16:
         if (this.gameScene != null) {
            this.gameScene = null;
         }

         this.gameScene = new GameCanvas2(this);
      }

   }

   /**
    * For 5 or 16, the matching screen field must be non-null, since its release method is called
    * directly.
    */
   public final void unloadScreen(byte screen) {
      switch(screen) {
      case 5:
         this.introScreen.release();
         this.introScreen = null;
         break;
      case 16:
         this.gameScene.releaseResources();
         this.gameScene = null;
      }

   }

   /**
    * Lets loading code move the bar without overtaking the frame steps: it stops five short of the
    * target, at 45 (shown as 90%).
    */
   public final void advanceProgress() {
      if (this.progressTarget - this.progress > 5) {
         ++this.progress;
         this.repaint();
      }

   }

   // first unloads the previous screen, then loads the next one
   private void stepTransition() {
      // Each frame performs one step, so unloading, garbage collection and loading fall in
      // separate frames while the loading screen keeps repainting.
      if (this.transitionStep == 0) {
         this.unloadScreen(prevState);
         System.gc();
         this.transitionStep = 1;
      } else if (this.transitionStep == 1) {
         this.loadScreen(nextState);
         this.transitionStep = 2;
      }

      // Progress still grows after step 2, and that growth is what eventually satisfies the target
      // check in drawLoading.
      ++this.progress;
   }

   /**
    * Touch input only prints the coordinates, unless GameCanvas2.checkIntegrityB() returns true.
    */
   public final void pointerPressed(int x, int y) {
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      System.out.println(" x = " + x + "  y = " + y);
   }

   // digit, '#', '*' and soft keys pass through; others map to game actions
   public final int toGameKey(int keyCode) {
      // Codes 48 to 57 are the digit keys and 35 and 42 are '#' and '*'. They pass through
      // unchanged and stay distinct from game action values such as 1, 6 and 8.
      return keyCode != 48 && keyCode != 49 && keyCode != 50 && keyCode != 51 && keyCode != 52 && keyCode != 53 && keyCode != 54 && keyCode != 55 && keyCode != 56 && keyCode != 57 && keyCode != 35 && keyCode != 42 && keyCode != -6 && keyCode != -7 ? this.getGameAction(keyCode) : keyCode;
   }
}
