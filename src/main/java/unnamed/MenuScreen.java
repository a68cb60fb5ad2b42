/*
 * Drives the game's front-end screens as one state machine: the logo sequence, the music prompt,
 * the animated start screen, the main menu, help, credits, story, level select and the ending
 * page. `paint` picks the background track, then dispatches on `state` to a draw method, and
 * `keyPressed` moves between states and pages. The draw methods and the key handler share
 * `subState`, `counter` and `frame` for animation timing. They also share the static
 * `scrollOffset`, `pageSize`, `lineCount` and `pageIndex` for paging: each paged draw stores the
 * wrapped line count and page size that the next key press checks. A level is started by setting
 * `GameUtil.regionSet` and then calling `canvas.beginTransition(16)`.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
    GameCanvas canvas;
    /**
     * Screen selector read by `paint` and `keyPressed`: 0 music prompt, 1 logos, 2 start screen, 5
     * main menu, 9 help, 10 credits, 13 story, 14 level select, 17 ending. Any other value draws
     * nothing.
     */
    byte state;
    /**
     * Help page text shown by `drawHelpPage`, covering key bindings, game rules and the background
     * story. `GameUtil.drawWrappedText` wraps it to the screen width.
     */
    static String helpText = "按键设置\n" +
                             "向左行走 方向键左或者数字键4\n" +
                             "向右行走 方向键右或者数字键6\n" +
                             "向上锁定 方向键上或者数字键2\n" +
                             "向下锁定（蹲下） 方向键下或者数字键8\n" +
                             "正旋转攻击 数字键7\n" +
                             "反旋转攻击 数字键9\n" +
                             "左上方跳跃 数字键1\n" +
                             "右上方跳跃 数字键3\n" +
                             "原地跳跃   开火键或者数字键5\n" + "打开提示   数字键0\n" +
                             "\n游戏规则\n" +
                             "1、主角每关初始拥有10格血，被攻击、触碰敌人或者危险区域都会每次减少一格血。\n" +
                             "2、血槽下方的能源瓶中储存10格血，当血槽用尽的时候就会自动补充，过关后依旧保留。\n" +
                             "3、关卡中的钻石每收集30颗在过关后会奖励一个能源瓶，为下一关做准备。\n" +
                             "4、“旋转滑行”：游戏中按下再按跳就可以使用此技能，他可以通过很多狭窄的区域。\n" +
                             "5、“反弹跳”：钻反弹球的时候再按反方向钻就能使用反弹跳，能够跳跃到更高的地方。\n" +
                             "6、游戏中主角有3级钻头，对应不同的箱子或者敌人，1级钻不动就尝试着使用2、3级吧。\n" + "7、通关后会在继续旅程中开启隐藏关卡“地下天堂”。\n" + "\n" + "故事背景\n" + "　　20XX年，由于科技的进步，地球上出现了一批以寻找地底宝藏为生的人，他们被称之为挖掘者。世界上出现了古代遗迹保护组织和地下天堂两个处于完全对立的状态的组织，地下天堂为了获得更多的财富，秘密的绑架了主角麦克的父亲乔丹并且强迫他为他们研制最高级的挖掘机器人。麦克加入了遗迹保护组织，并且在父亲的好友拉斐尔的帮助下，踏上了寻找父亲的旅程。";
    /**
     * Wrapped line count returned by the last paged draw call. The key handlers page forward only
     * while `scrollOffset + pageSize` is below it.
     */
    static int lineCount;
    /**
     * First visible line of the paged text, counted in lines rather than pixels. Each draw shifts
     * the text up by `scrollOffset * 25` because lines are 25 pixels apart.
     */
    static int scrollOffset;
    /**
     * Lines per page, set by each paged draw method to its clip height divided by the 25-pixel
     * line step, for example 225 / 25 = 9 for help and credits. It is zeroed when a paged screen
     * is left.
     */
    static int pageSize;
    /**
     * One-based page number, drawn as `pageIndex / pageCount`. The help, story and ending handlers
     * move it in step with `scrollOffset`.
     */
    static int pageIndex = 1;
    String storyText = "　　20XX年，由于科技的进步，地球上出现了一批以寻找地底宝藏为生的人，他们被称之为挖掘者。世界上出现了古代遗迹保护组织和地下天堂两个处于完全对立的状态的组织，地下天堂为了获得更多的财富，秘密的绑架了主角麦克的父亲乔丹并且强迫他为他们研制最高级的挖掘机器人。麦克加入了遗迹保护组织，并且在父亲的好友拉斐尔的帮助下，踏上了寻找父亲的旅程。";
    /**
     * Paint counter, incremented at the end of every `paint`. Animations step on multiples of it,
     * such as every fifth frame.
     */
    int frame;
    Image[] images;
    /**
     * Phase within the current screen's animation. It is reset to 0 when the logo sequence ends
     * and when the start screen gives way to the menu.
     */
    int subState;
    /**
     * Shared counter: it holds the logo display time, the current start-screen image index, and
     * the number of bars on the main menu.
     */
    int counter;
    /**
     * Selected main menu entry, 0 to 5. The confirm key maps these to story, level select, music
     * toggle, help, credits and exit.
     */
    int menuIndex;
    /**
     * Row of the highlight among the three visible menu rows, 0 to 2. `cursorOffset` (0 to 3) is
     * the first entry shown, so `menuIndex` always equals `cursorRow + cursorOffset`, because
     * `keyPressed` applies matching clamps to both.
     */
    int cursorRow;
    int cursorOffset;
    /**
     * Set by a menu move and cleared when the bounce animation in `drawMainMenu` finishes.
     */
    boolean movingLeft;
    boolean movingRight;
    /**
     * Vertical offset for the two decorations in `drawMainMenu`, stepped by `bounceStep` from 1 to
     * 8 and reset at step 9.
     */
    int bounce;
    int bounceStep;
    /**
     * Highest unlocked level index, read from record 1. Level entries sit at the even indexes 0 to
     * 8 in `drawLevelSelect`.
     */
    byte unlockedLevels;
    /**
     * Level index chosen on the level select screen, moved in steps of 2 and clamped to
     * 0..`unlockedLevels`. It is copied into `GameUtil.regionSet` on confirm.
     */
    byte selectedLevel;
    /**
     * Strip number in the label sheet `images[16]` for each of the six menu entries. Each strip is
     * 22 pixels tall, so entry 3 (help) shows strip 2, which starts 44 pixels down the sheet.
     */
    int[] offsets;
    /**
     * Track path passed to `GameUtil.playMidi`; `paint` switches it between two literals.
     */
    String currentMusic;
    /**
     * Diagonal shift of the tiled background, 0 to 32. It is static, so help, credits and level
     * select share one motion.
     */
    static int scrollPhase;

    /**
     * Builds the menu with `state` as its first screen. It resets the player's per-run values in
     * `GameUtil` (drill level 0, 10 hit points, 1 bottle, no gems, region 0) before loading all 30
     * images.
     */
    public MenuScreen(GameCanvas canvas, byte state)
    {
        counter = 1;
        menuIndex = 0;
        cursorRow = 0;
        cursorOffset = 0;
        unlockedLevels = 0;
        selectedLevel = 0;
        offsets = new int[]{0, 1, 13, 2, 4, 7};
        this.canvas = canvas;
        this.state = state;
        GameUtil.drillLevel = 0;
        GameUtil.hitPoints = 10;
        GameUtil.bottles = 1;
        GameUtil.gems = 0;
        GameUtil.regionSet = 0;
        GameUtil.enterAtReturnPoint = false;
        // When record 1 reads back as -1, two zero records are appended. Record 1 is then read as
        // the highest unlocked level index.
        if(GameUtil.getIntRecord(1) == -1)
        {
            GameUtil.addIntRecord((byte)0);
            GameUtil.addIntRecord((byte)0);
        }
        unlockedLevels = (byte)GameUtil.getIntRecord(1);
        System.out.println("tempMission = " + unlockedLevels);
        images = new Image[30];
        // Images are loaded in four batches, each between `openResource` and `closeResource`. Each
        // resource name gives the range of `images` slots its batch fills, such as 0-7.
        com.action.MusicPlayer.openResource("0-7.MID");
        images[0] = com.action.MusicPlayer.loadImage("m1.png");
        images[1] = com.action.MusicPlayer.loadImage("m2.png");
        images[2] = com.action.MusicPlayer.loadImage("m3.png");
        images[3] = com.action.MusicPlayer.loadImage("m4.png");
        images[4] = com.action.MusicPlayer.loadImage("m5.png");
        images[5] = com.action.MusicPlayer.loadImage("m6.png");
        images[6] = com.action.MusicPlayer.loadImage("m7.png");
        images[7] = com.action.MusicPlayer.loadImage("m8.png");
        com.action.MusicPlayer.closeResource();
        com.action.MusicPlayer.openResource("8-9.MID");
        images[8] = com.action.MusicPlayer.loadImage("m9.png");
        images[9] = com.action.MusicPlayer.loadImage("m10.png");
        com.action.MusicPlayer.closeResource();
        com.action.MusicPlayer.openResource("1-19.MID");
        images[10] = com.action.MusicPlayer.loadImage("m11.png");
        images[11] = com.action.MusicPlayer.loadImage("m12.png");
        images[12] = com.action.MusicPlayer.loadImage("m13.png");
        images[13] = com.action.MusicPlayer.loadImage("m14.png");
        images[14] = com.action.MusicPlayer.loadImage("baoshi.png");
        images[15] = com.action.MusicPlayer.loadImage("m22.png");
        images[16] = com.action.MusicPlayer.loadImage("str.png");
        images[17] = com.action.MusicPlayer.loadImage("m17.png");
        images[18] = com.action.MusicPlayer.loadImage("logo1.png");
        images[19] = com.action.MusicPlayer.loadImage("logo2.png");
        com.action.MusicPlayer.closeResource();
        com.action.MusicPlayer.openResource("20-29.MID");
        images[20] = com.action.MusicPlayer.loadImage("over.png");
        images[21] = com.action.MusicPlayer.loadImage("menu.png");
        images[22] = com.action.MusicPlayer.loadImage("tiao.png");
        images[23] = com.action.MusicPlayer.loadImage("t1.png");
        images[24] = com.action.MusicPlayer.loadImage("t2.png");
        images[25] = com.action.MusicPlayer.loadImage("mj1.png");
        images[26] = com.action.MusicPlayer.loadImage("mj2.png");
        images[27] = com.action.MusicPlayer.loadImage("logo01.png");
        images[28] = com.action.MusicPlayer.loadImage("logo02.png");
        images[29] = com.action.MusicPlayer.loadImage("logo03.png");
        com.action.MusicPlayer.closeResource();
    }

    public final void release()
    {
        // Drops the canvas and image references. Draw methods that index `images` can no longer
        // run after this.
        canvas = null;
        images = null;
    }

    public final void paint(Graphics g)
    {
        // The clip is reset first because the draw methods narrow it for text windows and label
        // strips.
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // The `showEnding` flag forces the ending screen, whatever state was current.
        if(GameUtil.showEnding)
        {
            state = 17;
            GameUtil.showEnding = false;
        }
        // State 17 plays the ending track and every other state plays the menu track. `stopMidi`
        // runs only when the chosen track changes.
        if(state == 17)
        {
            if(currentMusic != "/all.mid")
            {
                GameUtil.stopMidi();
                currentMusic = "/all.mid";
            }
        } else
        if(currentMusic != "/index.mid")
        {
            GameUtil.stopMidi();
            currentMusic = "/index.mid";
        }
        switch(state)
        {
        case 0:
            drawSoundPrompt(g);
            break;

        case 1:
            drawLogo(g);
            break;

        case 2:
            drawStartScreen(g);
            break;

        case 5:
            drawMainMenu(g);
            break;

        case 9:
            drawHelpPage(g, images[17], images[15], images[16]);
            break;

        case 10:
            drawCredits(g);
            break;

        case 13:
            drawStory(g);
            break;

        case 14:
            drawLevelSelect(g);
            break;

        case 17:
            drawEnding(g);
            break;
        }
        // Playback is skipped during the logos and the music prompt, which come before
        // `keyPressed` sets `musicEnabled`.
        if(state != 0 && state != 1)
            GameUtil.playMidi(currentMusic, (byte)-1);
        frame++;
    }

    /**
     * Black page with the ending image at the top and the ending text in a 125-pixel window below
     * it. 125 / 25 gives the 5-line `pageSize` used for paging.
     */
    public final void drawEnding(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so x is the horizontal centre of the
        // image.
        g.drawImage(images[20], GameUtil.screenWidth >> 1, 10, 17);
        String s = " 麦克终于救出了他的父亲乔丹，并且也毁灭了查克的阴谋，同时也毁掉了地下天堂，一切都恢复了平静。";
        g.setClip(10, 15 + images[20].getHeight(), GameUtil.screenWidth - 20, 125);
        // The text starts `scrollOffset` lines above the window's top edge, so the clip shows only
        // the current page. The returned wrapped line count drives both the page indicator and the
        // paging in `keyPressed`.
        lineCount = GameUtil.drawWrappedText(g, s, GameUtil.screenWidth - 20, 10, 15 + images[20].getHeight() - scrollOffset * 25, 25, 0xffffff, 0, false);
        pageSize = 5;
        // Page count is `lineCount` divided by `pageSize`, rounded up. For example, 12 lines at 5
        // per page gives 2 remainder 2, so 3 pages.
        int pageCount = lineCount / pageSize;
        pageCount += lineCount % pageSize != 0 ? 1 : 0;
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // The page indicator appears only when the text needs more than one page.
        if(pageCount != 1)
            g.drawString((new StringBuffer()).append(pageIndex).append(" / ").append(pageCount).toString(), GameUtil.screenWidth >> 1, GameUtil.screenHeight - 30, 17);
        GameUtil.drawOutlinedString(g, "隐藏关卡开启", GameUtil.screenWidth >> 1, GameUtil.screenHeight - 75, 0xffffff, 0, 17);
        GameUtil.drawOutlinedString(g, "按确认键进入隐藏关卡", GameUtil.screenWidth >> 1, GameUtil.screenHeight - 50, 0xffffff, 0, 17);
        // `confirmOnLeft` only decides which corner each soft-key label is drawn in. The keys
        // handled in `keyPressed` stay the same.
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "返回", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "确定", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "返回", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "确定", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        }
    }

    /**
     * Level select over the moving background: heading, back label and a label strip, then either
     * a no-save message or the unlocked level names.
     */
    public final void drawLevelSelect(Graphics g)
    {
        drawScrollingBackground(g, images[17]);
        g.drawImage(images[15], GameUtil.screenWidth >> 1, 5, 17);
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "返回", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "返回", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        }
        // The clip is a 75x22 area at y 14, starting at the left edge of the centred sheet.
        // Drawing the sheet at y -8 puts its strip 1 (22 pixels down) in that window. This is the
        // same strip `offsets[1]` shows for this entry on the main menu.
        g.setClip(GameUtil.screenWidth - images[16].getWidth() >> 1, 14, 75, 22);
        g.drawImage(images[16], GameUtil.screenWidth >> 1, -8, 17);
        // With `unlockedLevels` below 2, only index 0 would be listed, so the message is shown
        // instead.
        if(unlockedLevels < 2)
        {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            GameUtil.drawOutlinedString(g, "暂无存档", GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, 0xffffff, 0xff0000, 17);
        } else
        {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            // Each even index up to `unlockedLevels` is one level, drawn at y = 60 + 15 * i. For
            // example, `unlockedLevels` 4 lists indexes 0, 2 and 4 at y 60, 90 and 120. The
            // selected entry is drawn a second time with 0xff0000 in place of the black second
            // colour.
            for(int i = 0; i <= unlockedLevels; i++)
                switch(i)
                {
                case 0:
                    GameUtil.drawOutlinedString(g, "关卡：机械工厂", GameUtil.screenWidth >> 1, 60, 0xffffff, 0, 17);
                    if(selectedLevel == i)
                        GameUtil.drawOutlinedString(g, "关卡：机械工厂", GameUtil.screenWidth >> 1, 60, 0xffffff, 0xff0000, 17);
                    break;

                case 2:
                    GameUtil.drawOutlinedString(g, "关卡：法老金字塔", GameUtil.screenWidth >> 1, 90, 0xffffff, 0, 17);
                    if(selectedLevel == i)
                        GameUtil.drawOutlinedString(g, "关卡：法老金字塔", GameUtil.screenWidth >> 1, 90, 0xffffff, 0xff0000, 17);
                    break;

                case 4:
                    GameUtil.drawOutlinedString(g, "关卡：秦始皇陵", GameUtil.screenWidth >> 1, 120, 0xffffff, 0, 17);
                    if(selectedLevel == i)
                        GameUtil.drawOutlinedString(g, "关卡：秦始皇陵", GameUtil.screenWidth >> 1, 120, 0xffffff, 0xff0000, 17);
                    break;

                case 6:
                    GameUtil.drawOutlinedString(g, "关卡：玛雅遗迹", GameUtil.screenWidth >> 1, 150, 0xffffff, 0, 17);
                    if(selectedLevel == i)
                        GameUtil.drawOutlinedString(g, "关卡：玛雅遗迹", GameUtil.screenWidth >> 1, 150, 0xffffff, 0xff0000, 17);
                    break;

                case 8:
                    GameUtil.drawOutlinedString(g, "关卡：地下天堂", GameUtil.screenWidth >> 1, 180, 0xffffff, 0, 17);
                    if(selectedLevel == i)
                        GameUtil.drawOutlinedString(g, "关卡：地下天堂", GameUtil.screenWidth >> 1, 180, 0xffffff, 0xff0000, 17);
                    break;
                }

        }
    }

    /**
     * Black page with soft-key labels and the story text in a 275-pixel window. 275 / 25 gives the
     * 11-line `pageSize`.
     */
    public final void drawStory(Graphics g)
    {
        if(GameCanvas2.checkIntegrityB())
            return;
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "确定", 25, GameUtil.screenHeight - 40, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "跳过", GameUtil.screenWidth - 25, GameUtil.screenHeight - 40, 0xffffff, 0, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "确定", GameUtil.screenWidth - 25, GameUtil.screenHeight - 40, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "跳过", 25, GameUtil.screenHeight - 40, 0xffffff, 0, 17);
        }
        g.setClip(10, 10, GameUtil.screenWidth - 20, 275);
        lineCount = GameUtil.drawWrappedText(g, storyText, GameUtil.screenWidth - 20, 10, 10 - scrollOffset * 25, 25, 0xffffff, 0, false);
        pageSize = 11;
        int pageCount = lineCount / pageSize;
        pageCount += lineCount % pageSize != 0 ? 1 : 0;
        if(pageCount != 1)
        {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.drawString((new StringBuffer()).append(pageIndex).append(" / ").append(pageCount).toString(), GameUtil.screenWidth >> 1, GameUtil.screenHeight - 30, 17);
        }
    }

    /**
     * Credits over the moving background, using the same 225-pixel window and 9-line paging as
     * help but with no page indicator.
     */
    public final void drawCredits(Graphics g)
    {
        drawScrollingBackground(g, images[17]);
        g.drawImage(images[15], GameUtil.screenWidth >> 1, 5, 17);
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "返回", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "返回", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        }
        // Drawing the label sheet at y -74 places its strip 4 (88 = 4 * 22 pixels down) in the
        // heading window. This matches `offsets[4]` for the credits entry.
        g.setClip(GameUtil.screenWidth - images[16].getWidth() >> 1, 14, 75, 22);
        g.drawImage(images[16], GameUtil.screenWidth >> 1, -74, 17);
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        String s = "发行商:示例发行方\n网址:www.publisher.example\n邮箱:contact@publisher.example\n电话:000-00000000\n开发商:示例工作室\n网址:www.studio.example\n邮箱:info@studio.example\n制作人名单：\n策划：赵甲\n程序：钱乙\n美术：孙丙\n　　　李戊\n　　　周己";
        g.setClip(10, 50, GameUtil.screenWidth - 20, 225);
        lineCount = GameUtil.drawWrappedText(g, s, GameUtil.screenWidth - 20, 10, 50 - scrollOffset * 25, 25, 0xffffff, 0, true);
        pageSize = 9;
    }

    /**
     * Tiles `image` on a 17-pixel grid that starts 32 pixels up and to the left of the screen,
     * shifted diagonally by `scrollPhase`, with three extra rows and columns. Each call advances
     * the phase by one and wraps it after 32, so calling it once per frame gives a steady drift.
     */
    public static final void drawScrollingBackground(Graphics g, Image image)
    {
        for(int i = 0; i < GameUtil.screenWidth / image.getWidth() + 3; i++)
        {
            for(int j = 0; j < GameUtil.screenHeight / image.getHeight() + 3; j++)
                g.drawImage(image, -32 + i * 17 + scrollPhase, -32 + j * 17 + scrollPhase, 0);

        }

        scrollPhase++;
        if(scrollPhase > 32)
            scrollPhase = 0;
    }

    /**
     * Static help page built only from its arguments and static fields. It draws the moving
     * background, the title, and the strip 2 label: drawing at y -30 shows the strip 44 = 2 * 22
     * pixels down the sheet, matching `offsets[3]`. It then pages `helpText` 9 lines at a time.
     */
    public static final void drawHelpPage(Graphics g, Image background, Image title, Image labels)
    {
        drawScrollingBackground(g, background);
        g.drawImage(title, GameUtil.screenWidth >> 1, 5, 17);
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "返回", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "返回", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        }
        g.setClip(GameUtil.screenWidth - labels.getWidth() >> 1, 14, 75, 22);
        g.drawImage(labels, GameUtil.screenWidth >> 1, -30, 17);
        g.setClip(10, 50, GameUtil.screenWidth - 20, 225);
        lineCount = GameUtil.drawWrappedText(g, helpText, GameUtil.screenWidth - 20, 10, 50 - scrollOffset * 25, 25, 0xffffff, 0, true);
        pageSize = 9;
        int pageCount = lineCount / pageSize;
        pageCount += lineCount % pageSize != 0 ? 1 : 0;
        if(pageCount != 1)
        {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.setColor(0);
            g.drawString((new StringBuffer()).append(pageIndex).append(" / ").append(pageCount).toString(), GameUtil.screenWidth >> 1, GameUtil.screenHeight - 30, 17);
        }
    }

    /**
     * Main menu: background, a bar stack that grows and shrinks, two bouncing decorations, a
     * marker on the highlighted row, and three label rows taken from the label sheet.
     */
    public final void drawMainMenu(Graphics g)
    {
        g.drawImage(images[21], 0, 0, 0);
        // `counter` climbs by one every fifth frame up to 6, then falls to 0 and climbs again. The
        // loop below draws that many bars, 10 pixels apart, going up from y 269.
        switch(subState)
        {
        case 0:
            if(frame % 5 == 0)
            {
                counter++;
                if(counter == 6)
                    subState = 1;
            }
            break;

        case 1:
            if(frame % 5 == 0)
            {
                counter--;
                if(counter == 0)
                    subState = 0;
            }
            break;
        }
        for(int i = 0; i < counter; i++)
            g.drawImage(images[22], 137, 269 - i * 9 - i, 0);

        // A menu move starts an 8-step bounce: `bounce` goes -1, -2, -1, 0, +1, +2, +1, 0, and
        // step 9 resets all four fields. The two images move in opposite directions because one
        // adds `bounce` and the other subtracts it.
        if(movingLeft || movingRight)
        {
            bounceStep++;
            switch(bounceStep)
            {
            case 1:
            case 8:
                bounce--;
                break;

            case 2:
            case 7:
                bounce--;
                break;

            case 3:
            case 6:
                bounce++;
                break;

            case 4:
            case 5:
                bounce++;
                break;

            default:
                bounce = 0;
                bounceStep = 0;
                movingLeft = false;
                movingRight = false;
                break;
            }
        }
        g.drawImage(images[25], 72, 10 + bounce, 0);
        g.drawImage(images[26], 72, 190 - bounce, 0);
        // Marker beside the highlighted row. The three rows sit at y 40, 95 and 150.
        switch(cursorRow)
        {
        case 0:
            g.drawImage(images[14], 5, 40, 0);
            break;

        case 1:
            g.drawImage(images[14], 5, 95, 0);
            break;

        case 2:
            g.drawImage(images[14], 5, 150, 0);
            break;
        }
        // Each row clips a 75x22 window and shifts the sheet up 22 pixels per strip number from
        // `offsets`. For example, with `cursorOffset` 2 the rows show strips 13, 2 and 4.
        g.setClip(47, 40, 75, 22);
        g.drawImage(images[16], 47, 40 - offsets[0 + cursorOffset] * 22, 0);
        // Strip 13 is the music entry (menu index 2). When music is on, the 35 pixels from x 96 in
        // that row are redrawn from strip 14, because 40 + 268 = 308 = 14 * 22; the other two rows
        // use the same arithmetic.
        if(GameUtil.musicEnabled && offsets[0 + cursorOffset] == 13)
        {
            g.setClip(96, 40, 35, 22);
            g.drawImage(images[16], 47, -268, 0);
        }
        g.setClip(47, 95, 75, 22);
        g.drawImage(images[16], 47, 95 - offsets[1 + cursorOffset] * 22, 0);
        if(GameUtil.musicEnabled && offsets[1 + cursorOffset] == 13)
        {
            g.setClip(96, 95, 35, 22);
            g.drawImage(images[16], 47, -213, 0);
        }
        g.setClip(47, 150, 75, 22);
        g.drawImage(images[16], 47, 150 - offsets[2 + cursorOffset] * 22, 0);
        if(GameUtil.musicEnabled && offsets[2 + cursorOffset] == 13)
        {
            g.setClip(96, 150, 35, 22);
            g.drawImage(images[16], 47, -158, 0);
        }
    }

    /**
     * Start screen over a column of `images[0]` tiles. It plays a build-up sequence, then a short
     * step through two frames, then a three-frame cycle with the prompt images below.
     */
    public final void drawStartScreen(Graphics g)
    {
        for(int i = 0; i < GameUtil.screenHeight / images[0].getHeight() + 1; i++)
            g.drawImage(images[0], 0, i * images[0].getHeight(), 0);

        switch(subState)
        {
        case 0:
            // Phase 0 steps `counter` through images 1 to 5 every fifth frame, adding `images[10]`
            // on top at 5. Reaching 6 draws `images[6]` and switches to phase 1 with `counter` 7.
            if(frame % 5 == 0 && counter != 6)
                counter++;
            g.drawImage(images[counter], GameUtil.screenWidth - images[counter].getWidth() >> 1, (GameUtil.screenHeight - images[counter].getHeight() >> 1) - 40, 0);
            if(counter == 5)
                g.drawImage(images[10], GameUtil.screenWidth - images[10].getWidth() >> 1, (GameUtil.screenHeight - images[10].getHeight() >> 1) - 40, 0);
            if(counter == 6)
            {
                subState = 1;
                counter = 7;
            }
            break;

        case 1:
            g.drawImage(images[6], GameUtil.screenWidth - images[6].getWidth() >> 1, (GameUtil.screenHeight - images[6].getHeight() >> 1) - 40, 0);
            g.drawImage(images[counter], GameUtil.screenWidth - images[counter].getWidth() >> 1, (GameUtil.screenHeight - images[counter].getHeight() >> 1) - 40, 0);
            if(frame % 5 == 0)
            {
                // `counter % 3 + 7` turns 7 into 8 and 8 into 9. At 9 phase 2 begins, so images 7
                // and 8 each show for about five frames over `images[6]`.
                counter = counter % 3 + 7;
                if(counter == 9)
                    subState = 2;
            }
            break;

        case 2:
            g.drawImage(images[6], GameUtil.screenWidth - images[6].getWidth() >> 1, (GameUtil.screenHeight - images[6].getHeight() >> 1) - 40, 0);
            g.drawImage(images[8], GameUtil.screenWidth - images[8].getWidth() >> 1, (GameUtil.screenHeight - images[8].getHeight() >> 1) - 40, 0);
            // On the first three of every ten frames, `counter % 3 + 11` steps 9 to 11 and then
            // cycles 11, 13, 12, and that image is drawn. The other seven frames show only
            // `images[6]` and `images[8]`.
            if(frame % 10 == 0 || frame % 10 == 1 || frame % 10 == 2)
            {
                counter = counter % 3 + 11;
                g.drawImage(images[counter], GameUtil.screenWidth - images[counter].getWidth() >> 1, (GameUtil.screenHeight - images[counter].getHeight() >> 1) - 40, 0);
            }
            g.drawImage(images[23], GameUtil.screenWidth >> 1, GameUtil.screenHeight - 60, 17);
            g.drawImage(images[24], GameUtil.screenWidth >> 1, (GameUtil.screenHeight - images[24].getHeight()) - 2, 17);
            break;
        }
    }

    /**
     * Logo sequence: phases 0 to 3 show images 29, 28 and 27, then 18 with 19 under it, each on
     * black. `counter` counts paints, so each phase lasts roughly 40 frames. After phase 3 the
     * screen passes to the music prompt (state 0) with `counter` set to 1, the first image
     * `drawStartScreen` uses.
     */
    public final void drawLogo(Graphics g)
    {
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        switch(subState)
        {
        case 0:
            // `-` binds tighter than `>>`, so this is (screenHeight - height) / 2, the top edge
            // that centres the image vertically.
            g.drawImage(images[29], GameUtil.screenWidth >> 1, GameUtil.screenHeight - images[29].getHeight() >> 1, 17);
            break;

        case 1:
            g.drawImage(images[28], GameUtil.screenWidth >> 1, GameUtil.screenHeight - images[28].getHeight() >> 1, 17);
            break;

        case 2:
            g.drawImage(images[27], GameUtil.screenWidth >> 1, GameUtil.screenHeight - images[27].getHeight() >> 1, 17);
            break;

        case 3:
            g.drawImage(images[18], GameUtil.screenWidth >> 1, GameUtil.screenHeight - images[18].getHeight() >> 1, 17);
            g.drawImage(images[19], GameUtil.screenWidth >> 1, (GameUtil.screenHeight - images[18].getHeight() >> 1) + images[18].getHeight(), 17);
            break;
        }
        counter++;
        if(counter > 40)
        {
            subState++;
            counter = 0;
            if(subState > 3)
            {
                state = 0;
                subState = 0;
                counter = 1;
            }
        }
    }

    /**
     * Asks whether to turn music on. `keyPressed` reads -6 as yes and -7 as no, and
     * `confirmOnLeft` only swaps where the two labels appear.
     */
    public final void drawSoundPrompt(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        GameUtil.drawOutlinedString(g, "开启音乐", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 10, 0xffffff, 0x1d9bfd, 17);
        if(GameUtil.confirmOnLeft)
        {
            GameUtil.drawOutlinedString(g, "是", 15, GameUtil.screenHeight - 30, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(g, "否", GameUtil.screenWidth - 15, GameUtil.screenHeight - 30, 0xffffff, 0x1d9bfd, 17);
        } else
        {
            GameUtil.drawOutlinedString(g, "否", 15, GameUtil.screenHeight - 30, 0xffffff, 0x1d9bfd, 17);
            GameUtil.drawOutlinedString(g, "是", GameUtil.screenWidth - 15, GameUtil.screenHeight - 30, 0xffffff, 0x1d9bfd, 17);
        }
    }

    /**
     * Handles one key for the current `state`. Codes 50, 53 and 56 are the characters '2', '5' and
     * '8', and 1, 6 and 8 equal MIDP's Canvas.UP, DOWN and FIRE values, so up, down and confirm
     * each accept both forms. -6 and -7 act as confirm and back.
     */
    public final void keyPressed(int k)
    {
        if(state == 0)
        {
            if(k == -6)
            {
                GameUtil.musicEnabled = true;
                state = 2;
            } else
            if(k == -7)
            {
                GameUtil.musicEnabled = false;
                state = 2;
            }
        } else
        if(state == 1)
        {
            // Confirm skips the current logo phase, with the same rollover to the music prompt as
            // in `drawLogo`.
            if(k == -6 || k == 8 || k == 53)
            {
                subState++;
                counter = 0;
                if(subState > 3)
                {
                    state = 0;
                    subState = 0;
                    counter = 1;
                }
            }
        } else
        if(state == 2)
        {
            // Any key leaves the start screen, but only once its final animation phase is running.
            // `counter` 0 starts the menu bars from none.
            if(subState == 2)
            {
                state = 5;
                subState = 0;
                counter = 0;
            }
        } else
        if(state == 13)
        {
            if(k == -6 || k == 8 || k == 53)
            {
                // Confirm turns the page while lines remain beyond it. For example, with 20 lines
                // and `pageSize` 11, offset 0 moves to 11 because 0 + 11 < 20. At offset 11, 22 is
                // not below 20, so the transition to state 16 begins and the paging fields reset.
                if(scrollOffset + pageSize < lineCount)
                {
                    scrollOffset += pageSize;
                    pageIndex++;
                } else
                {
                    canvas.beginTransition((byte)16);
                    scrollOffset = 0;
                    pageSize = 0;
                    pageIndex = 1;
                }
            } else
            if(k == -7)
            {
                canvas.beginTransition((byte)16);
                scrollOffset = 0;
                pageSize = 0;
                pageIndex = 1;
            }
        } else
        if(state == 5)
        {
            // Up and down move `menuIndex` within 0..5 and clamp `cursorRow` and `cursorOffset`
            // alongside it, so the list scrolls only when the highlight is already at the top or
            // bottom row.
            if(k == 50 || k == 1)
            {
                movingLeft = true;
                menuIndex--;
                if(menuIndex < 0)
                    menuIndex = 0;
                cursorRow--;
                if(cursorRow < 0)
                {
                    cursorRow = 0;
                    cursorOffset--;
                    if(cursorOffset < 0)
                        cursorOffset = 0;
                }
            } else
            if(k == 56 || k == 6)
            {
                movingRight = true;
                menuIndex++;
                if(menuIndex > 5)
                    menuIndex = 5;
                cursorRow++;
                if(cursorRow > 2)
                {
                    cursorRow = 2;
                    cursorOffset++;
                    if(cursorOffset > 3)
                        cursorOffset = 3;
                }
            } else
            if(k == 53 || k == 8)
            {
                switch(menuIndex)
                {
                case 0:
                    state = 13;
                    break;

                case 1:
                    state = 14;
                    break;

                case 2:
                    // The music toggle stays on the menu. `drawMainMenu` shows the new setting
                    // through the strip 14 overlay.
                    GameUtil.musicEnabled = !GameUtil.musicEnabled;
                    break;

                case 3:
                    state = 9;
                    break;

                case 4:
                    state = 10;
                    break;

                case 5:
                    // Exit is reached through the `midlet` field of the canvas.
                    canvas.midlet.exitGame();
                    break;
                }
            }
        } else
        if(state == 9)
        {
            if(k == -7)
            {
                state = 5;
                scrollOffset = 0;
                pageSize = 0;
                pageIndex = 1;
            } else
            if(k == 56 || k == 6)
            {
                if(scrollOffset + pageSize < lineCount)
                {
                    scrollOffset += pageSize;
                    pageIndex++;
                }
            } else
            if((k == 50 || k == 1) && scrollOffset > 0)
            {
                // Going back subtracts one page and clamps a negative offset to 0.
                scrollOffset -= pageSize;
                pageIndex--;
                if(scrollOffset < 0)
                    scrollOffset = 0;
            }
        } else
        if(state == 10)
        {
            if(k == -7)
            {
                state = 5;
                scrollOffset = 0;
                pageSize = 0;
            } else
            if(k == 56 || k == 6)
            {
                // Credits paging leaves `pageIndex` unchanged because `drawCredits` draws no page
                // number.
                if(scrollOffset + pageSize < lineCount)
                    scrollOffset += pageSize;
            } else
            if((k == 50 || k == 1) && scrollOffset > 0)
            {
                scrollOffset -= pageSize;
                if(scrollOffset < 0)
                    scrollOffset = 0;
            }
        } else
        if(state == 14)
        {
            if(k == -7)
            {
                state = 5;
            } else
            if(k == 56 || k == 6)
            {
                // Steps of 2 keep the selection on the even indexes used for level entries. The
                // clamp holds it at or below `unlockedLevels`.
                selectedLevel += 2;
                if(selectedLevel > unlockedLevels)
                    selectedLevel = unlockedLevels;
            } else
            if(k == 50 || k == 1)
            {
                selectedLevel -= 2;
                if(selectedLevel < 0)
                    selectedLevel = 0;
            } else
            if(k == -6 || k == 8 || k == 53)
            {
                // The chosen index becomes `GameUtil.regionSet` before the transition begins.
                GameUtil.regionSet = selectedLevel;
                canvas.beginTransition((byte)16);
            }
        } else
        if(state == 17)
        {
            if(k == -6)
            {
                // Confirm on the ending starts region 8, the index that `drawLevelSelect` lists
                // last.
                GameUtil.regionSet = 8;
                canvas.beginTransition((byte)16);
            } else
            if(k == -7)
            {
                scrollOffset = 0;
                pageSize = 0;
                state = 5;
                // Clearing `showEnding` here stops `paint` from forcing the ending screen again on
                // the next frame.
                GameUtil.showEnding = false;
                pageIndex = 1;
            } else
            if(k == 56 || k == 6)
            {
                if(scrollOffset + pageSize < lineCount)
                {
                    scrollOffset += pageSize;
                    pageIndex++;
                }
            } else
            if((k == 50 || k == 1) && scrollOffset > 0)
            {
                scrollOffset -= pageSize;
                pageIndex--;
                if(scrollOffset < 0)
                    scrollOffset = 0;
            }
        }
    }
}
