package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.action.Backdrop;
import com.action.GameSettings;
import com.action.MusicPlayer;
import com.action.TileMap;

//管理主要的游戏区域，老式的MIDP开发模式
public final class GameCanvas2 extends Canvas implements Runnable {

    /**
     * Owner of this screen. loadLevelFile and loadLevelImage call its advanceProgress after each
     * successful load. beginTransition(16) follows every change of regionSet in this file, and
     * beginTransition(5) is used on game over, on quitting from the pause menu and after regions 7
     * and 8 are won.
     */
    GameCanvas host;                       
    /**
     * Backdrop filled by loadObstacles during initLevel. paintWorld draws it right after the tile
     * map, so it sits under every sprite and the hero.
     */
    Backdrop stage;             
    /**
     * Live sprite list for the level. initLevel fills it from placements gathered in a separate
     * SpriteManager, and later code appends markers and wave shots with addSprite.
     */
    SpriteManager sprites;                
    /**
     * Second Backdrop filled by loadObstacles. paintWorld draws it last, so it covers sprites and
     * the hero.
     */
    Backdrop backdrop;            
    /**
     * Player actor. startTransition calls hero.setMove, so hero has to exist before the first
     * transition, which initLevel ensures by creating it before calling startTransition.
     */
    Actor hero;                   
    /**
     * Screen mode read by paintScene and onKeyPressed: 16 is play, 9 is play frozen behind an
     * interaction overlay, 11 the pause menu, 0 the help page, 17 game over and 50 the
     * scrolling-background screen. onKeyReleased acts only in 16.
     */
    byte state;                        
    /**
     * While true, paintWinScreen runs its tally each frame and updateCamera returns at once, so
     * the view stays still during the win screen.
     */
    boolean levelWon = false;               
    /**
     * Set together with state 17 by event -102. In state 17 the game-over picture is drawn only
     * while this is true, and any key then calls host.beginTransition(5).
     */
    boolean gameOver = false;               
    /**
     * Frames counted after the tally has finished. The level ends once it passes 100.
     */
    int winTimer = 0;                      
    /**
     * Selected pause-menu row: 0 resume, 1 help, 2 music toggle, 3 quit. onKeyPressed keeps it
     * within 0..3.
     */
    byte menuIndex = 0;                   
    /**
     * Tally countdown. Each frame takes 2 from it and 2 from gems, so one load of 30 lasts
     * 15 frames and moves 30 points into one bottle.
     */
    int tallyCountdown;                          
    /**
     * 0 until paintWinScreen adds its center marker sprite on the first won frame, then 1, which
     * draws the gem and bottle summary.
     */
    byte winPhase = 0;                      
    /**
     * Resource path handed to GameUtil.playMidi on every paintScene call. The win and lose screens
     * swap it once, stopping the current tune first, and compare against the same literal they
     * assign to see that the swap is done.
     */
    String musicTrack = "";                      
    /**
     * -20 at start and after every handleEvent. paintOverlay treats any negative value as the hint
     * or elevator interaction and the value 1 as the dialog overlay.
     */
    byte overlayMode = -20;                     
    /**
     * Pages for the dialog overlay, one string per page, chosen by setDialogForEvent. paintOverlay
     * wraps dialogLines[dialogPage] into lines.
     */
    String[] dialogLines;                    
    /**
     * Frame counter for the dialog portrait; its value mod 5 decides which portrait row is shown.
     */
    int blinkTick;                         
    /**
     * Vertical source offset into the portrait image. It is set to 32 on ticks where blinkTick mod
     * 5 is 0 and back to 0 on the next tick. Since the draw happens before the update, the second
     * 32-px row shows for one frame in five.
     */
    int blinkOffsetY;                      
    int blinkOffsetX = 0;                      
    /**
     * Shot-wave phase. setupShots leaves 0 (armed), 1 spawns shots and shows the red border and
     * counter in paintHud, and updateShots sets 2 once shotsDone reaches shotTotal. The camera
     * also stops at tile 18 only while it is 1.
     */
    int waveMode;                        
    /**
     * Sprite type given to every spawned shot. While waveMode is 1, paintWorld keeps updating
     * sprites of this type even when they are off screen.
     */
    int shotType;                          
    /**
     * First spawn point in world pixels. shotX2 and shotY2 below hold the second.
     */
    int shotX;                             
    int shotY;                             
    int shotX2;                            
    int shotY2;                            
    /**
     * Number of shots to spawn, and also the count shotsDone must reach to end the wave.
     */
    int shotTotal;                         
    /**
     * Frames since the wave started spawning. It increments only while shotsFired is below
     * shotTotal.
     */
    int shotIndex;                         
    /**
     * Shots spawned so far, compared with shotTotal to stop spawning.
     */
    int shotsFired;                        
    /**
     * Shown as the left number of the wave counter in paintHud. Reaching shotTotal ends the wave
     * in updateShots.
     */
    int shotsDone;                         
    /**
     * Used as a modulus in updateShots, so it must be non-zero whenever waveMode is 1.
     */
    int shotInterval = 0;                  
    /**
     * Spin level seen on the last frame. A change starts the levelFlash animation.
     */
    byte lastSpinLevel;                    
    /**
     * Frame counter for the spin-level change flash. See the note in paintHud on how it starts and
     * is reset.
     */
    int levelFlash;                         
    /**
     * Index into the 13-step border color cycle used while waveMode is 1.
     */
    int flashStep;                         
    /**
     * Shared by several interactions. In the elevator prompt 0 means yes is selected and 1 means
     * no. In the dialog overlay 1 means the marker has been spawned. 2 means the interaction is
     * closing. The closing paths of the hint, prompt and dialog set it back to 0.
     */
    int elevatorState = 0;                 
    /**
     * Frame counter shared by the hint delay, the elevator return wait and the elevatorRunning
     * wait. Each of these paths zeroes it when it hands control back to state 16.
     */
    int elevatorTimer = 0;                 
    /**
     * View offset saved when the elevator prompt is confirmed. Event -1 later moves the view back
     * to it in whole tiles, so returnOffsetX 100 gives tile 6 and a view x of 96.
     */
    int returnOffsetX = 0;                             
    int returnOffsetY = 0;                             
    /**
     * Line count of the wrapped hint text from the last paint. onKeyPressed uses it to decide
     * whether another block of five lines remains.
     */
    int textLines;                         
    /**
     * First visible hint line, stepped by 5 to match the 125-px clip at 25 px per line.
     */
    int textScroll = 0;                         
    /**
     * Which interaction state 9 shows while overlayMode is negative: 1 is a hint from a type 33
     * target, 2 is the elevator prompt, 0 is none.
     */
    int interactKind = 0;                       
    /**
     * When true, paintOverlay waits 100 frames in state 9, then runs an event -1 wipe and returns
     * to play once that wipe ends.
     */
    boolean elevatorRunning = false;               
    /**
     * True from startTransition until paintTransition finishes uncovering. While true,
     * startTransition drops new requests and onKeyPressed ignores play keys.
     */
    boolean transitionActive;               
    /**
     * Event number that paintTransition hands to handleEvent at the covered midpoint.
     */
    byte transitionScene;                  
    /**
     * Last event number given to teleportTo in a call that moved the hero on both axes.
     */
    byte cameraMode;                       
    /**
     * Width control for the wipe in paintTransition: 0 is uncovered and 32 covers the whole
     * screen.
     */
    byte fadeRadius = 0;                        
    /**
     * Wipe step: 0 grows, 1 runs the event, 12 grows once more, 2 shrinks.
     */
    byte fadePhase = 0;                         
    /**
     * Side the wipe starts from: true fills columns from the left edge, false from the right.
     * During the grow phase it is also passed to hero.setDirection.
     */
    boolean fadeToRight;                   
    /**
     * Zone number from GameUtil.getRegion, refreshed after every handled event. paintWorld runs
     * and draws only sprites whose region is this zone or 0, with the type 41 exceptions noted
     * there.
     */
    int currentZone = 0;                        
    byte fadeTicks = 0;                         
    
    /**
     * Hint texts for the hint overlay. A type 33 sprite's param1 selects one, counting from 1, so
     * param1 must lie in 1..27 for the 27 entries here.
     */
    String[] hintLines = {
    		"系统提示：\n长按“7”或者“9”键能使用钻头旋转攻击，想破墙而入，不掌握这个技能是不行的。顺便说明一下，这个工厂已经被地下天堂占据，为了防止他人进入，很多入口都被装饰的和普通墙壁一样，当无路可去的时候就试着破墙而入吧。", 
    		"系统提示：\n前面的箱子可以使用钻头将其钻碎，里面很有可能藏有值钱的矿石，留意一下吧。", 
    		"系统提示：\n这里的空间很狭窄，还记着你的绝技“旋转滑行”吧，按下或者“8”蹲下然后按跳跃键“5”，试试看，以后这样的地形都可以使用“旋转滑行”。", 
    		"系统提示：\n看见上方的绿色方形物体了吧，这个是最新的挖掘辅助装置“反弹球”，使用钻头攻击他，然后迅速让钻头反向转动，你就会获得一个反作用力，这样你就能去直接跳跃无法上去的地方。", 
    		"系统提示：\n地面有红色箭头指示的地方就代表你可以离开这个区域了。", 
    		"系统提示：\n小心前面的工程机器人，他们已经被地下天堂的人控制，现在已经是攻击性的机器人了。", 
    		"系统提示：\n这里看起来能进去，也许我们应该想想其他的办法。", 
    		"系统提示：\n前方的门使用低等级的钻头无法毁坏，试着寻找能让钻头升级的“等级齿轮”吧。", 
    		"系统提示：\n前方的电梯的电源被关闭了，尝试着寻找电源控制器吧。", 
    		"系统提示：\n当心落到下面被“高压针”电到，那可就一命呜呼了，利用前面这些平台跳过去吧，但是当心他们是忽隐忽现的。", 
    		"系统提示：\n将钻头放到移动的机器中，他会帮助你到更高的地方。", 
    		"系统提示：\n3级的阀门需要使用3级以上的钻头才能破坏。据说贝塔的炮经常会因为使用频繁而过热，那是攻击他的好机会。", 
    		"系统提示：\n在使用1级钻时，当能量条上升到上半部时会有一段不同颜色的区域，这时再次按“7”或者“9”键就能使出2级钻。", 
    		"系统提示：\n在使用2级钻时，当能量条上升到上半部时会有一段不同颜色的区域，这时再次按“7”或者“9”键就能使出3级钻。", 
    		"系统提示：\n使用2级钻会让反弹的距离增加！", 
    		"系统提示：\n这个门看来需要找到开关才能打开！", 
    		"系统提示：\n看看前面的木箱，钻他们薄弱的部分吧！", 
    		"系统提示：\n达芬奇的攻击很强，而且会防御，试着和他对抗钻头吧，你的钻头肯定强于他！", 
    		"系统提示：\n这个大鼎上面的9个点有三个是亮的，把对应的火盆点燃就能开启下方的大门！", 
    		"系统提示：\n前面的石柱挡住了去路，他上面的点和大鼎的很相似，是不是有什么关系？", 
    		"系统提示：\n上方的火盆应该可以通过左侧的机关控制。", 
    		"系统提示：\n这条路上的兵马俑左侧的那个看起来比另外两个要突出，和大鼎的亮点应该有什么联系。", 
    		"系统提示：\n这条路上的兵马俑右侧的那个看起来比另外两个要突出，和大鼎的亮点应该有什么联系。", 
    		"系统提示：\n这条路上的兵马俑中间的那个看起来比另外两个要突出，和大鼎的亮点应该有什么联系。", 
    		"系统提示：\n上方有金属框的箱子需要使用3级钻才能钻碎，3级钻的使用方法和2级钻相同。", 
    		"系统提示：\n前方就是BOSS，他的实力很强，但是据说他的钻头出了故障，就抓住他这个弱点攻击吧！", 
    		"系统提示：\n查克就在前面的屋子里，他的攻击非常强，只有他自己的钻头能够对他造成伤害！"};

    /**
     * HUD and screen images loaded at the end of initLevel from the game.MID archive into slots
     * 0..13, 15 and 16.
     */
    Image[] images;
    /**
     * Loop argument for GameUtil.playMidi. It is -1 from construction and 1 once the win or lose
     * tune has been chosen.
     */
    byte musicLoop;
    
    /**
     * Twenty strings built from the first 80 decrypted bytes, one decimal number per 4-byte
     * big-endian word. paint later runs each through decodeString, one per locked paint call. The
     * checkIntegrity methods hash entries 3 and 11.
     */
    private static String[] strings = new String[20];
    /**
     * Encrypted table filled by the static block. loadImageData replaces it with the decrypted
     * bytes and then sets it to null.
     */
    private static byte[] data = new byte[1083];
    /**
     * Next strings entry to decode. paint advances it once per locked frame until it reaches 20.
     */
    private int infoIndex = 0;
    /**
     * Target frame time in ms for run. Each shown frame adds this amount to elapsed whether or not
     * it slept.
     */
    private int frameCap;
    /**
     * Splash length in counted milliseconds. 2048 / 64 gives 32 shown frames before unlock.
     */
    private long runLimit;
    /**
     * Static total of counted splash time. The (MIDlet, int) constructor resets it, run compares
     * it with runLimit, and the integrity checks subtract it from a hash.
     */
    private static long elapsed;
    /**
     * MIDlet stored by the splash constructor. It is used for Display lookups, for notifyDestroyed
     * on a load failure and by startMidlet.
     */
    private static MIDlet midlet;
    /**
     * Image decoded from byte 80 onward of the decrypted table, drawn centered while locked.
     */
    private Image splash;
    /**
     * Required value of the first encrypted byte. decryptData rejects data whose byte 0 differs.
     */
    private byte keyTag = 2;
    /**
     * RC4 permutation held as signed bytes. Every index is masked with 255, which gives the same
     * result as unsigned arithmetic because the sign only adds multiples of 256.
     */
    private final byte[] rc4Box = new byte[256];
    /**
     * RC4 stream positions. rc4Crypt saves them so a later call continues the same keystream.
     */
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining words A..E, set by sha1Reset and updated by sha1Block.
     */
    private int sha1A;
    private int sha1B;
    private int sha1C;
    private int sha1D;
    private int sha1E;
    /**
     * Counts bits, not bytes, despite the name: sha1Block adds 512 per 64-byte block, and
     * sha1Finish adds the buffered bytes times 8.
     */
    private long totalBytes;
    /**
     * Bytes waiting in blockBuffer, 0..63.
     */
    private int bufferedBytes;
    /**
     * Partial-block buffer. sha1Finish sets it and sha1Words to null, so a new hash must begin
     * with sha1Reset.
     */
    private byte[] blockBuffer;
    /**
     * 80-word message schedule reused by every sha1Block call.
     */
    private int[] sha1Words;
    /**
     * Static unlock counter. run raises it after the splash, and currentMillis, openResource,
     * currentDisplayable and paint behave differently while it is below 1.
     */
    private static int unlocked = 0;
    /**
     * Of the checkKey values, only checkKey3 and checkKey11 are read in this file, both by the
     * checkIntegrity methods.
     */
    private static int checkKey0 = 299178279;
    private static long checkKey1 = 19526;
    private static int checkKey2 = 19526;
    /**
     * Compared by checkIntegrityB and checkIntegrityC with the hash of strings[3] minus elapsed.
     */
    private static long checkKey3 = 1788025160;
    private static int checkKey4 = -1757983097;
    private static long checkKey5 = 2041162680;
    private static int checkKey6 = -1757983097;
    private static long checkKey7 = -126577053;
    private static int checkKey8 = -150754113;
    private static long checkKey9 = -1757983097;
    private static int checkKey10 = -140614749;
    /**
     * Compared by checkIntegrityA with the hash of strings[11] minus elapsed.
     */
    private static long checkKey11 = -1477866064;
    private static int checkKey12 = -1923111440;
    private static long checkKey13 = 1402502940;
    private static int checkKey14 = 19526;
    private static long checkKey15 = 2041371898;
    private static int checkKey16 = -1671684058;
    private static long checkKey17 = 162494330;
    private static int checkKey18 = -746064438;
    private static long checkKey19 = 1249314696;

