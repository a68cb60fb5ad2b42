package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs one loop thread that steps transitions and repaints; state 4 shows the loading screen, 5
 * the menu, 16 the game scene.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
   Thread thread;
   Midlet midlet;
   byte state;
   MenuScreen introScreen;
   byte screenType;
   GameCanvas2 gameScene;
   Image[] loadingIcons;
   boolean paused = false;
   int progress = 0;
   int progressTarget;
   int iconIndex;
   int totalLines;
   int scrollOffset;
   int linesPerPage;
   int pageIndex;
   boolean textDone = false;
   int fps;
   long frameStart;
   long fpsStart;
   static byte nextState;
   static byte prevState;
   boolean transitioning = false;
   int transitionStep = 0;

   public GameCanvas(Midlet midlet) {
      this.midlet = midlet;
      this.screenType = 1;
      // state is still 0 here, so the first transition unloads nothing, because unloadScreen has
      // no case for 0.
      this.beginTransition((byte)5);
      this.thread = new Thread(this);
      this.thread.start();
      this.loadingIcons = new Image[3];
      this.loadingIcons[0] = GameUtil.loadImage("/l1.png");
      this.loadingIcons[1] = GameUtil.loadImage("/l2.png");
      this.loadingIcons[2] = GameUtil.loadImage("/l3.png");
   }

   public final void paint(Graphics graphics) {
      if (this.transitioning) {
         this.drawLoading(graphics);
         // Music is stopped while a transition is drawn.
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

   protected final void hideNotify() {
      this.paused = true;
      GameUtil.stopMidi();
   }

   protected final void showNotify() {
      this.paused = false;
   }

   private void drawLoading(Graphics graphics) {
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      this.progressTarget = 50;
      if (!this.textDone) {
         // The loading icon cycles through indexes 0, 1, 2 on each paint.
         this.iconIndex = (this.iconIndex + 1) % 3;
         graphics.drawImage(this.loadingIcons[this.iconIndex], GameUtil.screenWidth - this.loadingIcons[this.iconIndex].getWidth(), GameUtil.screenHeight - this.loadingIcons[this.iconIndex].getHeight() - 10, 0);
         graphics.setColor(16777215);
         // Progress runs to a target of 50, so doubling it shows 0 to 100 percent, e.g. progress
         // 23 is shown as 46%.
         graphics.drawString("\u8bfb\u53d6\u4e2d... " + this.progress * 2 + "%", 10, GameUtil.screenHeight - 50, 0);
      } else {
         graphics.setColor(16777215);
         graphics.drawString("\u63095\u952e\u8fdb\u5165\u6e38\u620f", GameUtil.screenWidth >> 1, GameUtil.screenHeight - 50, 17);
      }

      // Completing needs both progress at or above 50 and the load step done; since stepTransition
      // adds one per frame, a transition lasts at least 50 frames.
      if (this.progress >= this.progressTarget && this.transitionStep == 2) {
         // For the game scene the transition stays active after loading, with the story shown,
         // until the player confirms.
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

      String storyText = "";
      if (nextState == 16) {
         switch(GameUtil.regionSet) {
         case 0:
            GameUtil.drawOutlinedString(graphics, "1 - 1", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u673a\u68b0\u5de5\u5382 A \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u5b58\u6709\u201c\u6316\u6398\u673a\u201d\u5236\u9020\u96f6\u4ef6\u7684\u201c\u673a\u68b0\u5de5\u5382\u201d\u88ab\u5730\u4e0b\u5929\u5802\u7684\u4eba\u975e\u6cd5\u5165\u4fb5\uff0c\u9057\u8ff9\u4fdd\u62a4\u7ec4\u7ec7\u7684\u9996\u9886\u201c\u62c9\u6590\u5c14\u201d\u6d3e\u51fa\u4ed6\u6700\u5f97\u610f\u7684\u5c5e\u4e0b\u201c\u9ea6\u514b\u201d\u524d\u53bb\u8c03\u67e5\u3002";
            break;
         case 1:
            GameUtil.drawOutlinedString(graphics, "1 - 2", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u673a\u68b0\u5de5\u5382 B \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u5b58\u6709\u201c\u6316\u6398\u673a\u201d\u5236\u9020\u96f6\u4ef6\u7684\u201c\u673a\u68b0\u5de5\u5382\u201d\u88ab\u5730\u4e0b\u5929\u5802\u7684\u4eba\u975e\u6cd5\u5165\u4fb5\uff0c\u9057\u8ff9\u4fdd\u62a4\u7ec4\u7ec7\u7684\u9996\u9886\u201c\u62c9\u6590\u5c14\u201d\u6d3e\u51fa\u4ed6\u6700\u5f97\u610f\u7684\u5c5e\u4e0b\u201c\u9ea6\u514b\u201d\u524d\u53bb\u8c03\u67e5\u3002";
            break;
         case 2:
            GameUtil.drawOutlinedString(graphics, "2 - 1", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u6cd5\u8001\u91d1\u5b57\u5854 A \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u9ea6\u514b\u5728\u673a\u68b0\u5de5\u5382\u6253\u8d25\u4e86\u201c\u5730\u4e0b\u5929\u5802\u201d\u9aa8\u5e72\u4e4b\u4e00\u7684\u201c\u8d1d\u5854\u201d\uff0c\u5e76\u4e14\u5728\u4ed6\u7684\u6316\u6398\u673a\u5668\u4e0a\u770b\u5230\u4e86\u7236\u4eb2\u4e54\u4e39\u7559\u4e0b\u7684\u7279\u6b8a\u8bb0\u53f7\uff0c\u7531\u6b64\u65ad\u5b9a\u7236\u4eb2\u7684\u5931\u8e2a\u80af\u5b9a\u4e0e\u4ed6\u4eec\u6709\u5173\uff0c\u8fd9\u65f6\u62c9\u6590\u5c14\u544a\u8bc9\u9ea6\u514b\u5730\u4e0b\u5929\u5802\u7684\u53e6\u4e00\u4e2a\u9aa8\u5e72\u4eba\u7269\u201c\u8fbe\u82ac\u5947\u201d\u51fa\u73b0\u5728\u4e86\u6cd5\u8001\u91d1\u5b57\u5854\u4e2d\uff0c\u4e8e\u662f\u9ea6\u514b\u7acb\u523b\u524d\u5f80\u6cd5\u8001\u91d1\u5b50\u5854\u3002";
            break;
         case 3:
            GameUtil.drawOutlinedString(graphics, "2 - 2", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u6cd5\u8001\u91d1\u5b57\u5854 B \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u9ea6\u514b\u5728\u673a\u68b0\u5de5\u5382\u6253\u8d25\u4e86\u201c\u5730\u4e0b\u5929\u5802\u201d\u9aa8\u5e72\u4e4b\u4e00\u7684\u201c\u8d1d\u5854\u201d\uff0c\u5e76\u4e14\u5728\u4ed6\u7684\u6316\u6398\u673a\u5668\u4e0a\u770b\u5230\u4e86\u7236\u4eb2\u4e54\u4e39\u7559\u4e0b\u7684\u7279\u6b8a\u8bb0\u53f7\uff0c\u7531\u6b64\u65ad\u5b9a\u7236\u4eb2\u7684\u5931\u8e2a\u80af\u5b9a\u4e0e\u4ed6\u4eec\u6709\u5173\uff0c\u8fd9\u65f6\u62c9\u6590\u5c14\u544a\u8bc9\u9ea6\u514b\u5730\u4e0b\u5929\u5802\u7684\u53e6\u4e00\u4e2a\u9aa8\u5e72\u4eba\u7269\u201c\u8fbe\u82ac\u5947\u201d\u51fa\u73b0\u5728\u4e86\u6cd5\u8001\u91d1\u5b57\u5854\u4e2d\uff0c\u4e8e\u662f\u9ea6\u514b\u7acb\u523b\u524d\u5f80\u6cd5\u8001\u91d1\u5b50\u5854\u3002";
            break;
         case 4:
            GameUtil.drawOutlinedString(graphics, "3 - 1", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u79e6\u59cb\u7687\u9675 A \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u7531\u4e8e\u201c\u8fbe\u82ac\u5947\u201d\u5728\u6700\u540e\u4e00\u523b\u9003\u8dd1\u4e86\uff0c\u9ea6\u514b\u5e76\u6ca1\u6709\u5f97\u5230\u7236\u4eb2\u7684\u4e0b\u843d\uff0c\u4f46\u662f\u5b83\u53ef\u4ee5\u786e\u8ba4\u7236\u4eb2\u5728\u5730\u4e0b\u5929\u5802\u624b\u4e2d\uff0c\u53ea\u80fd\u662f\u7ee7\u7eed\u5bfb\u627e\u7236\u4eb2\u7684\u4e0b\u843d\u4ee5\u53ca\u5730\u4e0b\u5929\u5802\u7684\u8001\u5de2\u7684\u4f4d\u7f6e\u3002\u62c9\u6590\u5c14\u518d\u6b21\u51fa\u624b\u76f8\u52a9\uff0c\u544a\u8bc9\u9ea6\u514b\u5730\u4e0b\u5929\u5802\u7684\u201c\u7c73\u52d2\u201d\u6b63\u5728\u4e2d\u56fd\u7684\u201c\u5730\u4e0b\u79e6\u9675\u201d\u505a\u975e\u6cd5\u6316\u6398\uff0c\u9ea6\u514b\u518d\u6b21\u884c\u52a8\uff01";
            break;
         case 5:
            GameUtil.drawOutlinedString(graphics, "3 - 2", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u79e6\u59cb\u7687\u9675 B \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u7531\u4e8e\u201c\u8fbe\u82ac\u5947\u201d\u5728\u6700\u540e\u4e00\u523b\u9003\u8dd1\u4e86\uff0c\u9ea6\u514b\u5e76\u6ca1\u6709\u5f97\u5230\u7236\u4eb2\u7684\u4e0b\u843d\uff0c\u4f46\u662f\u5b83\u53ef\u4ee5\u786e\u8ba4\u7236\u4eb2\u5728\u5730\u4e0b\u5929\u5802\u624b\u4e2d\uff0c\u53ea\u80fd\u662f\u7ee7\u7eed\u5bfb\u627e\u7236\u4eb2\u7684\u4e0b\u843d\u4ee5\u53ca\u5730\u4e0b\u5929\u5802\u7684\u8001\u5de2\u7684\u4f4d\u7f6e\u3002\u62c9\u6590\u5c14\u518d\u6b21\u51fa\u624b\u76f8\u52a9\uff0c\u544a\u8bc9\u9ea6\u514b\u5730\u4e0b\u5929\u5802\u7684\u201c\u7c73\u52d2\u201d\u6b63\u5728\u4e2d\u56fd\u7684\u201c\u5730\u4e0b\u79e6\u9675\u201d\u505a\u975e\u6cd5\u6316\u6398\uff0c\u9ea6\u514b\u518d\u6b21\u884c\u52a8\uff01";
            break;
         case 6:
            GameUtil.drawOutlinedString(graphics, "4 - 1", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u739b\u96c5\u9057\u8ff9 A \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u524d\u642d\u6863\u201c\u7c73\u52d2\u201d\u544a\u8bc9\u9ea6\u514b\u4ed6\u7684\u7236\u4eb2\u88ab\u5f3a\u8feb\u4e3a\u5730\u4e0b\u5929\u5802\u7ec4\u7ec7\u8bbe\u8ba1\u6316\u6398\u673a\u5668\u4eba\uff0c\u73b0\u5728\u5df2\u7ecf\u5230\u4e86\u5b9e\u9645\u8bd5\u9a8c\u9636\u6bb5\uff0c\u5730\u4e0b\u5929\u5802\u7684\u5934\u76ee\u201c\u67e5\u514b\u201d\u73b0\u5728\u6b63\u5728\u201c\u739b\u96c5\u9057\u8ff9\u201d\u8fdb\u884c\u73b0\u573a\u8bd5\u9a8c\uff0c\u4e54\u4e39\u80af\u5b9a\u4e5f\u5728\u573a\uff0c\u8bd5\u9a8c\u82e5\u662f\u6210\u529f\uff0c\u4e54\u4e39\u5c31\u6ca1\u6709\u5229\u7528\u4ef7\u503c\u4e86\uff0c\u5904\u5883\u4f1a\u5f88\u5371\u9669\u3002\u4e8e\u662f\u9ea6\u514b\u8fc5\u901f\u524d\u5f80\u201c\u739b\u96c5\u9057\u8ff9\u201d\u3002";
            break;
         case 7:
            GameUtil.drawOutlinedString(graphics, "4 - 2", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u739b\u96c5\u9057\u8ff9 B \u533a", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u524d\u642d\u6863\u201c\u7c73\u52d2\u201d\u544a\u8bc9\u9ea6\u514b\u4ed6\u7684\u7236\u4eb2\u88ab\u5f3a\u8feb\u4e3a\u5730\u4e0b\u5929\u5802\u7ec4\u7ec7\u8bbe\u8ba1\u6316\u6398\u673a\u5668\u4eba\uff0c\u73b0\u5728\u5df2\u7ecf\u5230\u4e86\u5b9e\u9645\u8bd5\u9a8c\u9636\u6bb5\uff0c\u5730\u4e0b\u5929\u5802\u7684\u5934\u76ee\u201c\u67e5\u514b\u201d\u73b0\u5728\u6b63\u5728\u201c\u739b\u96c5\u9057\u8ff9\u201d\u8fdb\u884c\u73b0\u573a\u8bd5\u9a8c\uff0c\u4e54\u4e39\u80af\u5b9a\u4e5f\u5728\u573a\uff0c\u8bd5\u9a8c\u82e5\u662f\u6210\u529f\uff0c\u4e54\u4e39\u5c31\u6ca1\u6709\u5229\u7528\u4ef7\u503c\u4e86\uff0c\u5904\u5883\u4f1a\u5f88\u5371\u9669\u3002\u4e8e\u662f\u9ea6\u514b\u8fc5\u901f\u524d\u5f80\u201c\u739b\u96c5\u9057\u8ff9\u201d\u3002";
            break;
         case 8:
            GameUtil.drawOutlinedString(graphics, "5", GameUtil.screenWidth >> 1, 10, 16777215, 1940477, 17);
            GameUtil.drawOutlinedString(graphics, "\u5730\u4e0b\u5929\u5802", GameUtil.screenWidth >> 1, 35, 16777215, 1940477, 17);
            storyText = "\u3000\u3000\u8fd9\u91cc\u9664\u4e86\u6218\u6597\u8fd8\u662f\u6218\u6597\uff0c\u8ba9\u6211\u4eec\u5728\u6218\u6597\u4e2d\u7ed3\u675f\u6316\u6398\u4e4b\u65c5\u5427\uff01";
         }

         // Clip is 175 pixels tall with 25-pixel lines, which fits exactly the 7 lines used as
         // linesPerPage; scrollOffset counts lines, so each page shifts the text up by 175 pixels.
         graphics.setClip(10, 60, GameUtil.screenWidth - 20, 175);
         // totalLines is recomputed on every paint, and keyPressed relies on it to bound forward
         // scrolling.
         this.totalLines = GameUtil.drawWrappedText(graphics, storyText, GameUtil.screenWidth - 20, 10, 60 - this.scrollOffset * 25, 25, 16777215, 0, false);
         this.linesPerPage = 7;
         // Ceiling division: 16 lines give 2 full pages plus 1 partial, so 3 pages; the label is
         // hidden only for exactly one page.
         int partialPage = this.totalLines % this.linesPerPage != 0 ? 1 : 0;
         int fullPages = this.totalLines / this.linesPerPage;
         int pageCount = fullPages + partialPage;
         if (pageCount != 1) {
            // Clip must be reset first, because the page label at y 240 lies below the story clip
            // that ends at y 235.
            graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.drawString(this.pageIndex + 1 + " / " + pageCount, GameUtil.screenWidth >> 1, 240, 17);
         }
      }

   }

   public final void run() {
      this.fpsStart = GameCanvas2.currentMillis();

      while(true) {
         // Spins with yield while hidden, so no transition steps or repaints run until showNotify
         // clears the flag.
         while(this.paused) {
            Thread.yield();
         }

         this.frameStart = GameCanvas2.currentMillis();
         if (this.transitioning) {
            this.stepTransition();
         }

         this.repaint();
         // Forces a collection when fewer than 10000 bytes are free.
         if (Runtime.getRuntime().freeMemory() < 10000L) {
            System.gc();
         }

         try {
            // frameStart is reused here to hold the time this frame has taken.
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

         // The count is reset at each one-second boundary, so fps holds the frames counted so far
         // in the current second, not the previous second's total.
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
         // Story scrolling keys only apply while a transition into the game scene is pending; each
         // action is accepted both as a game action and as a digit key code.
         if (this.transitioning && nextState == 16) {
            switch(key) {
            case 1:
            case 50:
               // Scrolling back clamps both the line offset and the page index at zero.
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
            case 56:
               // Advances only while lines remain past the current page, so pageIndex never passes
               // the last page.
               if (this.scrollOffset + this.linesPerPage < this.totalLines) {
                  this.scrollOffset += this.linesPerPage;
                  ++this.pageIndex;
               }

               this.repaint();
               break;
            case 8:
            case 53:
               // Confirming is ignored until loading has finished and textDone is set; all scroll
               // state is cleared so the next story starts at page one.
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
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            }
         }

         if (this.state == 5) {
            this.introScreen.keyPressed(key);
         } else {
            if (this.state != 16) {
               break dispatch;
            }

            // The key that confirms the story text has already set state to 16 by this point, so
            // that same press is also passed on to the game scene.
            this.gameScene.onKeyPressed(key);
         }

         return;
      }

   }

   protected final void keyReleased(int keyCode) {
      int key = this.toGameKey(keyCode);
      // Releases are forwarded only to the game scene; the menu receives only presses.
      if (this.state != 5) {
         if (this.state == 16) {
            this.gameScene.onKeyReleased(key);
         }

      }
   }

   public final void beginTransition(byte target) {
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      // The current state is saved so stepTransition unloads it; state 4 makes paint and key
      // dispatch ignore both screens while they are swapped.
      prevState = this.state;
      nextState = target;
      // transitionStep is not reset here; it is set back to 0 only when a transition completes.
      this.state = 4;
      this.transitioning = true;
      this.progress = 0;
   }

   public final void loadScreen(byte screen) {
      switch(screen) {
      case 5:
         if (this.introScreen != null) {
            this.introScreen = null;
         }

         // The menu receives the previous screenType: 1 on the first load, 5 on every later one.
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

   public final void unloadScreen(byte screen) {
      // Values other than 5 and 16 do nothing; for 5 and 16 the matching screen must already
      // exist.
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

   public final void advanceProgress() {
      // Stops 5 short of the target, so this path alone reaches only 45 of 50 (90% shown); the
      // remaining steps come from stepTransition.
      if (this.progressTarget - this.progress > 5) {
         ++this.progress;
         this.repaint();
      }

   }

   // first unloads the previous screen, then loads the next one
   private void stepTransition() {
      // One step runs per frame: unload, then load, then only counting; the collection between
      // them runs before the next screen allocates.
      if (this.transitionStep == 0) {
         this.unloadScreen(prevState);
         System.gc();
         this.transitionStep = 1;
      } else if (this.transitionStep == 1) {
         this.loadScreen(nextState);
         this.transitionStep = 2;
      }

      // Progress advances every frame, including frames after loading has finished.
      ++this.progress;
   }

   public final void pointerPressed(int x, int y) {
      if (GameCanvas2.checkIntegrityB()) {
         return;
      }
      System.out.println(" x = " + x + "  y = " + y);
   }

   // digit, '#', '*' and soft keys pass through; others map to game actions
   public final int toGameKey(int keyCode) {
      return keyCode != 48 && keyCode != 49 && keyCode != 50 && keyCode != 51 && keyCode != 52 && keyCode != 53 && keyCode != 54 && keyCode != 55 && keyCode != 56 && keyCode != 57 && keyCode != 35 && keyCode != 42 && keyCode != -6 && keyCode != -7 ? this.getGameAction(keyCode) : keyCode;
   }
}