    static {
        // Fills the static data table with 1083 bytes at class load. loadEncryptedData passes the
        // whole table to decryptData, which needs at least 36 bytes and a first byte equal to
        // keyTag. Bytes 1..7 feed the key hash and byte 8 onward is RC4 ciphertext, and all of
        // them are covered by the SHA-1 comparison. Changing any byte therefore changes either the
        // key or the checked bytes.
        Object placeholder = null;
        byte[] buffer = new byte[1083];
        // Byte 0 is 2, equal to keyTag, which decryptData checks before any hashing.
        data[0] = (byte) 2;
        data[1] = (byte) 124;
        data[2] = (byte) -112;
        data[3] = (byte) 40;
        data[4] = (byte) -18;
        data[5] = (byte) 90;
        data[6] = (byte) 110;
        data[7] = (byte) -11;
        data[8] = (byte) 53;
        data[9] = (byte) -54;
        data[10] = (byte) 60;
        data[11] = (byte) -46;
        data[12] = (byte) -43;
        data[13] = (byte) -34;
        data[14] = (byte) -123;
        data[15] = (byte) 51;
        data[16] = (byte) -45;
        data[17] = (byte) -91;
        data[18] = (byte) 104;
        data[19] = (byte) -101;
        data[20] = (byte) 70;
        data[21] = (byte) 38;
        data[22] = (byte) 25;
        data[23] = (byte) 36;
        data[24] = (byte) -121;
        data[25] = (byte) 29;
        data[26] = (byte) -109;
        data[27] = (byte) 12;
        data[28] = (byte) -56;
        data[29] = (byte) -5;
        data[30] = (byte) -90;
        data[31] = (byte) 31;
        data[32] = (byte) -93;
        data[33] = (byte) 26;
        data[34] = (byte) 32;
        data[35] = (byte) -49;
        data[36] = (byte) 19;
        data[37] = (byte) -111;
        data[38] = (byte) 74;
        data[39] = (byte) -122;
        data[40] = (byte) -86;
        data[41] = (byte) -122;
        data[42] = (byte) 96;
        data[43] = (byte) -75;
        data[44] = (byte) -29;
        data[45] = (byte) 60;
        data[46] = (byte) -93;
        data[47] = (byte) -37;
        data[48] = (byte) -88;
        data[49] = (byte) 48;
        data[50] = (byte) -112;
        data[51] = (byte) 123;
        data[52] = (byte) 66;
        data[53] = (byte) -48;
        data[54] = (byte) -77;
        data[55] = (byte) 68;
        data[56] = (byte) -2;
        data[57] = (byte) 14;
        data[58] = (byte) 89;
        data[59] = (byte) -33;
        data[60] = (byte) 23;
        data[61] = (byte) -104;
        data[62] = (byte) 106;
        data[63] = (byte) 110;
        data[64] = (byte) -62;
        data[65] = (byte) 34;
        data[66] = (byte) 22;
        data[67] = (byte) 83;
        data[68] = (byte) -80;
        data[69] = (byte) 83;
        data[70] = (byte) -25;
        data[71] = (byte) 15;
        data[72] = (byte) -22;
        data[73] = (byte) 85;
        data[74] = (byte) -50;
        data[75] = (byte) -41;
        data[76] = (byte) 120;
        data[77] = (byte) -126;
        data[78] = (byte) 68;
        data[79] = (byte) 43;
        data[80] = (byte) -20;
        data[81] = (byte) 5;
        data[82] = (byte) -111;
        data[83] = (byte) -53;
        data[84] = (byte) -87;
        data[85] = (byte) -69;
        data[86] = (byte) 58;
        data[87] = (byte) 23;
        data[88] = (byte) -121;
        data[89] = (byte) 42;
        data[90] = (byte) 22;
        data[91] = (byte) -12;
        data[92] = (byte) 32;
        data[93] = (byte) -54;
        data[94] = (byte) 60;
        data[95] = (byte) 61;
        data[96] = (byte) -28;
        data[97] = (byte) -14;
        data[98] = (byte) 43;
        data[99] = (byte) -69;
        data[100] = (byte) 63;
        data[101] = (byte) -126;
        data[102] = (byte) -14;
        data[103] = (byte) 6;
        data[104] = (byte) -25;
        data[105] = (byte) -16;
        data[106] = (byte) 118;
        data[107] = (byte) -29;
        data[108] = (byte) 38;
        data[109] = (byte) -71;
        data[110] = (byte) -125;
        data[111] = (byte) -56;
        data[112] = (byte) 61;
        data[113] = (byte) 9;
        data[114] = (byte) -79;
        data[115] = (byte) -114;
        data[116] = (byte) 83;
        data[117] = (byte) 5;
        data[118] = (byte) -87;
        data[119] = (byte) 71;
        data[120] = (byte) 111;
        data[121] = (byte) -47;
        data[122] = (byte) -60;
        data[123] = (byte) -76;
        data[124] = (byte) 79;
        data[125] = (byte) 34;
        data[126] = (byte) 104;
        data[127] = (byte) -3;
        data[128] = (byte) 124;
        data[129] = (byte) 117;
        data[130] = (byte) -66;
        data[131] = (byte) 112;
        data[132] = (byte) 93;
        data[133] = (byte) 77;
        data[134] = (byte) -25;
        data[135] = (byte) -126;
        data[136] = (byte) -61;
        data[137] = (byte) 50;
        data[138] = (byte) 86;
        data[139] = (byte) -14;
        data[140] = (byte) -90;
        data[141] = (byte) 113;
        data[142] = (byte) -71;
        data[143] = (byte) -85;
        data[144] = (byte) -49;
        data[145] = (byte) -71;
        data[146] = (byte) 45;
        data[147] = (byte) -44;
        data[148] = (byte) -54;
        data[149] = (byte) -54;
        data[150] = (byte) -31;
        data[151] = (byte) 90;
        data[152] = (byte) -29;
        data[153] = (byte) 118;
        data[154] = (byte) -18;
        data[155] = (byte) -85;
        data[156] = (byte) -107;
        data[157] = (byte) -122;
        data[158] = (byte) 113;
        data[159] = (byte) 52;
        data[160] = (byte) 61;
        data[161] = (byte) 64;
        data[162] = (byte) -23;
        data[163] = (byte) -111;
        data[164] = (byte) 99;
        data[165] = (byte) 80;
        data[166] = (byte) -11;
        data[167] = (byte) -53;
        data[168] = (byte) -127;
        data[169] = (byte) 43;
        data[170] = (byte) -109;
        data[171] = (byte) -74;
        data[172] = (byte) 8;
        data[173] = (byte) -107;
        data[174] = (byte) -101;
        data[175] = (byte) -36;
        data[176] = (byte) -4;
        data[177] = (byte) -35;
        data[178] = (byte) -45;
        data[179] = (byte) -127;
        data[180] = (byte) -89;
        data[181] = (byte) 44;
        data[182] = (byte) -124;
        data[183] = (byte) -22;
        data[184] = (byte) -89;
        data[185] = (byte) 13;
        data[186] = (byte) -87;
        data[187] = (byte) -123;
        data[188] = (byte) 12;
        data[189] = (byte) -123;
        data[190] = (byte) 108;
        data[191] = (byte) -43;
        data[192] = (byte) 6;
        data[193] = (byte) 28;
        data[194] = (byte) -108;
        data[195] = (byte) -17;
        data[196] = (byte) -74;
        data[197] = (byte) -75;
        data[198] = (byte) -119;
        data[199] = (byte) 125;
        data[200] = (byte) -48;
        data[201] = (byte) 60;
        data[202] = (byte) 93;
        data[203] = (byte) 9;
        data[204] = (byte) 109;
        data[205] = (byte) 91;
        data[206] = (byte) -31;
        data[207] = (byte) 62;
        data[208] = (byte) -46;
        data[209] = (byte) 120;
        data[210] = (byte) 12;
        data[211] = (byte) 22;
        data[212] = (byte) -21;
        data[213] = (byte) 20;
        data[214] = (byte) 5;
        data[215] = (byte) 50;
        data[216] = (byte) 88;
        data[217] = (byte) 10;
        data[218] = (byte) 107;
        data[219] = (byte) 38;
        data[220] = (byte) 119;
        data[221] = (byte) -113;
        data[222] = (byte) -103;
        data[223] = (byte) -106;
        data[224] = (byte) -83;
        data[225] = (byte) -42;
        data[226] = (byte) 106;
        data[227] = (byte) 25;
        data[228] = (byte) -43;
        data[229] = (byte) -122;
        data[230] = (byte) 70;
        data[231] = (byte) 108;
        data[232] = (byte) 39;
        data[233] = (byte) -16;
        data[234] = (byte) 37;
        data[235] = (byte) 57;
        data[236] = (byte) 98;
        data[237] = (byte) 16;
        data[238] = (byte) -3;
        data[239] = (byte) -119;
        data[240] = (byte) -112;
        data[241] = (byte) 45;
        data[242] = (byte) 91;
        data[243] = (byte) 86;
        data[244] = (byte) -106;
        data[245] = (byte) -63;
        data[246] = (byte) 68;
        data[247] = (byte) -61;
        data[248] = (byte) -56;
        data[249] = (byte) -50;
        data[250] = (byte) -122;
        data[251] = (byte) 49;
        data[252] = (byte) -13;
        data[253] = (byte) -62;
        data[254] = (byte) 108;
        data[255] = (byte) -53;
        data[256] = (byte) -85;
        data[257] = (byte) -101;
        data[258] = (byte) -116;
        data[259] = (byte) 64;
        data[260] = (byte) -116;
        data[261] = (byte) -127;
        data[262] = (byte) -9;
        data[263] = (byte) -9;
        data[264] = (byte) 95;
        data[265] = (byte) -21;
        data[266] = (byte) -57;
        data[267] = (byte) 82;
        data[268] = (byte) -57;
        data[269] = (byte) 59;
        data[270] = (byte) -16;
        data[271] = (byte) 83;
        data[272] = (byte) -99;
        data[273] = (byte) -96;
        data[274] = (byte) -67;
        data[275] = (byte) 112;
        data[276] = (byte) 19;
        data[277] = (byte) -127;
        data[278] = (byte) 57;
        data[279] = (byte) -116;
        data[280] = (byte) -109;
        data[281] = (byte) 74;
        data[282] = (byte) -44;
        data[283] = (byte) 78;
        data[284] = (byte) -39;
        data[285] = (byte) -23;
        data[286] = (byte) 107;
        data[287] = (byte) 47;
        data[288] = (byte) 94;
        data[289] = (byte) 26;
        data[290] = (byte) 121;
        data[291] = (byte) 116;
        data[292] = (byte) 61;
        data[293] = (byte) -102;
        data[294] = (byte) -68;
        data[295] = (byte) 119;
        data[296] = (byte) 89;
        data[297] = (byte) -70;
        data[298] = (byte) 4;
        data[299] = (byte) 94;
        data[300] = (byte) 118;
        data[301] = (byte) 56;
        data[302] = (byte) 57;
        data[303] = (byte) 24;
        data[304] = (byte) -97;
        data[305] = (byte) 0;
        data[306] = (byte) -13;
        data[307] = (byte) 15;
        data[308] = (byte) 1;
        data[309] = (byte) 73;
        data[310] = (byte) -54;
        data[311] = (byte) -42;
        data[312] = (byte) 7;
        data[313] = (byte) 103;
        data[314] = (byte) -117;
        data[315] = (byte) -55;
        data[316] = (byte) 39;
        data[317] = (byte) -94;
        data[318] = (byte) -46;
        data[319] = (byte) 66;
        data[320] = (byte) -73;
        data[321] = (byte) -94;
        data[322] = (byte) -107;
        data[323] = (byte) 9;
        data[324] = (byte) 125;
        data[325] = (byte) -76;
        data[326] = (byte) -45;
        data[327] = (byte) 11;
        data[328] = (byte) -56;
        data[329] = (byte) -42;
        data[330] = (byte) 58;
        data[331] = (byte) 97;
        data[332] = (byte) -94;
        data[333] = (byte) -45;
        data[334] = (byte) -40;
        data[335] = (byte) -56;
        data[336] = (byte) -117;
        data[337] = (byte) 50;
        data[338] = (byte) -34;
        data[339] = (byte) 83;
        data[340] = (byte) 40;
        data[341] = (byte) 19;
        data[342] = (byte) -6;
        data[343] = (byte) 5;
        data[344] = (byte) 82;
        data[345] = (byte) -54;
        data[346] = (byte) 14;
        data[347] = (byte) 20;
        data[348] = (byte) 22;
        data[349] = (byte) -73;
        data[350] = (byte) -89;
        data[351] = (byte) 53;
        data[352] = (byte) -108;
        data[353] = (byte) 62;
        data[354] = (byte) 41;
        data[355] = (byte) -2;
        data[356] = (byte) -81;
        data[357] = (byte) 62;
        data[358] = (byte) 113;
        data[359] = (byte) -100;
        data[360] = (byte) -61;
        data[361] = (byte) -9;
        data[362] = (byte) -111;
        data[363] = (byte) 14;
        data[364] = (byte) -25;
        data[365] = (byte) -66;
        data[366] = (byte) 35;
        data[367] = (byte) -56;
        data[368] = (byte) -59;
        data[369] = (byte) -64;
        data[370] = (byte) 125;
        data[371] = (byte) 107;
        data[372] = (byte) -49;
        data[373] = (byte) 65;
        data[374] = (byte) -81;
        data[375] = (byte) -29;
        data[376] = (byte) 63;
        data[377] = (byte) -102;
        data[378] = (byte) 39;
        data[379] = (byte) -123;
        data[380] = (byte) 0;
        data[381] = (byte) 73;
        data[382] = (byte) 108;
        data[383] = (byte) 126;
        data[384] = (byte) 70;
        data[385] = (byte) 101;
        data[386] = (byte) -109;
        data[387] = (byte) 107;
        data[388] = (byte) 38;
        data[389] = (byte) 16;
        data[390] = (byte) 101;
        data[391] = (byte) 81;
        data[392] = (byte) 45;
        data[393] = (byte) -108;
        data[394] = (byte) 37;
        data[395] = (byte) -21;
        data[396] = (byte) -68;
        data[397] = (byte) 84;
        data[398] = (byte) -7;
        data[399] = (byte) -113;
        data[400] = (byte) 81;
        data[401] = (byte) -85;
        data[402] = (byte) -44;
        data[403] = (byte) -109;
        data[404] = (byte) 11;
        data[405] = (byte) -79;
        data[406] = (byte) 0;
        data[407] = (byte) 81;
        data[408] = (byte) 48;
        data[409] = (byte) 57;
        data[410] = (byte) -10;
        data[411] = (byte) -58;
        data[412] = (byte) -17;
        data[413] = (byte) -91;
        data[414] = (byte) -76;
        data[415] = (byte) -68;
        data[416] = (byte) -65;
        data[417] = (byte) 69;
        data[418] = (byte) 13;
        data[419] = (byte) -94;
        data[420] = (byte) -109;
        data[421] = (byte) 90;
        data[422] = (byte) 99;
        data[423] = (byte) -50;
        data[424] = (byte) -57;
        data[425] = (byte) 105;
        data[426] = (byte) -117;
        data[427] = (byte) 27;
        data[428] = (byte) -81;
        data[429] = (byte) 123;
        data[430] = (byte) -23;
        data[431] = (byte) -57;
        data[432] = (byte) -121;
        data[433] = (byte) 69;
        data[434] = (byte) 76;
        data[435] = (byte) 116;
        data[436] = (byte) -13;
        data[437] = (byte) -31;
        data[438] = (byte) 90;
        data[439] = (byte) -66;
        data[440] = (byte) 15;
        data[441] = (byte) 46;
        data[442] = (byte) -51;
        data[443] = (byte) 119;
        data[444] = (byte) 55;
        data[445] = (byte) 78;
        data[446] = (byte) 51;
        data[447] = (byte) 94;
        data[448] = (byte) -23;
        data[449] = (byte) -44;
        data[450] = (byte) -69;
        data[451] = (byte) -68;
        data[452] = (byte) -17;
        data[453] = (byte) -76;
        data[454] = (byte) 13;
        data[455] = (byte) 125;
        data[456] = (byte) -120;
        data[457] = (byte) -77;
        data[458] = (byte) -122;
        data[459] = (byte) -49;
        data[460] = (byte) -128;
        data[461] = (byte) -52;
        data[462] = (byte) -92;
        data[463] = (byte) -38;
        data[464] = (byte) -27;
        data[465] = (byte) 30;
        data[466] = (byte) -122;
        data[467] = (byte) 69;
        data[468] = (byte) 49;
        data[469] = (byte) -38;
        data[470] = (byte) 23;
        data[471] = (byte) 50;
        data[472] = (byte) -36;
        data[473] = (byte) -53;
        data[474] = (byte) -26;
        data[475] = (byte) -35;
        data[476] = (byte) -1;
        data[477] = (byte) 104;
        data[478] = (byte) -44;
        data[479] = (byte) 21;
        data[480] = (byte) 29;
        data[481] = (byte) 125;
        data[482] = (byte) -67;
        data[483] = (byte) 98;
        data[484] = (byte) 119;
        data[485] = (byte) -127;
        data[486] = (byte) -51;
        data[487] = (byte) 8;
        data[488] = (byte) 28;
        data[489] = (byte) 19;
        data[490] = (byte) 58;
        data[491] = (byte) 90;
        data[492] = (byte) -123;
        data[493] = (byte) 95;
        data[494] = (byte) -88;
        data[495] = (byte) 99;
        data[496] = (byte) 16;
        data[497] = (byte) -126;
        data[498] = (byte) 123;
        data[499] = (byte) -90;
        data[500] = (byte) -23;
        data[501] = (byte) -42;
        data[502] = (byte) -56;
        data[503] = (byte) 76;
        data[504] = (byte) 77;
        data[505] = (byte) 110;
        data[506] = (byte) -49;
        data[507] = (byte) -40;
        data[508] = (byte) -105;
        data[509] = (byte) 3;
        data[510] = (byte) -18;
        data[511] = (byte) 49;
        data[512] = (byte) -23;
        data[513] = (byte) -23;
        data[514] = (byte) 111;
        data[515] = (byte) -98;
        data[516] = (byte) -85;
        data[517] = (byte) 4;
        data[518] = (byte) -42;
        data[519] = (byte) 6;
        data[520] = (byte) -27;
        data[521] = (byte) 110;
        data[522] = (byte) 106;
        data[523] = (byte) 49;
        data[524] = (byte) -6;
        data[525] = (byte) -99;
        data[526] = (byte) -84;
        data[527] = (byte) 91;
        data[528] = (byte) 101;
        data[529] = (byte) 95;
        data[530] = (byte) 3;
        data[531] = (byte) 118;
        data[532] = (byte) 42;
        data[533] = (byte) 60;
        data[534] = (byte) -56;
        data[535] = (byte) -103;
        data[536] = (byte) -126;
        data[537] = (byte) 32;
        data[538] = (byte) 3;
        data[539] = (byte) -114;
        data[540] = (byte) -51;
        data[541] = (byte) -30;
        data[542] = (byte) -40;
        data[543] = (byte) 53;
        data[544] = (byte) -124;
        data[545] = (byte) -75;
        data[546] = (byte) -22;
        data[547] = (byte) -93;
        data[548] = (byte) 98;
        data[549] = (byte) -124;
        data[550] = (byte) 71;
        data[551] = (byte) -86;
        data[552] = (byte) -39;
        data[553] = (byte) -28;
        data[554] = (byte) -107;
        data[555] = (byte) -99;
        data[556] = (byte) 103;
        data[557] = (byte) 106;
        data[558] = (byte) 65;
        data[559] = (byte) -17;
        data[560] = (byte) -86;
        data[561] = (byte) 36;
        data[562] = (byte) 2;
        data[563] = (byte) 50;
        data[564] = (byte) 80;
        data[565] = (byte) -14;
        data[566] = (byte) 104;
        data[567] = (byte) -26;
        data[568] = (byte) -72;
        data[569] = (byte) -81;
        data[570] = (byte) 59;
        data[571] = (byte) 20;
        data[572] = (byte) -30;
        data[573] = (byte) 22;
        data[574] = (byte) 15;
        data[575] = (byte) -10;
        data[576] = (byte) -92;
        data[577] = (byte) -96;
        data[578] = (byte) 114;
        data[579] = (byte) 68;
        data[580] = (byte) 40;
        data[581] = (byte) 19;
        data[582] = (byte) 9;
        data[583] = (byte) 61;
        data[584] = (byte) 24;
        data[585] = (byte) -71;
        data[586] = (byte) 96;
        data[587] = (byte) 3;
        data[588] = (byte) 96;
        data[589] = (byte) -27;
        data[590] = (byte) 72;
        data[591] = (byte) -75;
        data[592] = (byte) -104;
        data[593] = (byte) 56;
        data[594] = (byte) -92;
        data[595] = (byte) 13;
        data[596] = (byte) -47;
        data[597] = (byte) -122;
        data[598] = (byte) 111;
        data[599] = (byte) -80;
        data[600] = (byte) -98;
        data[601] = (byte) 16;
        data[602] = (byte) -101;
        data[603] = (byte) 104;
        data[604] = (byte) -115;
        data[605] = (byte) -62;
        data[606] = (byte) -38;
        data[607] = (byte) -98;
        data[608] = (byte) 59;
        data[609] = (byte) 44;
        data[610] = (byte) 28;
        data[611] = (byte) 120;
        data[612] = (byte) -11;
        data[613] = (byte) 70;
        data[614] = (byte) 18;
        data[615] = (byte) -23;
        data[616] = (byte) -67;
        data[617] = (byte) -66;
        data[618] = (byte) 77;
        data[619] = (byte) 117;
        data[620] = (byte) 58;
        data[621] = (byte) -105;
        data[622] = (byte) 78;
        data[623] = (byte) 23;
        data[624] = (byte) -29;
        data[625] = (byte) -37;
        data[626] = (byte) -125;
        data[627] = (byte) -80;
        data[628] = (byte) 57;
        data[629] = (byte) -94;
        data[630] = (byte) -3;
        data[631] = (byte) 14;
        data[632] = (byte) -71;
        data[633] = (byte) -83;
        data[634] = (byte) -38;
        data[635] = (byte) -2;
        data[636] = (byte) 44;
        data[637] = (byte) 21;
        data[638] = (byte) -22;
        data[639] = (byte) 37;
        data[640] = (byte) 41;
        data[641] = (byte) -117;
        data[642] = (byte) -117;
        data[643] = (byte) 20;
        data[644] = (byte) 64;
        data[645] = (byte) 52;
        data[646] = (byte) 19;
        data[647] = (byte) 83;
        data[648] = (byte) -39;
        data[649] = (byte) 78;
        data[650] = (byte) -126;
        data[651] = (byte) -50;
        data[652] = (byte) -104;
        data[653] = (byte) 41;
        data[654] = (byte) 70;
        data[655] = (byte) -22;
        data[656] = (byte) -72;
        data[657] = (byte) -92;
        data[658] = (byte) 104;
        data[659] = (byte) -40;
        data[660] = (byte) 67;
        data[661] = (byte) 123;
        data[662] = (byte) -76;
        data[663] = (byte) 95;
        data[664] = (byte) 4;
        data[665] = (byte) 15;
        data[666] = (byte) -58;
        data[667] = (byte) -76;
        data[668] = (byte) -22;
        data[669] = (byte) -31;
        data[670] = (byte) -126;
        data[671] = (byte) -87;
        data[672] = (byte) -63;
        data[673] = (byte) -71;
        data[674] = (byte) -52;
        data[675] = (byte) 71;
        data[676] = (byte) -47;
        data[677] = (byte) 21;
        data[678] = (byte) -43;
        data[679] = (byte) 111;
        data[680] = (byte) 105;
        data[681] = (byte) 80;
        data[682] = (byte) -27;
        data[683] = (byte) 61;
        data[684] = (byte) 54;
        data[685] = (byte) -69;
        data[686] = (byte) 70;
        data[687] = (byte) -49;
        data[688] = (byte) -101;
        data[689] = (byte) -7;
        data[690] = (byte) -39;
        data[691] = (byte) -92;
        data[692] = (byte) 80;
        data[693] = (byte) -98;
        data[694] = (byte) -63;
        data[695] = (byte) -25;
        data[696] = (byte) -114;
        data[697] = (byte) 10;
        data[698] = (byte) 63;
        data[699] = (byte) -77;
        data[700] = (byte) -22;
        data[701] = (byte) -65;
        data[702] = (byte) -39;
        data[703] = (byte) -7;
        data[704] = (byte) 92;
        data[705] = (byte) 5;
        data[706] = (byte) -31;
        data[707] = (byte) -29;
        data[708] = (byte) -7;
        data[709] = (byte) 105;
        data[710] = (byte) -88;
        data[711] = (byte) 59;
        data[712] = (byte) 41;
        data[713] = (byte) 99;
        data[714] = (byte) -10;
        data[715] = (byte) -54;
        data[716] = (byte) 22;
        data[717] = (byte) 2;
        data[718] = (byte) -12;
        data[719] = (byte) 1;
        data[720] = (byte) -79;
        data[721] = (byte) -8;
        data[722] = (byte) -92;
        data[723] = (byte) -16;
        data[724] = (byte) 41;
        data[725] = (byte) -107;
        data[726] = (byte) -36;
        data[727] = (byte) -47;
        data[728] = (byte) 22;
        data[729] = (byte) 7;
        data[730] = (byte) -119;
        data[731] = (byte) 65;
        data[732] = (byte) 55;
        data[733] = (byte) -23;
        data[734] = (byte) -22;
        data[735] = (byte) -34;
        data[736] = (byte) 118;
        data[737] = (byte) 75;
        data[738] = (byte) -38;
        data[739] = (byte) 111;
        data[740] = (byte) 95;
        data[741] = (byte) 34;
        data[742] = (byte) -88;
        data[743] = (byte) 95;
        data[744] = (byte) -76;
        data[745] = (byte) -99;
        data[746] = (byte) -60;
        data[747] = (byte) 4;
        data[748] = (byte) 111;
        data[749] = (byte) 110;
        data[750] = (byte) -31;
        data[751] = (byte) 4;
        data[752] = (byte) 33;
        data[753] = (byte) 108;
        data[754] = (byte) -120;
        data[755] = (byte) 39;
        data[756] = (byte) -8;
        data[757] = (byte) 38;
        data[758] = (byte) -59;
        data[759] = (byte) 57;
        data[760] = (byte) -113;
        data[761] = (byte) 104;
        data[762] = (byte) -31;
        data[763] = (byte) 108;
        data[764] = (byte) 11;
        data[765] = (byte) 96;
        data[766] = (byte) -103;
        data[767] = (byte) 4;
        data[768] = (byte) -27;
        data[769] = (byte) 104;
        data[770] = (byte) 13;
        data[771] = (byte) -112;
        data[772] = (byte) -22;
        data[773] = (byte) 114;
        data[774] = (byte) 17;
        data[775] = (byte) 52;
        data[776] = (byte) 95;
        data[777] = (byte) -5;
        data[778] = (byte) -28;
        data[779] = (byte) 82;
        data[780] = (byte) 26;
        data[781] = (byte) 93;
        data[782] = (byte) -109;
        data[783] = (byte) -16;
        data[784] = (byte) -105;
        data[785] = (byte) -100;
        data[786] = (byte) -70;
        data[787] = (byte) -44;
        data[788] = (byte) 52;
        data[789] = (byte) -61;
        data[790] = (byte) 94;
        data[791] = (byte) 61;
        data[792] = (byte) -82;
        data[793] = (byte) -120;
        data[794] = (byte) 120;
        data[795] = (byte) 21;
        data[796] = (byte) 119;
        data[797] = (byte) -86;
        data[798] = (byte) 87;
        data[799] = (byte) 28;
        data[800] = (byte) 94;
        data[801] = (byte) -22;
        data[802] = (byte) -8;
        data[803] = (byte) -91;
        data[804] = (byte) 25;
        data[805] = (byte) 110;
        data[806] = (byte) -39;
        data[807] = (byte) -48;
        data[808] = (byte) -9;
        data[809] = (byte) 0;
        data[810] = (byte) -77;
        data[811] = (byte) 43;
        data[812] = (byte) 89;
        data[813] = (byte) -62;
        data[814] = (byte) 43;
        data[815] = (byte) -68;
        data[816] = (byte) 89;
        data[817] = (byte) 74;
        data[818] = (byte) 70;
        data[819] = (byte) 90;
        data[820] = (byte) 2;
        data[821] = (byte) -17;
        data[822] = (byte) -73;
        data[823] = (byte) 98;
        data[824] = (byte) 14;
        data[825] = (byte) -101;
        data[826] = (byte) -94;
        data[827] = (byte) 48;
        data[828] = (byte) -20;
        data[829] = (byte) -35;
        data[830] = (byte) 32;
        data[831] = (byte) -5;
        data[832] = (byte) -48;
        data[833] = (byte) 20;
        data[834] = (byte) 47;
        data[835] = (byte) 64;
        data[836] = (byte) -69;
        data[837] = (byte) 126;
        data[838] = (byte) -58;
        data[839] = (byte) -82;
        data[840] = (byte) 72;
        data[841] = (byte) 105;
        data[842] = (byte) -88;
        data[843] = (byte) -101;
        data[844] = (byte) -86;
        data[845] = (byte) 62;
        data[846] = (byte) -109;
        data[847] = (byte) 23;
        data[848] = (byte) 57;
        data[849] = (byte) -85;
        data[850] = (byte) 2;
        data[851] = (byte) -110;
        data[852] = (byte) 84;
        data[853] = (byte) 122;
        data[854] = (byte) 42;
        data[855] = (byte) 95;
        data[856] = (byte) -66;
        data[857] = (byte) -111;
        data[858] = (byte) 50;
        data[859] = (byte) 98;
        data[860] = (byte) 114;
        data[861] = (byte) 58;
        data[862] = (byte) -5;
        data[863] = (byte) 60;
        data[864] = (byte) -29;
        data[865] = (byte) 59;
        data[866] = (byte) -27;
        data[867] = (byte) -19;
        data[868] = (byte) 35;
        data[869] = (byte) -105;
        data[870] = (byte) 107;
        data[871] = (byte) -76;
        data[872] = (byte) -68;
        data[873] = (byte) -35;
        data[874] = (byte) -33;
        data[875] = (byte) 12;
        data[876] = (byte) 38;
        data[877] = (byte) 44;
        data[878] = (byte) 125;
        data[879] = (byte) 47;
        data[880] = (byte) 14;
        data[881] = (byte) 105;
        data[882] = (byte) -66;
        data[883] = (byte) -73;
        data[884] = (byte) -4;
        data[885] = (byte) -5;
        data[886] = (byte) -127;
        data[887] = (byte) -33;
        data[888] = (byte) 49;
        data[889] = (byte) -85;
        data[890] = (byte) 59;
        data[891] = (byte) 0;
        data[892] = (byte) -122;
        data[893] = (byte) -5;
        data[894] = (byte) 61;
        data[895] = (byte) -17;
        data[896] = (byte) -118;
        data[897] = (byte) 54;
        data[898] = (byte) 90;
        data[899] = (byte) -18;
        data[900] = (byte) -3;
        data[901] = (byte) 104;
        data[902] = (byte) -24;
        data[903] = (byte) 83;
        data[904] = (byte) -118;
        data[905] = (byte) 95;
        data[906] = (byte) 39;
        data[907] = (byte) -26;
        data[908] = (byte) 32;
        data[909] = (byte) 0;
        data[910] = (byte) -65;
        data[911] = (byte) 51;
        data[912] = (byte) -125;
        data[913] = (byte) -108;
        data[914] = (byte) 55;
        data[915] = (byte) -117;
        data[916] = (byte) 89;
        data[917] = (byte) -94;
        data[918] = (byte) 51;
        data[919] = (byte) -13;
        data[920] = (byte) 92;
        data[921] = (byte) -83;
        data[922] = (byte) -121;
        data[923] = (byte) 4;
        data[924] = (byte) 85;
        data[925] = (byte) 40;
        data[926] = (byte) 21;
        data[927] = (byte) 41;
        data[928] = (byte) 116;
        data[929] = (byte) 58;
        data[930] = (byte) -20;
        data[931] = (byte) -125;
        data[932] = (byte) 87;
        data[933] = (byte) 67;
        data[934] = (byte) 107;
        data[935] = (byte) 57;
        data[936] = (byte) 63;
        data[937] = (byte) -67;
        data[938] = (byte) 28;
        data[939] = (byte) -33;
        data[940] = (byte) -71;
        data[941] = (byte) 123;
        data[942] = (byte) 48;
        data[943] = (byte) -112;
        data[944] = (byte) -98;
        data[945] = (byte) 45;
        data[946] = (byte) -120;
        data[947] = (byte) -91;
        data[948] = (byte) -109;
        data[949] = (byte) -14;
        data[950] = (byte) 41;
        data[951] = (byte) 13;
        data[952] = (byte) -87;
        data[953] = (byte) 86;
        data[954] = (byte) -96;
        data[955] = (byte) 60;
        data[956] = (byte) 40;
        data[957] = (byte) 91;
        data[958] = (byte) 100;
        data[959] = (byte) 59;
        data[960] = (byte) 34;
        data[961] = (byte) 39;
        data[962] = (byte) -110;
        data[963] = (byte) 126;
        data[964] = (byte) 64;
        data[965] = (byte) -92;
        data[966] = (byte) -23;
        data[967] = (byte) 64;
        data[968] = (byte) -90;
        data[969] = (byte) -17;
        data[970] = (byte) 8;
        data[971] = (byte) 125;
        data[972] = (byte) 115;
        data[973] = (byte) -47;
        data[974] = (byte) 30;
        data[975] = (byte) -51;
        data[976] = (byte) -102;
        data[977] = (byte) -48;
        data[978] = (byte) 102;
        data[979] = (byte) -3;
        data[980] = (byte) -88;
        data[981] = (byte) -77;
        data[982] = (byte) -74;
        data[983] = (byte) 110;
        data[984] = (byte) -65;
        data[985] = (byte) 108;
        data[986] = (byte) -29;
        data[987] = (byte) 24;
        data[988] = (byte) -96;
        data[989] = (byte) -70;
        data[990] = (byte) 55;
        data[991] = (byte) 62;
        data[992] = (byte) -123;
        data[993] = (byte) -39;
        data[994] = (byte) 78;
        data[995] = (byte) -5;
        data[996] = (byte) -14;
        data[997] = (byte) -99;
        data[998] = (byte) -112;
        data[999] = (byte) -82;
        data[1000] = (byte) -97;
        data[1001] = (byte) -86;
        data[1002] = (byte) -13;
        data[1003] = (byte) 14;
        data[1004] = (byte) 119;
        data[1005] = (byte) -15;
        data[1006] = (byte) -72;
        data[1007] = (byte) 115;
        data[1008] = (byte) 82;
        data[1009] = (byte) 109;
        data[1010] = (byte) 93;
        data[1011] = (byte) -82;
        data[1012] = (byte) -22;
        data[1013] = (byte) -49;
        data[1014] = (byte) -52;
        data[1015] = (byte) 70;
        data[1016] = (byte) -115;
        data[1017] = (byte) 83;
        data[1018] = (byte) -46;
        data[1019] = (byte) 28;
        data[1020] = (byte) -17;
        data[1021] = (byte) -18;
        data[1022] = (byte) 76;
        data[1023] = (byte) -92;
        data[1024] = (byte) 57;
        data[1025] = (byte) -50;
        data[1026] = (byte) -23;
        data[1027] = (byte) -53;
        data[1028] = (byte) -18;
        data[1029] = (byte) -37;
        data[1030] = (byte) 55;
        data[1031] = (byte) -112;
        data[1032] = (byte) 41;
        data[1033] = (byte) 73;
        data[1034] = (byte) 75;
        data[1035] = (byte) 48;
        data[1036] = (byte) 23;
        data[1037] = (byte) -7;
        data[1038] = (byte) -88;
        data[1039] = (byte) 107;
        data[1040] = (byte) -81;
        data[1041] = (byte) 115;
        data[1042] = (byte) -103;
        data[1043] = (byte) 77;
        data[1044] = (byte) 60;
        data[1045] = (byte) 13;
        data[1046] = (byte) 2;
        data[1047] = (byte) -52;
        data[1048] = (byte) 65;
        data[1049] = (byte) 25;
        data[1050] = (byte) -125;
        data[1051] = (byte) 42;
        data[1052] = (byte) 45;
        data[1053] = (byte) -25;
        data[1054] = (byte) 92;
        data[1055] = (byte) -87;
        data[1056] = (byte) 89;
        data[1057] = (byte) -33;
        data[1058] = (byte) -39;
        data[1059] = (byte) 90;
        data[1060] = (byte) -106;
        data[1061] = (byte) 73;
        data[1062] = (byte) -26;
        data[1063] = (byte) 55;
        data[1064] = (byte) 16;
        data[1065] = (byte) 5;
        data[1066] = (byte) 68;
        data[1067] = (byte) 81;
        data[1068] = (byte) -110;
        data[1069] = (byte) -67;
        data[1070] = (byte) -122;
        data[1071] = (byte) 92;
        data[1072] = (byte) -80;
        data[1073] = (byte) 61;
        data[1074] = (byte) 91;
        data[1075] = (byte) 89;
        data[1076] = (byte) -54;
        data[1077] = (byte) 4;
        data[1078] = (byte) 113;
        data[1079] = (byte) 78;
        data[1080] = (byte) 117;
        data[1081] = (byte) 36;
        data[1082] = (byte) 30;
    }

    /**
     * Game constructor. It sets the per-level fields to their starting values, including the
     * dialog fields declared lower in the class. It then builds the level through initLevel and
     * updates saved record 1 from regionSet.
     */
    public GameCanvas2(GameCanvas host) {
        levelWon = false;
        gameOver = false;
        winTimer = 0;
        menuIndex = 0;
        winPhase = 0;
        musicTrack = "";
        overlayMode = -20;
        blinkOffsetX = 0;
        shotInterval = 0;
        elevatorState = 0;
        elevatorTimer = 0;
        returnOffsetX = 0;
        returnOffsetY = 0;
        textScroll = 0;
        interactKind = 0;
        elevatorRunning = false;
        fadeRadius = 0;
        fadePhase = 0;
        currentZone = 0;
        fadeTicks = 0;
        dialogPos = 0;
        dialogLineCount = 0;
        dialogPage = 0;
        dialogLast = 0;
        musicLoop = -1;
        this.host = host;

        // host is assigned just above, before this call; loadLevelFile needs it because it calls
        // host.advanceProgress.
        initLevel();
        // Keeps the highest even regionSet reached in record 1. With regionSet 4 and record 2, the
        // record becomes 4; regionSet 5 is odd and writes nothing.
        if (GameUtil.regionSet % 2 == 0 && GameUtil.regionSet > GameUtil.getIntRecord(1))
            GameUtil.setIntRecord(GameUtil.regionSet, 1);
    }

    /**
     * Releases level data and drops the references. Afterwards hero, sprites, stage, backdrop and
     * images are null, so paintScene, the key handlers and startTransition must not run until
     * initLevel builds a level again.
     */
    public final void releaseResources() {
        TileMap.reset();
        stage.release();
        sprites.release();
        backdrop.release();
        hero.release();
        stage = null;
        sprites = null;
        backdrop = null;
        hero = null;
        images = null;
        GameSettings.setRunning(false);
    }

    /**
     * Loads one resource into slot pIndex, bracketed by openResource(name + ".MID") and
     * closeResource like every load in initLevel. A failure is printed and swallowed so the
     * remaining slots still load, and host.advanceProgress is then skipped for that slot.
     */
    public final void loadLevelFile(String pName, int pIndex) {
        try {
        	MusicPlayer.openResource(new StringBuffer().append(pName).append(".MID").toString());
            GameSettings.loadSprite(pName, pIndex);
            MusicPlayer.closeResource();
            host.advanceProgress();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Game loadFile error ").append(pName)
                    .append("  index = ").append(pIndex).toString());
        }
    }

    /**
     * Same open/close bracket and failure handling as loadLevelFile, but also passes an image name
     * pImg to GameSettings.loadSpriteWithImage. initLevel uses it for the slot pairing a level
     * image (level1, level2 or level3) with the qiang1 data.
     */
    public final void loadLevelImage(String pImg, String pName, int pIndex) {
        try {
        	MusicPlayer.openResource(new StringBuffer().append(pName).append(".MID").toString());
            System.out.println(new StringBuffer().append("img = ").append(pImg).append("  str = ")
                    .append(pName).toString());
            GameSettings.loadSpriteWithImage(pImg, pName, pIndex);
            MusicPlayer.closeResource();
            host.advanceProgress();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Game loadFile error ").append(pName)
                    .append("  index = ").append(pIndex).toString());
        }
    }

    /**
     * Builds a level from GameUtil.regionSet. The first switch fills resource slots, and
     * setSpriteLimit is always one more than the highest slot used. In case 0, slots 1..17 give
     * 18, and in case 4, slots 1..23 give 24. A regionSet outside 0..8 loads no resources and no
     * map.
     */
    public final void initLevel() {
        // stage and backdrop are built before the map load because loadObstacles fills them.
        stage = new Backdrop(false);
        // Temporary list that loadObstacles fills with object placements. Only positions, types,
        // subtypes and the two params are copied into sprites further down.
        SpriteManager layout = new SpriteManager(true, this);
        backdrop = new Backdrop(false);
        switch (GameUtil.regionSet) {
            case 0:
                // Every case first loads slot 0 from "01" inside 01.MID and calls loadTypes with
                // maya.exp, then loads its own slots from 1 upward.
                GameSettings.setSpriteLimit(18);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("baoshi", 2);
                loadLevelFile("tishi", 3);
                loadLevelFile("xiangzi", 4);
                // Slot 5 here pairs level1 with qiang1. The other cases load the same pairing into
                // their own slot with level1, level2 or level3.
                loadLevelImage("level1", "qiang1", 5);
                loadLevelFile("men", 6);
                loadLevelFile("npc1", 7);
                loadLevelFile("npc2", 8);
                loadLevelFile("jiao", 9);
                loadLevelFile("shengji", 10);
                loadLevelFile("dianti", 11);
                loadLevelFile("xiaoshitai", 12);
                loadLevelFile("yanchen", 13);
                loadLevelFile("baozha", 14);
                loadLevelFile("suizha", 15);
                loadLevelFile("kuang", 16);
                loadLevelFile("zidan1", 17);
                break;
            case 1:
                GameSettings.setSpriteLimit(19);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("shengji", 2);
                loadLevelImage("level1", "qiang1", 3);
                loadLevelFile("xiangzi", 4);
                loadLevelFile("yidongtai", 5);
                loadLevelFile("tishi", 6);
                loadLevelFile("baoshi", 7);
                loadLevelFile("npc1", 8);
                loadLevelFile("xiaoshitai", 9);
                loadLevelFile("shizi", 10);
                loadLevelFile("men", 11);
                loadLevelFile("jiao", 12);
                loadLevelFile("3", 13);
                loadLevelFile("yanchen", 14);
                loadLevelFile("baozha", 15);
                loadLevelFile("suizha", 16);
                loadLevelFile("kuang", 17);
                loadLevelFile("zidan1", 18);
                break;
            case 2:
                GameSettings.setSpriteLimit(21);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("npc1", 2);
                loadLevelFile("xiangzi", 3);
                loadLevelFile("jiao", 4);
                loadLevelFile("xiaoshitai", 5);
                loadLevelFile("tishi", 6);
                loadLevelFile("4box", 7);
                loadLevelImage("level2", "qiang1", 8);
                loadLevelFile("men", 9);
                loadLevelFile("npc2", 10);
                loadLevelFile("baoshi", 11);
                loadLevelFile("zuanmen", 12);
                loadLevelFile("shizi", 13);
                loadLevelFile("yidongtai", 14);
                loadLevelFile("shengji", 15);
                loadLevelFile("yanchen", 16);
                loadLevelFile("baozha", 17);
                loadLevelFile("suizha", 18);
                loadLevelFile("kuang", 19);
                loadLevelFile("zidan1", 20);
                break;
            case 3:
                GameSettings.setSpriteLimit(19);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelImage("level2", "qiang1", 2);
                loadLevelFile("xiaoshitai", 3);
                loadLevelFile("w5", 4);
                loadLevelFile("xiangzi", 5);
                loadLevelFile("shizi", 6);
                loadLevelFile("jiao", 7);
                loadLevelFile("tishi", 8);
                loadLevelFile("dfq", 9);
                loadLevelFile("shengji", 10);
                loadLevelFile("men", 11);
                loadLevelFile("yanchen", 12);
                loadLevelFile("baozha", 13);
                loadLevelFile("suizha", 14);
                loadLevelFile("baoshi", 15);
                loadLevelFile("kuang", 16);
                loadLevelFile("w3", 17);
                loadLevelFile("zidan1", 18);
                break;
            case 4:
                GameSettings.setSpriteLimit(24);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("baoshi", 2);
                loadLevelFile("tishi", 3);
                loadLevelFile("ding", 4);
                loadLevelFile("xiaoshitai", 5);
                loadLevelFile("w5", 6);
                loadLevelFile("xiangzi", 7);
                loadLevelImage("level3", "qiang1", 8);
                loadLevelFile("npc2", 9);
                loadLevelFile("npc1", 10);
                loadLevelFile("men", 11);
                loadLevelFile("npc3", 12);
                loadLevelFile("jiao", 13);
                loadLevelFile("shizi", 14);
                loadLevelFile("shengji", 15);
                loadLevelFile("w3", 16);
                loadLevelFile("yidongtai", 17);
                loadLevelFile("yanchen", 18);
                loadLevelFile("baozha", 19);
                loadLevelFile("suizha", 20);
                loadLevelFile("tishi", 21);
                loadLevelFile("kuang", 22);
                loadLevelFile("zidan1", 23);
                break;
            case 5:
                GameSettings.setSpriteLimit(19);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("baoshi", 2);
                loadLevelFile("men", 3);
                loadLevelFile("xiangzi", 4);
                loadLevelFile("4box", 5);
                loadLevelFile("npc3", 6);
                loadLevelFile("yidongtai", 7);
                loadLevelFile("zuanmen", 8);
                loadLevelFile("shengji", 9);
                loadLevelFile("jiao", 10);
                loadLevelFile("xiaoshitai", 11);
                loadLevelFile("ml", 12);
                loadLevelFile("yanchen", 13);
                loadLevelFile("baozha", 14);
                loadLevelFile("suizha", 15);
                loadLevelFile("tishi", 16);
                loadLevelFile("kuang", 17);
                loadLevelFile("zidan1", 18);
                break;
            case 6:
                GameSettings.setSpriteLimit(21);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("w3", 2);
                loadLevelFile("ci", 3);
                loadLevelFile("baoshi", 4);
                loadLevelFile("xiangzi", 5);
                loadLevelFile("npc3", 6);
                loadLevelFile("shizi", 7);
                loadLevelFile("4box", 8);
                loadLevelFile("w5", 9);
                loadLevelFile("men", 10);
                loadLevelFile("zuanmen", 11);
                loadLevelFile("shengji", 12);
                loadLevelFile("npc1", 13);
                loadLevelFile("jiao", 14);
                loadLevelFile("yanchen", 15);
                loadLevelFile("baozha", 16);
                loadLevelFile("suizha", 17);
                loadLevelFile("tishi", 18);
                loadLevelFile("kuang", 19);
                loadLevelFile("zidan1", 20);
                break;
            case 7:
                GameSettings.setSpriteLimit(21);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("baoshi", 2);
                loadLevelFile("ci", 3);
                loadLevelFile("shengji", 4);
                loadLevelFile("w3", 5);
                loadLevelFile("npc1", 6);
                loadLevelFile("xiangzi", 7);
                loadLevelFile("yidongtai", 8);
                loadLevelFile("4box", 9);
                loadLevelFile("npc3", 10);
                loadLevelFile("npc2", 11);
                loadLevelFile("men", 12);
                loadLevelFile("ck", 13);
                loadLevelFile("yanchen", 14);
                loadLevelFile("baozha", 15);
                loadLevelFile("suizha", 16);
                loadLevelFile("tishi", 17);
                loadLevelFile("kuang", 18);
                loadLevelFile("w5", 19);
                loadLevelFile("zidan1", 20);
                break;
            case 8:
                GameSettings.setSpriteLimit(22);
                MusicPlayer.openResource("01.MID");
                GameSettings.loadSprite("01", 0);
                GameSettings.loadTypes("maya.exp");
                MusicPlayer.closeResource();
                loadLevelFile("pass", 1);
                loadLevelFile("men", 2);
                loadLevelFile("shengji", 3);
                loadLevelFile("jiao", 4);
                loadLevelFile("ci", 5);
                loadLevelFile("xiaoshitai", 6);
                loadLevelFile("npc1", 7);
                loadLevelFile("npc2", 8);
                loadLevelFile("npc3", 9);
                loadLevelFile("w3", 10);
                loadLevelFile("w5", 11);
                loadLevelFile("3", 12);
                loadLevelFile("dfq", 13);
                loadLevelFile("ml", 14);
                loadLevelFile("ck", 15);
                loadLevelFile("yanchen", 16);
                loadLevelFile("baozha", 17);
                loadLevelFile("suizha", 18);
                loadLevelFile("tishi", 19);
                loadLevelFile("kuang", 20);
                loadLevelFile("zidan1", 21);
                break;
        }
        // Creates the tile map for the screen size, passing 16, the same factor teleportTo uses to
        // turn tile coordinates into pixels. The instance is not stored; later code calls
        // TileMap's static methods.
        new TileMap(GameUtil.screenWidth, GameUtil.screenHeight, 16);
        // Even regionSets load one complete map from their archive. Odd ones load the png from the
        // preceding even region's archive and then their own layer, as case 1 does with
        // level11.png and level12.map. Region 8 uses level5 and the index tune.
        switch (GameUtil.regionSet) {
            case 0:
                // loadObstacles runs while the archive is still open and after the map, filling
                // stage, layout and backdrop for the sprite copy below.
                MusicPlayer.openResource("level11.MID");
                TileMap.loadMap("level11.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/1-4-new.mid";
                break;
            case 1:
                MusicPlayer.openResource("level11.MID");
                TileMap.loadTiles("level11.png");
                MusicPlayer.closeResource();
                MusicPlayer.openResource("level12.MID");
                TileMap.loadLayer("level12.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/1-4-new.mid";
                break;
            case 2:
                MusicPlayer.openResource("level21.MID");
                TileMap.loadMap("level21.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/2-3-new.mid";
                break;
            case 3:
                MusicPlayer.openResource("level21.MID");
                TileMap.loadTiles("level21.png");
                MusicPlayer.closeResource();
                MusicPlayer.openResource("level22.MID");
                TileMap.loadLayer("level22.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/2-3-new.mid";
                break;
            case 4:
                MusicPlayer.openResource("level31.MID");
                TileMap.loadMap("level31.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/2-3-new.mid";
                break;
            case 5:
                MusicPlayer.openResource("level31.MID");
                TileMap.loadTiles("level31.png");
                MusicPlayer.closeResource();
                MusicPlayer.openResource("level32.MID");
                TileMap.loadLayer("level32.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/2-3-new.mid";
                break;
            case 6:
                MusicPlayer.openResource("level41.MID");
                TileMap.loadMap("level41.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/1-4-new.mid";
                break;
            case 7:
                MusicPlayer.openResource("level41.MID");
                TileMap.loadTiles("level41.png");
                MusicPlayer.closeResource();
                MusicPlayer.openResource("level42.MID");
                TileMap.loadLayer("level42.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/1-4-new.mid";
                break;
            case 8:
                MusicPlayer.openResource("level5.MID");
                TileMap.loadMap("level5.map");
                TileMap.loadObstacles("maya.obl", stage, layout, backdrop);
                MusicPlayer.closeResource();
                musicTrack = "/index.mid";
                break;
        }
        // Builds the live sprite list and copies every placement with zeroed state arguments. A
        // regionSet outside 0..8 leaves layout empty, so such a level has no sprites.
        sprites = new SpriteManager(true, this);
        // Leaves room for 50 sprites added during play, such as the win marker, interaction
        // markers and wave shots.
        sprites.ensureCapacity(layout.getCount() + 50);
        for (int i = 0; i < layout.getCount(); i++)
            sprites.addSprite(layout.getX(i), layout.getY(i), layout.getType(i), layout.getSubtype(i), (byte) 0, false, (byte) 0, (byte) 0, layout.getParam1(i), layout.getParam2(i));

        // hero must exist before startTransition, which calls hero.setMove.
        hero = new Actor(true, this, sprites);
        sprites.setPlayer(hero);
        // enterAtReturnPoint is set when region 1 sends the player back to region 0. Entry -101
        // then places the hero at the far arrival point instead of the start. The flag is cleared
        // so the next load starts normally.
        if (GameUtil.enterAtReturnPoint) {
            startTransition((byte) -101, false, (byte) 32, (byte) 1);
            GameUtil.enterAtReturnPoint = false;
        } else {
            // Radius 32 with phase 1 starts fully covered. The first paintTransition call runs the
            // entry event at once, the next frame reaches phase 2, and 32 more frames uncover the
            // screen.
            startTransition((byte) -100, false, (byte) 32, (byte) 1);
        }
        // Play mode, so paintScene draws the world, HUD and wipe from the first frame.
        state = 16;
        MusicPlayer.openResource("game.MID");
        // 17 slots, of which 0..13, 15 and 16 are filled from game.MID below.
        images = new Image[17];
        images[0] = MusicPlayer.loadImage("nl.png");
        images[1] = MusicPlayer.loadImage("123.png");
        images[2] = MusicPlayer.loadImage("lvzuan.png");
        images[3] = MusicPlayer.loadImage("lvkuang.png");
        images[4] = MusicPlayer.loadImage("lv123.png");
        images[5] = MusicPlayer.loadImage("hpkuang.png");
        images[6] = MusicPlayer.loadImage("hptiao.png");
        images[7] = MusicPlayer.loadImage("baoshi.png");
        images[8] = MusicPlayer.loadImage("shuzi.png");
        images[9] = MusicPlayer.loadImage("str.png");
        images[10] = MusicPlayer.loadImage("m22.png");
        images[11] = MusicPlayer.loadImage("m23.png");
        images[12] = MusicPlayer.loadImage("m17.png");
        images[13] = MusicPlayer.loadImage("m21.png");
        images[15] = MusicPlayer.loadImage("cao.png");
        images[16] = MusicPlayer.loadImage("tou.png");
        MusicPlayer.closeResource();
    }

    /**
     * Picks the page set for a boss encounter event: 12, 19, 39 or 40. Region 8 gets a two-page
     * version of each. Any other event value leaves dialogLines and dialogLast unchanged.
     * paintOverlay places the portrait on the left for even pages and on the right for odd pages.
     */
    public final void setDialogForEvent(int event) {
        switch (event) {
            case 12:
                if (GameUtil.regionSet != 8) {
                    dialogLines = new String[6];
                    dialogLines[0] = "你的机器上的标志...，你的挖掘机器是从哪里来的？";
                    dialogLines[1] = "给我一个告诉你的理由吧～哦？";
                    dialogLines[2] = "这对我很重要，告诉我可以放你一马．";
                    dialogLines[3] = "放我一马？真是不知道天高地厚的小子！给阎王打电话问去吧～";
                    dialogLines[4] = "那只好用武力解决了...";
                    dialogLines[5] = "在我的地盘闹了这么半天，你以为我会放过你吗！";
                    // dialogLast is the last page index, 5 for six pages. The confirm key moves
                    // past it only by closing the dialog.
                    dialogLast = dialogLines.length - 1;
                } else {
                    dialogLines = new String[2];
                    dialogLines[0] = "又是你！";
                    dialogLines[1] = "小鬼！这次你不会这么幸运了！";
                    dialogLast = dialogLines.length - 1;
                }
                break;
            case 19:
                if(GameUtil.regionSet != 8) {
                    dialogLines = new String[6];
                    dialogLines[0] = "我知道我父亲被你们绑架了，你们没有对他怎么样吧？";
                    dialogLines[1] = "没想到你的消息这么灵通，看来我们低估你和狗屁组织了。";
                    dialogLines[2] = "我父亲现在怎么样了？";
                    dialogLines[3] = "绑架？别说的这么难听，我们是请他一起创造新的未来。";
                    dialogLines[4] = "你这个组织的叛徒，现在还在这里信口雌黄，立刻放了我父亲，我饶你一命。";
                    dialogLines[5] = "果然是个不知天高地厚的小子，我今天就替贝塔收拾你！";
                    dialogLast = dialogLines.length - 1;
                } else {
                    dialogLines = new String[2];
                    dialogLines[0] = "又是你！";
                    dialogLines[1] = "这次我一定要让你尝尝我的厉害！";
                    dialogLast = dialogLines.length - 1;
                }
                break;
            case 39:
                if(GameUtil.regionSet != 8) {
                    dialogLines = new String[5];
                    dialogLines[0] = "米勒……，没想到你会加入他们……";
                    dialogLines[1] = "好搭档，有些事情是无法想象的，我加入地下天堂那天就想到了我们总有一天会这样见面。";
                    dialogLines[2] = "我并不想和你战斗，告诉我我父亲的位置吧。";
                    dialogLines[3] = "我们各为其主，我不能这么轻易的就告诉你，只能用拳头说话了，来吧！";
                    dialogLines[4] = "那好……";
                    dialogLast = dialogLines.length - 1;
                } else {
                    dialogLines = new String[2];
                    dialogLines[0] = "又是你！";
                    dialogLines[1] = "很高兴能与你再次较量！";
                    dialogLast = dialogLines.length - 1;
                }
                break;
            case 40:
                if(GameUtil.regionSet != 8) {
                    dialogLines = new String[5];
                    dialogLines[0] = "查克，我的父亲在哪里？";
                    dialogLines[1] = "试验已经成功了，你的父亲已经对我们没用了，但是我对你手上的钻头很感兴趣。";
                    dialogLines[2] = "查克，过多的野心会让你迷失自己，今天我要让你彻底清醒，我的父亲在哪里？";
                    dialogLines[3] = "他就在后面的试验室里，想救他就打败我吧～哈哈哈哈哈";
                    dialogLines[4] = "来吧！";
                    dialogLast = dialogLines.length - 1;
                } else {
                    dialogLines = new String[2];
                    dialogLines[0] = "又是你！";
                    dialogLines[1] = "我要在我的地盘让你俯首称臣！";
                    dialogLast = dialogLines.length - 1;
                }
                break;
        }
    }

    /**
     * Draws one frame according to state, then hands musicTrack and musicLoop to GameUtil.playMidi
     * on every call. For states 16 and 9 the world update, camera, shot wave and win tally all run
     * inside these paint calls, so the game advances only while frames are painted.
     */
    public final void paintScene(Graphics g) {
        switch (state) {
            // Help page, paged by the state 0 keys in onKeyPressed.
            case 0:
                MenuScreen.drawHelpPage(g, images[12], images[10], images[9]);
                break;
            // Layer order is world, HUD, interaction overlay, win screen, then the wipe on top, so
            // a transition hides everything beneath it.
            case 16:
            case 9:
                paintWorld(g);                
                paintHud(g);          
                paintOverlay(g);
                paintWinScreen(g); 
                paintTransition(g);  
                break;
            case 11:
            	paintMenu(g);  
                break;
            // Scrolling-background screen with the gem count; any key in onKeyPressed takes it to
            // the pause menu.
            case 50:
                paintScrollingBackground(g, images[14], images[10], images[9]);
                break;
            // Game-over picture, drawn only while gameOver is true, with the view reset to 0,0 and
            // the hero placed mid-screen in state 17.
            case 17:
                if(gameOver) {
                    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                    g.drawImage(images[11], GameUtil.screenWidth >> 1, 0, 17);
                    g.drawImage(images[10], GameUtil.screenWidth >> 1, GameUtil.screenHeight - 59, 17);
                    g.setClip((GameUtil.screenWidth - images[9].getWidth()) >> 1, GameUtil.screenHeight - 50, 75, 22);
                    // The clip is 22 px tall at y H-50 and the image is drawn 352 px higher, so
                    // rows 352 to 373 of images[9] show, the band with index 16 counting 22-px
                    // bands from 0.
                    g.drawImage(images[9], GameUtil.screenWidth >> 1, (GameUtil.screenHeight - 50) - 22 * 16, 17);
                    // setState runs only on the first game-over frame; later frames find state 17
                    // already set.
                    if(hero.getState() != 17)
                        hero.setState((byte)17, 70);
                    if(musicTrack != "/lose.mid") {
                        GameUtil.stopMidi();
                        musicTrack = "/lose.mid";
                        musicLoop = 1;
                    }
                    TileMap.setOffset(0, 0);
                    // Screens taller than 220 px put the hero at y 205 and others at 135, with x
                    // at the screen center.
                    if(GameUtil.screenHeight > 220)
                        hero.setPosition(0, GameUtil.screenWidth >> 1, 205);
                    else
                        hero.setPosition(0, GameUtil.screenWidth >> 1, 135);
                    hero.setSwing(0);
                    hero.setAim(0);
                    hero.drawActor(g, 0);
                }
                break;  
        }
        GameUtil.playMidi(musicTrack, musicLoop);
    }

    /**
     * Runs the end-of-level tally. Each 15-frame round moves 30 from gems into one bottle,
     * until gems is below 30 or bottles reaches 3. Starting at 95 with 0 bottles, this gives
     * 65/1, then 35/2, then 5/3, and the tally stops. After that, winTimer counts 101 frames.
     */
    public final void paintWinScreen(Graphics g) {
        if(levelWon)
        {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            // Win banner. images[10] sits near the top, and the 75 x 22 clip at y 14 with
            // images[9] drawn at y -360 shows its rows 374 to 395.
            g.drawImage(images[10], GameUtil.screenWidth >> 1, 5, 17);
            g.setClip((GameUtil.screenWidth - images[9].getWidth()) >> 1, 14, 75, 22);
            g.drawImage(images[9], GameUtil.screenWidth >> 1, 0 - 18 * 20, 17);
            // Switches to the win tune once; later frames see the same literal and skip the stop.
            if(musicTrack != "/win.mid") {
                GameUtil.stopMidi();
                musicTrack = "/win.mid";
                musicLoop = 1;
            }
            switch(winPhase) {
                case 0:
                    // Adds a type 34 sprite at the screen center, converted to world pixels by
                    // adding the view offset, and moves to phase 1 so it is added only once.
                    sprites.addSprite((GameUtil.screenWidth >> 1) + TileMap.getOffsetX(), (GameUtil.screenHeight >> 1) + TileMap.getOffsetY(), (short)34, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                    winPhase = 1;
                    break;

                case 1:
                    // Gem icon 40 px left of and above center, the gem count to its right, an X
                    // between them, and one bottle marker per bottle below.
                    g.setClip((GameUtil.screenWidth >> 1) - 40, (GameUtil.screenHeight >> 1) - 40, 22, 18);
                    g.drawImage(images[7], (GameUtil.screenWidth >> 1) - 40, (GameUtil.screenHeight >> 1) - 40, 0);
                    GameUtil.drawNumber(g, images[8], GameUtil.gems, (GameUtil.screenWidth >> 1) + 20, (GameUtil.screenHeight >> 1) - 36, 8, 12, 3, true);
                    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                    GameUtil.drawOutlinedString(g, "X", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 38, 0xffffff, 0, 17);
                    // One marker per bottle, 10 px apart.
                    for(int i = 0; i < GameUtil.bottles; i++)
                    {
                        g.drawImage(images[15], (GameUtil.screenWidth >> 1) - 15 + i * 10, (GameUtil.screenHeight >> 1) + 20, 0);
                    }
                    break;

                default:
                    break;
            }
            // A new load of 30 starts only while gems is at least 30 and bottles is below 3, so
            // draining 2 per frame never takes gems below 0 here.
            if(tallyCountdown > 0) {
                tallyCountdown -= 2;
                GameUtil.gems -= 2;
                if(tallyCountdown <= 0) {
                    GameUtil.bottles++;
                }
            } else if(tallyCountdown <= 0) {
                // tallyCountdown is never negative here, so this branch is the plain else.
                if(GameUtil.gems < 30 || GameUtil.bottles >= 3) {
                    winTimer++;
                } else {
                    tallyCountdown += 30;
                }
            }
            // winTimer keeps counting after the tally, so once past 100 these calls run again on
            // every later frame until the scene changes.
            if(winTimer > 100) {
                // Region 8 ends at scene 5. Region 7 also goes to scene 5, sets showEnding and
                // passes 8 and 1 to setIntRecord, the argument order used for record 1 in the
                // constructor. Other regions restore drill level 0 and 10 hit points, advance
                // regionSet and call beginTransition(16).
                if(GameUtil.regionSet == 8)
                    host.beginTransition((byte)5);
                else if(GameUtil.regionSet == 7) {
                    host.beginTransition((byte)5);
                    GameUtil.showEnding = true;
                    GameUtil.setIntRecord(8, 1);
                } else {
                    GameUtil.drillLevel = 0;
                    GameUtil.hitPoints = 10;
                    GameUtil.regionSet++;
                    host.beginTransition((byte)16);
                }
            }
            // Marks the hero busy, which makes onKeyPressed ignore play keys for the rest of the
            // win screen.
            if(!hero.isBusy())
                hero.setBusy(true);
        }
    }

    /**
     * Draws a background, the gem count and a label at the bottom right. bg is tiled only when it
     * is under half the screen in both width and height; otherwise it is drawn once at the top
     * left.
     */
    public final void paintScrollingBackground(Graphics g, Image bg, Image buttonBg, Image title) {
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        if(bg.getWidth() < GameUtil.screenWidth >> 1 && bg.getHeight() < GameUtil.screenHeight >> 1) {
            // Tiles one extra column and row so partial tiles reach the edges. A 32 x 32 tile on
            // 240 x 320 gives 8 columns and 11 rows.
            for(int i = 0; i < GameUtil.screenWidth / bg.getWidth() + 1; i++) {
                for(int j = 0; j < GameUtil.screenHeight / bg.getHeight() + 1; j++) {
                    g.drawImage(bg, i * bg.getWidth(), j * bg.getHeight(), 0);
                }
            }
        } else {
            g.drawImage(bg, 0, 0, 0);
        }
        // Gem count at the fixed point 80, 280, not scaled to the screen size.
        GameUtil.drawNumber(g, images[8], GameUtil.gems, 80, 280, 8, 12, 3, true);
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // Anchor 17 (HCENTER | TOP) at x = screenWidth centers buttonBg on the right edge, so only
        // its left half shows.
        g.drawImage(buttonBg, GameUtil.screenWidth, GameUtil.screenHeight - buttonBg.getHeight(), 17);
        // The clip starts 9 px into buttonBg and the label is drawn 198 px (18 * 11) higher, so
        // rows 198 to 219 of title show.
        g.setClip(GameUtil.screenWidth - title.getWidth(), GameUtil.screenHeight - buttonBg.getHeight() + 9, 75, 22);
        g.drawImage(title, GameUtil.screenWidth - 4, GameUtil.screenHeight - buttonBg.getHeight() + 9 - 18 * 11, 17);
    }

    /**
     * Pause menu. Four rows at y 20, 50, 80 and 110 are drawn white with a black outline, then the
     * selected row is drawn again with a red outline.
     */
    public final void paintMenu(Graphics g)
    {
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        MenuScreen.drawScrollingBackground(g, images[12]);
        GameUtil.drawOutlinedString(g, "返回游戏", GameUtil.screenWidth >> 1, 20, 0xffffff, 0, 17);
        GameUtil.drawOutlinedString(g, "游戏帮助", GameUtil.screenWidth >> 1, 50, 0xffffff, 0, 17);
        // The music row reads musicEnabled each frame, so toggling it in onKeyPressed changes the
        // label on the next paint.
        if(GameUtil.musicEnabled)
            GameUtil.drawOutlinedString(g, "音乐  开", GameUtil.screenWidth >> 1, 80, 0xffffff, 0, 17);
        else
            GameUtil.drawOutlinedString(g, "音乐  关", GameUtil.screenWidth >> 1, 80, 0xffffff, 0, 17);
        GameUtil.drawOutlinedString(g, "返回菜单", GameUtil.screenWidth >> 1, 110, 0xffffff, 0, 17);
        switch(menuIndex) 
        {
            case 0:
                GameUtil.drawOutlinedString(g, "返回游戏", GameUtil.screenWidth >> 1, 20, 0xffffff, 0xff0000, 17);
                break;

            case 1:
                GameUtil.drawOutlinedString(g, "游戏帮助", GameUtil.screenWidth >> 1, 50, 0xffffff, 0xff0000, 17);
                break;

            case 2:
                if(GameUtil.musicEnabled)
                    GameUtil.drawOutlinedString(g, "音乐  开", GameUtil.screenWidth >> 1, 80, 0xffffff, 0xff0000, 17);
                else
                    GameUtil.drawOutlinedString(g, "音乐  关", GameUtil.screenWidth >> 1, 80, 0xffffff, 0xff0000, 17);
                break;

            case 3:
                GameUtil.drawOutlinedString(g, "返回菜单", GameUtil.screenWidth >> 1, 110, 0xffffff, 0xff0000, 17);
                break;

            default:
                break;
        }
        // confirmOnLeft swaps the sides of the two soft-key labels.
        if(GameUtil.confirmOnLeft) {
            GameUtil.drawOutlinedString(g, "返回", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "确定", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        } else {
            GameUtil.drawOutlinedString(g, "返回", 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
            GameUtil.drawOutlinedString(g, "确定", GameUtil.screenWidth - 25, GameUtil.screenHeight - 25, 0xffffff, 0, 17);
        }
    }

    /**
     * Draws the status overlay on top of the world: drill level, hit points, bottles, gems, the
     * side energy gauge with spin level, and the wave border and counter. It also advances the
     * levelFlash and flashStep animations, so these move only when the HUD is painted.
     */
    public final void paintHud(Graphics g) {
        // Fixed 240 x 320 clip; several clips below assume the same size rather than the real
        // screen size.
        g.setClip(0, 0, 240, 320);
        // Drill icon. images[2] holds a column per level: levels 0 and 1 show 16-px columns at
        // image x 0 and 16, and level 2 shows a 20-px column at 32. images[4] digits are 3 px
        // wide, and drawing at 10, 7 and 4 through a clip at 10 shows image columns 0, 3 and 6.
        switch(hero.getDrillLevel()) {
            case 0:
                g.setClip(2, 2, 16, 16);
                g.drawImage(images[2], 2, 2, 0);
                g.setClip(5, 18, 10, 10);
                g.drawImage(images[3], 5, 18, 0);
                g.setClip(10, 20, 3, 5);
                g.drawImage(images[4], 10, 20, 0);
                break;

            case 1:
                g.setClip(2, 2, 16, 16);
                g.drawImage(images[2], -14, 2, 0);
                g.setClip(5, 18, 10, 10);
                g.drawImage(images[3], 5, 18, 0);
                g.setClip(10, 20, 3, 5);
                g.drawImage(images[4], 7, 20, 0);
                break;
            case 2:
                g.setClip(0, 0, 20, 20);
                g.drawImage(images[2], -32, 0, 0);
                g.setClip(5, 20, 10, 10);
                g.drawImage(images[3], 5, 20, 0);
                g.setClip(10, 22, 3, 5);
                g.drawImage(images[4], 4, 22, 0);
                break;
        }
        // Hit-point frame in a 44 x 8 clip, with the bar clipped by hitPoints drawn inside it.
        g.setClip(20, 6, 44, 8);
        g.drawImage(images[5], 20, 6, 0);
        // Clip width is hitPoints * 4. hitPoints 10, as set on level advance, shows 40 px of the
        // 44-px frame. onKeyPressed also ignores play keys when hitPoints is 0 or less.
        g.setClip(22, 8, GameUtil.hitPoints * 4, 8);
        g.drawImage(images[6], 22, 8, 0);
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // One bottle marker per bottle, 10 px apart under the bar.
        for(int i = 0; i < GameUtil.bottles; i++)
        {
            g.drawImage(images[15], 20 + i * 10, 15, 0);
        }
        // Gem icon clipped to 22 x 18, 65 px from the right edge, with the count drawn after it.
        g.setClip(GameUtil.screenWidth - 65, 4, 22, 18);
        g.drawImage(images[7], GameUtil.screenWidth - 65, 4, 0);
        GameUtil.drawNumber(g, images[8], GameUtil.gems, GameUtil.screenWidth - 40, 8, 8, 12, 3, true);
        // Side 0 draws the gauge bottom-left using the right half of images[0]. Side 1 mirrors it
        // bottom-right using the left half. Any other side clears the level flash.
        switch(hero.getSide()) {
            case 0:
                {
                    // The gauge box is 88 x 74 at the bottom left, and i is its top.
                    int i = GameUtil.screenHeight - 74;
                    g.setClip(0, i, 88, 74);
                    g.drawImage(images[0], -88, i, 0);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 240, 320);
                    // White outline of the energy tube: left wall from i-107 to i, single-pixel
                    // corners, a top edge at i-109 from x 4 to 15, and a right wall down to i+3.
                    g.drawLine(2, i - 107, 2, i);
                    g.drawLine(3, i - 108, 3, i - 108);
                    g.drawLine(4, i - 109, 4 + 11, i - 109);
                    g.drawLine(16, i - 108, 16, i - 108);
                    g.drawLine(17, i - 107, 17, i + 3);
                    // Draws two bars per energy point, each 2 px tall and 3 px apart upward.
                    // Energy 20 gives 40 bars, with the top one 117 px above the base. Bar 26
                    // matches neither test and keeps the white of bar 25.
                    for(int j = 0; j < hero.getEnergy() * 2; j++) {
                        if(j < 26) g.setColor(0xffffff);
                        else if(j > 26) g.setColor(0xaadef4);
                        g.fillRect(4, i + 11 - j - (j * 2), 12, 2);
                    }
                    // Starts counting when the spin level changes and keeps counting until reset.
                    // Only spin level 1 resets it, after it passes 6. The overlay shows on even
                    // counts.
                    if(lastSpinLevel != hero.getSpinLevel() || levelFlash != 0)
                        levelFlash++;
                    // Spin digit. images[1] holds 19-px columns for levels 0, 1 and 2 at image x
                    // 0, 19 and 38. Levels 1 and 2 also show the flash overlay on even nonzero
                    // levelFlash counts.
                    switch(hero.getSpinLevel()) {
                        case 0:
                            g.setClip(11, i + 45, 19, 25);
                            g.drawImage(images[1], 11, i + 45, 0);
                            break;

                        case 1:
                            g.setClip(11, i + 45, 19, 25);
                            g.drawImage(images[1], -8, i + 45, 0);
                            if(levelFlash % 2 == 0 && levelFlash != 0) {
                                // The clip starts 10 px below the gauge top and the image is drawn
                                // 64 px above it, so rows 74 to 137 of images[0] show, a band
                                // below the gauge art itself.
                                g.setClip(0, i + 10, 77, 64);
                                g.drawImage(images[0], -88, i - 64, 0);
                            }
                            if(levelFlash > 6)
                                levelFlash = 0;
                            break;

                        case 2:
                            g.setClip(11, i + 45, 19, 25);
                            g.drawImage(images[1], -27, i + 45, 0);
                            if(levelFlash % 2 == 0 && levelFlash != 0) {
                                g.setClip(0, i + 10, 77, 64);
                                g.drawImage(images[0], -88, i - 64, 0);
                            }
                            break;

                        default:
                            break;
                    }
                    // Stores the level so that a change on a later frame starts the flash counter
                    // again.
                    lastSpinLevel = (byte) hero.getSpinLevel();
                }
                break;

            case 1:
                {
                    // Right-side gauge. The 88 x 74 box at the bottom right shows the left half of
                    // images[0], and every x from the left gauge is mirrored as i + 88 - offset.
                    int i = GameUtil.screenWidth - 88;
                    int j = GameUtil.screenHeight - 74;
                    g.setClip(i, j, 88, 74);
                    g.drawImage(images[0], i, j, 0);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 240, 320);
                    g.drawLine(i + 88 - 2, j - 107, i + 88 - 2, j);
                    g.drawLine(i + 88 - 3, j - 108, i + 88 - 3, j - 108);
                    g.drawLine(i + 88 - 4, j - 109, i + 88 - 4 - 11, j - 109);
                    g.drawLine(i + 88 - 16, j - 108, i + 88 - 16, j - 108);
                    g.drawLine(i + 88 - 17, j - 107, i + 88 - 17, j + 3);
                    for(int k = 0; k < hero.getEnergy() * 2; k++) {
                        if(k < 26) g.setColor(0xffffff);
                        else if(k > 26) g.setColor(0xf4c0aa);
                        // Same bar stack as side 0, mirrored, using 0xf4c0aa above bar 26.
                        g.fillRect(i + 88 - 15, j + 11 - k - (k * 2), 12, 2);
                    }
                    if(lastSpinLevel != hero.getSpinLevel() || levelFlash != 0)
                        levelFlash++;
                    switch(hero.getSpinLevel()) {
                        case 0:
                            g.setClip(i + 88 - 11 - 19, j + 45, 19, 25);
                            g.drawImage(images[1], i + 88 - 11 - 19, j + 45, 0);
                            break;
                        case 1:
                            g.setClip(i + 88 - 11 - 19, j + 45, 19, 25);
                            g.drawImage(images[1], i + 88 - 11 - 19 - 19, j + 45, 0);
                            if(levelFlash % 2 == 0 && levelFlash != 0) {
                                g.setClip(i + 11, j + 10, 77, 64);
                                g.drawImage(images[0], i, j - 64, 0);
                            }
                            if(levelFlash > 6)
                                levelFlash = 0;
                            break;
                        case 2:
                            g.setClip(i + 88 - 11 - 19, j + 45, 19, 25);
                            g.drawImage(images[1], i + 88 - 11 - 38 - 19, j + 45, 0);
                            if(levelFlash % 2 == 0 && levelFlash != 0) {
                                g.setClip(i + 11, j + 10, 77, 64);
                                g.drawImage(images[0], i, j - 64, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    lastSpinLevel = (byte) hero.getSpinLevel();
                }
                break;

            default:
                // Any other side draws no gauge and clears both values, so no old flash count
                // carries over when a side returns.
                lastSpinLevel = 0;
                levelFlash = 0;
                break;
        }
        g.setClip(0, 0, 240, 320);
        // While the wave runs, draws a pulsing 3-px frame on all four screen edges and the
        // shotsDone / shotTotal counter.
        if(waveMode == 1)
        {
            // Steps 0 to 12 go from white to dark red at 6 and back. Step 13 sets no color, so
            // that frame keeps the color already in the Graphics, and the step becomes 0 and is
            // then incremented to 1. After the first pass the cycle runs 1 to 13, 13 frames long.
            switch(flashStep)
            {
                case 0:
                case 12:
                    g.setColor(255, 255, 255);
                    break;
                case 1:
                case 11:
                    g.setColor(250, 228, 228);
                    break;
                case 2:
                case 10:
                    g.setColor(250, 173, 173);
                    break;
                case 3:
                case 9:
                    g.setColor(250, 103, 103);
                    break;
                case 4:
                case 8:
                    g.setColor(253, 37, 37);
                    break;
                case 5:
                case 7:
                    g.setColor(179, 10, 26);
                    break;
                case 6:
                    g.setColor(112, 2, 2);
                    break;
                case 13:
                    flashStep = 0;
                    break;
            }
            g.fillRect(0, 0, GameUtil.screenWidth, 3);
            g.fillRect(0, 0, 3, GameUtil.screenHeight);
            g.fillRect(0, GameUtil.screenHeight - 3, GameUtil.screenWidth, 3);
            g.fillRect(GameUtil.screenWidth - 3, 0, 3, GameUtil.screenHeight);
            // The counter's outline color is this frame's border color.
            GameUtil.drawOutlinedString(g, new StringBuffer().append(shotsDone).append("  /  ").append(shotTotal).toString(), GameUtil.screenWidth >> 1, 50, 0xffffff, g.getColor(), 17);
            flashStep++;
        }
    }

    /**
     * Moves the view so the hero sits 60 px from the left edge when isFacingLeft is false, 60 px
     * from the right edge when true, and 60 px above the bottom. Each frame moves at most the
     * absolute of getVelocityX/getVelocityY (8 when that is 0), and snaps when closer. With the hero
     * at x 63 and a step of 8, the view moves by 3.
     */
    private void updateCamera()
    {
        if(levelWon) return;                                
        int targetX = 0;
        // The target y is 60 px above the screen bottom for both facings. targetX stays 0 in the
        // first branch, which compares against 60 directly.
        int targetY = GameUtil.screenHeight - 60;
        int x = hero.getX(0) - TileMap.getOffsetX();
        int y = hero.getY(0) - TileMap.getOffsetY();
        // The step per frame is the absolute velocity, or 8 when the hero is still, so the view
        // also catches up while the hero stands.
        int vx = GameUtil.abs(hero.getVelocityX(0)) == 0 ? 8 : GameUtil.abs(hero.getVelocityX(0));
        int vy = GameUtil.abs(hero.getVelocityY(0)) == 0 ? 8 : GameUtil.abs(hero.getVelocityY(0));
        // Both if-chains run each frame, but only one can act, since x is below, equal to or above
        // the target. After a move vx carries the sign of the move, which picks the edge probes
        // further down.
        if(!hero.isFacingLeft(0))
        {
            if(x < 60 && GameUtil.abs(x - 60) >= vx)
            {
                TileMap.moveX(-vx); vx = -vx;
            } else if(x < 60 && GameUtil.abs(x - 60) < vx)
            {
                TileMap.moveX(-GameUtil.abs(x - 60));
                vx = -GameUtil.abs(x - 60);
            } else if(x == 60)
            {
                TileMap.moveX(0); vx = 0;
            }
            if(x > 60 && GameUtil.abs(x - 60) >= vx) TileMap.moveX(vx);
            else if(x > 60 && GameUtil.abs(x - 60) < vx)
            {
                TileMap.moveX(GameUtil.abs(x - 60)); vx = GameUtil.abs(x - 60);
            } else if(x == 60)
            {
                TileMap.moveX(0); vx = 0;
            }
        } else
        {
            targetX = GameUtil.screenWidth - 60;
            if(x < targetX && GameUtil.abs(x - targetX) >= vx)
            {
                TileMap.moveX(-vx); vx = -vx;
            } else if(x < targetX && GameUtil.abs(x - targetX) < vx)
            {
                TileMap.moveX(-GameUtil.abs(x - targetX)); vx = -GameUtil.abs(x - targetX);
            } else if(x == targetX)
            {
                TileMap.moveX(0); vx = 0;
            }
            if(x > targetX && GameUtil.abs(x - targetX) >= vx) TileMap.moveX(vx);
            else if(x > targetX && GameUtil.abs(x - targetX) < vx)
            {
                TileMap.moveX(GameUtil.abs(x - targetX)); vx = GameUtil.abs(x - targetX);
            } else if(x == targetX)
            {
                TileMap.moveX(0); vx = 0;
            }
        }
        // Vertical follow works like the horizontal one: step by up to vy, or snap when within one
        // step.
        if(y < targetY && GameUtil.abs(y - targetY) >= vy)
        {
            TileMap.moveY(-vy); vy = -vy;
        } else if(y < targetY && GameUtil.abs(y - targetY) < vy)
        {
            TileMap.moveY(-GameUtil.abs(y - targetY));
            vy = -GameUtil.abs(y - targetY);
        } else if(y == targetY)
        {
            TileMap.moveY(0); vy = 0;
        }
        // A full step down needs the gap to exceed 6 px. With vy 3 and the hero 5 px below the
        // target, none of these branches fires, so the view waits until the gap passes 6 or drops
        // below vy.
        if(y > targetY + 6 && GameUtil.abs(y - targetY) >= vy) TileMap.moveY(vy);
        else if(y > targetY && GameUtil.abs(y - targetY) < vy)
        {
            TileMap.moveY(GameUtil.abs(y - targetY)); vy = GameUtil.abs(y - targetY);
        } else if(y == targetY)
        {
            TileMap.moveY(0); vy = 0;
        }
        // The offsets are read after the moves above, so the probes look at tiles one more step
        // beyond the new view edges.
        int u = TileMap.getOffsetX();
        int v = TileMap.getOffsetY();
        int w = GameUtil.screenWidth;
        int h = GameUtil.screenHeight;
        try
        {
            // Upward: probes the center column at the new top edge and 16 px below it for tile 20,
            // which the inline notes describe as an obstacle to break through, and calls moveY(0)
            // on a hit. An exception from tileAt skips only the probes in this block.
            if(vy < 0)//向上          
            {
                if(TileMap.tileAt(u + (w >> 1), v + vy) == 20) //顶到要冲破的障碍的时候
                {
                    TileMap.moveY(0);
                }
                if(TileMap.tileAt(u + (w >> 1), v + vy + 16) == 20) //紧贴要冲破的障碍的时候
                {
                    TileMap.moveY(0);
                }
                // Tile 18 limits the view only while a shot wave is running.
                if(waveMode == 1 && TileMap.tileAt(u + (w >> 1), v + vy) == 18)
                    TileMap.moveY(0);
            }
        } catch(Exception ex) { }
        try
        {
            // Downward: the same center-column probes at the new bottom edge and 16 px above it.
            if(vy > 0) //向下
            {
                if(TileMap.tileAt(u + (w >> 1), v + h + vy) == 20)
                {
                    TileMap.moveY(0);
                }
                if(TileMap.tileAt(u + (w >> 1), v + h + vy - 16) == 20)
                {
                    TileMap.moveY(0);
                }
                if(waveMode == 1 && TileMap.tileAt(u + (w >> 1), v + h + vy) == 18)
                    TileMap.moveY(0);
            }
        } catch(Exception ex) { }
        try
        {
            // Left: probes the new left edge at the middle row and 60 px above and below it for
            // tile 20, then the same three points for tile 18 during a wave.
            if(vx < 0) //向左
            {
                if(TileMap.tileAt(u + vx, v + (h >> 1)) == 20)
                {
                    TileMap.moveX(0);
                }
                if(TileMap.tileAt(u + vx, v + (h >> 1) + 60) == 20)
                {
                    TileMap.moveX(0);
                }
                if(TileMap.tileAt(u + vx, v + (h >> 1) - 60) == 20)
                {
                    TileMap.moveX(0);
                }
                if(waveMode == 1)
                {
                    if(TileMap.tileAt(u + vx, v + (h >> 1) + 60) == 18)
                        TileMap.moveX(0);
                    if(TileMap.tileAt(u + vx, v + (h >> 1) - 60) == 18)
                        TileMap.moveX(0);
                    if(TileMap.tileAt(u + vx, v + (h >> 1)) == 18)
                        TileMap.moveX(0);
                }
            }
        } catch(Exception ex) { }
        try
        {
            // Right: the same three rows probed at the new right edge.
            if(vx > 0) //向右
            {
                if(TileMap.tileAt(u + w + vx, v + (h >> 1)) == 20)
                {
                    TileMap.moveX(0);
                }
                if(TileMap.tileAt(u + w + vx, v + (h >> 1) + 60) == 20)
                {
                    TileMap.moveX(0);
                }
                if(TileMap.tileAt(u + w + vx, v + (h >> 1) - 60) == 20)
                {
                    TileMap.moveX(0);
                }
                if(waveMode == 1)
                {
                    if(TileMap.tileAt(u + w + vx, v + (h >> 1) + 60) == 18)
                        TileMap.moveX(0);
                    if(TileMap.tileAt(u + w + vx, v + (h >> 1) - 60) == 18)
                        TileMap.moveX(0);
                    if(TileMap.tileAt(u + w + vx, v + (h >> 1)) == 18)
                        TileMap.moveX(0);
                }
            }
        } catch(Exception ex) { }
    }

    /**
     * Starts a wipe unless one is already running, in which case the request is dropped, not
     * queued. radius and phase pick the starting point: initLevel starts covered at 32 in phase 1,
     * and the elevator paths start at 0 in phase 0. The hero's movement stops at once.
     */
    public final void startTransition(byte scene, boolean toRight, byte radius, byte phase)
    {
        if(!transitionActive)
        {
            transitionScene = scene;
            fadeRadius = radius;
            fadePhase = phase;
            transitionActive = true;
            fadeToRight = toRight;
            hero.setMove(false, false);
        }
    }

    /**
     * Draws and advances the wipe by one frame. Black 16-px columns are filled while fadeRadius -
     * 8 exceeds the column index, each fadeRadius - column px wide. At radius 10 only columns 0
     * and 1 show, 10 and 9 px wide. At 32 every one of the 15 columns on a 240-px screen is at
     * least 18 px wide, so the screen is black.
     */
    public final void paintTransition(Graphics g)
    {
        if(!transitionActive) return;
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setColor(0);
        if(fadeToRight)
        {
            for(int column = 0; column < GameUtil.screenWidth / 16; column++)
            {
                if(fadeRadius - 8 > column)
                {
                    g.fillRect(column * 16, 0, fadeRadius - column, GameUtil.screenHeight);
                }
            }
        } else
        {
            for(int column = 0; column < GameUtil.screenWidth / 16; column++)
            {
                if(fadeRadius - 8 > column)
                {
                    // Mirrored version in which column 0 sits at the right edge.
                    g.fillRect(GameUtil.screenWidth - column * 16 - 16, 0, fadeRadius - column, GameUtil.screenHeight);
                }
            }
        }
        // Phase 0 grows by 1 per frame up to 32, phase 1 runs the event while covered, phase 12
        // grows once and pins the radius at 32, and phase 2 shrinks to 0 and ends the wipe. From
        // radius 0 this takes 32 + 1 + 1 + 32 frames.
        switch(fadePhase)
        {
            case 0:
                fadeRadius++;
                if(fadeRadius >= 32)
                {
                    fadePhase = 1;
                }
                // While covering, unless the hero is already in one of the listed states, it is
                // set to state 1, the state the left and right keys set, facing the fadeToRight
                // side.
                if(hero.getState() != 1 && hero.getState() != 3 && hero.getState() != 2 && hero.getState() != 6 && hero.getState() != 5 && hero.getState() != 7 && hero.getState() != 9 && hero.getState() != 17)
                {
                    hero.setState((byte)1, 58);
                    hero.setDirection(0, fadeToRight);
                }
                break;

            case 1: // 跳转的中间状态
                // The event runs while the screen is black, so the teleport and the view jump are
                // not seen. Afterwards the hero is reset to state 0 and released from any hold and
                // target.
                handleEvent(transitionScene);
                hero.setState((byte)0, 59);
                fadePhase = 12;
                hero.setHeld(false);
                hero.setTarget(-1);
                break;

            case 12:
                fadeRadius++;
                if(fadeRadius > 30)
                {
                    fadeRadius = 32;
                    fadePhase = 2;
                }
                break;

            case 2: 
                fadeRadius--;
                if(fadeRadius <= 0)
                {
                    fadeRadius = 0;
                    fadePhase = 0;
                    transitionActive = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Places the hero at world pixels x, y and moves the view to tile x2, y2. For events other
     * than -1 the tile origin is shifted for screens smaller than 240 x 320: x by a quarter of the
     * width difference and y by the full height difference, so 176 x 208 adds 16 and 112 px.
     */
    public final void teleportTo(int x, int y, int x2, int y2, int event, boolean toRight) {
        // cameraMode changes only when both coordinates differ from the hero's current ones.
        // Events that keep the hero in place, such as 51 and -1, leave it unchanged.
        if(hero.getX(0) != x && hero.getY(0) != y)
            cameraMode = (byte)event;
        int x3, y3;
        if(event != -1) {
            x3 = x2 * 16 + (240 - GameUtil.screenWidth >> 2);
            y3 = y2 * 16 + 320 - GameUtil.screenHeight;
        } else {
            x3 = x2 * 16;
            y3 = y2 * 16;
        }
        hero.setPosition(0, x, y);
        // If the view would reach or pass the right map edge, it is pulled back 32 px; with x3
        // 1680, a 240-px screen and a 1920-px map, the view starts at 1648. toRight then goes to
        // hero.setDirection.
        TileMap.setOffset(x3 + GameUtil.screenWidth >= TileMap.getMapWidth() ? x3 - 32 : x3, y3);
        hero.setDirection(0, toRight);
    }
    
    /**
     * Applies a scene event for the current region. -100 is the level start, and other positive
     * numbers teleport between rooms, arm a shot wave or change regionSet and call
     * host.beginTransition(16). Events -102 and -1 are handled the same in every region. After any
     * event the hero's zone is recomputed and overlayMode reset. paintTransition calls this at the
     * covered midpoint.
     */
    public final void handleEvent(int event) {
        switch(GameUtil.regionSet) {
            case 0:
                switch(event) {
                    case -100:
                        teleportTo(50, 260, 0, 0, event, false);
                        break;
                    // Arrival point used when returning from region 1 through its event 3.
                    case -101:
                        teleportTo(1580, 980, 98, 49, event, true);
                        break;
                    case 1:
                        teleportTo(120, 1200, 0, 58, event, false);
                        break;
                    case 2:
                        teleportTo(1814, 260, 105, 0, event, true);
                        break;
                    case 3:
                        teleportTo(1076, 646, 60, 21, event, false);
                        // Arms a wave of 20 type-10 shots from two points 832 px apart, spawned as
                        // one pair every 100 frames once waveMode becomes 1.
                        setupShots(20, 10, 1856, 592, 1024, 592, 100);
                        break;
                    case 4:
                        teleportTo(105, 550, 0, 15, event, false);
                        break;
                    case 5:
                        teleportTo(1800, 1284, 108, 61, event, true);
                        break;
                    case 6:
                        teleportTo(1800, 644, 105, 21, event, true);
                        setupShots(20, 10, 1856, 592, 1024, 592, 100);
                        break;
                    // regionSet is changed before beginTransition(16), as in every region change
                    // here.
                    case 7:
                        GameUtil.regionSet = 1;
                        host.beginTransition((byte)16);
                        break;
                    // Keeps the hero where it stands and moves only the view, here to tile 59, 76.
                    case 51:
                        teleportTo(hero.getX(0), hero.getY(0), 59, 76, event, hero.isFacingLeft(0));
                        break;
                }
                break;

            case 1:
                switch(event)
                {
                    // Region 1 treats -101 the same as -100.
                    case -101:
                    case -100:
                        teleportTo(90, 250, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(90, 900, 0, 37, event, false);
                        break;
                    case 2:
                        teleportTo(90, 420, 0, 15, event, false);
                        break;
                    case 3:
                        // Going back to region 0 sets enterAtReturnPoint, so initLevel there
                        // starts with event -101 instead of -100.
                        GameUtil.regionSet = 0;
                        GameUtil.enterAtReturnPoint = true;
                        host.beginTransition((byte)16);
                        break;
                    case 4:
                        teleportTo(730, 900, 44, 39, event, false);
                        break;
                }
                break;

            case 2:
                switch(event) {
                    case -100:
                        teleportTo(50, 1200, 0, 56, event, false);
                        break;
                    case 1:
                        teleportTo(1060, 1210, 59, 56, event, false);
                        break;
                    case 2:
                        teleportTo(820, 900, 44, 37, event, true);
                        break;
                    case 3:
                        teleportTo(1185, 560, 67, 16, event, true);
                        break;
                    case 4:
                        teleportTo(1030, 770, 57, 40, event, false);
                        break;
                    case 5:
                        teleportTo(70, 565, 0, 16, event, false);
                        break;
                    case 6:
                        teleportTo(1190, 310, 67, 0, event, true);
                        break;
                    case 7:
                        GameUtil.regionSet = 3;
                        host.beginTransition((byte)16);
                        break;
                }
                break;
            //关卡3	
            case 3:
                switch(event) {
                    case -100:
                        teleportTo(50, 110, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(70, 435, 0, 21, event, false);
                        setupShots(16, 14, 48, 416, 544, 416, 200);
                        break;
                    case 2:
                        teleportTo(880, 100, 49, 0, event, true);
                        break;
                    case 3:
                        teleportTo(720, 600, 42, 21, event, false);
                        break;
                }
                break;
            //关卡4	
            case 4:
                switch(event) {
                    case -100:
                        teleportTo(50, 250, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(820, 535, 49, 16, event, false);
                        break;
                    case 2:
                        teleportTo(600, 500, 29, 16, event, true);
                        break;
                    case 3:
                        teleportTo(820, 730, 46, 37, event, false);
                        break;
                    case 4:
                        teleportTo(600, 700, 29, 37, event, true);
                        break;
                    case 5:
                        GameUtil.regionSet = 5;
                        host.beginTransition((byte)16);
                        break;
                    case 51:
                        teleportTo(hero.getX(0), hero.getY(0), 0, 39, event, hero.isFacingLeft(0));
                        break;
                }
                break;
            //关卡5
            case 5:
                switch(event) {
                    case -100:
                        teleportTo(80, 700, 0, 28, event, false);
                        break;
                    case 1:
                        teleportTo(90, 300, 0, 0, event, false);
                        setupShots(10, 13, 912, 256, 384, 256, 200);
                        break;
                    case 2:
                        teleportTo(80, 880, 0, 38, event, false);
                        break;
                    case 3:
                        teleportTo(715, 880, 42, 39, event, false);
                        break;
                    case 51:
                        teleportTo(hero.getX(0), hero.getY(0), 0, 39, event, hero.isFacingLeft(0));
                        break;
                 }
                break;
            //关卡6
            case 6:
                switch(event) {
                    case -100:
                        teleportTo(50, 170, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(610, 1045, 31, 51, event, true);
                        break;
                    case 2:
                        teleportTo(355, 130, 15, 0, event, false);
                        break;
                    case 3:
                        teleportTo(587, 1226, 29, 69, event, true);
                        break;
                    case 4:
                        teleportTo(105, 900, 0, 51, event, false);
                        break;
                    case 5:
                        GameUtil.regionSet = 7;
                        host.beginTransition((byte)16);
                        break;
                 }
                break;
            //关卡7
            case 7:
                switch(event) {
                    case -100:
                        teleportTo(100, 150, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(888, 484, 48, 23, event, true);
                        break;
                    case 2:
                        teleportTo(80, 305, 0, 0, event, false);
                        break;
                    case 3:
                        teleportTo(614, 806, 31, 43, event, true);
                        setupShots(8, 15, 112, 800, 624, 800, 200);
                        break;
                    case 4:
                        teleportTo(934, 643, 51, 23, event, false);
                        break;
                    case 5:
                        teleportTo(795, 980, 46, 43, event, false);
                        break;
                 }
                break;
            //关卡8
            case 8:
                switch(event) {
                    case -100:
                        teleportTo(35, 300, 0, 0, event, false);
                        break;
                    case 1:
                        teleportTo(835, 275, 45, 0, event, false);
                        break;
                    case 2:
                        teleportTo(1110, 275, 62, 0, event, false);
                        break;
                    case 3:
                        teleportTo(1700, 275, 103, 0, event, false);
                        break;
                    case 4:
                        teleportTo(35, 630, 0, 22, event, false);
                        break;
                    case 5:
                        teleportTo(820, 630, 48, 22, event, false);
                        break;
                    case 6:
                        teleportTo(1080, 630, 65, 22, event, false);
                        break;
                    case 7:
                        teleportTo(1700, 630, 103, 20, event, false);
                        break;
                 }
                break;
         }
        switch(event) {
            case -102:
                // Game over from any region: state 17 with the view reset to the origin.
                state = 17;
                gameOver = true;
                TileMap.setOffset(0, 0);
                break;
            case -1:
                // Returns the view to the offset saved when the elevator prompt was confirmed,
                // leaving the hero where it is. The offsets are divided into tiles here and
                // multiplied back in teleportTo, so their low 4 bits are dropped.
                teleportTo(hero.getX(0), hero.getY(0), returnOffsetX / 16, returnOffsetY / 16, event, hero.isFacingLeft(0));
                System.out.println(new StringBuffer().append(returnOffsetX / 16).append("   ").append(returnOffsetY / 16).toString());
                break;
        }
        // The hero may now be in another zone, which changes which sprites paintWorld runs.
        currentZone = GameUtil.getRegion(hero, -1);
        overlayMode = -20;
    }

    /**
     * Arms a shot wave without starting it, since waveMode stays 0 until set to 1. interval must
     * be above 0. With interval 1, every index gives 0, so only the first spawn point is used.
     */
    public final void setupShots(int shots, int type, int x, int y, int x2, int y2, int interval) {
        // Clears the counters so a wave set up again starts from zero.
        waveMode = 0;
        shotIndex = 0;
        shotsFired = 0;
        shotsDone = 0;
        shotTotal = shots;
        shotType = type;
        shotX = x;
        shotY = y;
        shotX2 = x2;
        shotY2 = y2;
        shotInterval = interval;
    }

    /**
     * Spawns wave shots while waveMode is 1. shotIndex advances each frame; index mod shotInterval
     * 0 spawns at the first point and 1 at the second. With interval 100 and 20 shots, pairs come
     * at indexes 0 and 1, 100 and 101 and so on, the last at 901. Spawning stops at shotTotal, and
     * only shotsDone reaching shotTotal sets waveMode 2.
     */
    public final void updateShots() {
        switch(waveMode)
        {
            case 1:
                if(shotsFired < shotTotal)
                {
                    if(shotIndex % shotInterval == 0)
                    {
                        sprites.addSprite(shotX, shotY, (short)shotType, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        shotsFired++;
                    }
                    else if(shotIndex % shotInterval == 1)
                    {
                        sprites.addSprite(shotX2, shotY2, (short)shotType, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        shotsFired++;
                    }
                    shotIndex++;
                }
                if(shotsDone >= shotTotal)
                {
                    waveMode = 2;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Codes 48..57 are the '0'..'9' key codes. The small values 1, 2, 5, 6 and 8 equal the Canvas
     * game actions UP, LEFT, RIGHT, DOWN and FIRE, and -6 and -7 are taken as the two soft keys.
     * Play keys are ignored during a transition, while the hero is busy, or when hitPoints is 0 or
     * less.
     */
    public final void onKeyPressed(int key)
    {
        // Play keys. Each branch that acts returns; a key whose state rules do not match does
        // nothing.
        if(state == 16 && GameUtil.hitPoints > 0 && !transitionActive && !hero.isBusy()) {
            // '0' opens the interaction for the hero's current target. State 9 freezes the world,
            // the hero stops, and a type 34 marker is added in world pixels.
            if(key == 48) {
                if(hero.getTarget() != -1) {
                    state = 9;
                    hero.setState((byte)0, 100);
                    hero.setMove(false, false);
                    // Type 33 targets are hints and get their marker at the screen center; any
                    // other target gets the elevator prompt and a marker near the bottom.
                    if(sprites.getType(hero.getTarget()) == 33) {
                        sprites.addSprite((GameUtil.screenWidth >> 1) + TileMap.getOffsetX(), (GameUtil.screenHeight >> 1) + TileMap.getOffsetY(), (short)34, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        interactKind = 1;
                        return;
                    } else {
                        sprites.addSprite((GameUtil.screenWidth >> 1) + TileMap.getOffsetX(), GameUtil.screenHeight - 50 + TileMap.getOffsetY(), (short)34, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        interactKind = 2;
                        return;
                    }
                }
            } else if(key == -6) {
                // The left soft key opens the pause menu.
                state = 11;
                return;
            } else if(key == 52 || key == 2) {
            	// 移动
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 11 || hero.getState() == 13) {
                    // Left: from states 0, 1, 11 or 13 the hero gets the direction flag true and
                    // enters state 1; in states 2, 3, 5 or 6 it only gets the flag.
                    hero.setDirection(0, true);
                    hero.setState((byte)1, 0);
                } else if(hero.getState() == 2 || hero.getState() == 3 || hero.getState() == 6 || hero.getState() == 5) {
                    hero.setDirection(0, true);
                }
                // Sets the left movement flag and clears the right one, even while right is held.
                hero.setMove(true, false); // 左右移动
                return;
            } else if(key == 54 || key == 5) {
            	// 移动
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 11 || hero.getState() == 13) {
                    hero.setDirection(0, false);
                    hero.setState((byte)1, 1);
                } else if(hero.getState() == 2 || hero.getState() == 3 || hero.getState() == 6 || hero.getState() == 5) {
                    hero.setDirection(0, false);
                }
                hero.setMove(false, true); // 左右移动
                return;
            } else if(key == 53 || key == 8) {
            	// 跳跃
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 13) {
                    // Jump from states 0, 1 or 13 enters state 5.
                    hero.setState((byte)5, 2);
                    return;
                } else if(hero.getState() == 11) {
                    // From state 11, which the down key sets, jumping enters state 15. The third
                    // hint text describes this crouch-then-jump move.
                    hero.setState((byte)15, 3);
                    return;
                }
            } else if(key == 49) {
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 11 || hero.getState() == 13) {
                    // '1' and '3' enter state 2 with the direction flag true or false, from the
                    // same states that allow walking.
                    hero.setState((byte)2, 4);
                    hero.setDirection(0, true);
                    return;
                }
            } else if(key == 51) {
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 11 || hero.getState() == 13) {
                    hero.setState((byte)2, 5);
                    hero.setDirection(0, false);
                    return;
                }
            } else if(key == 50 || key == 1) {
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 11) {
                    // Up or '2' enters state 13 from states 0, 1 or 11.
                    hero.setState((byte)13, 6);
                    return;
                }
            } else if(key == 56 || key == 6) {
            	// 趴下
                if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 13) {
                    // Down or '8' enters state 11 from states 0, 1 or 13.
                    hero.setState((byte)11, 7);
                    return;
                }
            } else if(key == 55) {
                // '7' drills toward fire direction 0 when the gauge side is 0 or -1. The current
                // state picks the drilling state: 0, 1 or 8 go to 8; 2, 3, 5, 6, 7 or 16 go to 7;
                // 11 or 12 go to 12; 13 or 14 go to 14. setState is skipped when the hero is
                // already in the target state.
                if(hero.getSide() == 0 || hero.getSide() == -1) {

                    if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 8) {
                        if(hero.getState() != 8)
                            hero.setState((byte)8, 8);
                        hero.setFireDir((byte)0);
                        return;
                    } else if(hero.getState() == 2 || hero.getState() == 3 || hero.getState() == 6 || hero.getState() == 5 || hero.getState() == 7 || hero.getState() == 16) {
                        if(hero.getState() != 7)
                            hero.setState((byte)7, 9);
                        hero.setFireDir((byte)0);
                        return;
                    } else if(hero.getState() == 11 || hero.getState() == 12) {
                        if(hero.getState() != 12)
                            hero.setState((byte)12, 10);
                        hero.setFireDir((byte)0);
                        return;
                    } else if(hero.getState() == 13 || hero.getState() == 14) {
                        if(hero.getState() != 14)
                            hero.setState((byte)14, 11);
                        hero.setFireDir((byte)0);
                        return;
                    }
                } else if(hero.getSide() == 1 && hero.getGrabbed() != -1) {
                    // With the gauge on side 1 and a grabbed type 23 or 25 sprite, '7' sets fire
                    // direction -1, state 16 and firing. The fourth hint text describes reversing
                    // the drill against the bounce ball. The key returns whether or not the type
                    // matches.
                    if(sprites.getType(hero.getGrabbed()) == 23 || sprites.getType(hero.getGrabbed()) == 25) {
                        hero.setFireDir((byte)-1);
                        hero.setState((byte)16, 12);
                        hero.setFiring(true);
                    }
                    return;
                }
            } else if(key == 57) {
                // '9' mirrors '7': gauge side 1 or -1 with fire direction 1, and the reversal
                // applies when the side is 0.
                if(hero.getSide() == 1 || hero.getSide() == -1) {

                    if(hero.getState() == 0 || hero.getState() == 1 || hero.getState() == 8) {
                        if(hero.getState() != 8)
                            hero.setState((byte)8, 13);
                        hero.setFireDir((byte)1);
                        return;
                    } else if(hero.getState() == 2 || hero.getState() == 3 || hero.getState() == 6 || hero.getState() == 5 || hero.getState() == 7 || hero.getState() == 16) {
                        if(hero.getState() != 7)
                            hero.setState((byte)7, 14);
                        hero.setFireDir((byte)1);
                        return;
                    } else if(hero.getState() == 11 || hero.getState() == 12) {
                        if(hero.getState() != 12)
                            hero.setState((byte)12, 15);
                        hero.setFireDir((byte)1);
                        return;
                    } else if(hero.getState() == 13 || hero.getState() == 14) {
                        if(hero.getState() != 14)
                            hero.setState((byte)14, 16);
                        hero.setFireDir((byte)1);
                        return;
                    }
                } else if(hero.getSide() == 0 && hero.getGrabbed() != -1) {
                    if(sprites.getType(hero.getGrabbed()) == 23 || sprites.getType(hero.getGrabbed()) == 25) {
                        hero.setFireDir((byte)-1);
                        hero.setState((byte)16, 17);
                        hero.setFiring(true);
                    }
                    return;
                }
            }
        } else if(state == 11) {
            // Pause menu navigation, clamped to rows 0..3.
            if(key == 50 || key == 1) {
                menuIndex--;
                if(menuIndex < 0) {
                    menuIndex = 0;
                    return;
                }
            } else if(key == 56 || key == 6) {
                menuIndex++;
                if(menuIndex > 3) {
                    menuIndex = 3;
                    return;
                }
            } else if(key == 53 || key == 8 || key == -6) {
                // Confirm ('5', FIRE or the left soft key): resume, open help with its paging
                // reset, toggle music, or quit to scene 5.
                if(menuIndex == 0) {
                    state = 16;
                    return;
                } else if(menuIndex == 1) {
                    state = 0;
                    MenuScreen.scrollOffset = 0;
                    MenuScreen.pageSize = 0;
                    return;
                } else if(menuIndex == 2) {
                    GameUtil.musicEnabled = !GameUtil.musicEnabled;
                } else if(menuIndex == 3) {
                    host.beginTransition((byte)5);
                    return;
                }
            } else if(key == -7) {
                state = 16;
                return;
            }
        } else if(state == 0) {
            // Help paging. The right soft key returns to the menu and resets the help page to 1;
            // down and up step by MenuScreen.pageSize while lines remain below or the offset is
            // above 0.
            if(key == -7) {
                state = 11;
                MenuScreen.scrollOffset = 0;
                MenuScreen.pageSize = 0;
                MenuScreen.pageIndex = 1;
                return;
            } else if(key == 56 || key == 6) {
                if((MenuScreen.scrollOffset + MenuScreen.pageSize) < MenuScreen.lineCount) {
                    MenuScreen.scrollOffset += MenuScreen.pageSize;
                    MenuScreen.pageIndex++;
                    return;
                }
            } else if(key == 50 || key == 1) {
                // Going up clamps the offset at 0 when the last step overshoots.
                if(MenuScreen.scrollOffset > 0) {
                    MenuScreen.scrollOffset -= MenuScreen.pageSize;
                    MenuScreen.pageIndex--;
                    if(MenuScreen.scrollOffset < 0) {
                        MenuScreen.scrollOffset = 0;
                        return;
                    }
                }
            }
        } else if(state == 17) {
            // Any key leaves the game-over screen.
            if(gameOver) {
                host.beginTransition((byte)5);
                return;
            }
        } else if(state == 9) {
            // Interaction keys. For a hint target, confirm ('5', FIRE or '0') shows the next five
            // lines, or on the last block sets elevatorState 2, which paintOverlay turns into the
            // return to play.
            if(hero.getTarget() != -1) {
                if(sprites.getType(hero.getTarget()) == 33) {
                    if(key == 53 || key == 8 || key == 48) {
                        if(textScroll + 5 < textLines) {
                            textScroll += 5;
                            return;
                        } else {
                            elevatorState = 2;
                            hero.setState((byte)0, 100);
                        }
                    }
                } else {
                    // Elevator prompt: left picks yes (0) and right picks no (1). Both are ignored
                    // once elevatorState is 2.
                    if(key == 52 || key == 2) {
                        if(elevatorState != 2) {
                            elevatorState = 0;
                            return;
                        }
                    } else if(key == 54 || key == 5) {
                        if(elevatorState != 2) {
                            elevatorState = 1;
                            return;
                        }
                    } else if(key == 53 || key == 8) {
                        if(elevatorState == 0) {
                            System.out.println(new StringBuffer().append("=== j = ").append(hero.getTarget()).append("  i = ").append(sprites.getSpriteIndex(hero.getTarget())).toString());
                            // Yes: puts the sprite at getSpriteIndex(target) into state 1, saves
                            // the view for the later event -1 return, starts a wipe to the scene
                            // in the target's param2, and puts the target in state 5.
                            // elevatorState 2 then makes paintOverlay wait 100 frames before the
                            // return wipe.
                            sprites.setState(sprites.getSpriteIndex(hero.getTarget()), 1, 0);
                            returnOffsetX = TileMap.getOffsetX();
                            returnOffsetY = TileMap.getOffsetY();
                            System.out.println(new StringBuffer().append(returnOffsetX / 16).append("-------").append(returnOffsetY / 16).toString());
                            startTransition(sprites.getParam2(hero.getTarget()), hero.isFacingLeft(0), (byte)0, (byte)0);
                            sprites.setState(hero.getTarget(), 5, 0);
                            elevatorState = 2;
                            return;
                        } else if(elevatorState == 1) {
                            // No: back to play with nothing changed.
                            state = 16;
                            elevatorState = 0;
                            interactKind = 0;
                            hero.setState((byte)0, 100);
                            return;
                        }
                    }
                }
            } else if(overlayMode == 1 && (key == 53 || key == 8)) {
                if(dialogPos < (dialogLineCount - 2))
                {
                    dialogPos += 2;
                    return;
                } else if(dialogPage < dialogLast) {
                    dialogPage++;
                    dialogPos = 0;
                    return;
                } else {
                    state = 16;
                    elevatorState = 0;
                    interactKind = 0;
                    dialogPage = 0;
                    dialogPos = 0;
                    hero.setState((byte)0, 100);
                    return;
                }
            }
        } else if(state == 50) {
            // Any key on the scrolling-background screen goes to the pause menu.
            state = 11;
        }
    }   
        

    /**
     * Releasing one direction keeps the other key's hold. Releasing left passes isMovingRight()
     * and releasing right passes isMovingLeft() for the other flag.
     */
    public final void onKeyReleased(int key) {
        // Releases are handled only in play, so releasing a key in a menu leaves the movement
        // flags as they were.
        if(state == 16) {
            if(key == 52 || key == 2) {
                // State 1 drops back to 0; other states keep going.
                if(hero.getState() == 1)
                    hero.setState((byte)0, 18);
                hero.setMove(false, hero.isMovingRight());
                return;
            } else if(key == 54 || key == 5) {
                if(hero.getState() == 1)
                    hero.setState((byte)0, 19);
                hero.setMove(hero.isMovingLeft(), false);
                return;
            } else if(key == 55) {
                // Releasing the drill key ends the spin only when the gauge side matches the key.
                if(hero.getSide() == 0)
                    hero.endSpin();
                return;
            } else if(key == 57) {
                if(hero.getSide() == 1)
                    hero.endSpin();
                return;
            }
        }
    }

    /**
     * Index of the first dialog line shown, stepped by 2.
     */
    int dialogPos;        
    /**
     * Wrapped line count of the current page, set each frame by paintOverlay.
     */
    int dialogLineCount;     
    /**
     * Current page in dialogLines.
     */
    int dialogPage;       
    /**
     * Last page index, from setDialogForEvent.
     */
    int dialogLast;       
    
    /**
     * Runs the interaction layer for state 9. It updates only markers and a few sprite types while
     * the rest of the world is frozen, then shows one of: the elevatorRunning wait, a hint, the
     * elevator prompt, or the dialog. onKeyPressed changes elevatorState, textScroll and the
     * dialog position, and this method reads them and returns to state 16.
     */
    public final void paintOverlay(Graphics g) {
        if(state == 9) {
            for(int i = 0; i < sprites.getCount(); i++) {
                // Updated and drawn here: live type 34 markers, type 36 unless its subtype is 1,
                // and type 41. && binds tighter than ||, so the subtype test applies only to type
                // 36.
                if((sprites.getType(i) == 34 || sprites.getType(i) == 36 && sprites.getSubtype(i) != 1 || sprites.getType(i) == 41) && !sprites.isDead(i)) {
                    sprites.move(i);
                    sprites.collide(i);
                    sprites.update(i);
                    sprites.draw(g, i);
                }
            }
            if(elevatorRunning) {
                elevatorTimer++;
                // The return wipe starts on frame 100, and play resumes on the first later frame
                // with no wipe active.
                if(elevatorTimer == 100)
                    startTransition((byte)-1, hero.isFacingLeft(0), (byte)0, (byte)0);
                if(elevatorTimer > 100 && !transitionActive) {
                    elevatorTimer = 0;
                    elevatorRunning = false;
                    state = 16;
                }
                return;
            }
            if(overlayMode < 0) {
                switch(interactKind) {
                    case 1:
                        // The hint appears from the fourth frame: the timer rises to at most 5 and
                        // the text is drawn once it passes 3.
                        if(elevatorTimer < 5)
                            elevatorTimer++;
                        if(elevatorTimer > 3) {
                            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                            // The target's param1 picks the text, counting from 1.
                            String hint = hintLines[sprites.getParam1(hero.getTarget()) - 1];
                            g.setClip((GameUtil.screenWidth >> 1) - 55, (GameUtil.screenHeight >> 1) - 66, 110, 125);
                            // The 110 x 125 clip holds five 25-px lines, and the text moves up 25
                            // px per line in textScroll.
                            textLines = GameUtil.drawWrappedText(g, hint, 110, (GameUtil.screenWidth >> 1) - 55, (GameUtil.screenHeight >> 1) - 66 - textScroll * 25, 25, 0xffffff, 0, true);
                        }
                        // elevatorState 2 comes from the confirm key on the last block. It closes
                        // the hint and clears all the shared counters.
                        if(elevatorState == 2) {
                            state = 16;
                            textScroll = 0;
                            textLines = 0;
                            elevatorState = 0;
                            elevatorTimer = 0;
                            interactKind = 0;
                        }
                        break;
                    case 2:
                        // Prompt with yes and no, with the selected one drawn again in red.
                        if(elevatorState != 2)
                        {
                            g.setColor(0);
                            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                            g.drawString("开启电梯", GameUtil.screenWidth >> 1, GameUtil.screenHeight - 80, 17);
                            g.drawString("是", (GameUtil.screenWidth >> 1) - 30, GameUtil.screenHeight - 55, 17);
                            g.drawString("否", (GameUtil.screenWidth >> 1) + 30, GameUtil.screenHeight - 55, 17);
                            g.setColor(0xff0000);
                            if(elevatorState == 0)
                            {
                                g.drawString("是", (GameUtil.screenWidth >> 1) - 30, GameUtil.screenHeight - 55, 17);
                            } else if(elevatorState == 1)
                            {
                                g.drawString("否", (GameUtil.screenWidth >> 1) + 30, GameUtil.screenHeight - 55, 17);
                            }
                        } else {
                            // After yes, frame 100 starts the event -1 wipe back to the saved
                            // view. The wipe to the target scene takes 66 frames and has ended by
                            // then, so this request is not dropped.
                            elevatorTimer++;
                            // Starts the event -1 return, which reads returnOffsetX and returnOffsetY. They
                            // are cleared only after that transition ends.
                            if(elevatorTimer == 100)
                                startTransition((byte)-1, hero.isFacingLeft(0), (byte)0, (byte)0);
                            if(elevatorTimer > 100 && !transitionActive)
                            {
                                state = 16;
                                elevatorState = 0;
                                elevatorTimer = 0;
                                returnOffsetX = 0;
                                returnOffsetY = 0;
                                interactKind = 0;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            // Dialog overlay.
            if(overlayMode == 1) {
                // On the first frame, adds a type 34 marker near the bottom and sets elevatorState
                // 1 so the marker is added only once.
                if(elevatorState == 0) {
                    sprites.addSprite((GameUtil.screenWidth >> 1) + TileMap.getOffsetX(), GameUtil.screenHeight - 50 + TileMap.getOffsetY(), (short)34, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                    elevatorState = 1;
                }
                g.setClip((GameUtil.screenWidth >> 1) - 72, GameUtil.screenHeight - 80, 145, 50);
                // Wraps the page into 145-px lines and stores the line count for the confirm key.
                // The text moves up 25 px per line in dialogPos.
                dialogLineCount = GameUtil.drawWrappedText(g, dialogLines[dialogPage], 145, (GameUtil.screenWidth >> 1) - 72, (GameUtil.screenHeight - 80) - (dialogPos * 25), 25, 0xffffff, 0, true);
                // Even pages put the portrait on the left, showing image columns 32 to 63. Odd
                // pages put it on the right, showing columns 0 to 31 while blinkOffsetX is 0.
                // blinkOffsetY picks the row.
                if(dialogPage % 2 == 0)
                {
                    g.setClip((GameUtil.screenWidth >> 1) - 72, GameUtil.screenHeight - 132, 32, 32);
                    g.drawImage(images[16], (GameUtil.screenWidth >> 1) - 72 - 32, GameUtil.screenHeight - 132 - blinkOffsetY, 0);
                } else {
                    g.setClip((GameUtil.screenWidth >> 1) + 72 - 32, GameUtil.screenHeight - 132, 32, 32);
                    g.drawImage(images[16], (GameUtil.screenWidth >> 1) + 72 - 32 - blinkOffsetX, GameUtil.screenHeight - 132 - blinkOffsetY, 0);
                }
                if(blinkTick % 5 == 0)
                    blinkOffsetY = 32;
                else if(blinkTick % 5 == 1)
                    blinkOffsetY = 0;
                blinkTick++;
            }
        }
    }

    /**
     * Updates and draws the world. Outside state 9 it advances the wave, clears the hero's swing,
     * aim and carry before any sprite update, runs move, collide and update for the sprites that
     * qualify, then moves and clamps the view. Drawing runs in every state that calls this: map,
     * stage, sprites, hero, then backdrop.
     */
    private void paintWorld(Graphics g) {
        if(state != 9) {
            updateShots();
            hero.setSwing(0);
            hero.setAim(0);
            hero.setCarry(0);
            for(int i = 0; i < sprites.getCount(); i++) {
                if(sprites.isDead(i))
                    continue;

                // Sprites in another zone are skipped, except type 41: subtype 1 always runs, and
                // other type 41 sprites run only in this zone or zone 0. Type 41 never reaches the
                // on-screen path below.
                if((sprites.getRegion(i) != currentZone && sprites.getRegion(i) != 0) || sprites.getType(i) == 41)
                {
                    if(sprites.getType(i) == 41)
                    {
                        if(sprites.getSubtype(i) == 1) {
                            sprites.move(i);
                            sprites.collide(i);
                            sprites.update(i);
                        } else {
                            if(sprites.getRegion(i) == currentZone || sprites.getRegion(i) == 0) {
                                sprites.move(i);
                                sprites.collide(i);
                                sprites.update(i);
                            }
                        }
                    }
                    continue;
                }

                // Everything on screen runs.
                if(GameUtil.isOnScreen(sprites, i)) {
                	// 显示的物体全部move
                    sprites.move(i);
                    sprites.collide(i);
                    sprites.update(i);
                } else {

                    if(GameUtil.isOnScreen(sprites, i))
	                    continue;

                    // Off-screen types that run anyway: 36, 28, 25, 29, 42, 35, 38, 12, 19, 39 and
                    // 40.
                    if(sprites.getType(i) == 36 || sprites.getType(i) == 28 || sprites.getType(i) == 25 || sprites.getType(i) == 29 || sprites.getType(i) == 42 || sprites.getType(i) == 35 || sprites.getType(i) == 38 || sprites.getType(i) == 12 || sprites.getType(i) == 19 || sprites.getType(i) == 39 || sprites.getType(i) == 40) {
                        sprites.move(i);
                        sprites.collide(i);
                        sprites.update(i);
                    } else if(waveMode == 1 && sprites.getType(i) == shotType) {
                        // Wave shots keep running off screen while the wave is on.
                        sprites.move(i);
                        sprites.collide(i);
                        sprites.update(i);
                    } else if(sprites.getType(i) != 37 || sprites.getKind(i) != 1) {
                        // Off screen, types 10, 11 and 13 to 18 run only in mode 2, and type 26
                        // always runs.
                        if((sprites.getType(i) == 10 || sprites.getType(i) == 11 || sprites.getType(i) == 13 || sprites.getType(i) == 14 ||
	                                sprites.getType(i) == 15 || sprites.getType(i) == 16 || sprites.getType(i) == 17 || sprites.getType(i) == 18)&&
	                                sprites.getMode(i) == 2) {
                            sprites.move(i);
                            sprites.collide(i);
                            sprites.update(i);
                        } else if(sprites.getType(i) == 26) {
                            sprites.move(i);
                            sprites.collide(i);
                            sprites.update(i);
                        }
                    } else {
                        // An off-screen type 37 of kind 1 is not run but has its flag set.
                        sprites.setFlag(i, true);
                    }
                }
            }
            // The camera follows only after every sprite has moved this frame, then TileMap.clamp
            // runs.
            updateCamera();
            TileMap.clamp();
        }
        // Drawing also happens in state 9, so the frozen world stays visible behind the overlay.
        TileMap.draw(g);
        stage.draw(g);
        for(int i = 0; i < sprites.getCount(); i++) {
            if(sprites.isDead(i))
                continue;
            // Sprites that are out of zone, off screen or inactive are not drawn, except type 41
            // subtype 0. Visible sprites in mode 1 also get drawExtra, and every visible sprite
            // gets its health, label and shadow.
            if((sprites.getRegion(i) != currentZone && sprites.getRegion(i) != 0) || !GameUtil.isOnScreen(sprites, i) || !sprites.isActive(i))
            {
                if(sprites.getType(i) == 41 && sprites.getSubtype(i) == 0) {
                    sprites.draw(g, i);
                }
            } else {
                sprites.draw(g, i);
                if(sprites.getMode(i) == 1) {
                    sprites.drawExtra(i, g);
                }
                sprites.drawHealth(g, i);
                sprites.drawLabel(g, i);
                sprites.drawShadow(g, i);
            }
        }
        // The hero is drawn over the sprites and under backdrop.
        if(hero.isVisible(0))
            hero.drawActor(g, 0);

        backdrop.draw(g);
    }

    /**
     * RC4 key schedule. The box starts as 0..255, and each entry is swapped with index j, which
     * adds the entry and the next key byte, cycling through the key. The key must not be empty,
     * since the index is i % key.length. The stream positions are reset to 0.
     */
    private void rc4Init(byte[] key) {
        for(int i = 0; i < 256; i++)
            rc4Box[i] = (byte)i;
        int j = 0, tmp;
        for(int i = 0; i < 256; i++) {
            int keyIdx = i % key.length;
            j = 255 & (j + rc4Box[i] + key[keyIdx]);
            tmp = rc4Box[i];
            rc4Box[i] = rc4Box[j];
            rc4Box[j] = (byte)tmp;
        }
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Hashes from the last byte to the first: h starts at 147 and each step is byte XOR h * 147,
     * with int wraparound. The one-byte string "A" (65) gives 65 XOR 21609 = 21544, and an empty
     * string gives 147. Bytes come from the default encoding, and values above 127 enter as
     * negative ints.
     */
    private static final int hashString(String str) {
        byte[] bytes = str.getBytes();
        int h = 147;
        try {
            int i = bytes.length;
            while(--i >= 0)
                h = bytes[i] ^ h * 147;
        } catch(Exception ex) { }
        return h;
    }

    /**
     * Returns 0 until the splash has unlocked.
     */
    public static long currentMillis()
    {
        if(unlocked >= 1)
            return System.currentTimeMillis();
        return 0L;
    }

    /**
     * Returns null until unlock. With no loader, a relative path gets a leading '/' so String's
     * class resolves it from the root, turning "a.png" into "/a.png".
     */
    public static InputStream openResource(Class loader, String path)
    {
        if(unlocked >= 1) {
            if(loader != null)
            {
                return loader.getResourceAsStream(path);
            } else {
                if(!path.startsWith("/"))
                    path = "/".concat(path);
                return "".getClass().getResourceAsStream(path);
            }
        }
        return null;
    }

    /**
     * Turns each char c at index i into (c - 1) XOR i, using a char counter from 0. A char with
     * code 100 at index 1 becomes 99 XOR 1 = 98.
     */
    private String decodeString(String str) {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        char cl = '\000';
        for(int i = 0; i < chars.length; i++) {
            chars[i] = (char)((chars[i] - 1) ^ cl++);
        }
        return new String(chars);
    }

    /**
     * RC4 keystream. Each step advances i, moves j by box[i], swaps the two entries, and XORs the
     * source byte with box[box[i] + box[j]]. len bytes go from src at srcOff to dst at dstOff, and
     * the positions are saved so the next call continues the stream.
     */
    private void rc4Crypt(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        int i = rc4I, j = rc4J, tmp;
        for(int k = 0; k < len; k++) {
            i = 255 & (i + 1);
            j = 255 & (j + rc4Box[i]);
            tmp = rc4Box[i];
            rc4Box[i] = rc4Box[j];
            rc4Box[j] = (byte)tmp;
            dst[dstOff + k] = (byte)(src[srcOff + k] ^ rc4Box[255 & (rc4Box[i] + rc4Box[j])]);
        }
        rc4I = i;
        rc4J = j;
    }

    // SHA1
    private final void sha1Reset() {
        // Sets the standard SHA-1 initial words, written as signed ints, and allocates fresh
        // buffers. It must come before each new hash, since sha1Finish drops the buffers.
        sha1A = 1732584193;
        sha1B = -271733879;
        sha1C = -1732584194;
        sha1D = 271733878;
        sha1E = -1009589776;
        totalBytes = 0;
        bufferedBytes = 0;
        blockBuffer = new byte[64];
        sha1Words = new int[80];
    }

    /**
     * Writes val as four bytes, most significant first.
     */
    private static void putIntBigEndian(byte[] buf, int offset, int val) {
        buf[offset] = (byte)((val) >>> 24);
        buf[offset + 1] = (byte)((val) >>> 16);
        buf[offset + 2] = (byte)((val) >>> 8);
        buf[offset + 3] = (byte)val;
    }

    /**
     * One SHA-1 compression of the 64 bytes at blockOff. It loads 16 big-endian words, expands
     * them to 80, runs four 20-round groups with their standard functions and constants, and adds
     * the result into A..E.
     */
    private void sha1Block(byte[] block, int blockOff) {
        int[] w = sha1Words;
        int wi = 0;
        // Message schedule: prepare the 16 32-bit words
        while(wi < 16) {
            w[wi++] = ((block[blockOff] & 0xFF) << 24)
                      | ((block[blockOff + 1] & 0xFF) << 16)
                      | ((block[blockOff + 2] & 0xFF) << 8)
                      | (block[blockOff + 3] & 0xFF);
            blockOff += 4;
        }
        // Word t is the XOR of words t-3, t-8, t-14 and t-16, rotated left by 1.
        while(wi < 80) {
            int x1 = w[wi - 3] ^ w[wi - 8] ^ w[wi - 14] ^ w[wi - 16];
            w[wi++] = (x1 << 1) | (x1 >>> 31);

        }
        int a = sha1A, b = sha1B, c = sha1C, d = sha1D, e = sha1E, t;
        for(int i = 0; i < 20; i++) {
            t = ((a << 5) | (a >>> 27)) + (b & c | ~b & d) + e + w[i] + 0x5a827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for(int i = 20; i < 40; i++) {
            t = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0x6ed9eba1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for(int i = 40; i < 60; i++) {
            // -0x70e44324 here and -0x359d3e2a below are the standard constants 0x8f1bbcdc and
            // 0xca62c1d6 written as signed ints.
            t = ((a << 5) | (a >>> 27)) + (b & c | b & d | c & d) + e + w[i] - 0x70e44324;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for(int i = 60; i < 80; i++) {
            t = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] - 0x359d3e2a;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        sha1A += a;
        sha1B += b;
        sha1C += c;
        sha1D += d;
        sha1E += e;
        // Counts 512 bits per block, which sha1Finish reads as part of the message bit length.
        totalBytes += 512;
    }

    /**
     * Pads the message and writes the 20-byte digest to out at outOff. Padding is 0x80, zeros up
     * to byte 56, then the bit length big-endian in bytes 56..63. With 56 or more bytes buffered
     * there is no room left for the length, so an extra block is hashed; with 60 buffered, the
     * marker lands at 60 and a second block of zeros carries the length. A second call skips the
     * padding and writes the same digest.
     */
    private final void sha1Finish(byte[] out, int outOff) {
        byte[] buf = blockBuffer;
        if(buf != null) {
            int pos = bufferedBytes;
            long bitLen = totalBytes + ((long)pos << 3);
            // -128 is the 0x80 marker byte.
            buf[pos++] = -128;
            if(pos > 56) {
                while(pos < 64)
                    buf[pos++] = (byte)0;

                sha1Block(buf, 0);
                pos = 0;
            }
            while(pos < 56)
                buf[pos++] = (byte)0;

            // The bit length is written as two big-endian ints, high word first.
            putIntBigEndian(buf, 56, (int)(bitLen >> 32));
            putIntBigEndian(buf, 60, (int)bitLen);
            sha1Block(buf, 0);
            blockBuffer = null;
            sha1Words = null;
        }
        putIntBigEndian(out, outOff, sha1A);
        putIntBigEndian(out, outOff + 4, sha1B);
        putIntBigEndian(out, outOff + 8, sha1C);
        putIntBigEndian(out, outOff + 12, sha1D);
        putIntBigEndian(out, outOff + 16, sha1E);
    }

    /**
     * Finishes the hash and returns it in a new 20-byte array.
     */
    private final byte[] sha1Digest() {
        byte[] out = new byte[20];
        sha1Finish(out, 0);
        return out;
    }

    /**
     * Adds dataLen bytes. A partly filled buffer is completed first if the data reaches the end of
     * the block, whole blocks are then hashed straight from data, and the rest is buffered.
     * decryptData's first hash buffers 7 bytes and then the 16-byte key, 23 in all, which are all
     * hashed at finish.
     */
    private final void sha1Update(byte[] data, int dataOff, int dataLen) {
        int bufLen = 64 - bufferedBytes;
        if(bufferedBytes > 0 && dataLen >= bufLen) {
            System.arraycopy(data, dataOff, blockBuffer, bufferedBytes, bufLen);
            sha1Block(blockBuffer, 0);
            bufferedBytes = 0;
            dataOff += bufLen;
            dataLen -= bufLen;
        }
        while(dataLen >= 64) {
            sha1Block(data, dataOff);
            dataOff += 64;
            dataLen -= 64;
        }
        System.arraycopy(data, dataOff, blockBuffer, bufferedBytes, dataLen);
        bufferedBytes += dataLen;
    }

    /**
     * Returns the current Displayable only after unlock; before that, or when nothing is current,
     * it returns null. It needs midlet, which the splash constructor sets.
     */
    public static Displayable currentDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null ? null : unlocked < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Called once by run when the splash time has been used up.
     */
    private void incrementUnlock() {
        unlocked++;
    }

    /**
     * Reads the four bytes at pos as one big-endian int.
     */
    private static int readIntBigEndian(byte[] data, int pos) {
        return (data[pos] & 0xff) << 24
               | (data[pos + 1] & 0xff) << 16
               | (data[pos + 2] & 0xff) << 8
               | (data[pos + 3] & 0xff);
    }

    /**
     * body: bodyLen[4] + 0xFFFFFFFF[4] + data[n]
     */
    private byte[] decryptData(byte[] dkey, byte[] src) {
        // Decrypts src with dkey and checks it. Byte 0 must equal keyTag, and src needs at least
        // 36 bytes: an 8-byte header, an 8-byte body header and a 20-byte digest. Every failure
        // throws, and loadEncryptedData turns that into null.
        int len = src.length;
        if(len < 36 || src[0] != keyTag)
            throw new IllegalArgumentException();

        // RC4 decrypt
        sha1Reset();
        // The RC4 key is the SHA-1 of header bytes 1..7 followed by dkey, so those header bytes
        // change the key while staying unencrypted.
        sha1Update(src, 1, 7);
        sha1Update(dkey, 0, dkey.length);
        rc4Init(sha1Digest());
        byte[] body = new byte[len - 8];
        // Everything from byte 8 on is decrypted into body, len - 8 bytes.
        rc4Crypt(src, 8, body, 0, len - 8);
        // SHA-1 validate
        sha1Reset();
        // The checksum covers the 8-byte clear header and the decrypted body except its last 20
        // bytes, which must equal the digest. For the 1083-byte table, 1055 body bytes are checked
        // against body bytes 1055..1074.
        sha1Update(src, 0, 8);
        sha1Update(body, 0, len - 28);
        byte[] sum = sha1Digest();
        for(int i = 0; i < 20; i++) {
            if(sum[i] != body[len - 28 + i])
                throw new IllegalArgumentException();
        }
        // The body header holds the payload length, then a marker that must be -1 (0xffffffff).
        int bodyLen = readIntBigEndian(body, 0);
        int bodyFlag = readIntBigEndian(body, 4);
        // The payload is body bytes 8 up to the digest, len - 36 bytes (1047 for this table).
        // bodyLen must be at least that, and any extra length is left as zeros. A negative bodyLen
        // throws here, before the marker check.
        byte[] dest = new byte[bodyLen];
        if(bodyFlag != 0xffffffff)
            throw new IllegalArgumentException();
        // Copies the len - 36 payload bytes that sit between the body header and the digest into
        // dest.
        System.arraycopy(body, 8, dest, 0, len - 36);
        return dest;
    }

    /**
     * Builds the 16-byte key from the first 8 bytes of each of two decoded literals and decrypts
     * the static table. Any exception gives null.
     */
    private byte[] loadEncryptedData() {
        try {
            byte[] dkey = new byte[16];
            System.arraycopy(decodeString("f4bch7e2").getBytes(), 0, dkey, 0, 8);
            System.arraycopy(decodeString("g2<f=a?g").getBytes(), 0, dkey, 8, 8);
            return decryptData(dkey, data);
        } catch(Exception ex) {
            return null;
        }
    }

    private void loadImageData() {
        try {
            // Replaces the static encrypted table with the decrypted payload. A null result fails
            // at the first read below and ends the MIDlet in the catch.
            data = loadEncryptedData();
            int offset = 0;
            // The first 80 bytes are 20 big-endian ints, each stored as its decimal text.
            for(int i = 0; i < strings.length; i++) {
                strings[i] = "" + ((data[offset] & 0xff) << 24
                                   | (data[offset + 1] & 0xff) << 16
                                   | (data[offset + 2] & 0xff) << 8
                                   | (data[offset + 3] & 0xff));
                offset += 4;
            }
            // The rest is image data, and the array reference is dropped right after.
            splash = Image.createImage(data, 80, data.length - 80);
            data = null;
            // createImage reports bad data by throwing, which also ends in notifyDestroyed through
            // the catch.
            if(splash == null)
                midlet.notifyDestroyed();
        } catch(Exception ex) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws text with a 1-px black outline by drawing it black at four offsets and then white on
     * top, anchored TOP | LEFT (20).
     */
    private final static void DrawEffect(Graphics g, String strTemp, int x, int y) {
        g.setColor(0x000000);
        g.drawString(strTemp, x, y - 1, 20);
        g.drawString(strTemp, x - 1, y, 20);
        g.drawString(strTemp, x + 1, y, 20);
        g.drawString(strTemp, x, y + 1, 20);
        g.setColor(0xffffff);
        g.drawString(strTemp, x, y, 20);
    }

    /**
     * Calls initApp and then startApp on the stored MIDlet cast to Midlet. run calls this after
     * unlock.
     */
    public void startMidlet() throws Exception {
        ((Midlet) midlet).initApp();
        ((Midlet) midlet).startApp();
    }

    /**
     * Empty per-frame hook that run calls before each repaint.
     */
    private void tick() {

    }

    /**
     * Splash loop. Each shown frame repaints, waits for the paint, sleeps the rest of the 64 ms
     * slot and adds 64 to elapsed; frames count only while the canvas is shown. After 32 counted
     * frames it raises unlocked and starts the application, ignoring any exception from that.
     */
    public void run() {
        while(elapsed < runLimit) {
            if(isShown()) {
                long now = System.currentTimeMillis();
                tick();
                super.repaint();
                super.serviceRepaints();
                int delta = (int)(System.currentTimeMillis() - now);
                // A frame that took longer than frameCap still counts as 64 ms, so the splash
                // length is counted in frames, not measured time.
                if(delta < frameCap) {
                    try {
                        Thread.sleep(frameCap - delta);
                    } catch(Exception e) {}
                    elapsed += frameCap;
                } else {
                    elapsed += frameCap;
                }
            }
        }
        // The unlock comes before startMidlet, so the gated helpers already return real values
        // when the application starts.
        incrementUnlock();
        try {
            startMidlet();
        } catch(Exception ex) { }
    }

    /**
     * Starts run on a new thread. The splash constructor does not call this, so the countdown
     * begins only when it is called.
     */
    public void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Splash constructor; the int argument is not used. It sets a 64 ms frame and a 2048 ms limit,
     * clears elapsed, and shows this canvas full screen. It succeeds once per class load, since
     * loadImageData leaves data null.
     */
    public GameCanvas2(MIDlet midlet, int i) {
        frameCap = 64;
        runLimit = 2048L;
        elapsed = 0L;
        // midlet is stored before loadImageData so that its failure path can call notifyDestroyed.
        GameCanvas2.midlet = midlet;
        loadImageData();
        setFullScreenMode(true);
        Display.getDisplay(GameCanvas2.midlet).setCurrent(this);
    }

    /**
     * Before unlock, decodes one strings entry per paint while infoIndex is below 20, so 20 paint
     * calls decode them all, and draws splash centered on black. After unlock this method draws
     * nothing.
     */
    public void paint(Graphics g) {
        if(unlocked < 1) {
            if(infoIndex < 20) {
                strings[infoIndex] = decodeString(strings[infoIndex]);
                infoIndex++;
            }
            g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
            // Anchor VCENTER | HCENTER centers the image on the canvas midpoint.
            if(splash != null) {
                g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            return;
        }
    }

    /**
     * True when checkKey11 differs from the hash of strings[11] minus elapsed. It reads the
     * decoded strings entry and the static elapsed, so its result changes with both.
     */
    public static boolean checkIntegrityA() {
        return checkKey11 != hashString(strings[11]) - elapsed;
    }

    /**
     * Same comparison for strings[3] against checkKey3.
     */
    public static boolean checkIntegrityB() {
        return checkKey3 != hashString(strings[3]) - elapsed;
    }

    /**
     * Same test as checkIntegrityB.
     */
    public static boolean checkIntegrityC() {
        return checkKey3 != hashString(strings[3]) - elapsed;
    }
}
