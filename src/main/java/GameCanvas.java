/*
 * Runs a set of seven one-key mini-games on a full-screen canvas. The constructor loads data
 * tables, images, sounds and sprites, startGame paginates the help text and restores saved stats,
 * and only then does a game thread start polling three software timers and a key ring buffer.
 * keyPressed just queues mapped codes; handleInput and updateGame run on the game thread, where
 * updateGame re-arms timer 0 for 100 ms each call and advances the screen number in state and the
 * game in subState. paintState draws static scenery into screenImage, resetBuffer snapshots it,
 * and drawScreen restores that snapshot before drawing moving parts.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen Nokia canvas that is also the game thread's Runnable. The constructor loads
 * everything and starts that thread before it returns.
 * <p>
 * A full-screen canvas that draws into screenImage and shows it in paint. Timer expiries and
 * key presses both reach game code through the run loop, one at a time.
 */
public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
    /**
     * The constructor installs this small system font on graphics, so every drawString on the
     * off-screen image uses it. The width and height helpers further down measure with defaultFont
     * instead, so their results describe that font rather than this one.
     */
    protected final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * Divides the unlock thresholds written in startLevel and in changeState's state 21. With 10,
     * a threshold written as 1800 becomes 180 and one written as 66 becomes 6, so the numbers in
     * the code are ten times the values actually compared.
     */
    private int frameDivisor = 10;
    /**
     * Instance fields are initialized in textual order, so these two must stay above the images
     * below. If they were moved lower, they would still be 0 when Image.createImage runs, and
     * createImage throws on a zero size.
     *
     * Read once, when the canvas is constructed.
     */
    protected final int screenWidth = getWidth();
    protected final int screenHeight = getHeight();
    protected Font defaultFont = Font.getDefaultFont();
    /**
     * Taken from the MIDlet in the constructor. loadResources makes this canvas current on it
     * before anything is read, so the repaint calls issued while sprites load reach the screen and
     * show the progress bar.
     */
    public Display display;
    /**
     * Created and started at most once, at the end of loadResources, after startGame has set the
     * first state and armed timer 0. It runs run(), which is where every game tick and every
     * queued key is handled.
     */
    private Thread gameThread;
    private Midlet midlet;
    /**
     * The class used to open data files. Paths with a leading slash, such as /idf.dat and
     * /hotspot.dat, resolve from the root of the application's resources through
     * getResourceAsStream on it.
     */
    private Class resourceClass;
    //graphics params
    private Image screenImage = Image.createImage(screenWidth, screenHeight);
    /**
     * Holds a snapshot of screenImage taken by resetBuffer. flushBuffer copies it back at the
     * start of each drawScreen, so static scenery is drawn once per screen change and the moving
     * parts of each tick are drawn over a clean copy instead of over last tick's frame.
     */
    private Image backBuffer = Image.createImage(screenWidth, screenHeight);
    /**
     * graphics draws into screenImage, not backBuffer. The font set in the constructor and the
     * DirectGraphics below both act on screenImage.
     *
     * All drawing helpers render into screenImage's graphics, not the screen's.
     */
    private Graphics graphics = screenImage.getGraphics();
    /**
     * Only resetBuffer draws through this, to copy the finished static layer; every other drawing
     * helper targets graphics, which belongs to screenImage.
     */
    private Graphics backGraphics = backBuffer.getGraphics();
    /**
     * Set by the run loop just before each callback: the timer index 0 to 2 before updateGame, or
     * a mapped code from keyQueue before handleInput. handleInput compares it with what keyPressed
     * produces, such as 20 for select, 16 and 17 for the two sideways keys, 18 and 19 for the
     * vertical ones, and the digit key codes.
     */
    private int currentKey = 0;
    /**
     * Read by drawTextBytes: 1 centres the text on x, 2 right-aligns it at x, and any other value
     * draws it from x. setTextAlign and setColorTriple set it.
     */
    private int textAlign = 0;
    /**
     * Colour values copied from colorPalette by setColorPair or setColorTriple. drawTextBytes
     * fills a background box only when bgColor is not 0xFF00FF, and switches to fgColor only when
     * it differs from bgColor.
     */
    private int fgColor = 0;
    private int bgColor = 0;
    /**
     * Selects applyColor's tint. The start value 3 passes colours through unchanged; 0 and 6 force
     * white and black, 1 and 2 lighten by two thirds and one third, and 4 and 5 darken by one
     * third and two thirds.
     */
    private int colorMode = 3;
    /**
     * The last colour setPaletteColor looked up, already masked to 24 bits before applyColor tints
     * it.
     */
    private int colorValue = 0;
    /**
     * Created in the constructor and seeded in startGame from the current minute plus second.
     * paintState reseeds it with a constant while drawing one background and with the clock again
     * afterwards, and every randomInRange caller shares this one sequence.
     */
    private Random random;
    /**
     * These four arrays hold one entry per slot. loadResources resets timerStates with a bound of
     * 3, so their lengths and that bound must change together.
     */
    private long[] timerLastTime = new long[3];
    /**
     * Period in milliseconds for each slot; run compares it with the time elapsed since that
     * slot's timerLastTime entry.
     */
    private int[] timerPeriods = new int[3];
    /**
     * A negative value marks a stopped slot. The startTimer methods store the period here, so any
     * value of 0 or more means the slot is running and run will test it.
     */
    private int[] timerStates = new int[3];
    /**
     * 0 makes a slot one-shot, and run sets its state to -1 as it fires. Any other value restarts
     * the period from the moment of firing.
     */
    private int[] timerRepeats = new int[3];
    private boolean loading = true;
    /**
     * Counts sprite images attempted by loadSprites. drawProgressBar compares it with spriteTotal
     * to size the fill, so the bar reaches its full height when all 545 sprites have been
     * attempted.
     */
    private int loadedCount = 0;
    private int loadStep = 0;
    private Image brandImage = null;
    private Image pressImage = null;
    private Image aboutImage = null;
    private Image titleImage = null;
    private Image iTitleImage = null;
    private Image digitImage = null;
    private Image progressFrame = null;
    private Image progressFill = null;
    private Image eyeImage = null;
    private int[] pixelBuffer = new int[1024];
    int count = 0;
    byte[] header = new byte[5];
    /**
     * Filled from /hotspot.dat with 1090 bytes, read as 545 pairs of signed hotspot offsets.
     * loadSprites takes the next pair for each sprite through counter, and the sprite counts
     * passed in loadAllResources add up to exactly 545, so the two must change together.
     */
    byte[] hotspotData = new byte[1090];
    private int comboLevel = 0;
    private int bonusTimer = 0;
    /**
     * Ring buffer between the UI thread and the game thread: keyPressed writes at queueTail and
     * advances it, run reads at queueHead and advances it. Head equal to tail means empty, which
     * is why one slot always stays free.
     */
    private int[] keyQueue = new int[20];
    private int queueTail = 0;
    private int queueHead = 0;
    private byte[] signature = new byte[1];
    /**
     * Set by pauseGame when the canvas is hidden. updateFrame, called when it is shown again,
     * turns it into currentKey 18 once and clears it.
     */
    private boolean pausePending = false;
    private Exception lastException = null;
    Runtime runtime = Runtime.getRuntime();
    int progressOffsetY = 60;
    int frame = 3;
    private int lastKeyCode = 0;
    private int paintOffsetX = 0;
    private int paintOffsetY = 0;
    private int flushOffsetX = 0;
    private int flushOffsetY = 0;
    /* DIRECT GRAPHICS */
    /**
     * Wraps the same off-screen graphics, so flipped and plain drawing share one target and one
     * clip.
     *
     * Field initializers run in order, so graphics must be assigned above before this line reads
     * it.
     */
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    int[] slots = new int[4];
    byte[] keyBuffer = new byte[100];
    int[] pairs = new int[2];
    public int lastKey = -1;
    public boolean keyHeld = false;
    int soundIndex;
    InputStream soundStream = null;
    public Sound[] sounds = new Sound[25];
    public Sound currentSound = null;
    public int currentSoundIndex;
    boolean soundPaused = false;
    public static final String[] levelDigits = {"0", "2", "3", "4"};
    // Sine x100 for 0..90 degrees
    int[] quarterSine = {0, 1, 3, 5, 6, 8, 10, 12, 13, 15, 17, 19, 20, 22, 24, 25, 27, 29, 30, 32, 34, 35, 37, 39, 40, 42,
            43, 45, 46, 48, 50, 51, 52, 54, 55, 57, 58, 60, 61, 62, 64, 65, 66, 68, 69, 70, 71, 73, 74, 75, 76, 77, 78,
            79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 89, 90, 91, 92, 92, 93, 93, 94, 95, 95, 96, 96, 97, 97, 97, 98,
            98, 98, 99, 99, 99, 99, 99, 99, 99, 99, 100};
    /** Resources */
    MenuEntry[] arrowSprites = new MenuEntry[2];
    MenuEntry[] buttonSprites = new MenuEntry[7];
    MenuEntry[] gameIconSmallSprites = new MenuEntry[9];
    MenuEntry[] menuBgSprites = new MenuEntry[19];
    MenuEntry[] cursorSprites = new MenuEntry[2];
    MenuEntry[] noteSprites = new MenuEntry[3];
    MenuEntry[] charSprites = new MenuEntry[225];
    MenuEntry[] charHiddenSprites = new MenuEntry[45];
    MenuEntry[] charAuxSprites = new MenuEntry[31];
    MenuEntry[] ropeSprites = new MenuEntry[17];
    MenuEntry[] jumpSprites = new MenuEntry[12];
    MenuEntry[] foodSprites = new MenuEntry[5];
    MenuEntry[] trampolineSprites = new MenuEntry[17];
    MenuEntry[] snakeSprites = new MenuEntry[9];
    MenuEntry[] megaBladeSprites = new MenuEntry[6];
    MenuEntry[] itemFlySprites = new MenuEntry[1];
    MenuEntry[] digitSprites = new MenuEntry[21];
    MenuEntry[] iconSprites = new MenuEntry[15];
    MenuEntry[] pongSprites = new MenuEntry[6];
    MenuEntry[] pauseSprites = new MenuEntry[1];
    MenuEntry[] boomSprites = new MenuEntry[7];
    MenuEntry[] brickSprites = new MenuEntry[8];
    MenuEntry[] brkItemSprites = new MenuEntry[7];
    MenuEntry[] brkShineSprites = new MenuEntry[5];
    MenuEntry[] bombSprites = new MenuEntry[3];
    MenuEntry[] borderSprites = new MenuEntry[16];
    MenuEntry[] iSprites = new MenuEntry[2];
    MenuEntry[] gameMsgSprites = new MenuEntry[3];
    MenuEntry[] panelSprites = new MenuEntry[6];
    MenuEntry[] stampSprites = new MenuEntry[4];
    MenuEntry[] wallpaperSprites = new MenuEntry[7];
    MenuEntry[] logoSprites = new MenuEntry[1];
    MenuEntry[] cardSprites = new MenuEntry[17];
    byte[][] pageData = new byte[20][80];
    byte[] helpText = new byte[1422];
    public static final int[] laneOffsets = {0, 0, 0, 10, 10, 0, 0, -10, -10, 0, 0, -10, -10, -20, -20, -10, 0, 10,
            20, 10, 0, 10, 20, 30, 40, 30, 20, 10, 0, -10, 0, 10, 0, -10, -20, -10, -20, -30, -20, -10, 0, 10, 20, 20,
            10, 0, -10, -20, -20, -10, 0, -10, -20, -10, -20, -30, -40, -30, -20, -10, 0, -10, 0, 10, 0, -10, 0, 10, 0,
            -10, 0, 10, 0, 10, 20, 20, 20, 10, 0, -10, 0, 10, 25, 30, 45, 35, 30, 20, 0, 15, 0, 15, 15, 30, 15, 8, -8, 8,
            -8, 8, 0, 0, -20, -20, 0, 0, 20, 30, 20, 10, 0, 10, 30, 40, 20, 0, -20, -15, -10, -5};
    byte[] soundParams = new byte[50];
    /**
     * Persisted through saveData. [15] holds flags, with bit n marking level n available; [16] is
     * a 0/1 toggle; [22] is non-zero once prefs exist.
     */
    int[] stats = new int[23];
    byte[] config = new byte[90];
    // Drop-wave patterns, each terminated by 0; the table ends with -1
    public static final int[] wavePatterns = {12, 0, 0, 12, 1, 0, 12, 2, 0, 12, 3, 0, 12, 4, 0, 12, 5, 0, 8, 1, 8, 2,
            0, 8, 0, 8, 3, 0, 8, 0, 8, 4, 0, 8, 0, 8, 5, 0, 8, 2, 8, 5, 0, 8, 3, 8, 4, 0, 8, 3, 8, 5, 0, 8, 1, 8, 2, 8, 3,
            0, 8, 2, 8, 3, 8, 4, 0, 8, 3, 8, 4, 8, 5, 0, -1};
    public static String[] menuItems = {"开始", "帮助", "设置", "关于", "退出", "声音", "速度"};
    public static String[] onOffLabels = {"关", "开"};
    public static final String[] helpTitles = {"[\u8ff7\u4f60\u6e38\u620f]", "[\u4e00\u952e\u64cd\u4f5c]",
            "[\u6e38\u620f\u4eba\u7269]", "[\u8fde\u51fb\u7cfb\u7edf]", "[\u6e38\u620f\u4ecb\u7ecd]",
            "[\u7cbe\u5f69\u63a8\u8350]"};
    public static final String[] introText = {"\u5404\u5f0f\u5404\u6837\u7684\u4e00\u952e\u5c0f\u6e38",
            "\u620f\uff0c\u8ba9\u60a8\u5c3d\u60c5\u5730\u4eab\u53d7", "\u7684\u6e38\u620f\u4e16\u754c\u3002"};
    public static final String[] controlText = {"\u53ea\u6709\u4e00\u4e2a\u6309\u952e\u5c31\u80fd\u73a9",
            "\u7684\u5c0f\u6e38\u620f\u3002\u786e\u5b9a\u952e/5",
            "\u53f7\u952e\uff0c\u6309\u4e0b\u6b64\u952e\uff0c\u6839",
            "\u636e\u6e38\u620f\u8fdb\u884c\u5404\u79cd\u4e0d\u540c",
            "\u7684\u64cd\u4f5c\u5c31\u53ef\u4ee5\u4e86\u3002"};
    public static final String[] characterText = {"\u6e38\u620f\u4e2d\u7684\u4eba\u7269\u5728\u6bcf\u4e2a",
            "\u5c0f\u6e38\u620f\u4e2d\uff0c\u52a8\u4f5c\u89c4\u5219",
            "\u90fd\u4f1a\u6709\u7ec6\u5fae\u5dee\u522b\uff0c\u7b26",
            "\u5408\u4e00\u5b9a\u6761\u4ef6\u540e\uff0c\u9690\u85cf",
            "\u4eba\u7269\u4e5f\u4f1a\u51fa\u73b0\uff0c\u597d\u597d", "\u627e\u627e\u5427\uff01"};
    public static final String[] comboText = {"\u6e38\u620f\u4e2d\u6709\u4e09\u79cd\u989c\u8272\u7684",
            "\u661f\u661f\uff0c\u8fde\u7eed\u5403\u5230\u540c\u6837",
            "\u7684\u661f\u661f\uff0c\u5c31\u4f1a\u53d8\u6210\u8fde",
            "\u51fb\uff0c\u5f97\u5206\u4f1a\u66f4\u9ad8\u3002\u5f69",
            "\u8272\u661f\u661f\u53ef\u4ee5\u4ee3\u66ff\u5176\u5b83", "\u4efb\u4f55\u661f\u661f\u3002"};
    public static final String[] gameText = {"\u98de\u8d8a\u6781\u9650\uff1a\u770b\u8c01\u8df3\u5f97",
            "\u66f4\u9ad8\uff0c\u4e94\u6b21\u5185\u4e0d\u80fd\u66f4",
            "\u65b0\u81ea\u5df1\u7684\u6700\u9ad8\u7eaa\u5f55\uff0c", "\u6e38\u620f\u5c31\u7ed3\u675f\u4e86\u3002",
            "\u7cbe\u54c1\u8df3\u7ef3\uff1a\u522b\u88ab\u7ef3\u5b50",
            "\u6302\u5230\u554a\uff0c\u4e00\u76f4\u8df3\u4e0b\u53bb", "\u5c31\u662f\u80dc\u5229\u3002",
            "\u8d85\u8d8a\uff1a\u4e0d\u65ad\u5730\u8d85\u8fc7",
            "\u540c\u4f34\u8d8a\u8dd1\u8d8a\u52c7\uff0c\u6bcf\u4e2a",
            "\u540c\u4f34\u6709\u4e0d\u540c\u7684\u52a8\u4f5c\u3002",
            "\u8981\u8bb0\u4f4f\uff0c\u8d85\u8d8a\u8fc7\u4e00\u4e2a",
            "\u540c\u4f34\uff0c\u53ef\u4ee5\u83b7\u5f97\u5411\u4e0a",
            "\u8df3\u5f97\u66f4\u9ad8\u7684\u529b\u91cf\u3002",
            "\u53cd\u5f39\u7403\uff1a\u7528\u8eab\u4f53\u51fb\u7403",
            "\u6253\u5899\u4e0a\u7684\u7816\u5757\uff0c3\u6b21",
            "\u673a\u4f1a\u3002\u5982\u679c\u5403\u5230\u5fc3\u7684", "\u8bdd\u53ef\u4ee5\u52a0\u547d\u3002",
            "\u6781\u9650\u5954\u8dd1\uff1a\u4f60\u8981\u505a\u7684",
            "\u5c31\u662f\u4e00\u76f4\u8dd1\u4e0b\u53bb\uff0c\u4e0d",
            "\u8981\u8d85\u51fa\u8fb9\u754c\u3002\u83b7\u5f97\u7fc5",
            "\u8180\u65f6\u4e0d\u987e\u4e00\u5207\u7684\u5411\u524d", "\u8dd1\u55d6----",
            "\u8eb2\u907f\uff1a\u8eb2\u907f\u6389\u4e0b\u6765\u7684", "\u540c\u4f34\u3002",
            "\u522b\u60f3\u8dd1\uff1a\u6536\u96c6\u5230\u5904\u56db",
            "\u6563\u7684\u540c\u4f34\uff0c\u4e0d\u80fd\u78b0\u5230", "\u5468\u56f4\u7684\u5899\u3002"};
    // Game titles, character names, character descriptions and character remarks
    public static final String[] nameTexts = {"\u98de\u8d8a\u6781\u9650", "\u7cbe\u54c1\u8df3\u7ef3", "\u8d85\u8d8a",
            "\u53cd\u5f39\u7403", "\u6781\u9650\u5954\u8dd1", "\u8eb2\u907f", "\u522b\u60f3\u8dd1",
            "\u6070\u6070\u9e45", "\u8389\u8389\u732b", "\u767d\u767d\u5154", "\u706b\u7130\u5934",
            "\u53f2\u6765\u59c6", "\u5361\u535a\u58eb", "\u4e54\u4e38\u5b50", "\u5948\u5948\u86d9",
            "\u54c8\u54c8\u718a", "\u8df3\u4e0d\u9ad8\u7684\u61a8\u4f01\u9e45",
            "\u795e\u51fa\u9b3c\u6ca1\u7684\u5c0f\u7f8e\u732b", "\u5927\u667a\u82e5\u611a\u7684\u767d\u76ae\u5154",
            "\u6027\u683c\u9177\u9177\u7684\u706b\u7130\u5934", "\u5927\u8111\u5446\u6ede\u7684\u53f2\u6765\u59c6",
            "\u81ea\u8ba4\u4e3a\u662f\u9ad8\u5c14\u592b\u4e13\u5bb6", "\u53ef\u7231\u7684\u4ea4\u8b66\u59b9\u59b9",
            "\u8df3\u8dc3\u6781\u5f3a\u7684\u602a\u86d9", "\u6781\u5176\u7b28\u91cd\u7684\u5317\u6781\u718a",
            "\u4e0d\u559c\u6b22\u7761\u89c9", "", "\u8ba8\u538c\u9752\u86d9\u7684\u5bb6\u4f19",
            "\u559c\u6b22\u8df3\u7ef3,\u7eaa\u5f55\u662f50\u5206", "\u559c\u6b22\u6570\u5b574", "66",
            "\u559c\u6b22\u53ef\u7231\u7684\u4e1c\u897f",
            "\u8fde\u51fb\u8fde\u51fb\u8fde\u51fb\u8fde\u51fb\u8fde\u51fb", "1000", "\u662f\u7b2c\u4e00\u540d\u5417?",
            "", "\u4e0d\u8981\u6311\u9752\u86d9", "\u4f60\u4e5f\u559c\u6b22\u8df3\u7ef3\u5417?", "4\u70b944\u5206",
            "66\u9897\u661f", "\u5a03\u5a03\u5f88\u6f02\u4eae\u5427?", "\u60f3\u898110\u4e2a\u8fde\u51fb!",
            "\u60f3\u89811000\u5206!"};
    // One full swing period in 32 steps
    public static final int[] swingOffsets = {0, 4, 8, 11, 15, 17, 19, 20, 21, 20, 19, 17, 15, 11, 8, 4, 0, -4, -8, -11,
            -15, -17, -19, -20, -21, -20, -19, -17, -15, -11, -8, -4};
    public static final int[] layoutTable = {86, 59, 61, 19, 23, 61, 20, 19, 45, 31, 89, 23, 104, 42, 64, 59, 13, 74,
            100, 72};
    byte[] buffer2 = new byte[100];
    byte[] outputBuffer = new byte[100];
    byte[] tempBuffer = new byte[100];
    int state = 0;
    int pendingState = 0;
    int[] stateHistory = new int[8];
    int historyPos = 0;
    int frameCounter = 0;
    int spriteTotal = 0;
    int centerX = 0;
    int centerY = 0;
    int menuIndex = 0;
    int cursorIndex = 0;
    int subState = 0;
    int score = 0;
    int bestScore = 0;
    int originX = 0;
    int originY = 0;
    int boundX = 0;
    int boardWidth = 0;
    int boxWidth = 0;
    int boxHeight = 0;
    int level = 0;
    int levelOffset = 0;
    int newBest = 0;
    int comboCount = 0;
    int comboKind = 0;
    int boostTimer = 0;
    int[] positions = new int[2];
    int bonus = 0;
    /**
     * A ten-slot ring written at recentCharacterPos, where 7 marks a slot not yet written.
     */
    int[] recentCharacters = new int[10];
    int recentCharacterPos = 0;
    int bonusType = 0;
    int bonusFlag = 0;
    int loopIndex = 0;
    int baseY = 0;
    int flashTimer = 0;
    int inTag = 0;
    int cursorX = 0;
    int cursorY = 0;
    int hopCount = 0;
    int distance = 0;
    int bonusOffset = 0;
    int gravity = 0;
    int[] animState = new int[255];
    int entryCount = 0;
    int[] entries = new int[255];
    int cursor = 0;
    int[] pathCells = new int[255];
    int mode = 0;
    int[] pathDirs = new int[255];
    int[] angles = new int[255];
    int[] layout = new int[255];
    int soundPriority = 99;
    int soundTicksLeft = 0;
    public static final int[] sequenceIds = {24, 16, 20, 3, 13, 17, 22};
    int targetX = 0;
    int targetY = 0;
    public static final int[] offsetPairs = {-62, -51, -57, -21, -65, 6, -58, 34, -63, 59};
    int[] spriteXs = new int[17];
    int[] timeParts = new int[17];
    public static final int[] directionSteps = {0, 1, -8, 0, 0, 8, 1, 0, -8, 1, 1, 8};
    public static final int[] rowPadding = {10, 8, 7, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 6, 7, 8, 10};
    int[] saveData = new int[32];
    int saveFlag = 0;
    int introDone = 0;
    int[] backtrackStack = new int[255];
	int counter = 0;
	private boolean ioState = false;
	MenuEntry[] arkanoidSprites = new MenuEntry[9];
	MenuEntry[] brickBgSprites = new MenuEntry[4];
	MenuEntry[] gameHeaderSprites = new MenuEntry[2];
    public Sound current_sound = null;
    public int current_sound_index;
    MenuEntry[] menuEntries = new MenuEntry[9];
    MenuEntry[] gridEntries = new MenuEntry[225];
    MenuEntry[] extraEntries = new MenuEntry[17];


	/**
	 * One cycle in 32 steps with peak 21.
	 *
     * Thirty-two samples of one sine period with a peak of 21. Index a gives the X step, and index
     * a + 24 & 31 gives the Y step, which is a three-quarter period shift. Angle 0 points up, 8
     * right, 16 down and 24 left.
     */
	public static final int[] sineTable = { 0, 4, 8, 11, 15, 17, 19, 20, 21, 20,
			19, 17, 15, 11, 8, 4, 0, -4, -8, -11, -15, -17, -19, -20, -21, -20,
			-19, -17, -15, -11, -8, -4 };
	public static final int[] gameSounds = { 24, 16, 20, 3, 13, 17, 22 };
    public static final String helpIntroLines[] = {
        "\u5404\u5F0F\u5404\u6837\u7684\u4E00\u952E\u5C0F\u6E38", "\u620F\uFF0C\u8BA9\u60A8\u5C3D\u60C5\u5730\u4EAB\u53D7", "\u7684\u6E38\u620F\u4E16\u754C\u3002"
    };
    public static final int pointOffsets[] = {
        86, 59, 61, 19, 23, 61, 20, 19, 45, 31, 
        89, 23, 104, 42, 64, 59, 13, 74, 100, 72
    };
    int playerY = 0;
    int hintPos[] = new int[2];
    int status = 0;
    byte dataBuffer[] = new byte[1090];
    private int offset = 0;
    int option = 3;
    byte digitBuffer[] = new byte[100];
    public static final int offsets[] =
    {
        -62, -51, -57, -21, -65, 6, -58, 34, -63, 59
    };
    int value = 0;
    boolean flag = false;
    public static String[] menuLabels = {"\u5f00\u59cb", "\u5e2e\u52a9", "\u8bbe\u7f6e", "\u5173\u4e8e", "\u9000\u51fa",
            "\u58f0\u97f3", "\u901f\u5ea6"};
    public static final int[] speedTable = {10, 8, 7, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 6, 7, 8, 10};
	byte[] header2 = new byte[100];

    public void init() {}

    public GameCanvas(Midlet midlet) {
        this.graphics.setFont(this.smallFont);
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.random = new Random();
        this.resourceClass = getClass();
        init();
        this.loadResources();
    }

    protected void showNotify() {
        // A canvas shown while in state 6 is switched to state 14.
        this.updateFrame();
        if (this.state == 6) this.changeState(14);
    }

    protected void hideNotify() {
        // Hiding the canvas stops its sound, and no new sound starts until a key is pressed.
        this.pauseGame();
    }

    public void loadResources() {
        this.display.setCurrent(this);
        for (int i = 0; i < 3; i++)
            this.timerStates[i] = -1;
        try {
            InputStream inputStream = this.resourceClass.getResourceAsStream("/idf.dat");
            this.loadData(inputStream);
            inputStream.close();
            this.iTitleImage = Image.createImage("/iTitle_0.png");
            this.titleImage = Image.createImage("/title.png");
            this.pressImage = Image.createImage("/press.png");
            this.aboutImage = Image.createImage("/about.png");
            this.brandImage = Image.createImage("/raymobile.png");
            this.digitImage = Image.createImage("/weavernumber.png");
            this.progressFrame = Image.createImage("/weaversmilemask.png");
            this.progressFill = Image.createImage("/weaverwatermask.png");
            this.eyeImage = Image.createImage("/weavereye.png");
        }
        catch (Exception ignored) {}
        loadSounds();
        loadAllResources();
        // The splash images are only needed while loading
        this.digitImage = null;
        this.progressFrame = null;
        this.progressFill = null;
        this.eyeImage = null;
        this.startGame();
        this.loading = false;
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    // Reads the page tables, the map and the config blocks in file order
    public void loadData(InputStream stream) {
        // The order and lengths must match the file layout byte for byte. That is 20 × 80 = 1600
        // page bytes, then 1422 map bytes, 50 bytes into soundParams and 90 into config, for 3162
        // bytes in total.
        readBytes(this.pageData[0], 80, stream);
        readBytes(this.pageData[1], 80, stream);
        readBytes(this.pageData[2], 80, stream);
        readBytes(this.pageData[3], 80, stream);
        readBytes(this.pageData[4], 80, stream);
        readBytes(this.pageData[5], 80, stream);
        readBytes(this.pageData[6], 80, stream);
        readBytes(this.pageData[7], 80, stream);
        readBytes(this.pageData[8], 80, stream);
        readBytes(this.pageData[9], 80, stream);
        readBytes(this.pageData[10], 80, stream);
        readBytes(this.pageData[11], 80, stream);
        readBytes(this.pageData[12], 80, stream);
        readBytes(this.pageData[13], 80, stream);
        readBytes(this.pageData[14], 80, stream);
        readBytes(this.pageData[15], 80, stream);
        readBytes(this.pageData[16], 80, stream);
        readBytes(this.pageData[17], 80, stream);
        readBytes(this.pageData[18], 80, stream);
        readBytes(this.pageData[19], 80, stream);
        readBytes(this.helpText, 1422, stream);
        readBytes(this.soundParams, 50, stream);
        readBytes(this.config, 90, stream);
    }
	
	
	
	public void readBytes(byte[] bytes, int numBytes, InputStream is) {
		try {
			for (int i = 0; i < numBytes; i++) {
				bytes[i] = (byte) (0xff & is.read());
			}
		} catch (Exception e) {
		}
	}

	public void readIntMatrix(int[][] b, int numInts, InputStream is) {
		try {
			for (int i = 0; i < b.length; i++) {
				for (int k = 0; k < numInts; k++) {
					b[i][k] = (0xff & is.read()) << 24 | (0xff & is.read()) << 16 | (0xff & is.read()) << 8 | 0xff & is.read();
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void readInts(int[] ints, int numInts, InputStream is) {
		try {
			for (int i = 0; i < numInts; i++) {
				ints[i] = (0xff & is.read()) << 24 | (0xff & is.read()) << 16 | (0xff & is.read()) << 8 | 0xff & is.read();
			}
		} catch (Exception e) {
		}
	}
	
	public void tick() {	
	}
	

	protected MenuEntry loadSprites(String filename, byte[] data, MenuEntry[] sprites, int startIndex, int numSprites) {
		MenuEntry sprite = null;
		try {
			InputStream fs = getClass().getResourceAsStream(filename);
			int i = numSprites, count = startIndex;
			while (i > 0) {				
				if (sprites[count] == null) {
					sprites[count] = new MenuEntry();
				}
				fs.read(header); 
				int length = Integer.parseInt(new String(header));
				byte[] bytes = new byte[length];
				fs.read(bytes);
				try {
					loadedCount++;
					repaint();
					sprites[count].icon = Image.createImage(bytes, 0, length);
					sprites[count].offsetX = data[counter++];
					sprites[count].offsetY = data[counter++];
				} catch (Exception ex) {
				}
				i--;
				count++;
			}	
			fs.close();       
			sprite = null;
		} catch (Exception e) {
		}
		return sprite;
	}
	
	
	public void loadAllResources() {
		
		try {
			InputStream hotspotStream;
			hotspotStream = resourceClass.getResourceAsStream("/hotspot.dat");
			hotspotStream.read(hotspotData);
			hotspotStream.close();
			spriteTotal = hotspotData.length >> 1;
		} catch (Exception ex) {
		}

		loadSprites("iArrow.dat", hotspotData, arrowSprites, 0, 2);
		loadSprites("iButton.dat", hotspotData, buttonSprites, 0, 7);
		loadSprites("iGameIconSmall.dat", hotspotData, gameIconSmallSprites, 0, 9);
		loadSprites("iMenuBg.dat", hotspotData, menuBgSprites, 0, 19);
		loadSprites("iMenuCursor.dat", hotspotData, cursorSprites, 0, 2);
		loadSprites("iNote.dat", hotspotData, noteSprites, 0, 3);

		loadSprites("iChar.dat", hotspotData, charSprites, 0, 225);
		loadSprites("iCharHidden.dat", hotspotData, charHiddenSprites, 0, 45);
		loadSprites("iCharAux.dat", hotspotData, charAuxSprites, 0, 31);
		loadSprites("iRope.dat", hotspotData, ropeSprites, 0, 17);
		loadSprites("iJump.dat", hotspotData, jumpSprites, 0, 12);
		loadSprites("iFood.dat", hotspotData, foodSprites, 0, 5);
		loadSprites("iTrampoline.dat", hotspotData, trampolineSprites, 0, 17);
		loadSprites("iSnake.dat", hotspotData, snakeSprites, 0, 9);
		loadSprites("iMegaBlade.dat", hotspotData, megaBladeSprites, 0, 6);
		loadSprites("iItemFly.dat", hotspotData, itemFlySprites, 0, 1);

		loadSprites("iNum.dat", hotspotData, digitSprites, 0, 21);
		loadSprites("iRunner.dat", hotspotData, iconSprites, 0, 15);
		loadSprites("iArkanoid.dat", hotspotData, arkanoidSprites, 0, 9);
		loadSprites("iBoom.dat", hotspotData, boomSprites, 0, 7);
		loadSprites("iBrickBg.dat", hotspotData, brickBgSprites, 0, 4);
		loadSprites("iBrick.dat", hotspotData, brickSprites, 0, 8);
		loadSprites("iBrkItem.dat", hotspotData, brkItemSprites, 0, 7);
		loadSprites("iBrkShine.dat", hotspotData, brkShineSprites, 0, 5);
		loadSprites("iBomb.dat", hotspotData, bombSprites, 0, 3);

		loadSprites("iGameBorder.dat", hotspotData, borderSprites, 0, 16);
		loadSprites("iGameHeader.dat", hotspotData, gameHeaderSprites, 0, 2);
		loadSprites("iGameMsg.dat", hotspotData, gameMsgSprites, 0, 3);
		loadSprites("iPong.dat", hotspotData, pongSprites, 0, 6);
		loadSprites("iStamp.dat", hotspotData, stampSprites, 0, 4);
		loadSprites("iWallpaper.dat", hotspotData, wallpaperSprites, 0, 7);
		loadSprites("iPause.dat", hotspotData, pauseSprites, 0, 1);
		loadSprites("iPopupMenu.dat", hotspotData, cardSprites, 0, 17);
					

	}
	public void run() {int idx = 0;
		queueHead = queueTail = 0;
		try {
			while (true) {
				if (!ioState) {
					// fire the timers that are due
					for (int i = 0; i < 3; i++) {
						if(timerStates[i] >= 0) {
							long cTime = System.currentTimeMillis();
							if(timerPeriods[i] <= cTime - timerLastTime[i]) {
								if(timerRepeats[i] == 0) {
									timerStates[i] = -1;
								} else {
									timerLastTime[i] = System.currentTimeMillis();
								}
								currentKey = i;
								updateGame();
								try { Thread.yield(); } catch (Exception e) {lastException = e;}										
							}
						}
					}
					// process key queue
					while (queueHead != queueTail) {
						currentKey = keyQueue[queueHead++];
						handleInput();
						if (queueHead >= keyQueue.length)
							queueHead = 0;
					}
					try { Thread.yield(); } catch (Exception e) {}
					
				}
				
			}
		} catch (Exception e) {}
	}
	
	
	protected void startTimer0(int len, int type) {
		timerStates[0] = len;
		timerPeriods[0] = len;
		timerRepeats[0] = type;
		timerLastTime[0] = System.currentTimeMillis();
	
	}
	protected void startTimer1(int len, int type) {
		timerStates[1] = len;
		timerPeriods[1] = len;
		timerRepeats[1] = type;
		timerLastTime[1] = System.currentTimeMillis();
	
	}
	protected void startTimer2(int len, int type) {
		timerStates[2] = len;
		timerPeriods[2] = len;
		timerRepeats[2] = type;
		timerLastTime[2] = System.currentTimeMillis();
	
	}
	protected void stopTimer0() {
		timerStates[0] = -1;
	}
	
	protected void stopTimer1() {
		timerStates[1] = -1;
	}
	
	protected void stopTimer2() {
		timerStates[2] = -1;
	}
	
	
	
	protected int stringWidth(String text) {
		return defaultFont.stringWidth(text);
	}
	
	protected int byteStringWidth(byte[] text) {
		return defaultFont.stringWidth(new String(text));
	}	 
	protected int fontHeightOf(String text) {
		return defaultFont.getHeight();
	}
	
	protected int fontHeightOfBytes(byte[] text) {
		return defaultFont.getHeight();
	}
		
	protected int getFontHeight() {
		return defaultFont.getHeight();
	}
	
	private void sleep(int t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
		}
	}
	
	// digits are picked from a glyph strip by shifting it under a one-glyph clip
	protected void drawNumber(Graphics g, int num, int x, int y) {
		boolean draw = false;
		int toDraw = 0;
		int w = 4;
		int offX = digitImage.getHeight();
		if (digitImage.getWidth() >= 50) {
			w++;
		}
		g.setColor(0x00FFFFFF);
		g.fillRect(x, y, 16, 5);
		if (num > 100) {
			num = 100;
		}
		toDraw = num / 100;
		num %= 100;
		if (toDraw > 0) {
			draw = true;
			g.setClip(x, y, w - 1, offX);
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		toDraw = num / 10;
		num %= 10;

		if (toDraw > 0 || draw) {
			g.setClip(x, y, w - 1, offX);
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		toDraw = num;
		if (toDraw >= 0) {
			g.setClip(x, y, w - 1, offX);
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		g.setClip(x, y, w, offX);
		g.drawImage(digitImage, x, y, 0);
	}

	public void paint(Graphics g) {
		if (progressFrame == null || progressFill == null || spriteTotal <= 0) {
			g.drawImage(screenImage, paintOffsetX, paintOffsetY, 20);
		} else {
			drawProgressBar(g);
		}
	}
	public void drawProgressBar(Graphics g) {
		if (introDone == 0) {
			for (loopIndex = 0; loopIndex < 20; loopIndex++) {
				g.drawImage(brandImage, 28, 20, 0);
			}
			introDone = 1;
			return;
		}
		// The bar grows with loadedCount out of spriteTotal. For example, with a 40-pixel
		// frame, a 10-pixel fill and spriteTotal 545, 109 sprites give 109 * 60 / 545 = 12.
		int fillHeight = loadedCount *
				(progressFrame.getHeight() + (progressFill.getHeight() << 1))
				/ spriteTotal;
		int delta = progressFrame.getHeight() - fillHeight;
		g.setClip((screenWidth - progressFrame.getWidth()) / 2,
				((screenHeight - progressFrame.getHeight()) / 2) + progressOffsetY,
				progressFrame.getWidth(), progressFrame.getHeight() - 1);
		g.setColor(0x00DB0000);
		g.fillRect(((screenWidth - progressFill.getWidth()) / 2),
				((screenHeight - progressFrame.getHeight()) / 2) + delta
						+ progressOffsetY, progressFill.getWidth(),
				progressFrame.getHeight() - delta - 1);
		if (delta % 3 >= 2) {
			g.clipRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ progressOffsetY, progressFill.getWidth(),
					(progressFill.getHeight() >> 1) - 2);
			g.drawImage(progressFill,
					((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
					+ progressOffsetY,
					0);
		} else if (delta % 3 >= 1) {
			g.setColor(0x00FFFFFF);
			g.fillRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ progressOffsetY, progressFill.getWidth(), progressFill
							.getHeight() >> 2);
		} else {
			g.clipRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ progressOffsetY, progressFill.getWidth(),
					(progressFill.getHeight() >> 1) - 2);
			g.drawImage(progressFill,
					(screenWidth - progressFill.getWidth()) / 2,
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							- (progressFill.getHeight() >> 1) - 1 + progressOffsetY,
					0);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x00FFFFFF);
		g.fillRect(((screenWidth - progressFrame.getWidth()) / 2),
				((screenHeight - progressFrame.getHeight()) / 2)
						- progressFill.getHeight() + progressOffsetY,
						progressFrame.getWidth(), progressFill.getHeight());
		g.drawImage(progressFrame,
				(screenWidth - progressFrame.getWidth()) / 2,
				((screenHeight - progressFrame.getHeight()) / 2)
						+ progressOffsetY, 0);
		if (delta < -7 && delta >= -14) {
			g.drawImage(eyeImage,
					((screenWidth - progressFrame.getWidth()) / 2) + 25,
					((screenHeight - progressFrame.getHeight()) / 2)
							+ progressOffsetY, 0);
		}

		sleep(100);

	}
	
	
	protected void keyPressed(int keyCode) {
		if (soundPaused) {
			soundPaused = false;
		}

		lastKeyCode = keyCode;
		// The game thread sets currentKey to the timer index on every tick, so the mapped key is
		// kept in a local until it is queued.
		int key = currentKey;

		switch (keyCode) {
		case -5:
		case -39:
			key = 20;
			break;
		case -4:
			key = 17;
			break;
		case -3:
			key = 16;
			break;
		case -2:
			key = 19;
			break;
		case -1:
			key = 18;
			break;

		case 8:
			key = 20;
			break;

		case Canvas.KEY_POUND:
			key = Canvas.KEY_POUND;
			break;
		case 42:
			key = 34;
			break;

		case Canvas.KEY_NUM0:
			key = Canvas.KEY_NUM0;
			break;

		case Canvas.KEY_NUM1:	
			key = Canvas.KEY_NUM1;
			break;

		case Canvas.KEY_NUM2:
			key = Canvas.KEY_NUM2;
			break;

		case Canvas.KEY_NUM3:
			key = Canvas.KEY_NUM3;
			break;

		case Canvas.KEY_NUM4:
			key = Canvas.KEY_NUM4;
			break;

		case Canvas.KEY_NUM5:
			key = Canvas.KEY_NUM5;
			break;

		case Canvas.KEY_NUM6:
			key = Canvas.KEY_NUM6;
			break;

		case Canvas.KEY_NUM7:
			key = Canvas.KEY_NUM7;
			break;

		case Canvas.KEY_NUM8:
			key = Canvas.KEY_NUM8;
			break;

		case Canvas.KEY_NUM9:
			key = Canvas.KEY_NUM9;
			break;
		case -8:
			break;
		case 63499:
			key = 63499;
			break;
		case -50:
			key = -50;
			break;
		case -7:
			key = -7;
			break;
		case -6:
			key = -6;
			break;
		default:
			return;
		}

		// The key queue is a 20-slot ring buffer. If advancing the tail would make it equal the
		// head, the key is dropped, so at most 19 keys wait at once. The slot is written before
		// the tail moves past it, so the game thread never takes a slot not yet written.
		// Unmapped codes return before this point and are never queued.
		int index = queueTail + 1;
		if (index >= keyQueue.length)
			index = 0;
		if (index != queueHead) {
			keyQueue[queueTail] = key;
			queueTail = index;
		}
	}

	protected void refresh() {
		repaint();
		serviceRepaints();
		paintOffsetX = paintOffsetY = 0;
	}

	protected void resetBuffer() {
		flushOffsetX = flushOffsetY = 0;
		backGraphics.drawImage(screenImage, 0, 0, 20);
	}

	protected void flushBuffer() {
		graphics.translate(flushOffsetX, flushOffsetY);
		graphics.drawImage(backBuffer, 0, 0, 20);
		graphics.translate(-flushOffsetX, -flushOffsetY);
	}

	protected void fillScreen(int color) {
		int oldColor = graphics.getColor();
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(oldColor);
	}

	void drawText(int x, int y, String text) {
		drawTextBytes(x, y, text.getBytes());
	}

	void drawTextBytes(int x, int y, byte[] text) {
		int tmpWidth;
		int oldColor = graphics.getColor();
		tmpWidth = cStringLength(text);
		// A textAlign of 1 centres the text on x, 2 right-aligns it, and any other value draws it
		// left-aligned from x.
		switch (textAlign) {// get alignment
		case 1:
			x -= (defaultFont.stringWidth(new String(text, 0,
					cStringLength(text)))) >> 1;
			break;
		case 2:
			x -= defaultFont.stringWidth(new String(text, 0,
					cStringLength(text)));
			break;
		}
		if (bgColor != 0x00FF00FF) {// draw bg only if bg is not set to
			// transparency
			if (oldColor != bgColor) {
				applyColor(bgColor);// set bg color
			}
			graphics.fillRect(x, y, tmpWidth * 6, 12);// draw bg
		}
		if (bgColor != fgColor) {// set fg color if fg differs from bg
			applyColor(fgColor);// set fg color
		}
		graphics.drawString(new String(text, 0, tmpWidth), x, y, 20);
		graphics.setColor(oldColor);// restore old color
	}
	
	protected void fillRectNormalized(int x1, int y1, int x2, int y2, int flags) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	protected void fillRectCorners(int x1, int y1, int x2, int y2) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	protected void drawNothing(int first, int second, int third) {
	}

	protected void drawRectCorners(int x1, int y1, int x2, int y2) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.drawRect(x1, y1, x2 - x1, y2 - y1);
	}

	protected void drawVLine(int x, int y1, int y2) {
		graphics.drawLine(x, y1, x, y2);
	}

	protected void drawHLine(int x1, int x2, int y) {
		graphics.drawLine(x1, y, x2, y);
	}

	protected void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	

	protected void setScroll(int target, int x, int y, int unused) {
		// A target of 0 sets the offset paint uses for screenImage. Any other value sets the
		// offset flushBuffer uses.
		if (target == 0) {
			paintOffsetX = x;
			paintOffsetY = y;
			return;
		}
		flushOffsetX = x;
		flushOffsetY = y;
	}

	protected void fillOval(int x, int y, int xr, int yr) {
		graphics.fillArc(x - xr, y - yr, xr << 1, yr << 1, 0, 360);
	}

	protected void drawOval(int x, int y, int xr, int yr) {
		graphics.drawArc(x - xr, y - yr, xr << 1, yr << 1, 0, 360);
	}

	protected void fillRoundRect(int x1, int y1, int x2, int y2, int r) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.fillRoundRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1, r, r);
	}

/*______________________________________________________________________________________*/
   
    protected void drawRoundRectNormalized(int x1, int y1, int x2, int y2, int diameter)
    {
        int t;
        if (x1 > x2) {t = x1;x1 = x2;x2 = t;}
        if (y1 > y2) {t = y1;y1 = y2;y2 = t;}
        graphics.drawRoundRect(x1, y1, x2 - x1, y2 - y1, diameter, diameter);
    }

/*______________________________________________________________________________________*/
    
    protected void getTimeParts(int[] dest)
    {
        // [0] = hour of the day, local time, [1] = minute, [2] = second
        long t = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        dest[0] = (int)(t/3600000 % 24);    
        t = t%3600000;
        dest[1] = (int)(t/60000);
        t = t%60000;
        dest[2] = (int)(t/1000);
    }       
    
/*______________________________________________________________________________________*/
// [0] = year, [1] = month, 0..11, [2] = day of month, [3] = day of week, 0 = sunday, 1 monday etc.
    protected void getDateParts(int[] dest)
    {
        Calendar cal = Calendar.getInstance();
        dest[0] = cal.get(Calendar.YEAR);
        dest[1] = cal.get(Calendar.MONTH);
        dest[2] = cal.get(Calendar.DATE);
        dest[3] = cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

/*______________________________________________________________________________________*/
    
    protected void onTick(int t){}

/*______________________________________________________________________________________*/
    
    void setColorRgb(int r, int g, int b)
    {
        applyColor(r << 16 | g << 8 | b);
    }

/*______________________________________________________________________________________*/
    
    protected void setPaletteColor(int index)
    {
        colorValue = colorPalette[index] & 0xffFFFF;
        applyColor(colorValue);
    }

/*______________________________________________________________________________________*/
// colorMode 0 = white, 1..2 = lightened, 3 = unchanged, 4..5 = darkened, 6 = black
    protected void applyColor(int rgb)
    {
        int br = (rgb >> 16) & 0xff;
        int bg = (rgb >> 8) & 0xff;
        int bb = rgb & 0xff;
        switch (colorMode)
        {
            case 0x000000:
                graphics.setColor(0xFFFFFF);
                break;
            case 0x000001:
                br += ((255 - br) << 1) / 3;
                bg += ((255 - bg) << 1) / 3;
                bb += ((255 - bb) << 1) / 3;
                graphics.setColor(br << 16 | bg << 8 | bb);
                break;
            case 0x000002:
                br += (255 - br) * 1 / 3;
                bg += (255 - bg) * 1 / 3;
                bb += (255 - bb) * 1 / 3;
                graphics.setColor(br << 16 | bg << 8 | bb);
                break;
            case 0x000003:
                graphics.setColor(rgb);
                break;
            case 0x000004:
                br -= br * 1 / 3;
                bg -= bg * 1 / 3;
                bb -= bb * 1 / 3;
                graphics.setColor(br << 16 | bg << 8 | bb);
                break;
            case 0x000005:
                br -= (br << 1) / 3;
                bg -= (bg << 1) / 3;
                bb -= (bb << 1) / 3;
                graphics.setColor(br << 16 | bg << 8 | bb);
                break;
            case 0x000006:
                graphics.setColor(0x000000);
                break;
        }
    }

/*______________________________________________________________________________________*/    
    protected void setColorPair(int bg_col, int fg_col)
    {
        bgColor = colorPalette[bg_col];
        fgColor = colorPalette[fg_col];
    }

/*______________________________________________________________________________________*/    
    protected void setTextAlign(int align)
    {
        textAlign = align;
    }

/*______________________________________________________________________________________*/    
    protected void onBackground(int state) { }

/*______________________________________________________________________________________*/    
    protected void setColorTriple(int unused, int bg_col, int fg_col, int align)
    {
        bgColor = colorPalette[bg_col];
        fgColor = colorPalette[fg_col];
        textAlign = align;
    }

/*______________________________________________________________________________________*/    
    protected void expandPalette(int[]p1, int[] p2)
    {
        int _case = p2[0];
        int max;
        switch (_case)
        {
            case 2:
            case 5:
                max = 2;
                break;
            case 3:
            case 6:
                max = 4;
                break;
            case 4:
            case 7:
                max = 16;
                break;
            case 8:
                max = 256;
                break;
            default:
                max = 0;
        }
        for (int i = 0; i < max; i++)
        {
            p1[i] = colorPalette[p2[i + 1]];
        }
    }

/*______________________________________________________________________________________*/    
   protected void drawSprite(int dx, int dy, MenuEntry s)
    {
        if (s.icon != null)
        {
            graphics.drawImage(s.icon, dx - s.offsetX, dy - s.offsetY, 0);
        }
    }

    public void drawSpriteMirrored(int dx, int dy, MenuEntry s, int type)
    {
        if (type == 0)
        {
            if (s.icon != null)
            {
                graphics.drawImage(s.icon, dx - s.offsetX, dy - s.offsetY, 0);
            }
        }
        else
        {
            if (s.icon != null)
            {
                directGraphics.drawImage(
                        s.icon,
                        dx - s.icon.getWidth() + s.offsetX,
                        dy - s.offsetY, 
                        0,
                        DirectGraphics.FLIP_HORIZONTAL);
            }
        }
    }

/*______________________________________________________________________________________*/    
    protected void saveIntsFromBytes(int[] p1, int p2, byte[] p3)
    {
        saveIntsToRecord(p1, p2, new String(p3));
    }
    
/*______________________________________________________________________________________*/    
    protected void saveIntsToRecord(int[] p1, int p2, String p3)
    {
        try
        {
            byte[] data = new byte[p2 << 1];
            for (int i = 0; i < p2; i++)
            {
                data[(i << 1)] = (byte) (p1[i] & 0xff);
                data[(i << 1) + 1] = (byte) ((p1[i] >> 8) & 0xff);
            }
                             
            RecordStore record;
            if ((record = RecordStore.openRecordStore(p3, true)).getNumRecords() <= 0)
            {
                record.addRecord(data, 0, data.length);
            }
            else
            {
                record.setRecord(1, data, 0, data.length);
            }
            record.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

/*______________________________________________________________________________________*/    
    protected void loadIntsFromBytes(int[] p1, int p2, byte[] p3)
    {
        loadIntsFromRecord(p1, p2, new String(p3));
    }
    
/*______________________________________________________________________________________*/    
    protected void loadIntsFromRecord(int[] p1, int p2, String p3)
    {
        try
        {
            RecordStore record = RecordStore.openRecordStore(p3, true);
            byte[] data = record.getNumRecords() > 0 ? record.getRecord(1) : null;
            record.closeRecordStore();

            for (int i = 0; i < p2; i++)
            {
                // Entries beyond the end of the stored record, or all of them with no record yet,
                // load as 0.
                if (data == null || data.length < (i << 1) + 2)
                {
                    p1[i] = 0;
                }
                else
                {
                    p1[i] = (data[(i << 1)] & 0xff) | (data[(i << 1) + 1] << 8);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure leaves all p2 entries at 0.
            for (int i = 0; i < p2; i++)
            {
                p1[i] = 0;
            }
            return;
        }
    }

/*______________________________________________________________________________________*/
    protected int randomInRange(int lo, int hi)
    {
        int v = random.nextInt();
        if (lo == hi) return lo;
        if (v > 0)
            return lo + (v % (hi - lo));
        return lo + ((-v) % (hi - lo));
    }

/*______________________________________________________________________________________*/    
    protected int minInt(int p1, int p2)
    {
        if (p1 < p2)
        {
            return p1;
        }
        return p2;
    }

/*______________________________________________________________________________________*/
    protected int maxInt(int p1, int p2)
    {
        if (p1 < p2)
        {
            return p2;
        }
        return p1;
    }

/*______________________________________________________________________________________*/    
    protected void formatInt(byte[] p1, int p2)
    {
        int off = -1;
        if (p2 != 0)
        {
            if (p2 < 0)
            {
                int n = -p2;
                p1[++off] = '-';

                int i;
                for (i = 1000000000; i > 0 && off == 0; i /= 10)
                {
                    int d;
                    if ((d = n / i) > 0)
                    {
                        p1[++off] = (byte) (d + '0');
                    }
                    n = n % i;
                }
                for (; i > 0; i /= 10)
                {
                    p1[++off] = (byte) (n / i + '0');
                    n = n % i;
                }
            }
            else
            {
                int i;
                for (i = 1000000000; i > 0 && off == -1; i /= 10)
                {
                    int d;
                    if ((d = p2 / i) > 0)
                    {
                        p1[++off] = (byte) (d + '0');
                    }
                    p2 = p2 % i;
                }
                for (; i > 0; i /= 10)
                {
                    p1[++off] = (byte) (p2 / i + '0');
                    p2 = p2 % i; 
                }
            }
        }
        else
        {
            p1[++off] = '0';
        }
        p1[++off] = '\0';
    }

/*______________________________________________________________________________________*/    
// p2[0] counts consumed characters, p2[1] receives the padding character
    protected int parseFormatSpec(byte[] p1, int offset, int eos, final int[] p2)
    {
        int spec = 0;
        if (p1[offset++] == '%')
        {
            p2[0]++;
            if (p1[offset] == '0')
            {
                p2[1] = '0';
            }
            while (p1[offset] >= '0' && p1[offset] <= '9')
            {
                spec = spec * 10 + (p1[offset] - '0');
                offset++;
                p2[0]++;
            }
            // A spec ends with the terminator right after the digits. "%05d" returns 5 with
            // p2[0] = 4 and p2[1] = '0', and "%d" returns 0 with p2[0] = 2; "%x" is no spec.
            if (p1[offset] == eos)
            {
                p2[0]++;
                return spec;
            }
        }
        else
        {
            return -1;
        }

        return -1;
    }

/*______________________________________________________________________________________*/    
    protected void formatString(byte[] p1, String p2, int[] p3)
    {
        int psIdx     = 0;
        int dpsIdx     = 0;
        int pidx     = 0;
    
        byte[] format = p2.getBytes();
        int v;
    
        while (psIdx < format.length)
        {
            if (!(format[psIdx] >= 0 && format[psIdx] < 128))
            {
                p1[dpsIdx++] = format[psIdx++];
                p1[dpsIdx++] = format[psIdx++];
            }
            else
            {
                pairs[0] = 0;
                pairs[1] = ' ';
                if ((v = parseFormatSpec(format, psIdx, 'd', pairs)) != -1)
                {
                    if (v == 0)
                    {
                        formatInt(keyBuffer, p3[pidx++]);
                        int off = 0;
                        while (keyBuffer[off] != 0)
                        {
                            p1[dpsIdx++] = keyBuffer[off++];
                        }
                        psIdx += 2;
                    }
                    else
                    {
                        formatInt(keyBuffer, p3[pidx++]);
                        int len = v - cStringLength(keyBuffer);
                        for (; len-- > 0;)
                        {
                            p1[dpsIdx++] = (byte)pairs[1];
                        }
                        int off = 0;
                        while (keyBuffer[off] != 0)
                        {
                            p1[dpsIdx++] = keyBuffer[off++];
                        }
                        psIdx += pairs[0];
                    }
                }
                else
                {
                    p1[dpsIdx++] = format[psIdx++];
                }
            }
        }

        p1[dpsIdx] = '\0';
    }

/*______________________________________________________________________________________*/    
    protected void copyCString(byte[] p1, byte[] p2)
    {
        int i;

        for (i = 0; i < p2.length && p2[i] != 0; i++)
        {
            p1[i] = p2[i]; 
        }
        p1[i] = 0;
    }

/*______________________________________________________________________________________*/    
    protected void copyStringToC(byte[] p1, String p2)
    {
        copyCString(p1, p2.getBytes());
    }

/*______________________________________________________________________________________*/    
    protected void appendCString(byte[] p1, byte[] p2)
    {
        int i = 0;
        int base = 0;
        while ( p1[base] != 0)
        {
            base++;
        }

        for (; i < p2.length && p2[i] != 0; i++)
        {
            p1[i + base] = p2[i]; 
        }
        p1[i + base] = 0;
    }

/*______________________________________________________________________________________*/    
    protected void appendStringToC(byte[] p1, String p2)
    {
        appendCString(p1, p2.getBytes());
    }

/*______________________________________________________________________________________*/    
    protected int compareStringBytes(String p1, byte[] p2)
    {
        return compareBytes(p1.getBytes(), p2);
    }

/*______________________________________________________________________________________*/    
    protected int compareBytesString(byte[] p1, String p2)
    {
        return compareBytes(p1, p2.getBytes());
    }

/*______________________________________________________________________________________*/    
    protected int compareStrings(String p1, String p2)
    {
        return compareBytes(p1.getBytes(), p2.getBytes());
    }

/*______________________________________________________________________________________*/    
// returns 0 when equal, 1 otherwise
    protected int compareBytes(byte[] p1, byte[] p2)
    {
        int l;
        if ((l = cStringLength(p1)) != cStringLength(p2))
        {
            return 1;
        }
        int i = 0;
        for (; i < l; i++)
        {
            if (p1[i] != p2[i])
            {
                return 1;
            }
        }
        return 0;
    }

/*______________________________________________________________________________________*/    
    protected int byteAt(byte[] b, int idx)
    {
        return b[idx];
    }

/*______________________________________________________________________________________*/    
// two bytes per int: even index in the high byte, odd index in the low byte
    protected int getPackedByte(int[] p1, int idx)
    {
        int data1 = 0;
        if (idx % 2 == 0)
        {
            data1 = (p1[idx / 2] >> 8) & 0xff;
        }
        else
        {
            data1 = p1[idx / 2] & 0xff;
        }
        return data1;
    }

/*______________________________________________________________________________________*/    
    protected void setByteAt(byte[] p1, int p2, int p3)
    {
        p1[p2] = (byte) p3;
    }

/*______________________________________________________________________________________*/    
    protected void setPackedByte(int[] p1, int p2, int p3)
    {
        if (p2 % 2 == 0)
        {
            p1[p2 / 2] = (p1[p2 / 2] & 0xff) | ((p3 << 8) & (~0xff));
        }
        else
        {
            p1[p2 / 2] = (p1[p2 / 2] & (~0xff)) | (p3 & 0xff);
        }

    }

/*______________________________________________________________________________________*/    
    protected void packStringIntoInts(int[] p1, int p2, String p3, int len)
    {
        packBytesIntoInts(p1, p2, p3.getBytes(), len);
    }

/*______________________________________________________________________________________*/    
    protected void packBytesIntoInts(int[] p1, int p2, byte[] p3, int len)
    {
        for (int i = 0; i < len; i++)
        {
            if ((i + p2) % 2 == 0)
            {
                System.out.println("data1" + p1[(i + p2) / 2]);
                p1[(i + p2) / 2] = (p1[(i + p2) / 2] & 0xff) | ((p3[i] << 8) & (~0xff));
            }
            else
            {
                System.out.println("data2" +p1[(i + p2) / 2]);
                p1[(i + p2) / 2] = (p1[(i + p2) / 2] & (~0xff)) | (p3[i] & 0xff);
            }
        }
    }

/*______________________________________________________________________________________*/    
    protected void unpackIntsToBytes(int[] p1, int p2, byte[] p3, int len)
    {
        int i;
        for (i = 0; i < len; i++)
        {
            if ((i + p2) % 2 == 0)
            {
                p3[i] = (byte) ((p1[(i + p2) / 2] >> 8) & 0xff);
            }
            else
            {
                p3[i] = (byte) (p1[(i + p2) / 2] & 0xff);
            }
        }
        p3[i] = '\0';
    }

/*______________________________________________________________________________________*/    
    protected int getByte(byte[] p1, int offset)
    {
        return p1[offset];
    }

/*______________________________________________________________________________________*/    
    protected int getInt(int[] p1, int offset)
    {
        return p1[offset];
    }

/*______________________________________________________________________________________*/    
    protected int getStringByte(String p1, int offset)
    {
        return p1.getBytes()[offset];
    }

/*______________________________________________________________________________________*/    
    protected void setByte(byte[] p1, int p2, int p3)
    {
        p1[p2] = (byte) p3; 
    }

/*______________________________________________________________________________________*/    
    protected void setInt(int[] p1, int offset, int p3)
    {
        p1[offset] = p3; 
    }

/*______________________________________________________________________________________*/    
    protected int stringLength(String p1)
    {
        return cStringLength(p1.getBytes());
    }

/*______________________________________________________________________________________*/    
    protected int cStringLength(byte[] p1)
    {
        int i;
        for (i = 0; i < p1.length; i++)
        {
            if (p1[i] == 0)
            {
                break;
            }
        }
        return i;
    }

/*______________________________________________________________________________________*/    
    protected void copyStringRange(byte[] p1, String p2, int s, int len)
    {
        copyCStringRange(p1, p2.getBytes(), s, len);
    }

/*______________________________________________________________________________________*/    
    protected void copyCStringRange(byte[] p1, byte[] p2, int s, int len)
    {
        int i;
        for (i = 0; i < len; i++)
        {
            p1[i] = p2[i + s];
            if (p1[i] == 0)
            {
                break;
            }
        }
        p1[i] = 0;
    }

/*______________________________________________________________________________________*/    
    protected int getSpriteWidth(MenuEntry s)
    {
        if (s.icon != null)
        {
            return s.icon.getWidth();
        }
    
        return 0;
    }

/*______________________________________________________________________________________*/
    protected int getSpriteHeight(MenuEntry s)
    {
        if (s.icon != null)
        {
            return s.icon.getHeight();
        }
        
        return 0;
    }

/*______________________________________________________________________________________*/    
    protected int getSpriteOffsetX(MenuEntry s)
    {
        return s.offsetX;
    }

/*______________________________________________________________________________________*/    
    protected int getSpriteOffsetY(MenuEntry s)
    {
        return s.offsetY;
    }

/*______________________________________________________________________________________*/    
    protected int absInt(int p1)
    {
        if (p1 < 0)
        {
            return -1 * p1;
        }
        return p1;
    }
   
    public void loadSounds() 
    {
        int sound_sizes[]  =   {26,26,41,59,52,
                                27,27,24,19,20,
                                82,176,69,72,26,
                                20,50,55,27,22,
                                52,27,58,39,51};
        
        try
        {

            for (int i = 0; i < 25; i++) 
            {
                soundStream = this.getClass().getResourceAsStream("/gpsound_" + i + ".ott");
                byte data[] = new byte[sound_sizes[i]];
                soundStream.read(data, 0, sound_sizes[i]);
                soundStream.close();
                sounds[i] = new Sound(data, Sound.FORMAT_TONE);
                current_sound = sounds[i];
                current_sound_index = i;
            }
            soundStream = null;
        } catch (Exception e) {}
    }

    public void playSound(final int sound_index)
    {         
        // While soundPaused is true no sound starts; pauseGame sets it.
        if (!soundPaused) 
        {
            if (current_sound_index != sound_index)
            {
                current_sound.stop();
            }
            
            stopSound();
            if (current_sound.getState() == Sound.SOUND_STOPPED)             
            {
                current_sound = sounds[sound_index];
                current_sound_index = sound_index;
                current_sound.play(1);

            } 

        }
    }

    protected void stopSound() 
    {
        try
        {
            if (sounds[current_sound_index].getState() == Sound.SOUND_PLAYING)
            {
             sounds[current_sound_index].stop();            
            }
                
        } catch (Exception e) {}
    }

/*______________________________________________________________________________________*/    
    private void exitApp()
    {
        savePrefs();
        midlet.notifyDestroyed();
        sleep(1000);
    }

/*______________________________________________________________________________________*/
    
    protected void onPause()
    {
    }

/*______________________________________________________________________________________*/
    protected void pauseGame()
    {
        pausePending = true;
        soundPaused = true;
        stopSound();  
    }

/*______________________________________________________________________________________*/    
    protected void updateFrame()
    {
        if (pausePending)
        {
            currentKey = 18;
            pausePending = false;
        }

        repaint();
    }

/*______________________________________________________________________________________*/
    protected void setClipRect(int x1, int y1, int x2, int y2)
    {
        graphics.setClip(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

/*______________________________________________________________________________________*/
    protected void resetClip()
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

/*______________________________________________________________________________________*/
// p4 selects the operation applied with p2 to the first p3 elements
    void applyArrayOp(int[] array, int p2, int p3, int p4)
    {
        switch (p4)
        {
            case 0:
                for (int i = 0; i < p3; i++)
                {
                    array[i] = p2;
                }
                break;
            case 1:
                for (int i = 0; i < p3; i++)
                {
                    array[i] += p2;
                }
                break;
            case 2:
                for (int i = 0; i < p3; i++)
                {
                    array[i] -= p2;
                }
                break;
            case 3:
                {
                    for (int i = 0; i < p3; i++)
                    {
                        array[i] *= p2;
                    }
                    break;
                }
            case 4:
                for (int i = 0; i < p3; i++)
                {
                    array[i] /= p2;
                }
                break;
            case 5:
                for (int i = 0; i < p3; i++)
                {
                    array[i] %= p2;
                }
                break;
            case 6:
                for (int i = 0; i < p3; i++)
                {
                    array[i] &= p2;
                }
                break;
            case 7:
                for (int i = 0; i < p3; i++)
                {
                    array[i] |= p2;
                }
                break;
            case 8:
                for (int i = 0; i < p3; i++)
                {
                    array[i] = ~p2;
                }
                break;
            case 9:
                for (int i = 0; i < p3; i++)
                {
                    array[i] ^= p2;
                }
                break;
            case 10:
                for (int i = 0; i < p3; i++)
                {
                    array[i] >>= p2;
                }
                break;
            case 11:
                for (int i = 0; i < p3; i++)
                {
                    array[i] <<= p2;
                }
                break;
        }
    }

	int parseInt(byte[] s) {
		int value = 0;
		for (int i = 0; s[i] >= 48 && s[i] <= 57; i++)
			value = value * 10 + s[i] - 48;
		return value;
	}

	int rollChance(int percent) {
		return (randomInRange(0, 100) <= percent) ? 1 : 0;
	}

	void applyArrayOp(int[] dst, int[] src, int length, int op) {
		switch (op) {
		case 0:
			for (int i = 0; i < length; i++)
				dst[i] = src[i];
			break;
		case 1:
			for (int i = 0; i < length; i++)
				dst[i] += src[i];
			break;
		case 2:
			for (int i = 0; i < length; i++)
				dst[i] -= src[i];
			break;
		case 3:
			for (int i = 0; i < length; i++)
				dst[i] *= src[i];
			break;
		case 4:
			for (int i = 0; i < length; i++)
				dst[i] /= src[i];
			break;
		case 5:
			for (int i = 0; i < length; i++)
				dst[i] %= src[i];
			break;
		case 6:
			for (int i = 0; i < length; i++)
				dst[i] &= src[i];
			break;
		case 7:
			for (int i = 0; i < length; i++)
				dst[i] |= src[i];
			break;
		case 8:
			for (int i = 0; i < length; i++)
				dst[i] = ~src[i];
			break;
		case 9:
			for (int i = 0; i < length; i++)
				dst[i] ^= src[i];
			break;
		case 10:
			for (int i = 0; i < length; i++)
				dst[i] >>= src[i];
			break;
		case 11:
			for (int i = 0; i < length; i++)
				dst[i] <<= src[i];
			break;
		}
	}

	void idle(int value) {
	}

	/**
	 * quarterSine covers a quarter wave, 0..90, and the other quadrants mirror or negate it. For
	 * example, 200 returns -quarterSine[20]. Negative angles are first lifted into range.
	 */
	int sine(int degrees) {
		while (degrees < 0) {
			degrees += 360;
		}
		degrees %= 360;
		if (degrees <= 90) {
			return quarterSine[degrees];
		}
		if (degrees <= 180) {
			return quarterSine[180 - degrees];
		}
		if (degrees <= 270) {
			return -quarterSine[degrees - 180];
		}
		return -quarterSine[360 - degrees];
	}

	int cosine(int degrees) {
		return sine(degrees + 90);
	}

	int tangent(int degrees) {
		return sine(degrees) / cosine(degrees);
	}

	int isWithin(int rangeCenter, int value, int range) {
		return rangeCenter - range < value && value < rangeCenter + range ? 1
				: 0;
	}

	protected int sign(int value) {
		return value < 0 ? -1 : value == 0 ? 0 : 1;
	}

	int midpoint(int a, int b) {
		return (a + b) / 2;
	}

	int average(int a, int b, int c) {
		return (a + b + c) / 3;
	}

	/**
	 * soundParams holds a byte pair per sound at key*2. The largest in gameSounds is 24, which uses
	 * bytes 48 and 49 of the 50. Keys 8 and 9 also need stats[18] to be nonzero.
	 */
	void recordBest(int key) {
		int index = key << 1;
		if (stats[16] != 0
				&& (key != 8 && key != 9 || stats[18] != 0)
				&& (getByte(soundParams, index) <= soundPriority || soundTicksLeft <= 0)) {
			soundPriority = getByte(soundParams, index);
			soundTicksLeft = getByte(soundParams, index + 1);
			playSound(key);
		}
	}

	void drawSprite(int x, int y, int index) {
		drawSprite(x, y, buttonSprites[index]);
	}

	/**
	 * buffer2 must hold ASCII digits. Each set has 10 sprites, and digitSprites has room for only
	 * sets 0 and 1. Set 1 is packed one pixel tighter. Returns the width drawn.
	 */
	int drawDigits(int x, int y, int spriteSet) {
		int startX = x;
		int digitBase = spriteSet * 10;
		for (int i = 0; i < cStringLength(buffer2); i++) {
			int digitIndex = digitBase + getByte(buffer2, i) - 48;
			drawSprite(x, y, digitSprites[digitIndex]);
			x += getSpriteWidth(digitSprites[digitIndex])
					+ (digitBase == 10 ? -1 : 1);
		}
		return x - startX;
	}

	void decodeRow() {
		animState[25] = 0;
		for (int col = 0; col < 80; col++) {
			int cell;
			if ((cell = getByte(pageData[animState[21]], col)) > 0
					&& (cell & 0x0F) != 7) {
				animState[25]++;
			}
			if ((cell & 0x0F) == 6) {
				cell += 32;
			} else if ((cell & 0x0F) == 7) {
				cell += 96;
			}
			angles[col] = cell;
		}
	}

	void playGameSound() {
		recordBest(gameSounds[subState]);
	}

	void initState() {
		comboCount = 0;
		comboKind = -1;
		boostTimer = 0;
		switch (subState) {
		case 0:
			animState[6] = getByte(config, 81 + level);
			distance = animState[1];
			animState[10] = 0;
			animState[11] = 5;
			break;
		case 1:
			animState[1] = 200;
			animState[2] = animState[10];
			distance = animState[10] << 2;
			hopCount = centerX;
			animState[11] = 0;
			animState[12] = getByte(config, 72 + level);
			animState[4] = 32;
			animState[5] = 1;
			animState[14] = 0;
			animState[18] = randomInRange(8, 12);
			break;
		case 2:
			entryCount = 0;
			hopCount = originX + 20;
			distance = animState[6] << 2;
			animState[4] = 4;
			animState[5] = getByte(config, 18 + level);
			animState[1] = -getByte(config, 9 + level);
			break;
		case 3:
			animState[4] = 1;
			animState[5] = centerX << 2;
			animState[6] = boardWidth - 24 << 2;
			int roll = randomInRange(2, 10);
			if (roll >= 5) {
				roll = 32 - roll + 3;
			}
			animState[7] = roll;
			hopCount = centerX;
			distance = boardWidth - 16;
			animState[1] = 6;
			animState[3] = 2;
			animState[2] = getByte(config, 63 + level);
			animState[0] = 0;
			animState[14] = animState[22] + 8;
			animState[15] = 0;
			entryCount = 0;
			animState[24] = 0;
			animState[26] = 30;
			cursor = 0;
			break;
		case 4:
			hopCount = centerX
					+ (angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20])
							* animState[0] / 40) << 2;
			animState[1] = 0;
			animState[2] = getByte(config, level) << 2;
			animState[3] = 10;
			animState[4] = 0;
			break;
		case 5:
			entryCount = 0;
			hopCount = centerX << 2;
			distance = boardWidth - 6;
			animState[3] = getByte(config, 45 + level);
			animState[2] = getByte(config, 54 + level);
			animState[1] = 0;
			animState[4] = randomInRange(10, 20);
			animState[5] = randomInRange(20, 30);
			break;
		case 6:
			animState[3] = getByte(config, 36 + level);
			animState[1] = 128 - animState[3];
			hopCount = centerX << 2;
			distance = centerY << 2;
			animState[0] = 0;
			animState[2] = getByte(config, 27 + level);
			int startX = hopCount >> 2;
			int pos = distance;

			for (cursor = 0; cursor < 4; cursor++) {
				pathCells[cursor] = startX;
				pathDirs[cursor] = pos >> 2;
				angles[cursor] = 0;
				pos += sineTable[8] * animState[2] >> 6;
			}
			int endX = pos >> 2;
			for (; cursor < 254; cursor++) {
				pathCells[cursor] = startX;
				pathDirs[cursor] = endX;
				angles[cursor] = 0;
			}
			cursor = 0;
			entries[0] = level * 25;
			animState[4] = 0;
			animState[11] = 0;
			break;
		}
	}


	void selectState() {
		subState = entries[menuIndex];
		levelOffset = 25;
		switch (subState) {
		case 0:
			distance = 0;
			animState[5] = 0;
			animState[10] = 0;
			break;
		case 1:
			animState[10] = animState[2] = centerY + 32;
			distance = animState[2] << 2;
			animState[0] = 0;
			animState[1] = 240;
			animState[4] = 32;
			animState[6] = 30;
			animState[7] = 40;
			animState[11] = 0;
			break;
		case 2:
			animState[6] = centerY + 40;
			animState[3] = -16;
			hopCount = originX + 20;
			pathCells[3] = -4;
			distance = animState[6] << 2;
			animState[4] = 1;
			animState[15] = 0;
			mode = 0;
			animState[11] = 0;
			pathCells[0] = boundX << 2;
			pathCells[1] = animState[6] << 2;
			pathCells[5] = 8;
			pathCells[2] = 200;
			pathCells[8] = 0;
			pathCells[7] = 0;
			pathCells[4] = 0;
			break;
		case 3:
			frameCounter = 0;
			animState[0] = 0;
			hopCount = centerX;
			distance = centerY + 36;
			animState[5] = centerX + 20 << 2;
			animState[6] = centerY + 2 << 2;
			animState[7] = 20;
			animState[14] = 0;
			break;
		case 4:
			hopCount = centerX << 2;
			animState[5] = 0;
			distance = 0;
			animState[0] = 0;
			animState[10] = 0;
			animState[3] = 10;
			angles[0] = 0;
			angles[1] = -20;
			angles[2] = 0;
			angles[3] = 20;
			break;
		case 5:
			hopCount = centerX << 2;
			distance = centerY + 40;
			pathCells[0] = centerX - 26;
			pathCells[1] = boardWidth + 4;
			pathCells[2] = centerX + 26;
			pathCells[3] = centerY + 24;
			animState[0] = 0;
			animState[1] = 0;
			break;
		case 6:
			animState[3] = 8;
			animState[1] = 128-animState[3];
			hopCount = centerX<<2;
			animState[0] = 0;
			animState[2] = getByte(config, 28);
			distance = (centerY+30)<<2;
			loopIndex = hopCount >> 2;
			baseY = distance;

			for (cursor = 0; cursor < 4; cursor++) {
				pathCells[cursor] = loopIndex;
				pathDirs[cursor] = baseY >> 2;
				angles[cursor] = 0;
				baseY += sineTable[8] * animState[2] >> 6;
			}
			baseY >>= 2;
			for (; cursor < 254; cursor++) {
				pathCells[cursor] = loopIndex;
				pathDirs[cursor] = baseY;
				angles[cursor] = 0;
			}

			animState[5] = centerX + 24;
			animState[6] = centerY + 30;
			animState[7] = 0;
			cursor = 0;
			mode = 1;
			angles[0] = 6;
			break;

		default:
			break;
		}
	}

	void startLevel() {
		int jumpIndex = 0;
		applyArrayOp(animState, 0, 255, 0);
		hopCount = 0;
		distance = 0;
		entryCount = 0;
		cursor = 0;
		mode = 0;
		if ((stats[15] & 64) != 0 || stats[20] < 1800/ frameDivisor) {
			bonusFlag = 0;
		} else {
			stats[20] -= 1000/ frameDivisor;
			bonusFlag = 1;
		}
		score = 0;
		bestScore = stats[0 + subState];
		switch (subState) {
		case 0:
			entryCount = 0;
			while (entryCount < 8) {
				entries[entryCount * 2 + 0] = originX + entryCount / 4 * boxWidth / 2 +
						randomInRange(0, boxWidth / 3) +
						(entryCount % 2 == 1 ? boxWidth / 2 : 0);
				entries[entryCount * 2 + 1] = originY + entryCount % 4 * boxHeight / 2 +
						randomInRange(0, boxHeight / 3);
				entryCount++;
			}
			for (; entryCount < 12; entryCount++) {
				entries[entryCount * 2 + 0] = randomInRange(0, boxWidth);
				entries[entryCount * 2 + 1] = originY + boxHeight / 2 * (entryCount - 8) + randomInRange(0, boxHeight / 3);
			}
			// sets the blink timers of stars 3 to 9
			for (cursor = 3; cursor < 10; cursor++)
				pathCells[cursor] = randomInRange(3, 8);
			mode = 0;
			pathDirs[2] = 0;
			break;
		case 1:
			animState[10] = centerY + 24;
			animState[6] = 28;
			animState[7] = 40;
			animState[19] = level != 8 ? 0 : 1;
			break;
		case 2:
			animState[6] = boardWidth - 20;
			animState[3] = -16;
			animState[12] = 24;
			animState[13] = randomInRange(20, 40);
			animState[14] = randomInRange(0, 8);
			mode = 0;
			break;
		case 3:
			decodeRow();
			animState[27] = 2;
			animState[30] = 20;
			break;
		case 4:
			animState[13] = 40;
			animState[14] = -10;
			animState[6] = 1;
			animState[7] = 3;
			animState[9] = 100 + randomInRange(0, 4);
	        for (int i = 0; i < 20; i++) {
	            if (i % 10 == 0)
	                jumpIndex = randomInRange(0, 4 + minInt(8, distance / 20)) * 10;
	            angles[i] = laneOffsets[jumpIndex++];
	        }
			break;
		case 6:
			entryCount = 1;
			break;
		}
		initState();
	}

	int peekLast() {
		// Adding 8 keeps the index non-negative when historyPos is 0.
		return stateHistory[(historyPos + 8 - 1) % 8];
	}

	// A negative argument steps back through the state history.
	void changeState(int relative) {
		// The last 8 states are kept in the circular stateHistory, with historyPos always in
		// 0..7. A non-negative argument is pushed as the new state. A negative one steps back that
		// many entries, e.g. historyPos 2 with -1 gives 1. Anything below -8 makes the index
		// negative and throws.
		if (relative >= 0) {
			historyPos = (historyPos + 1) % 8;
			stateHistory[historyPos] = relative;
			state = relative;
		} else {
			historyPos = (historyPos + 8 + relative) % 8;
			state = stateHistory[historyPos];
		}
		frameCounter = 0;
		switch (state) {
		case 2:
			applyArrayOp(entries, 0, 255, 0);
			entries[0] = -1000;

			getTimeParts(pathCells);
			pathCells[1] = (pathCells[1] + 59) % 60;
			break;
		case 15:
		case 10:
			menuIndex=0;
		case 3:
			cursorIndex = -2;
			break;
		case 4:
			entryCount = 0;
			menuIndex = 0;
			for (int i = 0; i < 7; i++) {
				if (subState == i)
					menuIndex = entryCount;
				entries[entryCount++] = i;
			}
			selectState();
			break;
		case 5:
			entryCount = 0;
			for (int i2 = 0; i2 < 9; i2++) {
				if (level == i2)
					menuIndex = entryCount;
				entries[entryCount++] = i2;
			}
			if ((stats[15] & 1 << entries[menuIndex]) == 0) {
				for (int i2 = 0; i2 < 9; i2++) {
					if ((stats[15] & 1 << entries[i2]) != 0) {
						menuIndex = i2;
						break;
					}
				}
			}
			break;
		case 7:
			bestScore = maxInt(score, bestScore);
			break;
		case 8:
			newBest = 0;
			if (stats[0 + subState] < bestScore)
				newBest = 1;
			// The stored score is overwritten even when it is lower. newBest only picks which
			// key recordBest plays.
			stats[0 + subState] = bestScore;
			recordBest(newBest == 0 ? 10 : 4);
			savePrefs();
			break;
		case 9:
			menuIndex = 0;
			layout[2] = 0;
			break;
		case 14:
			menuIndex = 0;
			cursorIndex = -2;
			break;
		case 20:
			stats[15] |= 1 << bonusType;
			savePrefs();
			bonusOffset = 10;
			gravity = -10;
			break;
		case 21:
			pendingState = 21;
			if ((stats[15] & 32) != 0 || stats[21] < 66/ frameDivisor) {
				if (bonusFlag == 2) {
					bonusFlag = 0;
					bonusType = 6;
					changeState(20);
				} else if ((stats[15] & 256) == 0 && stats[20] >= 1000/ frameDivisor) {
					bonusType = 8;
					changeState(20);
				} else if ((stats[15] & 128) == 0 && bonus >= 10/ frameDivisor) {
					bonusType = 7;
					changeState(20);
				} else if ((stats[15] & 8) == 0 && subState == 1 && score == 50/ frameDivisor) {
					bonusType = 3;
					changeState(20);
				} else if ((stats[15] & 1) == 0 && stats[21] >= 88/ frameDivisor) {
					bonusType = 0;
					changeState(20);
				} else if ((stats[15] & 4) == 0 && stats[20] >= 2000/ frameDivisor) {
					bonusType = 2;
					changeState(20);
				} else if ((stats[15] & 16) == 0 && bonus >= 12/ frameDivisor) {
					bonusType = 4;
					changeState(20);
				} else {
					changeState(8);
				}
			} else {
				bonusType = 5;
				changeState(20);
			}
			return;
		}
		paintState();
	}

	void goBack() {
		changeState(-1);
	}

	void rotateAroundCentre(int x, int y, int angle) {
		int dx = x - centerX;
		int dy = y - centerY;
		targetX = (cosine(angle) * dx - sine(angle) * dy) / 100 + centerX;
		targetY = (sine(angle) * dx + cosine(angle) * dy) / 100 + centerY;
	}

	void rotateBy(int x, int y, int angle) {
		int dx = x - centerX;
		int dy = y - centerY;
		targetX = (cosine(angle) * dx - sine(angle) * dy) / 100 * animState[3] / 10
				+ centerX;
		targetY = (sine(angle) * dx + cosine(angle) * dy) / 100 * animState[3] / 10
				+ centerY;
	}

	void rotateLine(int x1, int y1, int x2, int y2) {
		rotateBy(x1, y1, animState[10]);
		int sx = targetX;
		int sy = targetY;
		rotateBy(x2, y2, animState[10]);
		drawLine(sx, sy, targetX, targetY);
	}

    // Draws the screen with the given id.
    void drawScreen(int screen)
    {
        int indicator = 0;
        flushBuffer();
        switch(screen)
        {
        case 2:
            {
                graphics.drawImage(titleImage, 38, 30, 0);
                int y = centerY + (screenHeight - boxHeight) / 12;
                if(entries[2] == 0)
                {
                    setClipRect(centerX - 60, y + entries[1] - 40, centerX + 60, y + entries[1] + 2);
                    drawSpriteMirrored(centerX + entries[0], y + entries[1], charSprites[levelOffset + 8 + frameCounter % 4 * 5], 1);
                    resetClip();
                } else
                if(entries[2] <= 6)
                {
                    drawSprite(centerX + entries[0], y + entries[1], charAuxSprites[level * 3 + (entries[2] < 4 ? entries[2] - 1 : 6 - entries[2])]);
                } else
                {
                    drawSprite(centerX + entries[0], y + entries[1], charSprites[levelOffset + 4]);
                }
                graphics.setColor(128, 64, 0);
                graphics.drawImage(pressImage, 54, 153, 0);
                return;
            }

        case 3:
            {
                int x = originX + 38;
                int y = originY + 17 + menuIndex * 15;
                if(cursorIndex >= 0)
                    drawSprite(x + 8, y, cursorSprites[cursorIndex]);
                setColorPair(3, 0);
                drawDivider(0);
                graphics.setColor(0, 0, 0);
                graphics.drawString(menuItems[menuIndex], x + 13, y, 0);
                return;
            }

        case 4:
            {
                subState = entries[menuIndex];
                int x = originX + 12 + 15 * menuIndex;
                int y = originY + 36;
                drawSprite(x, y, gameIconSmallSprites[frameCounter % 4 < 2 ? 8 : 7]);
                drawSprite(x, y, gameIconSmallSprites[subState]);
                graphics.setColor(255, 0, 0);
                graphics.drawString(nameTexts[subState], centerX - 42, y + 10, 0);
                formatInt(buffer2, stats[0 + subState]);
                drawDigits(centerX + 28, y + 11, 1);
                setClipRect(centerX - 48, centerY + 2, centerX + 48, centerY + 44);
                switch(subState)
                {
                case 0:
                    {
                        setPaletteColor(51);
                        int rise = distance >> 2;
                        int groundY = centerY + 30;
                        int pose = animState[10];
                        drawSprite(centerX, groundY - rise, pose != 0 && pose <= 7 ? charAuxSprites[3 + minInt(2, 3 - absInt(pose - 4))] : charSprites[levelOffset + 4]);
                        if(rise < 0)
                        {
                            drawLine(originX + 16, groundY, centerX - 6, groundY - rise);
                            drawLine(centerX + 6, groundY - rise, boundX - 16, groundY);
                            drawHLine(centerX - 6, centerX + 6, groundY - rise);
                        } else
                        {
                            drawHLine(originX + 16, boundX - 16, groundY);
                        }
                        indicator = animState[10];
                        break;
                    }

                case 1:
                    {
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[10] - (distance >> 2)) / 5);
                        drawHLine(centerX - halfWidth, centerX + halfWidth, animState[10] + 1);
                        int frameIndex;
                        // The phase runs 0..31 over one 3600-unit cycle, because 3599 / 113 = 31.
                        // Values above 16 fold back as 31 - n (17 gives 14, 31 gives 0), so the
                        // index stays within the 17 entries of ropeSprites. The offset of 56 is
                        // half of 113, so each frame centres on its step.
                        if((frameIndex = (animState[0] + 56) % 3600 / 113) > 16)
                            frameIndex = 31 - frameIndex;
                        if(animState[0] < 1800)
                            drawSprite(centerX - 20, animState[2] - 9, ropeSprites[frameIndex]);
                        int playerTop = distance >> 2;
                        int pose = 4;
                        int squash;
                        if(playerTop == animState[10] && (squash = minInt(27, 24 + absInt(animState[11]) / 2)) > 24)
                            pose = squash;
                        drawSprite(centerX, playerTop, pose < 25 ? charSprites[levelOffset + pose] : charAuxSprites[3 + pose - 25]);
                        if(animState[0] >= 1800)
                            drawSprite(centerX - 20, animState[2] - 9, ropeSprites[frameIndex]);
                        indicator = animState[9];
                        break;
                    }

                case 2:
                    {
                        int top = distance >> 2;
                        drawSprite(hopCount, top, charSprites[levelOffset + 3 + (top == animState[6] ? 5 + playerY % 4 * 5 : 5)]);
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[6] - top) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[6]);
                        int rivalX = pathCells[0] >> 2;
                        int rivalY = pathCells[1] >> 2;
                        int rivalHalfWidth = 4 - minInt(4, (animState[6] - rivalY) / 5);
                        drawHLine(rivalX - rivalHalfWidth, rivalX + rivalHalfWidth, animState[6]);
                        drawSpriteMirrored(rivalX, rivalY, charSprites[pathCells[2] + 3 + (pathCells[3] == 0 ? 0 : animState[6] == rivalY ? 5 + playerY % 4 * 5 : 5)],
                                pathCells[3] < 0 ? 1 : 0);
                        int iconX = originX + 40;
                        int iconY = centerY + 4;
                        for(int n = 0; n < 3; n++)
                        {
                            drawSprite(iconX, iconY, iconSprites[9]);
                            iconX += 14;
                        }

                        int heartX = originX + 40;
                        for(int n = 0; n < animState[4] / 2; n++)
                        {
                            drawSprite(heartX, iconY, iconSprites[7]);
                            heartX += 14;
                        }

                        if((animState[4] & 1) != 0)
                            drawSprite(heartX, iconY, iconSprites[8]);
                        indicator = animState[11];
                        break;
                    }

                case 3:
                    drawSpriteMirrored(hopCount, distance + 6, charSprites[levelOffset + 3 + 5 + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                    drawSprite(animState[5] >> 2, animState[6] >> 2, arkanoidSprites[6]);
                    indicator = mode;
                    break;

                case 4:
                    {
                        setPaletteColor(51);
                        int rowY = centerY + 40 + animState[0];
                        int halfWidth = 20;
                        int row = distance;
                        while(rowY >= centerY - 30)
                        {
                            int x0 = centerX + angles[row % 4];
                            int x1 = centerX + angles[(row + 1) % 4];
                            rotateLine(x0 - halfWidth, rowY, x1 - halfWidth, rowY - 40);
                            rotateLine(x0 + halfWidth, rowY, x1 + halfWidth, rowY - 40);
                            rowY -= 40;
                            row++;
                        }
                        rotateBy(hopCount >> 2, centerY + 40, 0);
                        int direction;
                        int mirror;
                        if((direction = 0 + (animState[5] == 0 ? 7 : 1) & 7) <= 4)
                        {
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        setPaletteColor(2);
                        fillOval(targetX, targetY - 1, 5, 3);
                        drawSpriteMirrored(targetX, targetY, charSprites[levelOffset + direction + 5 + playerY % 4 * 5], mirror);
                        indicator = mode;
                        break;
                    }

                case 5:
                    {
                        for(int n = 0; n < 4; n += 2)
                            drawSprite(pathCells[n], pathCells[n + 1], charSprites[204]);

                        int pose = animState[0] == 0 && animState[1] > 0 || animState[0] != 0 && animState[1] < 0 ? 8 : 7;
                        drawSpriteMirrored(hopCount >> 2, distance, charSprites[levelOffset + pose + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        indicator = mode;
                        break;
                    }

                case 6:
                    {
                        int index = cursor;
                        for(int n = 0; n < mode; n++)
                        {
                            int direction;
                            int mirror;
                            if((direction = angles[index] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            drawSpriteMirrored(pathCells[index], pathDirs[index], charSprites[(n == 0 ? 1 : 8) * 25 + direction + 5 + playerY % 4 * 5], mirror);
                            index += 4;
                            if(index >= 255)
                                index -= 255;
                        }

                        int direction;
                        int mirror;
                        if((direction = animState[7] / 4) <= 4)
                        {
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        int spriteX = animState[5];
                        int spriteY = animState[6];
                        if(mode == 1)
                        {
                            drawSpriteMirrored(spriteX, spriteY, charSprites[200 + direction + 5 + playerY % 4 * 5], mirror);
                            drawSprite(spriteX, spriteY, snakeSprites[6 + playerY % 3]);
                        } else
                        {
                            drawSprite(spriteX, spriteY, snakeSprites[5]);
                        }
                        indicator = angles[0];
                        break;
                    }

                default:
                    break;
                }
                resetClip();
                int badgeX = centerX + 42;
                int badgeY = centerY + 42;
                int active = indicator > 0 && indicator < 4 ? 1 : 0;
                drawSprite(badgeX, badgeY, menuBgSprites[12 + active]);
                drawSprite(badgeX, badgeY, menuBgSprites[14 + active]);
                if(active == 1)
                    drawSprite(badgeX, badgeY, menuBgSprites[16]);
                return;
            }

        case 5:
            {
                setColorPair(113, 0);
                drawDivider(1);
                level = entries[menuIndex];
                int step = minInt(16, screenWidth / 9);
                int x = centerX - step * 9 / 2 + 6;
                int y = originY + 36 + 6;
                for(int n = 0; n < entryCount; n++)
                {
                    if(n != menuIndex)
                    {
                        int spriteIndex = entries[n] * 25 + 4;
                        if((stats[15] & 1 << entries[n]) != 0)
                            drawSprite(x, y, charSprites[spriteIndex]);
                        else
                            drawSprite(x, y, charHiddenSprites[entries[n] * 5]);
                    }
                    x += step;
                }

                int selectedX = centerX - step * 9 / 2 + 6 + step * menuIndex;
                int selectedSprite = entries[menuIndex] * 25 + frameCounter % 4 * 5 + 9;
                if((stats[15] & 1 << entries[menuIndex]) != 0)
                    drawSprite(selectedX, y, charSprites[selectedSprite]);
                else
                    drawSprite(selectedX, y, charHiddenSprites[entries[menuIndex] * 5 + 1 + frameCounter % 4]);
                if(frameCounter % 4 < 2)
                {
                    setPaletteColor(51);
                    drawHLine(selectedX - 6, selectedX + 6, y + 2);
                }
                int textIndex;
                if((stats[15] & 1 << level) != 0)
                {
                    textIndex = 16 + level;
                    graphics.setColor(255, 0, 0);
                    graphics.drawString(nameTexts[7 + level], centerX - 15, y + 4, 0);
                } else
                {
                    textIndex = 25 + level;
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("????", centerX - 15, y + 4, 0);
                }
                if(textIndex >= 0)
                {
                    setColorPair(51, 0);
                    drawDivider(0);
                    int pos = 0;
                    int length = nameTexts[textIndex].length();
                    int line = 0;
                    while(pos < length)
                    {
                        int start = pos;
                        int column;
                        // Wide characters take two columns, a leading space takes none.
                        for(column = 0; column < 18 && pos < length; column++)
                        {
                            int ch = nameTexts[textIndex].charAt(pos++);
                            if(column == 0 && ch == 32)
                                column--;
                            else
                            if(ch > 127)
                                column++;
                        }

                        if(column != 0)
                        {
                            graphics.setColor(128, 64, 0);
                            graphics.drawString(nameTexts[textIndex].substring(start, pos), originX + 4, originY + 64 + 14 * line, 0);
                            line++;
                        }
                    }
                    return;
                }
                return;
            }

        case 6:
            {
                int x = originX + 2 + 18;
                int y = subState == 3 ? screenHeight >= 140 ? boardWidth - 8 : originY + 2 : originY + (screenHeight >= 140 ? subState == 6 ? -10 : -5 : 9);
                formatInt(buffer2, score);
                drawDigits(x, y, 1);
                x += 42;
                formatInt(buffer2, bestScore);
                drawDigits(x, y, 1);
                if(subState == 3 && screenHeight < 140)
                {
                    int iconX = originX + 2;
                    drawSprite(iconX, y, gameHeaderSprites[0]);
                    iconX += 42;
                    drawSprite(iconX, y - 2, gameHeaderSprites[1]);
                }
                if(boostTimer > 0)
                {
                    formatInt(buffer2, comboCount);
                    int hintX = hintPos[0];
                    int hintY = hintPos[1];
                    int endX = hintX + drawDigits(hintX, hintY, 1);
                    if(comboCount > 1)
                        drawSprite(endX, hintY, digitSprites[20]);
                }
                switch(subState)
                {
                case 0:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int height;
                        int barY;
                        int markerY;
                        if((height = distance >> 2) > 240)
                        {
                            int offset = 0;
                            for(int n = 0; n < 10; n++)
                            {
                                if(n < 3 || pathCells[n] > 0)
                                    drawSprite(originX + pointOffsets[offset], originY + pointOffsets[offset + 1],
                                        trampolineSprites[minInt(5, 2 + n)]);
                                offset += 2;
                            }

                            if(mode > 0)
                            {
                                for(int frameIndex = maxInt(6, pathDirs[2] + 3); frameIndex < minInt(pathDirs[2] + 7, 10); frameIndex++)
                                    drawSprite(pathDirs[0], pathDirs[1], trampolineSprites[frameIndex]);

                            }
                            drawSprite(centerX, boardWidth - 10, trampolineSprites[0]);
                            drawSprite(centerX, boardWidth - 13 - height / 20, trampolineSprites[1]);
                            drawSprite(centerX, boardWidth - 13 - height / 20, trampolineSprites[12]);
                            barY = boardWidth - 13 - (animState[2] >> 2) / 20;
                            markerY = boardWidth - 13 - (animState[1] >> 2) / 20;
                        } else
                        {
                            setPaletteColor(51);
                            int rise = distance >> 2;
                            int scroll = animState[3];
                            int count = 0;
                            int n;
                            for(n = 0; n < 16; n += 2)
                            {
                                int cloudX = entries[n + 0];
                                int cloudY;
                                if((cloudY = originY + (entries[n + 1] + scroll) % (boxHeight << 1)) - scroll < centerY)
                                    drawSpriteMirrored(cloudX + 17 + 13, cloudY + 22 - 5, iconSprites[1], 1);
                                count++;
                            }

                            for(; n < entryCount << 1; n += 2)
                            {
                                int itemX = entries[n + 0];
                                int itemY;
                                if((itemY = originY + (entries[n + 1] + scroll) % (boxHeight << 1)) - scroll < 0)
                                    drawSpriteMirrored(itemX, itemY, trampolineSprites[13], count % 2);
                                else
                                    drawSpriteMirrored(itemX, itemY, trampolineSprites[14 + playerY % 3], count % 2);
                                count++;
                            }

                            if(scroll < boxHeight)
                            {
                                for(int part = 2; part < 7; part++)
                                    drawSprite(centerX, centerY + 32 + scroll, iconSprites[part]);

                                drawSpriteMirrored(centerX + 22, centerY + 2 + 32 + scroll, iconSprites[5], 1);
                                drawSprite(centerX - 44, centerY + 2 + 32 + scroll, iconSprites[6]);
                            }
                            int groundY = centerY + animState[3];
                            int pose = animState[10];
                            drawSprite(centerX, centerY - (distance >> 2) + animState[3],
                                    pose != 0 && pose <= 7 ? charAuxSprites[level * 3 + minInt(2, 3 - absInt(pose - 4))] : charSprites[levelOffset + 4]);
                            if(rise < 0)
                            {
                                drawLine(originX, groundY, centerX - 6, groundY - rise);
                                drawLine(centerX + 6, groundY - rise, boundX, groundY);
                                drawHLine(centerX - 6, centerX + 6, groundY - rise);
                            } else
                            {
                                drawHLine(originX, boundX, groundY);
                            }
                            barY = groundY - (animState[2] >> 2);
                            markerY = groundY - (animState[1] >> 2);
                        }
                        setPaletteColor(51);
                        int barEnd = centerX - 6 + 6 * minInt(2, 6 - animState[13]);
                        drawHLine(centerX - 6, barEnd, barY);
                        if(animState[13] > 0)
                            drawSprite(barEnd, barY, cardSprites[15]);
                        drawSprite(centerX - 16, markerY - 4, arkanoidSprites[8]);
                        resetClip();
                        int lifeY = boardWidth + (screenHeight >= 160 ? 0 : screenHeight >= 140 ? -4 : -18);
                        int lifeX = centerX - 59;
                        int life;
                        for(life = 0; life < animState[11]; life++)
                        {
                            int iconY = lifeY + life % 2 * -2;
                            if(animState[12] == 0 || animState[11] < 5 || (frameCounter & 1) == 0)
                                drawSprite(lifeX, iconY, trampolineSprites[11]);
                            lifeX += 7;
                        }

                        int lastY = lifeY + life % 2 * -2;
                        if(animState[12] > 0 && animState[11] < 5 && (frameCounter & 1) != 0)
                            drawSprite(lifeX, lastY, trampolineSprites[11]);
                        break;
                    }

                case 1:
                    {
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[10] - (distance >> 2)) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[10] + 1);
                        int frameIndex;
                        if((frameIndex = (animState[0] + 56) % 3600 / 113) > 16)
                            frameIndex = 31 - frameIndex;
                        if(animState[0] < 1800)
                            drawSprite(hopCount - 20, animState[2] - 9, ropeSprites[frameIndex]);
                        int playerTop = distance >> 2;
                        int pose = 4;
                        int squash;
                        if(playerTop == animState[10] && (squash = minInt(27, 24 + absInt(animState[11]) / 2)) > 24)
                            pose = squash;
                        drawSprite(hopCount, playerTop, pose < 25 ? charSprites[levelOffset + pose] : charAuxSprites[level * 3 + pose - 25]);
                        if(animState[14] > 0)
                        {
                            setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                            drawSprite(animState[15], animState[16], foodSprites[animState[17]]);
                            resetClip();
                        }
                        if(animState[0] >= 1800)
                            drawSprite(hopCount - 20, animState[2] - 9, ropeSprites[frameIndex]);
                        break;
                    }

                case 2:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int stripX = originX - mode;
                        int stripIndex = 0;
                        for(; stripX < boundX; stripX += 32)
                        {
                            drawSprite(stripX, animState[6], iconSprites[12 + stripIndex]);
                            stripIndex = (stripIndex + 1) % 3;
                        }

                        for(int n = 0; n < entryCount * 9; n += 9)
                        {
                            if(entries[n + 5] == 80)
                                drawSprite(entries[n + 0] >> 2, entries[n + 1] >> 2, iconSprites[entries[n + 2]]);
                        }

                        int top = distance >> 2;
                        drawSprite(hopCount, top, charSprites[levelOffset + 3 + (top == animState[6] ? 5 + playerY % 4 * 5 : 5)]);
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[6] - top) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[6]);
                        for(int n = 0; n < entryCount * 9; n += 9)
                        {
                            int entryX = entries[n + 0] >> 2;
                            int entryY = entries[n + 1] >> 2;
                            if(entries[n + 5] >= 100)
                            {
                                drawSprite(entryX, entryY - 5, foodSprites[entries[n + 5] - 100]);
                            } else
                            if(entries[n + 5] == 81)
                            {
                                int bob = playerY % 4;
                                drawSprite(entryX, entryY + (bob == 3 ? 1 : bob), bombSprites[playerY % 3]);
                            } else
                            if(entries[n + 5] != 80)
                            {
                                int shadow = 4 - minInt(4, (animState[6] - entryY) / 5);
                                drawHLine(entryX - shadow, entryX + shadow, animState[6]);
                                if(entries[n + 5] == 6 && entries[n + 4] > 0 && entries[n + 4] < 12)
                                {
                                    drawSprite(entryX, entryY, charAuxSprites[27 + minInt((entries[n + 4] - 1) / 2, 3)]);
                                } else
                                {
                                    drawSpriteMirrored(entryX, entryY,
                                            charSprites[entries[n + 2] + 3
                                            + (entries[n + 3] == 0 ? 0 : animState[6] == entryY ? 5 + playerY % 4 * 5 : 5)],
                                            entries[n + 3] < 0 ? 1 : 0);
                                }
                            }
                        }

                        resetClip();
                        int heartX = originX + 7;
                        int heartY = boardWidth + (screenHeight >= 160 ? -2 : screenHeight >= 140 ? -8 : -20);
                        for(int n = 0; n < animState[4] / 2; n++)
                        {
                            drawSprite(heartX, heartY, iconSprites[7]);
                            heartX += 14;
                        }

                        if((animState[4] & 1) != 0)
                            drawSprite(heartX, heartY, iconSprites[8]);
                        break;
                    }

                case 3:
                    {
                        if(cursor > 0)
                        {
                            flushBuffer();
                            for(int n = 0; n < cursor; n++)
                            {
                                int cell = pathCells[n];
                                int row = cell >> 8;
                                int column = cell & 0xff;
                                drawSprite(originX + column * 12, originY + (row << 3), brickBgSprites[(row % 2 << 1) + column % 2]);
                            }

                            cursor = 0;
                            resetBuffer();
                            int labelX = originX + 2 + 18;
                            int labelY = screenHeight >= 140 ? boardWidth - 8 : originY + 2;
                            formatInt(buffer2, score);
                            drawDigits(labelX, labelY, 1);
                            labelX += 42;
                            formatInt(buffer2, bestScore);
                            drawDigits(labelX, labelY, 1);
                        }
                        drawSpriteMirrored(hopCount, distance + 6, charSprites[levelOffset + 8 + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        for(int n = 0; n < animState[4] * 3; n += 3)
                            drawSprite(animState[5 + n] >> 2, animState[6 + n] >> 2, arkanoidSprites[animState[15] + 6]);

                        // Bricks are quads of x, y, kind and frame. Kind 2..5 maps to
                        // brkItemSprites 0..3, and kind 6 cycles 4..6. Kinds of 100 and up use
                        // foodSprites.
                        for(int n = 0; n < entryCount << 2; n += 4)
                        {
                            int kind = entries[n + 2];
                            int brickX = entries[n + 0];
                            int brickY = entries[n + 1];
                            switch(kind)
                            {
                            case 0:
                                drawSprite(brickX, brickY, boomSprites[entries[n + 3]]);
                                break;

                            case 1:
                                drawSprite(brickX, brickY, brkShineSprites[entries[n + 3]]);
                                break;

                            default:
                                drawSprite(brickX, brickY, kind >= 100 ? foodSprites[kind - 100] : brkItemSprites[kind - 2 + (kind == 6 ? playerY % 3 : 0)]);
                                break;
                            }
                        }

                        int livesX = boundX - 11;
                        int livesY = screenHeight >= 140 ? boardWidth - 8 : originY + 2;
                        if(animState[27] <= 3)
                        {
                            for(int n = 0; n < animState[27]; n++)
                            {
                                drawSprite(livesX, livesY, arkanoidSprites[8]);
                                livesX -= 8;
                            }

                            break;
                        }
                        drawSprite(livesX - 14, livesY, arkanoidSprites[8]);
                        formatInt(buffer2, animState[27]);
                        drawDigits(livesX - 4, livesY, 1);
                        break;
                    }

                case 4:
                    {
                        setPaletteColor(51);
                        int rowY = centerY + 40 + animState[0];
                        int halfWidth = animState[13];
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int row = distance;
                        while(rowY >= originY)
                        {
                            int x0 = centerX + angles[row % 20];
                            int x1 = centerX + angles[(row + 1) % 20];
                            rotateLine(x0 - halfWidth, rowY, x1 - halfWidth, rowY - 40);
                            rotateLine(x0 + halfWidth, rowY, x1 + halfWidth, rowY - 40);
                            if(row % 5 == 0)
                            {
                                rotateBy(x0, rowY, animState[10]);
                                formatInt(buffer2, row);
                                drawDigits(targetX - cStringLength(buffer2) * 3, targetY, 1);
                            }
                            if(animState[6] > 0 && animState[7] == row)
                            {
                                animState[8] = minInt(halfWidth - 6, maxInt(6 - halfWidth, animState[8]));
                                rotateBy(x0 + animState[8], rowY - 10, animState[10]);
                                if(animState[9] >= 100)
                                    drawSprite(targetX, targetY, foodSprites[animState[9] - 100]);
                                else
                                if(animState[9] == 0)
                                    drawSprite(targetX, targetY, itemFlySprites[0]);
                            }
                            rowY -= 40;
                            row++;
                        }
                        rotateBy(hopCount >> 2, centerY + 40, animState[10]);
                        int direction;
                        int mirror;
                        if((direction = (animState[10] + 22) / 45 + (animState[5] == 0 ? 7 : 1) & 7) <= 4)
                        {
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        setPaletteColor(2);
                        fillOval(targetX, targetY - 1, 5 * animState[3] / 10, 3 * animState[3] / 10);
                        drawSpriteMirrored(targetX, targetY - 30 + animState[3] * 3,
                                charSprites[levelOffset + direction + 5 + (animState[3] == 10 ? playerY % 4 * 5 : 0)], mirror);
                        resetClip();
                        break;
                    }

                case 5:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        for(int n = 0; n < entryCount * 6; n += 6)
                        {
                            int itemX = entries[n + 0] >> 2;
                            int itemY = entries[n + 1] >> 2;
                            int kind;
                            if((kind = entries[n + 4]) >= 100)
                            {
                                drawSprite(itemX, itemY, foodSprites[kind - 100]);
                            } else
                            if(kind == 80)
                            {
                                int bob = playerY % 4;
                                drawSprite(itemX, itemY + (bob == 3 ? 1 : bob), bombSprites[playerY % 3]);
                            } else
                            {
                                drawSprite(itemX, itemY, charSprites[kind * 25 + 4]);
                            }
                        }

                        int pose = animState[0] == 0 && animState[1] > 0 || animState[0] != 0 && animState[1] < 0 ? 8 : 7;
                        drawSpriteMirrored(hopCount >> 2, distance, charSprites[levelOffset + pose + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        resetClip();
                        break;
                    }

                case 6:
                    {
                        setPaletteColor(0);
                        if(frameCounter > 0 && frameCounter <= 8)
                        {
                            // The border sides appear one after another and vanish in the same order.
                            int first = frameCounter - 1 - 3;
                            int last = frameCounter - 1;
                            if(first <= 0 && 0 <= last)
                                drawVLine(originX, originY, boardWidth);
                            if(first <= 1 && 1 <= last)
                                drawHLine(originX, boundX, originY);
                            if(first <= 2 && 2 <= last)
                                drawVLine(boundX, originY, boardWidth);
                            if(first <= 3 && 3 <= last)
                                drawHLine(originX, boundX, boardWidth);
                        }
                        int index = cursor;
                        for(int n = 0; n < entryCount; n++)
                        {
                            int direction;
                            int mirror;
                            if((direction = angles[index] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            drawSpriteMirrored(pathCells[index], pathDirs[index], charSprites[entries[n] + direction + 5 + playerY % 4 * 5], mirror);
                            index += 4;
                            index %= 255;
                        }

                        if(animState[4] > 0)
                        {
                            int direction;
                            int mirror;
                            if((direction = animState[7] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            int ballX = animState[5] >> 2;
                            int ballY = animState[6] >> 2;
                            drawSpriteMirrored(ballX, ballY, charSprites[animState[8] + direction + 5 + playerY % 4 * 5], mirror);
                            drawSprite(ballX, ballY, snakeSprites[6 + playerY % 3]);
                        }
                        if(animState[11] > 0)
                        {
                            int kind = animState[17];
                            drawSprite(animState[12], animState[13], kind >= 100 ? foodSprites[kind - 100] : snakeSprites[5]);
                        }
                        break;
                    }

                default:
                    break;
                }
                if(state == 6)
                {
                    drawSprite(8, screenHeight - 5, 5);
                    drawSprite(screenWidth - 15 - 1, screenHeight - 5, 6);
                }
                return;
            }

        case 7:
            if(subState != 1 || animState[19] <= 0)
            {
                if(frameCounter < 5)
                    drawSprite(centerX + 2 - ((frameCounter & 1) << 2), centerY, gameMsgSprites[0]);
                else
                    drawSprite(centerX, centerY, gameMsgSprites[0]);
            }
            if(subState == 1)
            {
                int sprite = frameCounter < 5 ? 203 : 204;
                drawSprite(centerX - 27, animState[10], charSprites[sprite]);
                drawSpriteMirrored(centerX + 27, animState[10], charSprites[sprite], sprite & 1);
                if(animState[19] > 0 && frameCounter > 5)
                {
                    int y = animState[10] - 30;
                    drawSprite(centerX, y, jumpSprites[10]);
                    drawSpriteMirrored(centerX, y, jumpSprites[10], 1);
                    drawSprite(centerX, y, jumpSprites[11]);
                }
            }
            if(subState == 6 && frameCounter < 10)
            {
                setPaletteColor((frameCounter & 2) != 0 ? 0 : 113);
                drawRectCorners(originX, originY, boundX, boardWidth);
            }
            return;

        case 8:
            {
                int frameIndex;
                int x;
                if(newBest == 1)
                {
                    frameIndex = 1;
                    x = centerX;
                } else
                {
                    frameIndex = 2;
                    x = centerX - 6;
                }
                drawSprite(x, centerY, gameMsgSprites[frameIndex]);
                int headerX = centerX + 30;
                int headerY = centerY - 30;
                if(frameCounter > 5 && frameCounter < 10)
                {
                    drawSprite(headerX, headerY, stampSprites[0]);
                    drawSpriteMirrored(headerX, headerY, stampSprites[0], 1);
                    drawSprite(headerX, headerY, stampSprites[3]);
                    setScroll(0, ((frameCounter & 1) == 0 ? 9 - frameCounter : frameCounter - 9) / 2, 0, 1);
                    return;
                }
                if(frameCounter >= 10)
                    drawSprite(headerX, headerY, stampSprites[frameIndex]);
                return;
            }

        case 9:
            {
                if(menuIndex > 0)
                    drawSprite(originX + 15, boardWidth, 1);
                int y = originY + 10;
                formatInt(buffer2, layout[3] - 2);
                drawDigits(boundX - 6, y, 0);
                formatInt(buffer2, menuIndex + 1);
                drawDigits(boundX - 15 + (menuIndex == 0 ? 3 : 0), y, 0);
                setPaletteColor(51);
                drawLine(boundX - 10, y + 6, boundX - 7, y);
                if(menuIndex < layout[3] - 1 - 1 - 1)
                    drawSprite(boundX - 15 - 12, boardWidth, 2);
                int pageCount;
                // layout[4] is the base of a table of section records, and the record for this
                // page starts at layout[that + menuIndex]. The record holds the page count, then
                // the title offset into helpText, then line offsets per page. The scroll bar
                // appears only when the count is 6.
                if((pageCount = layout[layout[layout[4] + menuIndex]]) == 6)
                {
                    setPaletteColor(51);
                    int barX = boundX - 2;
                    int barTop = originY + 28;
                    int barHeight = layout[0] * 14 - 10;
                    drawRectCorners(barX - 1, barTop, barX + 1, barTop + barHeight);
                    drawSprite(barX, barTop - 2, arrowSprites[0]);
                    drawSprite(barX, barTop + barHeight + 2, arrowSprites[1]);
                    int thumbEnd = barTop + barHeight * (layout[2] + 1) / pageCount;
                    drawVLine(barX, barTop + barHeight * layout[2] / pageCount, thumbEnd);
                }
                int titlePos = layout[layout[layout[4] + menuIndex] + 1];
                int ch = 0;
                int column;
                for(column = 0; column < 18 && ch != 93; column++)
                {
                    ch = getByte(helpText, titlePos++);
                    setByte(buffer2, column, ch);
                }

                setByte(buffer2, column, 0);
                setColorPair(3, 0);
                drawDivider(1);
                graphics.drawString(helpTitles[menuIndex], centerX + (screenWidth >= 140 ? -4 : 0) - 25, originY + 8, 0);
                int linesIndex = layout[layout[4] + menuIndex] + 2 + layout[2];
                int pos = layout[linesIndex];
                int end = layout[linesIndex + 1];
                int lineCount = 0;
                setColorPair(51, 0);
                drawDivider(0);
                while(pos < end) 
                {
                    int length = 0;
                    while(true)
                    {
                        if(length < layout[1] && pos < end)
                        {
                            int value = getByte(helpText, pos++);
                            if(length == 0 && value == 32)
                            {
                                continue;
                            }
                            if(value == 95)
                                value = 32;
                            if(value != 13)
                            {
                                setByte(buffer2, length, value);
                                if(value < 0 || value > 127)
                                {
                                    length++;
                                    setByte(buffer2, length, getByte(helpText, pos++));
                                }
                                length++;
                                continue;
                            }
                        }
                        if(length != 0)
                        {
                            setByte(buffer2, length, 0);
                            if(getByte(buffer2, 0) == 32 && getByte(buffer2, 1) == 32)
                                setColorPair(82, 0);
                            graphics.setColor(128, 64, 0);
                            int scan = pos;
                            switch(menuIndex)
                            {
                            case 0:
                                for(pos = 0; pos < 3; pos++)
                                    graphics.drawString(helpIntroLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 1:
                                for(pos = 0; pos < 5; pos++)
                                    graphics.drawString(controlText[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 2:
                                for(pos = 0; pos < 6; pos++)
                                    graphics.drawString(characterText[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 3:
                                for(pos = 0; pos < 6; pos++)
                                    graphics.drawString(comboText[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 4:
                                if(layout[2] == 0)
                                {
                                    for(pos = 0; pos < 5; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                }
                                if(layout[2] == 1)
                                {
                                    for(pos = 5; pos < 10; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * (pos - 5), 0);

                                }
                                if(layout[2] == 2)
                                {
                                    for(pos = 10; pos < 15; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * (pos - 10), 0);

                                }
                                if(layout[2] == 3)
                                {
                                    for(pos = 15; pos < 20; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * (pos - 15), 0);

                                }
                                if(layout[2] == 4)
                                {
                                    for(pos = 20; pos < 25; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * (pos - 20), 0);

                                }
                                if(layout[2] == 5)
                                {
                                    for(pos = 25; pos < 27; pos++)
                                        graphics.drawString(gameText[pos], originX + 2, originY + 25 + 14 * (pos - 25), 0);

                                }
                                break;

                            default:
                                break;
                            }
                            pos = scan;
                            if(getByte(buffer2, 0) == 32 && getByte(buffer2, 1) == 32)
                                setColorPair(51, 0);
                            if(getByte(buffer2, 8) == 58)
                            {
                                copyCStringRange(outputBuffer, buffer2, 0, 8);
                                setColorPair(82, 0);
                                setColorPair(51, 0);
                            }
                            lineCount++;
                            if(lineCount < layout[0])
                                break;
                            return;
                        }
                        break;
                    }
                }
                return;
            }

        case 10:
            {
                drawDivider(0);
                int y = originY + 28;
                for(int n = 0; n < 1; n++)
                {
                    int x = originX + 26;
                    if(menuIndex == n && cursorIndex >= 0)
                        drawSprite(x, y, cursorSprites[cursorIndex]);
                    drawOption(x - 16, y, n + 1);
                    setColorPair(menuIndex == n ? 3 : 51, 0);
                    graphics.setColor(128, 64, 0);
                    graphics.drawString(menuItems[6 + n - 1], x, y, 0);
                    int valueX = x + (stringLength(menuItems[6 + n]) * 6 + 8);
                    int label = -1;
                    if(n == 0)
                    {
                        if(stats[16] == 0)
                            label = 0;
                        else
                            label = 1;
                    }
                    if(label >= 0)
                    {
                        graphics.setColor(128, 64, 0);
                        graphics.drawString(onOffLabels[label], valueX + 10, y, 0);
                    }
                    drawDivider(y);
                    y += 16;
                }

                return;
            }

        case 13:
            if(frameCounter % 10 < 5)
                drawSprite(centerX + 2, centerY, pauseSprites[0]);
            return;

        case 14:
            {
                int x = 2;
                int y = screenHeight - 60 + 2 - 11 - 4;
                for(int n = 0; n < 5; n++)
                {
                    if(n == menuIndex && cursorIndex >= 0)
                    {
                        x += 8;
                        for(int m = 0; m < cursorIndex; m++)
                        {
                            drawSprite(x, y, cardSprites[7 + m]);
                            x += 13;
                        }

                        System.out.println(new StringBuffer().append("x=").append(x).toString());
                        System.out.println(new StringBuffer().append("y=").append(y).toString());
                        x = 2;
                    }
                    if(n < 4)
                        drawSprite(x, y + 10, cardSprites[16]);
                    drawSprite(x, y, cardSprites[n]);
                    if(n == 2)
                    {
                        if(stats[16] == 3)
                            stats[16] = 1;
                        formatInt(buffer2, stats[16]);
                        if(stats[16] == 0)
                            drawSprite(x + 33, y + 3, cardSprites[5]);
                        else
                        if(stats[16] == 1)
                            drawSprite(x + 33, y + 3, cardSprites[6]);
                    }
                    y += 12;
                }

                return;
            }

        case 15:
            drawTransition();
            if(frameCounter > 3)
            {
                setColorPair(51, 0);
                drawDivider(1);
                graphics.setColor(128, 64, 0);
                graphics.drawString("\u91CD\u65B0\u73A9\u4E00\u6B21?", centerX - 32, centerY - 12, 0);
                int y = centerY + 18;
                drawSprite(centerX - 15, y - 4, 3);
                drawSprite(centerX + 15, y - 4, 4);
                drawSprite(centerX + (menuIndex == 0 ? -15 : 15) + 6, y + 3, menuBgSprites[14 + (frameCounter >> 1 & 1)]);
            }
            return;

        case 20:
            drawBackground();
            if(frameCounter > 2)
            {
                drawSprite(centerX, centerY - 4 + bonusOffset, charSprites[bonusType * 25 + 4]);
                if(frameCounter < 9)
                    drawSprite(centerX, centerY - 8, pongSprites[frameCounter - 3]);
                if(frameCounter > 12)
                {
                    setColorPair(51, 0);
                    drawDivider(1);
                    graphics.setColor(128, 64, 0);
                    graphics.drawString(nameTexts[34 + bonusType], centerX - 40, centerY + 30, 0);
                }
            }
            break;

        case 98:
            drawTransition();
            if(frameCounter > 3)
            {
                setColorPair(51, 0);
                drawDivider(1);
                graphics.setColor(0, 0, 0);
                graphics.drawString("\u771F\u7684\u8981\u9000\u51FA\u5417?", centerX - 38 + 20, centerY - 12 + 60, 0);
                graphics.drawString("1.\u662F", centerX - 15 + 10, centerY + 60 + 5, 0);
                graphics.drawString("2.\u5426", centerX + 15 + 10, centerY + 60 + 5, 0);
            }
            return;

        default:
            break;
        }
    }

    void drawFrame()
    {
        if (screenWidth >= 140 && screenHeight >= 160 && state != 6 && state != 14 && state != 7 && state != 8)
        {
            loopIndex = 0;
            while (loopIndex < 10)
            {
                cursorY = centerY + offsets[loopIndex + 1];
                drawSprite(centerX + offsets[loopIndex], cursorY, borderSprites[11]);
                drawSprite(centerX - offsets[loopIndex], cursorY, borderSprites[11]);
                loopIndex += 2;
            }
        }
        if (screenHeight >= 160 || state != 6 && state != 7 && state != 8 && state != 14 && state != 13 || screenHeight >= 120 && subState != 3 && subState != 6)
        {
            setPaletteColor(3);
            fillRectCorners(0, 0, screenWidth - 1, 1);
            for (loopIndex = 6; loopIndex < screenWidth - 12; loopIndex += 8)
            {
                drawSprite(loopIndex, 0, menuBgSprites[1]);
            }

        }
        if (screenWidth >= 140)
        {
            loopIndex = 2;
            while (loopIndex < screenHeight)
            {
                drawSprite(screenWidth, loopIndex, borderSprites[6]);
                loopIndex += 4;
            }

            loopIndex = 2;
            while (loopIndex < screenHeight)
            {
                drawSprite(screenWidth, loopIndex, borderSprites[7]);
                drawSpriteMirrored(-6, loopIndex, borderSprites[7], 1);
                loopIndex += 7;
            }
        }
        if (screenHeight >= 172)
        {
            cursorY = state != 3 ? 11 : 17;
            loopIndex = 12;
            while (loopIndex < screenWidth - 22)
            {
                drawSprite(loopIndex, cursorY, borderSprites[8]);
                drawSprite(loopIndex, screenHeight - 20, borderSprites[8]);
                loopIndex += 4;
            }

            drawSprite(16, screenHeight - 13, borderSprites[10]);
            inTag = (screenWidth - 36) / 9;
            cursorX = centerX - (inTag * 9) / 2;
            cursorY += 7;
            loopIndex = 0;
            do
            {
                if (loopIndex >= 9)
                {
                    break;
                }
                drawSprite(cursorX, cursorY, borderSprites[loopIndex % 4 != 0 ? loopIndex % 2 != 0 ? 11 : 9 : 12]);
                cursorX += inTag;
                loopIndex++;
            } while (true);
            drawSprite(31, screenHeight - 14, borderSprites[11]);
            drawSprite(screenWidth - 33, screenHeight - 12, borderSprites[11]);
            drawSprite(14 + (screenWidth - 40) / 4, screenHeight - 16, borderSprites[13]);
            drawSprite(screenWidth - 30, cursorY - 12, borderSprites[14]);
            drawSprite(centerX, screenHeight - 16, borderSprites[15]);
            drawSprite(screenWidth - 48, screenHeight - 12, borderSprites[9]);
            drawSprite(screenWidth - 64, screenHeight - 12, borderSprites[9]);
        }
    }

    void drawBackground()
    {
        for (cursorY = 0; cursorY < screenHeight; cursorY += 15)
        {
            for (cursorX = 0; cursorX < screenWidth; cursorX += 9)
            {
                drawSprite(cursorX, cursorY, menuBgSprites[0]);
            }
        }
        drawFrame();
        cursorY = state != 3 ? originY + 16 : 7;
        if (screenWidth >= 140)
        {
            drawSprite(11, cursorY, menuBgSprites[2]);
        }
        cursorY += 4;
        cursorX = 10;
        do
        {
            if (cursorX >= screenWidth + (screenWidth < 140 ? -10 : -20))
            {
                break;
            }
            drawSprite(cursorX, cursorY, menuBgSprites[3]);
            cursorX += 8;
        } while (true);
        drawSprite(screenWidth + (screenWidth < 140 ? 0 : -6), screenHeight, menuBgSprites[6]);
    }

    void drawTransition()
    {
        int offset = minInt(3, frameCounter) * 18;
        if (frameCounter <= 3)
        {
            setPaletteColor(3);
            fillRectCorners(-1, centerY - 24 - 4, centerX - offset, centerY + 24);
            fillRectCorners(centerX + offset, centerY - 24 - 4, screenWidth, centerY + 24);
        }
    }

    void drawLogo()
    {
        for (loopIndex = 0; loopIndex < 26; loopIndex++)
        {
            System.out.println("2222");
            graphics.drawImage(brandImage, 28, 25, 0);
        }

        introDone = 1;
    }

    void drawOption(int x, int y, int index)
    {
        formatInt(buffer2, index);
        setPaletteColor(121);
        drawDigits(x + 3 + (index != 1 ? 0 : 2), y + 2, 0);
        drawRoundRectNormalized(x, y, x + 10, y + 10, 8);
    }

    void drawDivider(int y)
    {
        setPaletteColor(122);
        y += 13;

        int x = originX + 16;
        do
        {
            if (x >= boundX - 16)
            {
                break;
            }
            drawHLine(x, x + 2, y);
            x += 5;
        } while (true);
    }

    void paintState()
    {
        switch (state)
        {
        case 2:
            int tileH = 14;
            int tileW = 15;
            for (int y = 0; y < screenHeight; y += tileH)
            {
                for (int x = 0; x < screenWidth; x += tileW)
                {
                    drawSprite(x, y, wallpaperSprites[0]);
                }
            }


            // Top border
            setPaletteColor(3);
            fillRectCorners(0, 0, screenWidth - 1, 1);
            for (int x = 6; x < screenWidth - 12; x += 8)
            {
                drawSprite(x, 0, menuBgSprites[1]);
            }

            if (screenWidth >= 140 && screenHeight >= 160)
            {
                int flip = 1;
                for (int x = 4; x < screenWidth - 10; x += 4)
                {
                    drawSprite(x, 9 + flip, menuBgSprites[10]);
                    drawSprite(x, screenHeight - 4 - flip, menuBgSprites[10]);
                    flip ^= 1;
                }
                flip = 1;
                for (int y = 9; y < screenHeight - 4; y += 4)
                {
                    drawSprite(4 + flip, y, menuBgSprites[11]);
                    drawSprite(screenWidth - 10 - flip, y, menuBgSprites[11]);
                    flip ^= 1;
                }
            }

            int limitY = minInt(screenHeight - 18 - iTitleImage.getHeight(), centerY + (screenHeight - boxHeight) / 12 + 50);
            graphics.drawImage(iTitleImage, screenWidth / 2, limitY + 10, 17);

            if (screenWidth >= 140)
            {
                for (int y = 2; y < screenHeight; y += 4)
                {
                    drawSprite(screenWidth, y, borderSprites[6]);
                }
            }

            break;
        case 3:
            drawBackground();
            int y = originY + 17;
            setColorPair(51, 0);
            setTextAlign(0);
            for (int i = 0; i < 5; i++)
            {
                int x = originX + 38;
                drawOption(x - 16 + 13, y, i + 1);
                graphics.setColor(128, 64, 0);
                graphics.drawString(menuItems[i], x + 13, y, 0);
                drawDivider(y);
                y += 15;
            }
            limitY = minInt(screenHeight - 16, originY + 120);
            drawSprite(originX + 88, limitY + 4, menuBgSprites[4]);
            drawSprite(originX + 96, limitY, menuBgSprites[5]);
            break;

        case 4:
            drawBackground();
            y = originY + 8;
            graphics.drawString("\u9009\u62e9\u6e38\u620f", centerX - 29, y, 0);
            drawSprite(originX + 90, y, menuBgSprites[7]);
            int x = originX + 12;
            int rowY = originY + 36;
            // Each entries value indexes gameIconSmallSprites, so it must be 0 to 8. Sprite 7 is drawn
            // first as a backdrop under every entry.
            for (int n = 0; n < entryCount; n++)
            {
                drawSprite(x, rowY, gameIconSmallSprites[7]);
                drawSprite(x, rowY, gameIconSmallSprites[entries[n]]);
                x += 15;
            }

            int flip = 1;
            for (int px = centerX - 50; px < centerX + 50; px += 4)
            {
                drawSprite(px, centerY + flip, menuBgSprites[10]);
                drawSprite(px, (centerY + 46) - flip, menuBgSprites[10]);
                flip ^= 1;
            }

            drawSprite((centerX + 12) - 2, rowY + 11, gameHeaderSprites[1]);
            flip = 1;
            for (int py = centerY; py < centerY + 46; py += 4)
            {
                drawSprite(centerX - 50 + flip, py, menuBgSprites[11]);
                drawSprite((centerX + 50) - flip, py, menuBgSprites[11]);
                flip ^= 1;
            }

            break;

        case 5:
            drawBackground();
            y = originY + 8;
            graphics.drawString("\u9009\u62e9\u89d2\u8272", centerX - 29, y, 0);
            drawSprite(originX + 90, y, menuBgSprites[8]);
            break;

        case 6:
        case 7:
        case 8:
        case 13:
        case 14:
        {
            // Tile the level background so that it scrolls with the origin
            int tileHeight = getSpriteHeight(wallpaperSprites[subState]);
            int tileWidth = getSpriteWidth(wallpaperSprites[subState]);
            for (int ty = originY - (originY / tileHeight + 1) * tileHeight; ty < screenHeight; ty += tileHeight)
            {
                for (int tx = originX - (originX / tileWidth + 1) * tileWidth; tx < screenWidth; tx += tileWidth)
                {
                    if (tx + tileWidth > 0 && ty + tileHeight > 0)
                    {
                        drawSprite(tx, ty, wallpaperSprites[subState]);
                    }
                }
            }
            drawFrame();
            int halfHeight;
            int halfWidth;
            if (subState == 3)
            {
                halfHeight = 61;
                halfWidth = 61;
            }
            else if (subState == 6)
            {
                halfHeight = 59;
                halfWidth = 59;
            }
            else
            {
                halfWidth = 58;
                halfHeight = 54;
            }
            int top = centerY - halfHeight;
            for (int bx = centerX - halfWidth; bx < centerX + halfWidth; bx += 4)
            {
                drawSprite(bx, top, borderSprites[0]);
                drawSprite(bx, top + (halfHeight << 1) - 1, borderSprites[0]);
            }
            int left = centerX - halfWidth;
            for (int by = centerY - halfHeight; by < centerY + halfHeight; by += 4)
            {
                drawSprite(left, by, borderSprites[1]);
                drawSprite(left + (halfWidth << 1) - 1, by, borderSprites[1]);
            }
            if (subState != 3 && screenHeight < 140)
            {
                int lineY = centerY - 41;
                for (int lx = centerX - 58 + 4; lx < centerX + 54; lx += 4)
                {
                    drawSprite(lx, lineY, borderSprites[2]);
                }
            }
            if (subState != 2 && (subState != 3 || screenHeight >= 140))
            {
                drawSprite(centerX, centerY + (screenHeight >= 140 ? 12 : 0) + (subState != 3 && subState != 6 ? 0 : 2), borderSprites[3]);
            }
            if (subState != 3)
            {
                for (int s = 4; s < 6; s++)
                {
                    drawSprite(centerX, centerY + (screenHeight >= 140 ? subState == 6 ? -21 : -16 : -2), borderSprites[s]);
                }
            }
            switch (subState)
            {
            case 0:
            {
                int markerY = boardWidth + (screenHeight >= 160 ? 0 : screenHeight >= 140 ? -4 : -18);
                int markerX = centerX - 58;
                for (int m = 0; m < 5; m++)
                {
                    drawSprite(markerX, markerY + m % 2 * -2, trampolineSprites[10]);
                    markerX += 7;
                }
                break;
            }
            case 1:
            {
                drawSprite(originX + 71 + getSpriteOffsetX(iconSprites[0]), originY + 18 + getSpriteOffsetY(iconSprites[0]), iconSprites[0]);
                drawSprite(originX + 13, originY + 41, jumpSprites[0]);
                drawSprite(originX + 14, originY + 82, jumpSprites[1]);
                drawSprite(originX + 80, originY + 52, jumpSprites[6]);
                drawSprite(originX + 94, originY + 58, jumpSprites[7]);
                drawSprite(originX + 82, originY + 92, jumpSprites[8]);
                drawSprite(originX + 89, originY + 86, jumpSprites[9]);
                int hillY = centerY + 6;
                // Fixed seed so the hill looks the same every frame
                random.setSeed(32L);
                int pick;
                for (int hx = -50; hx < 45; hx += getSpriteWidth(jumpSprites[pick]))
                {
                    pick = randomInRange(2, 6);
                    drawSprite(centerX + hx, hillY - sine(50 + hx << 1) / 20, jumpSprites[pick]);
                }
                getTimeParts(entries);
                random.setSeed(entries[1] + entries[2]);
                int tile = -1;
                if (state == 8)
                {
                    tile = 204;
                }
                else if (state != 7)
                {
                    tile = 203;
                }
                if (tile > 0)
                {
                    drawSprite(centerX - 27, animState[10], charSprites[tile]);
                    drawSpriteMirrored(centerX + 27, animState[10], charSprites[tile], tile & 1);
                }
                break;
            }
            case 2:
            {
                for (int s = 0; s < 7; s++)
                {
                    drawSprite(centerX, centerY, iconSprites[s]);
                }
                drawSpriteMirrored(centerX + 22, centerY + 2, iconSprites[5], 1);
                int lifeX = originX + 7;
                int lifeY = boardWidth + (screenHeight >= 160 ? -2 : screenHeight >= 140 ? -8 : -20);
                for (int life = 0; life < animState[5] / 2; life++)
                {
                    drawSprite(lifeX, lifeY, iconSprites[9]);
                    lifeX += 14;
                }
                break;
            }
            case 3:
            {
                drawSprite(centerX + 66, centerY, arkanoidSprites[0]);
                for (int s = 0; s < 6; s++)
                {
                    drawSprite(centerX, centerY, arkanoidSprites[s]);
                }
                int brickY = originY;
                int brick = 0;
                for (int rowIndex = 0; rowIndex < 8; rowIndex++)
                {
                    int brickX = originX;
                    for (int colIndex = 0; colIndex < 10; colIndex++)
                    {
                        if (angles[brick] > 0)
                        {
                            drawSprite(brickX, brickY, brickSprites[(angles[brick] & 0xf) - 1]);
                        }
                        brickX += 12;
                        brick++;
                    }
                    brickY += 8;
                }
                break;
            }
            case 5:
                drawSprite(originX + 6, boardWidth - 28, megaBladeSprites[0]);
                drawSprite(boundX - 24, boardWidth - 23, megaBladeSprites[1]);
                drawSprite(boundX - 13, boardWidth - 34, megaBladeSprites[2]);
                drawSprite(boundX - 48, boardWidth - 13, megaBladeSprites[3]);
                drawSpriteMirrored(originX + 47, originY + 31, megaBladeSprites[4], 1);
                drawSprite(originX + 28, originY + 74, megaBladeSprites[4]);
                drawSprite(originX + 86, originY + 79, megaBladeSprites[4]);
                drawSprite(originX + 61, originY + 27, megaBladeSprites[5]);
                drawSprite(originX + 101, originY + 33, megaBladeSprites[5]);
                drawSprite(originX + 22, originY + 69, megaBladeSprites[5]);
                drawSprite(originX + 68, originY + 81, megaBladeSprites[5]);
                break;
            case 6:
                drawSprite(originX + 3, originY + 3, snakeSprites[1]);
                drawSprite(originX + 4, originY + 19, snakeSprites[3]);
                drawSprite(originX + 11, originY + 15, snakeSprites[4]);
                drawSprite(boundX - 24, boardWidth - 26, snakeSprites[2]);
                drawSprite(boundX - 12, boardWidth - 19, snakeSprites[3]);
                drawSprite(boundX - 7, boardWidth - 18, snakeSprites[3]);
                drawSprite(boundX - 9, boardWidth - 15, snakeSprites[3]);
                break;
            default:
                break;
            }
            drawSprite(screenWidth + (screenWidth >= 140 ? -6 : 0), screenHeight, menuBgSprites[6]);
            if (subState != 3 || screenHeight >= 140)
            {
                int iconX = originX + 2;
                int iconY = subState == 3 ? boardWidth - 8 : originY + (screenHeight >= 140 ? subState == 6 ? -10 : -5 : 9);
                drawSprite(iconX, iconY, gameHeaderSprites[0]);
                iconX += 42;
                drawSprite(iconX, iconY - 2, gameHeaderSprites[1]);
            }
            switch (state)
            {
            case 7:
            case 8:
            case 13:
                resetBuffer();
                drawScreen(6);
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            case 14:
                resetBuffer();
                drawScreen(6);
                for (int cy = screenHeight - 59 - 11; cy < screenHeight - 11; cy += 15)
                {
                    for (int cx = 0; cx < 54; cx += 9)
                    {
                        drawSprite(cx, cy - 4, cardSprites[10]);
                    }
                }
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            default:
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            }
        }

        case 9:
            drawBackground();
            break;
        case 10:
            drawBackground();
            y = originY + 8;
            setColorPair(3, 0);
            setTextAlign(1);
            graphics.drawString(menuItems[2], centerX - 15, y, 0);
            break;
        case 11:
            drawBackground();
            graphics.drawImage(aboutImage, 39, originY + 6, 0);
            break;
        case 15:
        case 20:
            fillScreen(0);
            for (y = centerY - 24; y < centerY + 20; y += 15)
            {
                for (x = centerX - 54; x < centerX + 54; x += 9)
                {
                    drawSprite(x, y, menuBgSprites[0]);
                }
            }
            rowY = centerY - 24 - 4;
            for (x = centerX - 54; x < centerX + 54; x += 6)
            {
                drawSprite(x, rowY, noteSprites[0]);
            }

            rowY = 45 + centerY - 24;
            for (x = centerX - 54; x < centerX + 54; x += 3)
            {
                drawSprite(x, rowY, noteSprites[1]);
            }

            rowY -= 3;
            drawSprite(centerX - 54, rowY, noteSprites[2]);
            drawSpriteMirrored(centerX + 54, rowY, noteSprites[2], 1);
            break;
        }


        resetBuffer();
        drawScreen(state);
        refresh();
    }

    // Approximate distance between two points without a square root
    int distance(int x1, int y1, int x2, int y2)
    {
        int dx = absInt(x1 - x2);
        int dy = absInt(y1 - y2);
        int m = minInt(dx, dy);
        return dx + dy - (m >> 1) - (m >> 2) + (m >> 3);
    }
    
    // Clears connected cells starting at the given one, using an explicit stack
    // whose entries pack row << 8 | col << 4 | next neighbour phase.
    void searchFrom(int cell) {
        int col = cell % 10;
        int row = cell / 10;
        if (this.animState[15] == 0 && (this.angles[cell] & 96) != 0) {
            this.angles[cell] = this.angles[cell] & 65503;
            this.entries[this.entryCount << 2] = this.originX + col * 12;
            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3);
            this.entries[(this.entryCount << 2) + 2] = 1;
            this.entries[(this.entryCount << 2) + 3] = 0;
            ++this.entryCount;
            this.recordBest(0);
            return;
        }
        this.recordBest(1);
        
        int phase = 0;
        int sp = 0;
        do {
            switch (phase) {
                case 0: {
                    int idx = row * 10 + col;
                    if (this.angles[idx] == 0) {
                        if (sp != 0) {
                            --sp;
                            row = this.backtrackStack[sp] >> 8;
                            col = this.backtrackStack[sp] >> 4 & 15;
                            phase = this.backtrackStack[sp] & 15;
                        } else {
                            return;
                        }
                    } else {
                        this.pathCells[this.cursor++] = row << 8 | col;
                        this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                        this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                        this.entries[(this.entryCount << 2) + 2] = 0;
                        this.entries[(this.entryCount << 2) + 3] = 0;
                        ++this.entryCount;
                        if ((this.angles[idx] & 16) != 0) {
                            this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                            if (this.animState[28] >= this.animState[30]) {
                                this.animState[28] -= this.animState[30];
                                this.animState[30] += 10;
                                this.entries[(this.entryCount << 2) + 2] = 5;
                            } else {
                                this.entries[(this.entryCount << 2) + 2] = this.randomInRange(0, 100) < 10 ? 6 : (this.randomInRange(0, 100) < 30 ? 4 : 2);
                            }
                            this.entries[(this.entryCount << 2) + 3] = 0;
                            ++this.entryCount;
                        } else if (this.randomInRange(0, 40) < 17) {
                            this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                            // Kind 104 appears at most once per bonusFlag value of 1, because the
                            // flag is consumed here. collectItem sets it to 2 when a 104 is applied.
                            if (this.randomInRange(0, 5) == 0 && this.bonusFlag == 1) {
                                this.bonusFlag = 0;
                                this.entries[(this.entryCount << 2) + 2] = 100 + 4;
                            } else {
                                this.entries[(this.entryCount << 2) + 2] = 100 + this.randomInRange(0, 4);
                            }
                            this.entries[(this.entryCount << 2) + 3] = 0;
                            ++this.entryCount;
                        }
                        int type = this.angles[idx] & 15;
                        this.angles[idx] = 0;
                        ++this.score;
                        if (type != 7) {
                            --this.animState[25];
                        }
                        if (type == 8) {
                            if (col > 0 && row > 0) {
                                this.backtrackStack[sp] = row << 8 | col << 4 | 1;
                                ++sp;
                                --col;
                                --row;
                                phase = 0;
                                break;
                            }
                            phase = 1;
                            break;
                        }
                        if (sp != 0) {
                            --sp;
                            row = this.backtrackStack[sp] >> 8;
                            col = this.backtrackStack[sp] >> 4 & 15;
                            phase = this.backtrackStack[sp] & 15;
                            break;
                        }
                        return;
                    }
                    break;
                }
                case 1: {
                    if (row > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 2;
                        ++sp;
                        --row;
                        phase = 0;
                        break;
                    }
                    phase = 2;
                }
                case 2: {
                    if (col < 9 && row > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 3;
                        ++sp;
                        ++col;
                        --row;
                        phase = 0;
                        break;
                    }
                    phase = 3;
                }
                case 3: {
                    if (col > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 4;
                        ++sp;
                        --col;
                        phase = 0;
                        break;
                    }
                    phase = 4;
                }
                case 4: {
                    if (col < 9) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 5;
                        ++sp;
                        ++col;
                        phase = 0;
                        break;
                    }
                    phase = 5;
                }
                case 5: {
                    if (col > 0 && row < 7) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 6;
                        ++sp;
                        --col;
                        ++row;
                        phase = 0;
                        break;
                    }
                    phase = 6;
                }
                case 6: {
                    if (row < 7) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 7;
                        ++sp;
                        ++row;
                        phase = 0;
                        break;
                    }
                    phase = 7;
                }
                case 7: {
                    if (col < 9 && row < 7) {
                        this.backtrackStack[sp] = row << 8 | col << 4;
                        ++sp;
                        ++col;
                        ++row;
                    }
                    phase = 0;
                }
            }
        } while (true);
    }

    void pickTarget() {
        do {
            this.targetX = this.randomInRange(this.originX + 10, this.boundX - 10 + 1);
            this.targetY = this.randomInRange(this.originY + 10, this.boardWidth - 10 + 1);
        } while (this.distance(this.targetX, this.targetY, this.pathCells[this.cursor], this.pathDirs[this.cursor]) <= 32);

    }
    
    void collectItem(int item) {
        this.recordBest(5);
        // Items arrive as 100 plus a kind. Kind 4 sets bonusFlag only and does not touch the
        // combo.
        if ((item -= 100) == 4) {
            this.bonusFlag = 2;
        } else {
            // Kind 3 matches anything, and a stored 3 does too. For example, with comboKind 1 and
            // combo 1, the items 101, 103, 102 give combos 2, 3, 1.
            if (item == this.comboKind || this.comboKind == 3 || item == 3) {
                ++this.comboCount;
                this.bonus = this.maxInt(this.comboCount, this.bonus);
            } else {
                this.comboCount = 1;
            }
            // A 3 never replaces a stored kind unless comboKind is negative.
            if (this.comboKind < 0 || item < 3) {
                this.comboKind = item;
            }
            this.score += this.comboCount;
            if (this.stats[21] < 20000) {
                ++this.stats[21];
            }
            this.boostTimer = 10;
        }
    }

    void updateGame() {
        startTimer0(100, 0);
        if (soundTicksLeft > 0) {
            soundTicksLeft--;
        }
        if (++frameCounter >= 1000) {
            frameCounter = 100;
        }
        switch (state) {
            default:
                break;
            case 1:
                changeState(2);
                break;
            case 2:
                if (frameCounter % 2 == 0) {
                    getTimeParts(pathDirs);
                    if (pathDirs[2] < pathCells[2]) {
                        pathDirs[2] += 60;
                        pathDirs[1]--;
                    }
                    if (pathDirs[1] < pathCells[1]) {
                        pathDirs[1] += 60;
                        pathDirs[0]--;
                    }
                    loopIndex = (pathDirs[1] - pathCells[1]) * 60 + pathDirs[2] - pathCells[2];
                    if (loopIndex > 11) {
                        recordBest(11);
                        getTimeParts(pathCells);
                    }
                }
                if (entries[2] == 0) {
                    entries[0] -= 4;
                    if (absInt(entries[0]) < 4) {
                        entries[2] = 1;
                    }
                    if (entries[0] < -80) {
                        entries[0] = 80;
                        entries[1] = 36;
                        level = (level + 1) % 9;
                        levelOffset = level * 25;
                    }
                } else if (++entries[2] > 10) {
                    entries[2] = 0;
                    entries[0] -= 4;
                }
                break;
            case 3:
            case 10:
                if (cursorIndex < 1) {
                    cursorIndex++;
                }
                break;
            case 4:
                if (++playerY >= 1000) {
                    playerY = 0;
                }
                switch (subState) {
                    case 0:
                        if (distance > 120 && animState[5] > 0) {
                            animState[5] /= 2;
                        }
                        cursorY = distance;
                        if (animState[10] == 0 && cursorY < 2) {
                            animState[10] = 1;
                        }
                        loopIndex = animState[10];
                        if (loopIndex > 0) {
                            if (loopIndex == 6 && cursorY <= 0) {
                                animState[5] += 3 + -cursorY / 6;
                            }
                            if (++loopIndex > 10) {
                                loopIndex = 0;
                            }
                            animState[10] = loopIndex;
                        }
                        if (cursorY > 0) {
                            distance += animState[5];
                            animState[5] -= 4;
                        } else {
                            if (animState[5] < 0) {
                                animState[5] -= cursorY / 5;
                            } else {
                                animState[5] += -cursorY / 16;
                            }
                            distance += animState[5];
                        }
                        break;
                    case 1:
                        loopIndex = animState[0];
                        baseY = animState[1];
                        inTag = animState[4];
                        if (loopIndex > 1800) {
                            if (baseY < 400) {
                                baseY += inTag;
                            }
                        } else if (baseY > 200) {
                            baseY -= minInt(inTag, 60);
                        }
                        loopIndex += baseY;
                        cursorY = distance >> 2;
                        flashTimer = 0;
                        if (loopIndex < 3600 && loopIndex >= 1800 && animState[0] < 1800) {
                            inTag = randomInRange(animState[6], animState[7]);
                        }
                        loopIndex %= 3600;
                        if (loopIndex >= 2700 && animState[0] < 2700 && distance == animState[10] << 2) {
                            animState[11] = 12;
                            animState[8] = 0;
                            animState[9] = 0;
                            distance -= animState[11];
                        }
                        cursorY = animState[10] << 2;
                        if (distance < cursorY) {
                            animState[11] -= 4;
                            animState[9]++;
                            distance -= animState[11];
                            if (distance >= cursorY) {
                                recordBest(8);
                                distance = cursorY;
                                animState[11] = 0;
                            }
                        } else if (animState[11] < 8) {
                            animState[11]++;
                        }
                        animState[0] = loopIndex;
                        animState[1] = baseY;
                        animState[4] = inTag;
                        break;
                    case 2: {
                        if (hopCount > (pathCells[0] >> 2) - 30 - 20 * mode) {
                            loopIndex = animState[6] << 2;
                            if (distance == loopIndex || animState[4] >= 2 && animState[0] >= 2) {
                                if (distance < loopIndex) {
                                    animState[4] -= 2;
                                    mode ^= 1;
                                }
                                animState[11] = 1;
                                animState[0] = -22;
                                distance += animState[0];
                                animState[2]++;
                            }
                        }
                        int targetPos = animState[6] << 2;
                        if (distance < targetPos) {
                            animState[0] += 4;
                            distance += animState[0];
                            animState[11]++;
                            if (distance >= targetPos) {
                                distance = targetPos;
                                animState[4] += animState[15];
                                animState[10] = 0;
                                animState[0] = 0;
                                animState[2] = 0;
                                animState[15] = 0;
                                animState[11] = 0;
                            }
                        }
                        int hops = hopCount;
                        int distCell = distance >> 2;
                        inTag = pathCells[0] >> 2;
                        pathCells[0] += animState[3] + pathCells[3];
                        cursorX = pathCells[0] >> 2;
                        if (pathCells[1] > animState[6] << 2) {
                            pathCells[1] -= 2;
                        }
                        cursorY = pathCells[1] >> 2;
                        if (absInt(hops - cursorX) < 6 && absInt(distCell - cursorY) < 12 && animState[0] > 0
                                && distCell - (animState[0] >> 2) < cursorY) {
                            animState[0] = -14;
                            distance = 2 * (cursorY - 12) - distCell << 2;
                            pathCells[1] += 12;
                        }
                        if (cursorX <= hops && inTag > hops) {
                            animState[8]++;
                            if (distCell < cursorY) {
                                animState[15]++;
                            }
                        }
                        if (cursorX < originX) {
                            pathCells[0] = boundX << 2;
                        }
                        break;
                    }
                    case 3:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        cursorX = animState[5] >> 2;
                        if (absInt(animState[7] - 16) <= 8
                                && (hopCount < cursorX - 4 && animState[0] == 0 || hopCount > cursorX + 4 && animState[0] == 1)) {
                            animState[0] ^= 1;
                            mode = 1;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        hopCount += animState[0] == 0 ? -4 : 4;
                        if (distance > centerY + 36) {
                            distance--;
                        }
                        animState[5] += sineTable[animState[7]];
                        animState[6] += sineTable[animState[7] + 24 & 31];
                        cursorX = animState[5] >> 2;
                        cursorY = animState[6] >> 2;
                        if (absInt(cursorX - centerX) <= 24 && absInt(cursorY - centerY - 16) <= 24) {
                            if (animState[7] >= 8 && animState[7] <= 24 && distance(hopCount, distance, cursorX, cursorY) < 10) {
                                inTag = animState[7];
                                if (cursorX < hopCount) {
                                    animState[7] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                } else {
                                    animState[7] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                }
                                hopCount += sineTable[inTag] / 2;
                                distance += sineTable[inTag + 24 & 31] / 2;
                                if (animState[7] >= 7 && animState[7] < 16) {
                                    animState[7] = 6;
                                } else if (animState[7] > 16 && animState[7] <= 25) {
                                    animState[7] = 26;
                                }
                                recordBest(2);
                            }
                        } else {
                            animState[5] = centerX + randomInRange(-20, 20) << 2;
                            animState[6] = centerY << 2;
                            animState[7] = randomInRange(14, 19);
                        }
                        break;
                    case 4: {
                        animState[0] += 8;
                        if (animState[0] > 40) {
                            animState[0] -= 40;
                            distance++;
                        }
                        cursorX = centerX + angles[distance % 4] + (angles[(distance + 1) % 4] - angles[distance % 4]) * animState[0] / 40 << 2;
                        if (hopCount < cursorX - 12 && animState[5] == 0 || hopCount > cursorX + 12 && animState[5] == 1) {
                            animState[5] ^= 1;
                            mode = 1;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        hopCount += animState[5] == 0 ? -8 : 8;
                        break;
                    }
                    case 5: {
                        cursorX = hopCount >> 2;
                        if (cursorX < centerX - 16 && animState[0] == 0 || cursorX > centerX + 16 && animState[0] == 1) {
                            animState[0] ^= 1;
                            mode = 1;
                            pathCells[cursorX < centerX ? 1 : 3] = centerY - 12;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        animState[1] += (animState[0] << 3) - 4;
                        animState[1] = minInt(16, maxInt(-16, animState[1]));
                        hopCount += animState[1];
                        if (hopCount < originX << 2) {
                            hopCount += boundX - originX << 2;
                        } else if (hopCount > boundX << 2) {
                            hopCount -= boundX - originX << 2;
                        }
                        loopIndex = 1;
                        while (loopIndex < 4) {
                            pathCells[loopIndex] += 4;
                            loopIndex += 2;
                        }
                        break;
                    }
                    case 6:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[1] < 64 ? 8 : 9);
                        }
                        animState[7] = animState[7] + 1 & 31;
                        if (distance(pathCells[cursor], pathDirs[cursor], animState[5], animState[6]) < 12) {
                            recordBest(mode == 1 ? 21 : 6);
                            mode = 3 - mode;
                            animState[5] = centerX + (mode == 1 ? 24 : -24);
                            animState[9] = 0;
                            animState[10] = randomInRange(6, 12);
                        }
                        if (animState[0] == 0) {
                            animState[1] = animState[1] < 64 ? 128 - animState[3] : animState[3];
                            hopCount = centerX << 2;
                            distance = centerY + 30 << 2;
                            angles[0] = 1;
                        }
                        if (angles[0] > 0) {
                            angles[0]++;
                        }
                        animState[0] = animState[0] + animState[1] & 127;
                        inTag = animState[0] >> 2;
                        hopCount += sineTable[inTag] * animState[2] >> 6;
                        distance += sineTable[inTag + 24 & 31] * animState[2] >> 6;
                        if (--cursor < 0) {
                            cursor += 255;
                        }
                        pathCells[cursor] = hopCount >> 2;
                        pathDirs[cursor] = distance >> 2;
                        angles[cursor] = inTag;
                        break;
                }
                break;
            case 5:
                if (cursor > 0) {
                    cursor--;
                }
                break;
            case 6:
                if (frameCounter % (stats[19] + 1) == 0) {
                    if (++playerY >= 1000) {
                        playerY = 0;
                    }
                }
                if (boostTimer > 0) {
                    boostTimer--;
                    hintPos[0]++;
                    hintPos[1]--;
                }
                switch (subState) {
                    case 0:
                        cursorY = distance;
                        if (animState[13] > 0) {
                            animState[13]--;
                        }
                        loopIndex = animState[10];
                        if (loopIndex > 0) {
                            if (loopIndex == 6 && cursorY <= 0) {
                                animState[5] += animState[6] + -cursorY / 6;
                            }
                            if (++loopIndex > 10) {
                                loopIndex = 0;
                            }
                            animState[10] = loopIndex;
                        }
                        flashTimer = 0;
                        if (cursorY > 0) {
                            distance += animState[5];
                            baseY = animState[5];
                            animState[5] -= 4;
                            if (animState[1] >= 8000) {
                                baseY = 2000 + maxInt(0, 100 - animState[9]) * 10;
                                animState[1] = baseY << 2;
                                changeState(7);
                            }
                            if (baseY > 0 && animState[5] <= 0) {
                                animState[8] = 0;
                                animState[2] = distance + 52;
                                if (animState[1] < distance + 52) {
                                    animState[1] = distance + 52;
                                    baseY = animState[1] >> 2;
                                    animState[11] = 5;
                                } else if (--animState[11] <= 0) {
                                    flashTimer = 1;
                                }
                                if (flashTimer != 1) {
                                    animState[13] = 6;
                                }
                                animState[12] = 6;
                            }
                        } else {
                            animState[5] -= animState[5] < 0 ? cursorY / 5 : cursorY / 16;
                            distance += animState[5];
                        }
                        loopIndex = 0;
                        while (loopIndex < cursor) {
                            if (loopIndex >= 3 && --pathCells[loopIndex] < 0) {
                                pathCells[loopIndex] = randomInRange(16, 32);
                            }
                            loopIndex++;
                        }
                        baseY = 0;
                        loopIndex = 0;
                        while (loopIndex < 16) {
                            cursorX = entries[loopIndex] + loopIndex / 2 / 4 + 1;
                            if (cursorX > boundX + 20) {
                                cursorX -= boxWidth + 40;
                            }
                            entries[loopIndex] = cursorX;
                            baseY++;
                            loopIndex += 2;
                        }
                        while (loopIndex < entryCount << 1) {
                            cursorX = entries[loopIndex] - 6 + baseY % 2 * 12;
                            if (cursorX > boundX + 20) {
                                cursorX -= boxWidth + 40;
                            }
                            if (cursorX < originX - 20) {
                                cursorX += boxWidth + 40;
                            }
                            entries[loopIndex] = cursorX;
                            baseY++;
                            loopIndex += 2;
                        }
                        if (mode == 0) {
                            if (--pathDirs[2] <= 0) {
                                mode = 1;
                                pathDirs[0] = randomInRange(originX, boundX);
                                pathDirs[1] = randomInRange(originY, boardWidth);
                            }
                        } else if (++pathDirs[2] < 7) {
                            pathDirs[0] -= 17;
                            pathDirs[1] += 9;
                        } else {
                            mode = 0;
                            pathDirs[2] = randomInRange(4, 12);
                        }
                        if (animState[12] > 0) {
                            animState[12]--;
                        }
                        cursorY = centerY - (distance >> 2);
                        if (cursorY < originY + 40) {
                            animState[3] = originY + 40 - cursorY - maxInt(-4, minInt(4, animState[5] / 4));
                        } else if (cursorY > boardWidth - 32) {
                            animState[3] = boardWidth - 32 - cursorY;
                        } else {
                            animState[3] = 0;
                        }
                        score = animState[1] >> 2;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    case 1:
                        if (animState[14] <= 0) {
                            if (--animState[18] < 0) {
                                animState[14] = 1;
                                animState[18] = 220;
                                if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                    bonusFlag = 0;
                                    animState[17] = 4;
                                } else {
                                    animState[17] = randomInRange(0, 4);
                                }
                            }
                        }
                        if (animState[14] > 0) {
                            animState[18] += 4;
                            animState[15] = centerX + cosine(animState[18]);
                            animState[16] = animState[10] + 84 + sine(animState[18]);
                            if (animState[18] > 320) {
                                animState[14] = 0;
                                animState[18] = randomInRange(4, 8);
                            } else if (absInt((distance >> 2) - 6 - animState[16]) < 8 && absInt(animState[15] - centerX) < 8) {
                                animState[14] = 0;
                                animState[18] = randomInRange(4, 8);
                                collectItem(animState[17] + 100);
                                hintPos[0] = animState[15];
                                hintPos[1] = animState[16] - 6;
                            }
                        }
                        loopIndex = animState[0];
                        baseY = animState[1];
                        inTag = animState[4];
                        if (loopIndex > 1800) {
                            if (baseY < 400) {
                                baseY += inTag;
                            }
                        } else if (baseY > 200) {
                            baseY -= minInt(inTag, 60);
                        }
                        loopIndex += baseY;
                        cursorY = distance >> 2;
                        flashTimer = 0;
                        if (loopIndex >= 3600) {
                            if (animState[2] <= cursorY) {
                                flashTimer = 1;
                            } else {
                                animState[13]++;
                                score++;
                                recordBest(15);
                            }
                        } else if (loopIndex >= 1800 && animState[0] < 1800) {
                            if (absInt(animState[2] + 6 - 19 - cursorY) < 6) {
                                flashTimer = 1;
                            } else {
                                inTag = randomInRange(animState[6], animState[7]);
                                if (animState[7] < 200) {
                                    animState[7] += 5;
                                }
                            }
                        }
                        loopIndex %= 3600;
                        cursorY = animState[10] << 2;
                        if (distance < cursorY) {
                            animState[11] -= 4;
                            animState[9]++;
                            // The fall step is doubled here compared with the self-running branch.
                            distance -= animState[11] << 1;
                            if (distance >= cursorY) {
                                recordBest(8);
                                distance = cursorY;
                                animState[11] = 0;
                            }
                        } else if (animState[11] < 8) {
                            animState[11]++;
                        }
                        animState[0] = loopIndex;
                        animState[1] = baseY;
                        animState[4] = inTag;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    case 2: {
                        mode = (mode + 4) % 96;
                        int targetPos = animState[6] << 2;
                        if (distance < targetPos) {
                            animState[0] += 4;
                            distance += animState[0];
                            if (distance >= targetPos) {
                                distance = targetPos;
                                animState[4] = minInt(animState[5], animState[4] + animState[15]);
                                animState[10] = 0;
                                animState[0] = 0;
                                animState[2] = 0;
                                score += animState[15];
                                animState[15] = 0;
                            }
                        } else if (frameCounter % 2 == 0) {
                            recordBest(frameCounter / 2 % 2 == 0 ? 8 : 9);
                        }
                        if (--animState[11] <= 0) {
                            if (cursor <= 0) {
                                // refill the shuffled queue of upcoming obstacle types and gaps
                                loopIndex = 0;
                                while (loopIndex < 11) {
                                    pathCells[loopIndex] = loopIndex < 9 ? loopIndex : randomInRange(0, 9);
                                    loopIndex++;
                                }
                                loopIndex = 0;
                                while (loopIndex < 11) {
                                    pathCells[100 + loopIndex] = animState[12] / (loopIndex < 4 ? 2 : 1) + randomInRange(0, 4);
                                    loopIndex++;
                                }
                                inTag = 11;
                                while (inTag > 0) {
                                    inTag--;
                                    loopIndex = randomInRange(0, inTag);
                                    baseY = pathCells[loopIndex];
                                    pathCells[loopIndex] = pathCells[inTag];
                                    pathCells[inTag] = baseY;
                                    loopIndex = 100 + randomInRange(0, inTag);
                                    baseY = pathCells[loopIndex];
                                    pathCells[loopIndex] = pathCells[100 + inTag];
                                    pathCells[100 + inTag] = baseY;
                                    pathCells[inTag] |= baseY << 4;
                                }
                                cursor = 11;
                                if (animState[12] > 8) {
                                    animState[12]--;
                                }
                            }
                            cursor--;
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] + randomInRange(-20, 1) << 2;
                            entries[loopIndex + 5] = pathCells[cursor] & 15;
                            entries[loopIndex + 2] = entries[loopIndex + 5] * 25;
                            entries[loopIndex + 3] = randomInRange(maxInt(-24, animState[8] / -2), 1);
                            entries[loopIndex + 8] = randomInRange(4, 6);
                            entries[loopIndex + 7] = 0;
                            entries[loopIndex + 4] = 0;
                            entryCount++;
                            animState[11] = pathCells[cursor] >> 4;
                        }
                        if (--animState[14] <= 0) {
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] << 2;
                            entries[loopIndex + 3] = 0;
                            entries[loopIndex + 2] = randomInRange(10, 12);
                            entries[loopIndex + 6] = 0;
                            entries[loopIndex + 8] = randomInRange(4, 6);
                            entries[loopIndex + 7] = 0;
                            entries[loopIndex + 5] = 80;
                            entryCount++;
                            animState[14] = randomInRange(8, 16);
                        }
                        if (--animState[13] <= 0) {
                            animState[13] = randomInRange(18, 30);
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] - randomInRange(16, 40) << 2;
                            entries[loopIndex + 3] = 0;
                            entries[loopIndex + 6] = 0;
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                entries[loopIndex + 5] = 104;
                            } else {
                                entries[loopIndex + 5] = randomInRange(0, 5) == 0 ? 81 : 100 + randomInRange(0, 4);
                            }
                            entryCount++;
                        }
                        int hops = hopCount;
                        int distCell = distance >> 2;
                        flashTimer = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 9) {
                            inTag = entries[loopIndex + 0] >> 2;
                            entries[loopIndex + 0] += animState[3] + entries[loopIndex + 3];
                            cursorX = entries[loopIndex + 0] >> 2;
                            if (entries[loopIndex + 5] < 50) {
                                if (entries[loopIndex + 7] == 0 && entries[loopIndex + 1] >= animState[6] << 2) {
                                    if (entries[loopIndex + 1] > animState[6] << 2) {
                                        entries[loopIndex + 1] -= 2;
                                    }
                                } else {
                                    entries[loopIndex + 1] += entries[loopIndex + 7];
                                    entries[loopIndex + 7] += entries[loopIndex + 8];
                                    if (entries[loopIndex + 1] >= animState[6] << 2) {
                                        entries[loopIndex + 1] = animState[6] << 2;
                                        entries[loopIndex + 7] = 0;
                                        if (entries[loopIndex + 5] == 2) {
                                            entries[loopIndex + 7] = -12;
                                        } else if (entries[loopIndex + 5] == 4) {
                                            entries[loopIndex + 7] = -26;
                                        }
                                    }
                                }
                            }
                            cursorY = entries[loopIndex + 1] >> 2;
                            switch (entries[loopIndex + 5]) {
                                case 0:
                                    if (entries[loopIndex + 3] < 0 && inTag > originX + 44 && cursorX <= originX + 44) {
                                        entries[loopIndex + 7] = -24;
                                    }
                                    break;
                                case 1:
                                    entries[loopIndex + 3]++;
                                    break;
                                case 3:
                                    if (cursorX < originX + 90) {
                                        entries[loopIndex + 3] -= 2;
                                    }
                                    break;
                                case 5:
                                    if (entries[loopIndex + 3] >= 0) {
                                        if (++entries[loopIndex + 4] > 5) {
                                            entries[loopIndex + 3] = randomInRange(-12, -8);
                                        }
                                    } else if (--entries[loopIndex + 4] <= 0) {
                                        entries[loopIndex + 3] = randomInRange(8, 12);
                                    }
                                    break;
                                case 6:
                                    if (entries[loopIndex + 4] > 0) {
                                        if (entries[loopIndex + 4] < 10) {
                                            entries[loopIndex + 4]++;
                                        }
                                        if (entries[loopIndex + 4] == 5) {
                                            entries[loopIndex + 3] = 0;
                                        }
                                    } else if (entries[loopIndex + 3] < 0 && cursorX < originX + 72 && entries[loopIndex + 4] == 0 && randomInRange(0, 4) == 0) {
                                        entries[loopIndex + 4] = 1;
                                    }
                                    break;
                                case 7:
                                    if (absInt(cursorX - originX - 60) < 4 && randomInRange(0, 5) != 0) {
                                        entries[loopIndex + 7] = -30;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (entries[loopIndex + 5] < 50) {
                                if (absInt(hops - cursorX) < 6 && absInt(distCell - cursorY) < 12 && animState[0] > 0
                                        && distCell - (animState[0] >> 2) < cursorY) {
                                    animState[0] = (animState[1] << 1) / 3;
                                    distance = 2 * (cursorY - 12) - distCell << 2;
                                    entries[loopIndex + 1] += 12;
                                    recordBest(19);
                                    score = score + ++animState[10];
                                } else if (distance(hops, distCell, cursorX, cursorY) < 8) {
                                    flashTimer = 1;
                                }
                            } else if (entries[loopIndex + 5] == 81) {
                                if (distance(hops, distCell - 6, cursorX, cursorY) < 10) {
                                    recordBest(6);
                                    score++;
                                    entries[loopIndex + 5] = -1;
                                    baseY = 0;
                                    while (baseY < entryCount * 9) {
                                        if (entries[baseY + 5] >= 0 && entries[baseY + 5] < 9) {
                                            entries[baseY + 5] = 100 + randomInRange(0, 4);
                                            entries[baseY + 3] = 0;
                                        }
                                        baseY += 9;
                                    }
                                }
                            } else if (entries[loopIndex + 5] >= 100 && distance(hops, distCell - 6, cursorX, cursorY) < 10) {
                                collectItem(entries[loopIndex + 5]);
                                hintPos[0] = cursorX;
                                hintPos[1] = cursorY - 16;
                                entries[loopIndex + 5] = -1;
                            }
                            // The obstacle crossed the player's X this tick, since the previous X
                            // (inTag) was right of it and the current X is not. animState[15]
                            // counts the ones cleared while the player was above them, and these
                            // are banked on landing, capped by animState[5].
                            if (cursorX <= hops && inTag > hops && entries[loopIndex + 5] < 50) {
                                animState[8]++;
                                if (distCell < cursorY) {
                                    animState[15]++;
                                }
                            }
                            if (cursorX < originX || cursorX > boundX) {
                                entries[loopIndex + 5] = -1;
                            }
                            loopIndex += 9;
                        }
                        // drop entries marked as removed
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 9) {
                            if (entries[loopIndex + 5] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 9) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 9;
                            }
                            loopIndex += 9;
                        }
                        entryCount = inTag / 9;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    }
                    case 3:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        if (animState[26] > 0) {
                            animState[26]--;
                        }
                        if (animState[26] <= 0) {
                            if (animState[0] == 0) {
                                hopCount = maxInt(originX + animState[1], hopCount - animState[2]);
                            } else {
                                hopCount = minInt(boundX - animState[1], hopCount + animState[2]);
                            }
                            if (distance > boardWidth - 16) {
                                distance--;
                            }
                        }
                        if (animState[16] > 0) {
                            if (--animState[16] <= 0) {
                                animState[15] = 0;
                            }
                        }
                        if (animState[24] > 0) {
                            if (--animState[24] <= 0) {
                                inTag = entryCount << 2;
                                entries[inTag + 0] = centerX;
                                entries[inTag + 1] = centerY;
                                entries[inTag + 2] = 3;
                                entries[inTag + 3] = 0;
                                entryCount++;
                            }
                        }
                        if (animState[26] <= 0) {
                            flashTimer = 0;
                            while (flashTimer < animState[4] * 3) {
                                cursorX = animState[5 + flashTimer] >> 2;
                                cursorY = animState[6 + flashTimer] >> 2;
                                animState[5 + flashTimer] += sineTable[animState[7 + flashTimer]] * animState[14] / 10;
                                animState[6 + flashTimer] += sineTable[animState[7 + flashTimer] + 24 & 31] * animState[14] / 10;
                                int deltaX = (animState[5 + flashTimer] >> 2) - cursorX;
                                int deltaY = (animState[6 + flashTimer] >> 2) - cursorY;
                                int stepX = deltaX > 0 ? 1 : -1;
                                int stepY = deltaY > 0 ? 1 : -1;
                                int absDeltaX = absInt(deltaX);
                                int absDeltaY = absInt(deltaY);
                                int edgeX = stepX > 0 ? 0 : 11;
                                int edgeY = stepY > 0 ? 0 : 7;
                                int tileX = (cursorX - originX) / 12;
                                int tileY = (cursorY - originY) / 8;
                                inTag = 0;
                                // trace the ball's movement pixel by pixel, bouncing off bricks, walls and the paddle
                                if (absDeltaX >= absDeltaY) {
                                    int twiceSmall;
                                    int errStep = (twiceSmall = absDeltaY << 1) - (absDeltaX << 1);
                                    int errAcc = twiceSmall - absDeltaX;
                                    for (; absDeltaX >= 0; absDeltaX--) {
                                        if (errAcc > 0) {
                                            cursorX += stepX;
                                            cursorY += stepY;
                                            errAcc += errStep;
                                            if ((cursorY - originY + 8) % 8 == edgeY) {
                                                tileY += stepY;
                                                loopIndex = tileY * 10 + tileX;
                                                if (tileY < 0) {
                                                    cursorY -= stepY;
                                                    tileY -= stepY;
                                                    edgeY = (stepY = -stepY) > 0 ? 0 : 7;
                                                    if (animState[7 + flashTimer] < 16) {
                                                        animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                    } else {
                                                        animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                    }
                                                    inTag = 1;
                                                } else if (loopIndex >= 0 && loopIndex < 80) {
                                                    if (angles[loopIndex] > 0) {
                                                        searchFrom(loopIndex);
                                                        if (animState[15] == 0) {
                                                            cursorY -= stepY;
                                                            tileY -= stepY;
                                                            edgeY = (stepY = -stepY) > 0 ? 0 : 7;
                                                            if (animState[7 + flashTimer] < 16) {
                                                                animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                            } else {
                                                                animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                            }
                                                            inTag = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            cursorX += stepX;
                                            errAcc += twiceSmall;
                                        }
                                        if ((cursorX - originX + 12) % 12 == edgeX) {
                                            tileX += stepX;
                                            loopIndex = tileY * 10 + tileX;
                                            if (tileX >= 0 && tileX < 10) {
                                                if (loopIndex >= 0 && loopIndex < 80) {
                                                    if (angles[loopIndex] > 0) {
                                                        searchFrom(loopIndex);
                                                        if (animState[15] == 0) {
                                                            cursorX -= stepX;
                                                            tileX -= stepX;
                                                            edgeX = (stepX = -stepX) > 0 ? 0 : 11;
                                                            animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                            inTag = 1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                cursorX -= stepX;
                                                tileX -= stepX;
                                                edgeX = (stepX = -stepX) > 0 ? 0 : 11;
                                                animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                inTag = 1;
                                            }
                                        }
                                        if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24
                                                && distance(hopCount, distance, cursorX, cursorY) < 10) {
                                            if (animState[14] < animState[22] + 16) {
                                                animState[14]++;
                                            }
                                            inTag = animState[7 + flashTimer];
                                            if (cursorX < hopCount) {
                                                animState[7 + flashTimer] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                            } else {
                                                animState[7 + flashTimer] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                            }
                                            hopCount += sineTable[inTag] / 2;
                                            hopCount = maxInt(originX + animState[1], minInt(boundX - animState[1], hopCount));
                                            distance += sineTable[inTag + 24 & 31] / 2;
                                            if (animState[7 + flashTimer] >= 7 && animState[7 + flashTimer] < 16) {
                                                animState[7 + flashTimer] = 6;
                                            } else if (animState[7 + flashTimer] > 16 && animState[7 + flashTimer] <= 25) {
                                                animState[7 + flashTimer] = 26;
                                            }
                                            recordBest(2);
                                            inTag = 1;
                                            break;
                                        }
                                    }
                                } else {
                                    int twiceSmall;
                                    int errStep = (twiceSmall = absDeltaX << 1) - (absDeltaY << 1);
                                    int errAcc = twiceSmall - absDeltaY;
                                    for (; absDeltaY >= 0; absDeltaY--) {
                                        if (errAcc > 0) {
                                            cursorX += stepX;
                                            cursorY += stepY;
                                            errAcc += errStep;
                                            if ((cursorX - originX + 12) % 12 == edgeX) {
                                                tileX += stepX;
                                                loopIndex = tileY * 10 + tileX;
                                                if (tileX >= 0 && tileX < 10) {
                                                    if (loopIndex >= 0 && loopIndex < 80) {
                                                        if (angles[loopIndex] > 0) {
                                                            searchFrom(loopIndex);
                                                            if (animState[15] == 0) {
                                                                cursorX -= stepX;
                                                                tileX -= stepX;
                                                                edgeX = (stepX = stepX > 0 ? -1 : 1) > 0 ? 0 : 11;
                                                                animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                                inTag = 1;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    cursorX -= stepX;
                                                    tileX -= stepX;
                                                    edgeX = (stepX = stepX > 0 ? -1 : 1) > 0 ? 0 : 11;
                                                    animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                    inTag = 1;
                                                }
                                            }
                                        } else {
                                            cursorY += stepY;
                                            errAcc += twiceSmall;
                                        }
                                        if ((cursorY - originY + 8) % 8 == edgeY) {
                                            tileY += stepY;
                                            loopIndex = tileY * 10 + tileX;
                                            if (tileY < 0) {
                                                cursorY -= stepY;
                                                tileY -= stepY;
                                                edgeY = (stepY = stepY > 0 ? -1 : 1) > 0 ? 0 : 7;
                                                if (animState[7 + flashTimer] < 16) {
                                                    animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                } else {
                                                    animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                }
                                                inTag = 1;
                                            } else if (loopIndex >= 0 && loopIndex < 80) {
                                                if (angles[loopIndex] > 0) {
                                                    searchFrom(loopIndex);
                                                    if (animState[15] == 0) {
                                                        cursorY -= stepY;
                                                        tileY -= stepY;
                                                        edgeY = (stepY = stepY > 0 ? -1 : 1) > 0 ? 0 : 7;
                                                        if (animState[7 + flashTimer] < 16) {
                                                            animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                        } else {
                                                            animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                        }
                                                        inTag = 1;
                                                    }
                                                }
                                            }
                                        }
                                        if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24
                                                && distance(hopCount, distance, cursorX, cursorY) < 10) {
                                            if (animState[14] < animState[22] + 16) {
                                                animState[14]++;
                                            }
                                            inTag = animState[7 + flashTimer];
                                            if (cursorX < hopCount) {
                                                animState[7 + flashTimer] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                            } else {
                                                animState[7 + flashTimer] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                            }
                                            hopCount += sineTable[inTag] / 2;
                                            hopCount = maxInt(originX + animState[1], minInt(boundX - animState[1], hopCount));
                                            distance += sineTable[inTag + 24 & 31] / 2;
                                            if (animState[7 + flashTimer] >= 7 && animState[7 + flashTimer] < 16) {
                                                animState[7 + flashTimer] = 6;
                                            } else if (animState[7 + flashTimer] > 16 && animState[7 + flashTimer] <= 25) {
                                                animState[7 + flashTimer] = 26;
                                            }
                                            recordBest(2);
                                            inTag = 1;
                                            break;
                                        }
                                    }
                                }
                                // The position is rewritten only after a bounce. This discards the
                                // quarter-pixel fraction, because the bounce point is a whole
                                // pixel. Otherwise the sub-pixel position already added is kept.
                                if (inTag == 1) {
                                    animState[5 + flashTimer] = cursorX << 2;
                                    animState[6 + flashTimer] = cursorY << 2;
                                }
                                if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24 && cursorY > boardWidth - animState[3]) {
                                    animState[7 + flashTimer] = -1;
                                }
                                flashTimer += 3;
                            }
                        } else {
                            animState[7] = sine(animState[26] * 20) / 15 & 31;
                            animState[5] = (centerX << 2) + (sineTable[animState[7]] << 1);
                            animState[6] = (boardWidth - 16 << 2) + (sineTable[animState[7] + 24 & 31] << 1);
                        }
                        loopIndex = 0;
                        while (loopIndex < entryCount << 2) {
                            switch (entries[loopIndex + 2]) {
                                case 0:
                                    if (++entries[loopIndex + 3] > 6) {
                                        entries[loopIndex + 2] = -1;
                                    }
                                    entries[loopIndex + 1]--;
                                    break;
                                case 1:
                                    if (++entries[loopIndex + 3] > 4) {
                                        entries[loopIndex + 2] = -1;
                                    } else if (flashTimer > 0) {
                                        cursorX = entries[loopIndex + 0];
                                        cursorY = entries[loopIndex + 1];
                                        setPaletteColor(0);
                                        fillRectCorners(cursorX, cursorY, cursorX + 12 - 1, cursorY + 8 - 1);
                                    }
                                    break;
                                default:
                                    entries[loopIndex + 1] += 3;
                                    if (entries[loopIndex + 1] > boardWidth) {
                                        entries[loopIndex + 2] = -1;
                                    } else if (distance(hopCount, distance, entries[loopIndex + 0], entries[loopIndex + 1]) < 10) {
                                        baseY = entries[loopIndex + 2];
                                        if (baseY != 3) {
                                            recordBest(6);
                                        }
                                        switch (baseY) {
                                            case 2:
                                                animState[14] = 8;
                                                break;
                                            case 3:
                                                animState[25] = 0;
                                                break;
                                            case 4:
                                                animState[15] = 1;
                                                animState[16] = 120;
                                                break;
                                            case 5:
                                                animState[27]++;
                                                break;
                                            case 6:
                                                baseY = animState[4] * 3;
                                                while (baseY < 9) {
                                                    animState[5 + baseY] = animState[5];
                                                    animState[6 + baseY] = animState[6];
                                                    inTag = animState[7] + baseY / 3 * 10 & 31;
                                                    if (inTag % 8 == 0) {
                                                        inTag = inTag + 31 & 31;
                                                    }
                                                    animState[7 + baseY] = inTag;
                                                    baseY += 3;
                                                }
                                                animState[4] = 3;
                                                break;
                                            default:
                                                collectItem(entries[loopIndex + 2]);
                                                hintPos[0] = entries[loopIndex + 0];
                                                hintPos[1] = entries[loopIndex + 1] - 6;
                                                score--;
                                                break;
                                        }
                                        entries[loopIndex + 2] = -1;
                                        score++;
                                    }
                                    break;
                            }
                            loopIndex += 4;
                        }
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount << 2) {
                            if (entries[loopIndex + 2] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 4) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 4;
                            }
                            loopIndex += 4;
                        }
                        entryCount = inTag / 4;
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < animState[4] * 3) {
                            if (animState[loopIndex + 7] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 3) {
                                        animState[5 + inTag + baseY] = animState[5 + loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 3;
                            }
                            loopIndex += 3;
                        }
                        animState[4] = inTag / 3;
                        if (inTag == 0) {
                            changeState(7);
                        }
                        if (animState[25] <= 5 && animState[24] == 0) {
                            animState[24] = 100;
                        }
                        // Level cleared. animState[21] counts levels and wraps at 20, and each
                        // wrap raises animState[22], which also raises the speed cap.
                        if (animState[25] <= 0) {
                            animState[21]++;
                            if (animState[21] >= 20) {
                                animState[21] = 0;
                                animState[22]++;
                            }
                            decodeRow();
                            initState();
                            paintState();
                            playGameSound();
                        }
                        // animState[28] accumulates every change of score since the last
                        // tick, using animState[29] as the previous value.
                        animState[28] += score - animState[29];
                        animState[29] = score;
                        break;
                    case 4:
                        if (frameCounter % 2 == 0) {
                            if (animState[4] == 0) {
                                recordBest(animState[5] == 0 ? 8 : 9);
                            }
                        }
                        if (animState[1] < animState[2]) {
                            animState[1]++;
                        }
                        if (--animState[12] <= 0) {
                            animState[12] = randomInRange(20, 60);
                            if (distance >= 40) {
                                inTag = minInt(4, distance / 40);
                                animState[11] = randomInRange(-inTag, inTag + 1);
                            }
                        }
                        animState[10] = (animState[10] + 360 + animState[11]) % 360;
                        animState[0] += animState[1] >> 2;
                        if (animState[0] > 40) {
                            animState[0] -= 40;
                            distance++;
                            if (animState[4] > 0) {
                                animState[7]++;
                            }
                            score += animState[4] > 0 ? 2 : 1;
                            if (distance % 10 == 0) {
                                // Every 10 rows, the half of the 20-row ring that was just passed
                                // is refilled with a block of 10 from laneOffsets. At distance 10
                                // it fills rows 0..9, and at 20 it fills rows 10..19. More blocks
                                // become eligible as distance grows.
                                inTag = (distance - 10) / 10 * 10 % 20;
                                baseY = randomInRange(0, 4 + minInt(8, distance / 20)) * 10;
                                loopIndex = 0;
                                while (loopIndex < 10) {
                                    angles[inTag + loopIndex] = laneOffsets[baseY++];
                                    loopIndex++;
                                }
                            }
                        }
                        if (animState[7] < distance - 1) {
                            animState[7] += randomInRange(5, 8);
                            animState[8] = randomInRange(10, 25) * (randomInRange(0, 2) == 0 ? 1 : -1);
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                animState[9] = 104;
                            } else {
                                animState[9] = randomInRange(0, 5) == 0 ? 0 : 100 + randomInRange(0, 4);
                            }
                        }
                        if (animState[4] == 0 && distance == animState[7] && animState[0] < 20) {
                            if (absInt(centerX + angles[distance % 20] + animState[8] - (hopCount >> 2)) < 12) {
                                if (animState[9] >= 100) {
                                    collectItem(animState[9]);
                                    rotateBy(hopCount >> 2, centerY + 40, animState[10]);
                                    hintPos[0] = targetX;
                                    hintPos[1] = targetY - 20;
                                } else if (animState[9] == 0) {
                                    animState[4] = 1;
                                    recordBest(12);
                                }
                                animState[9] = 1;
                            }
                        }
                        loopIndex = animState[1] >> 2;
                        hopCount += animState[5] == 0 ? -loopIndex : loopIndex;
                        if (distance % 2 == 1) {
                            if (++animState[14] > 8) {
                                animState[14] = animState[13] > 16 ? -10 : -8;
                            }
                            if (animState[14] < 0) {
                                animState[13]--;
                            } else {
                                animState[13]++;
                            }
                        }
                        if (animState[4] > 0) {
                            animState[3] = speedTable[animState[4]];
                            hopCount = centerX + angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20]) * animState[0] / 40 << 2;
                            if (++animState[4] >= 20) {
                                animState[4] = 0;
                                animState[3] = 10;
                            }
                        } else if (absInt(centerX + angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20]) * animState[0] / 40 - (hopCount >> 2)) > animState[13]) {
                            changeState(7);
                        }
                        break;
                    case 5: {
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        flashTimer = 0;
                        if (animState[0] == 0) {
                            animState[1] -= animState[2];
                        } else {
                            animState[1] += animState[2];
                        }
                        animState[1] = minInt(animState[3], maxInt(-animState[3], animState[1]));
                        hopCount += animState[1];
                        if (hopCount < originX << 2) {
                            hopCount += boundX - originX << 2;
                        } else if (hopCount > boundX << 2) {
                            hopCount -= boundX - originX << 2;
                        }
                        loopIndex = 0;
                        while (loopIndex < entryCount * 6) {
                            l8:
                            switch (entries[loopIndex + 4]) {
                                case 1:
                                case 3:
                                    entries[loopIndex + 0] += sineTable[entries[loopIndex + 3]] * entries[loopIndex + 2] / 10;
                                    entries[loopIndex + 1] += sineTable[entries[loopIndex + 3] + 24 & 31] * entries[loopIndex + 2] / 10;
                                    break;
                                case 2:
                                    if (++entries[loopIndex + 5] >= 16) {
                                        entries[loopIndex + 5] = 0;
                                    }
                                    if (entries[loopIndex + 5] < 10) {
                                        entries[loopIndex + 0] += sineTable[entries[loopIndex + 3]] * entries[loopIndex + 2] / 10;
                                        entries[loopIndex + 1] += sineTable[entries[loopIndex + 3] + 24 & 31] * entries[loopIndex + 2] / 10;
                                    }
                                    break;
                                case 4:
                                    inTag = entries[loopIndex + 5]++;
                                    entries[loopIndex + 0] += (sineTable[inTag + 1 & 31] - sineTable[inTag & 31]) * minInt(6, 3 + animState[8]);
                                default:
                                    entries[loopIndex + 1] += entries[loopIndex + 2] << 1;
                                    break;
                                case 5:
                                    if (++entries[loopIndex + 5] >= 32) {
                                        entries[loopIndex + 5] = 0;
                                    }
                                    switch (entries[loopIndex + 5] / 8) {
                                        case 0:
                                        case 2:
                                            entries[loopIndex + 1] += entries[loopIndex + 2] << 1;
                                            break l8;
                                        case 1:
                                            entries[loopIndex + 0] += entries[loopIndex + 2] * minInt(8, animState[8] + 2) / 4;
                                            break l8;
                                        case 3:
                                            entries[loopIndex + 0] -= entries[loopIndex + 2] * minInt(8, animState[8] + 2) / 4;
                                            break l8;
                                        default:
                                            break l8;
                                    }
                            }
                            baseY = entries[loopIndex + 0] >> 2;
                            inTag = entries[loopIndex + 1] >> 2;
                            if (inTag > boardWidth + 12) {
                                entries[loopIndex + 2] = -1;
                                if (entries[loopIndex + 4] < 9) {
                                    score++;
                                }
                            } else {
                                // Items wrap across the side edges in the same way the player does.
                                if (baseY < originX) {
                                    entries[loopIndex + 0] = baseY + boundX - originX << 2;
                                } else if (baseY > boundX) {
                                    entries[loopIndex + 0] = baseY + originX - boundX << 2;
                                }
                                int dist;
                                // Items 100 and up are pickups passed to collectItem. Type 80 turns
                                // all hazards into pickups. A hazard ends the round only within 9
                                // pixels, which is closer than the 12-pixel pickup range.
                                if ((dist = distance(hopCount >> 2, distance, baseY, inTag)) < 12) {
                                    inTag = entries[loopIndex + 4];
                                    if (inTag >= 100) {
                                        collectItem(inTag);
                                        entries[loopIndex + 2] = -1;
                                        hintPos[0] = baseY;
                                        hintPos[1] = (entries[loopIndex + 1] >> 2) - 20;
                                    } else if (inTag == 80) {
                                        recordBest(6);
                                        entries[loopIndex + 2] = -1;
                                        baseY = 0;
                                        while (baseY < entryCount * 6) {
                                            if (entries[baseY + 2] >= 0 && entries[baseY + 4] < 9) {
                                                entries[baseY + 4] = 100 + randomInRange(0, 4);
                                                entries[baseY + 2] = randomInRange(6, 12);
                                            }
                                            baseY += 6;
                                        }
                                        score++;
                                    } else if (dist < 9) {
                                        flashTimer = 1;
                                    }
                                }
                            }
                            loopIndex += 6;
                        }
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        if (--animState[4] < 0) {
                            animState[4] = randomInRange(maxInt(2, 5 - animState[8]), maxInt(5, 10 - animState[8]));
                            if (animState[6] <= 0) {
                                // decode the next wave of drop types and shuffle it
                                flashTimer = animState[7];
                                while (true) {
                                    inTag = wavePatterns[flashTimer++];
                                    if (inTag == 0) {
                                        break;
                                    }
                                    if (inTag < 0) {
                                        flashTimer = 0;
                                        inTag = wavePatterns[flashTimer++];
                                        animState[8]++;
                                    }
                                    loopIndex = 0;
                                    while (loopIndex < inTag) {
                                        angles[animState[6]++] = wavePatterns[flashTimer];
                                        loopIndex++;
                                    }
                                    flashTimer++;
                                }
                                animState[7] = flashTimer;
                                loopIndex = animState[6];
                                // The decoded wave is shuffled in place. Spawns then pop it from
                                // the end.
                                while (loopIndex > 0) {
                                    inTag = randomInRange(0, loopIndex);
                                    baseY = angles[inTag];
                                    angles[inTag] = angles[loopIndex - 1];
                                    angles[loopIndex - 1] = baseY;
                                    loopIndex--;
                                }
                            } else {
                                loopIndex = entryCount * 6;
                                entries[loopIndex + 0] = randomInRange(originX, boundX) << 2;
                                entries[loopIndex + 1] = originY << 2;
                                entries[loopIndex + 2] = randomInRange(8, minInt(20, 12 + animState[8]));
                                entries[loopIndex + 4] = inTag = angles[--animState[6]];
                                switch (inTag) {
                                    case 1:
                                        entries[loopIndex + 3] = randomInRange(14, 19);
                                        break;
                                    case 2:
                                        entries[loopIndex + 3] = randomInRange(14, 19);
                                        entries[loopIndex + 5] = randomInRange(0, 16);
                                        break;
                                    case 3:
                                        entries[loopIndex + 3] = randomInRange(0, 2) == 0 ? 13 : 19;
                                        break;
                                    case 4:
                                        entries[loopIndex + 5] = randomInRange(0, 64);
                                        break;
                                    case 5:
                                        entries[loopIndex + 5] = randomInRange(0, 32);
                                        break;
                                }
                                entryCount++;
                                if (animState[6] <= 0) {
                                    animState[4] += randomInRange(10, 30);
                                }
                            }
                        }
                        if (--animState[5] < 0) {
                            animState[5] = randomInRange(20, 30);
                            loopIndex = entryCount * 6;
                            entries[loopIndex + 0] = randomInRange(originX + 12, boundX - 12) << 2;
                            entries[loopIndex + 1] = originY << 2;
                            entries[loopIndex + 3] = randomInRange(14, 19);
                            entries[loopIndex + 2] = randomInRange(6, 12);
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                entries[loopIndex + 4] = 104;
                            } else {
                                entries[loopIndex + 4] = randomInRange(0, 5) == 0 ? 80 : 100 + randomInRange(0, 4);
                            }
                            entryCount++;
                        }
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 6) {
                            if (entries[loopIndex + 2] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 6) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 6;
                            }
                            loopIndex += 6;
                        }
                        entryCount = inTag / 6;
                        break;
                    }
                    case 6: {
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[1] < 64 ? 8 : 9);
                        }
                        if (animState[14] > 0 && animState[11] <= 0 && animState[15] <= 0) {
                            animState[14]--;
                            animState[15] = randomInRange(10, 30);
                        }
                        if (animState[15] > 0) {
                            if (--animState[15] <= 0) {
                                animState[11] = 1;
                                pickTarget();
                                animState[12] = targetX;
                                animState[13] = targetY;
                                if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                    bonusFlag = 0;
                                    animState[17] = 104;
                                } else {
                                    animState[17] = randomInRange(0, 5) == 0 ? 0 : 100 + randomInRange(0, 4);
                                }
                                animState[16] = randomInRange(60, 70);
                            }
                        }
                        if (animState[11] > 0 && distance(pathCells[cursor], pathDirs[cursor], animState[12], animState[13]) < 12) {
                            inTag = animState[17];
                            if (inTag >= 100) {
                                collectItem(inTag);
                                hintPos[0] = animState[12];
                                hintPos[1] = animState[13] - 20;
                            } else if (entryCount > 1) {
                                score++;
                                recordBest(6);
                                entryCount--;
                            }
                            animState[11] = 0;
                        }
                        if (animState[11] > 0) {
                            if (--animState[16] <= 0) {
                                animState[11] = 0;
                            }
                        }
                        if (animState[4] > 0) {
                            if (entryCount > 10 && --animState[10] <= 0) {
                                animState[9] = (animState[9] + 1) % 2;
                                animState[10] = randomInRange(12, 24);
                            }
                            if (animState[9] == 0) {
                                animState[7] = animState[7] + 1 & 31;
                            } else {
                                animState[5] += sineTable[animState[7]] * 3 / 5;
                                animState[6] += sineTable[animState[7] + 24 & 31] * 3 / 5;
                                animState[5] = maxInt(originX + 6 << 2, minInt(boundX - 6 << 2, animState[5]));
                                animState[6] = maxInt(originY + 12 << 2, minInt(boardWidth << 2, animState[6]));
                            }
                        }
                        if (animState[4] > 0 && distance(pathCells[cursor], pathDirs[cursor], animState[5] >> 2, animState[6] >> 2) < 12) {
                            recordBest(21);
                            entries[entryCount] = animState[8];
                            entryCount++;
                            animState[4] = 0;
                            score += entryCount - 1;
                            animState[14] += entryCount;
                        }
                        if (animState[4] <= 0) {
                            pickTarget();
                            animState[5] = targetX << 2;
                            animState[6] = targetY << 2;
                            animState[7] = randomInRange(0, 32);
                            inTag = randomInRange(0, 8);
                            if (inTag >= level) {
                                inTag++;
                            }
                            animState[8] = inTag * 25;
                            animState[4] = 1;
                            animState[9] = 0;
                            animState[10] = randomInRange(6, 12);
                        }
                        animState[0] = animState[0] + animState[1] & 127;
                        inTag = animState[0] >> 2;
                        hopCount += sineTable[inTag] * animState[2] >> 6;
                        distance += sineTable[inTag + 24 & 31] * animState[2] >> 6;
                        if (--cursor < 0) {
                            cursor += 255;
                        }
                        int cellX = pathCells[cursor] = hopCount >> 2;
                        int cellY = pathDirs[cursor] = distance >> 2;
                        angles[cursor] = inTag;
                        if (cellY < originY + 6 || cellY > boardWidth + 6 || cellX < originX || cellX > boundX) {
                            changeState(7);
                        }
                        loopIndex = cursor;
                        flashTimer = 1;
                        while (flashTimer < entryCount) {
                            loopIndex += 4;
                            if (loopIndex >= 255) {
                                loopIndex -= 255;
                            }
                            if (distance(cellX, cellY, pathCells[loopIndex], pathDirs[loopIndex]) < 9) {
                                changeState(7);
                                break;
                            }
                            flashTimer++;
                        }
                        break;
                    }
                }
                // bestScore keeps the highest score reached in this round.
                bestScore = maxInt(score, bestScore);
                break;
            case 7:
                if (frameCounter == 5) {
                    switch (subState) {
                        case 6:
                            applyArrayOp(angles, 16, 255, 0);
                    }
                }
                if (frameCounter > 20) {
                    // After 20 ticks the round restarts if a life remains. For subState 3 lives
                    // are in animState[27], and for subState 1 in animState[19]. Otherwise the
                    // score is added to stats[20] once and the game moves on to state 21.
                    if (subState == 3 && animState[27] > 0) {
                        animState[27]--;
                        initState();
                        changeState(6);
                        playGameSound();
                    } else if (subState == 1 && animState[19] > 0) {
                        animState[19]--;
                        initState();
                        changeState(6);
                        playGameSound();
                    } else {
                        if (stats[20] < 20000)
                            stats[20] += score;
                        changeState(21);
                    }
                }
                break;
            case 8:
                if (frameCounter > 30) {
                    changeState(15);
                }
                break;
            case 14:
                if (cursorIndex < 3) {
                    cursorIndex++;
                }
                break;
            case 20:
                if (gravity < 0 || bonusOffset < 8) {
                    gravity += 2;
                    bonusOffset += gravity;
                }
                break;
        }
        if (frameCounter % (stats[19] + 1) == 0) {
            drawScreen(state);
            refresh();
        }
    }
    

    
    
    void handleInput() {
        switch (this.state) {
            case 1: {
                this.changeState(2);
                break;
            }
            case 2: {
                this.recordBest(5);
                this.changeState(3);
                break;
            }
            case 3: {
                switch (this.currentKey) {
                    case Canvas.KEY_NUM1: 
                    case Canvas.KEY_NUM2: 
                    case Canvas.KEY_NUM3: 
                    case Canvas.KEY_NUM4: 
                    case Canvas.KEY_NUM5: {
                    	this.menuIndex = this.currentKey - Canvas.KEY_NUM1;
                    }
                    case -6: 
                    case 20: {
                        this.recordBest(5);
                        switch (this.menuIndex) {
                            case 0: {
                                this.changeState(4);
                                return;
                            }
                            case 1: {
                                this.changeState(9);
                                return;
                            }
                            case 2: {
                                this.changeState(10);
                                return;
                            }
                            case 3: {
                                this.changeState(11);
                                return;
                            }
                            case 4: {
                                this.exitApp();
                                break;
                            }
                        }
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 4;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 19: {
                    	if (++this.menuIndex >= 5) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 11: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
						goBack();
                        break;
                    }
                }
                break;
            }
            case 14: {
                if (this.currentKey >= Canvas.KEY_NUM1 && this.currentKey <= Canvas.KEY_NUM5) {
                    this.menuIndex = this.currentKey - Canvas.KEY_NUM1;
                }
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        this.changeState(6);
                        break;
                    }
                    case Canvas.KEY_NUM1: 
                    case Canvas.KEY_NUM2: 
                    case Canvas.KEY_NUM3: 
                    case Canvas.KEY_NUM4: 
                    case Canvas.KEY_NUM5: 
                    case -6: 
                    case 20: {
                        this.cursorIndex = -2;
                        if (this.menuIndex != 2) {
                            this.recordBest(5);
                        }
                        switch (this.menuIndex) {
                            case 0: {
                                this.changeState(6);
                                return;
                            }
                            case 1: {
                                this.changeState(9);
                                return;
                            }
                            case 2: {
								this.stats[16] = this.stats[16] + 1 & 1;
                                this.recordBest(5);
                                return;
                            }
                            case 3: {
                                this.menuIndex = 0;
                                this.changeState(3);
                                return;
                            }
                            case 4: {
                                this.changeState(98);
                                break;
                            }
                        }
                        break;
                    }
                    case 19: {
                    	if (++this.menuIndex >= 5) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 4;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 13: {
                switch (this.currentKey) {
                    case -7: {
                        this.changeState(6);
                        break;
                    }
                }
                break;
            }
            case 98: {
                if (this.currentKey == Canvas.KEY_NUM2) {
                    this.changeState(14);
                    break;
                }
                if (this.currentKey != Canvas.KEY_NUM1) break;
                this.exitApp();
                break;
            }
            case 6: {
                switch (this.currentKey) {
                    case -7: {
                    	this.changeState(13);
                        break;
                    }
                    case -6: {
                    	this.changeState(14);
                        break;
                    }
                    case 20: 
                    case Canvas.KEY_NUM5: {
        				switch (this.subState) {
        				case 0: {
        					if (this.animState[10] <= 0) {
        						this.recordBest(23);
        						this.animState[10] = 1;
        						++this.animState[9];
        					}
        					break;
        				}
        				case 1: {
        					if (this.distance == this.animState[10] << 2) {
        						this.animState[11] = this.animState[12];
        						this.animState[8] = 0;
        						this.animState[9] = 0;
        						this.distance -= this.animState[11];
        					}
        					break;
        				}
        				case 2: {
        					this.loopIndex = this.animState[6] << 2;
        					if (this.distance != this.loopIndex && this.animState[4] < 2) break;
        					if (this.distance < this.loopIndex) {
        						this.animState[4] -= 2;
        					}
        					this.animState[0] = this.animState[1];
        					this.distance += this.animState[0];
        					++this.animState[2];
        					break;
        				}
        				case 3: {
        					if (this.animState[26] > 0) {
        						this.animState[26] = 0;
        						this.distance = this.boardWidth - 16;
        					} else {
        						this.animState[0] = this.animState[0] == 0 ? 1 : 0;
        					}
        					break;
        				}
        				case 4: {
        					this.animState[5] = this.animState[5] == 0 ? 1 : 0;
        					break;
        				}
        				case 5: {
        					this.animState[0] = this.animState[0] == 0 ? 1 : 0;
        					break;
        				}
        				case 6: {
        					this.animState[1] = this.animState[1] < 64 ? 128 - this.animState[3] : this.animState[3];
        					break;
        				}
        				}
						break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.currentKey) {
                	case -6:
                	case 20: {
                        this.recordBest(5);
                        this.changeState(5);
                		break;
                	}
                    case -7: 
                    case 13: {
                        this.menuIndex = 0;
                        this.changeState(3);
                        break;
                    }
                    case 16: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = this.entryCount - 1;
                    	}
                        this.frameCounter = 0;
                        this.selectState();
                        if (this.menuIndex != 0) {
                            this.recordBest(2);
                        }
                        break;
                    }
                    case 17: {
                    	if (++this.menuIndex >= this.entryCount) {
                    		this.menuIndex = 0;
                    	}
                        this.frameCounter = 0;
                        this.selectState();
                        if (this.menuIndex != 0) {
                            this.recordBest(2);
                        }
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        this.changeState(4);
                        break;
                    }
                    case -6: 
                    case 20: {
                    	this.level = this.entries[this.menuIndex];
                        if ((this.stats[15] & 1 << this.level) != 0) {
                        	this.levelOffset = this.level * 25;
                            this.startLevel();
                            this.changeState(6);
                            this.playGameSound();
                            // Only when bit 2 of stats[15] is clear and bit 7 is set does the
                            // chosen level go into the ten-slot ring in recentCharacters.
                            if (!((this.stats[15] & 4) == 0 && (this.stats[15] & 128) != 0)) break;
							this.recentCharacters[this.recentCharacterPos] = this.level;
                        	if (++this.recentCharacterPos >= 10) {
                        		this.recentCharacterPos = 0;
                        	}
							this.loopIndex = 0;
                        	while (this.loopIndex < 10 && this.recentCharacters[this.loopIndex] != 7) {
								this.loopIndex++;
                        	}
							if (this.loopIndex >= 10) {
								this.pendingState = 6;
								this.bonusType = 2;
								this.changeState(20);
							}
                            break;
                        }
                        this.recordBest(7);
                        break;
                    }
                    case 16: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = this.entryCount - 1;
                    	}
                        this.frameCounter = 0;
                        this.recordBest(2);
                        break;
                    }
                    case 17: {
                    	if (++this.menuIndex >= this.entryCount) {
                    		this.menuIndex = 0;
                    	}
                        this.frameCounter = 0;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 10: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        this.savePrefs();
                        this.menuIndex = 2;
                        this.changeState(3);
                        break;
                    }
                }
				if (this.currentKey == Canvas.KEY_NUM1) {
					this.menuIndex = this.currentKey - Canvas.KEY_NUM1;
				}
                switch (this.currentKey) {
                    case Canvas.KEY_NUM1: 
                    case 16: 
                    case 17: {
						this.cursorIndex = -2;
                        if (this.menuIndex != 0) {
                            this.recordBest(5);
                        }
                        switch (this.menuIndex) {
                            case 0: {
                            	this.stats[16] = this.stats[16] + 1 & 1;
                                this.recordBest(5);
                                break;
                            }
                        }
                        break;
                    }
                    case 19: {
                    	if (++this.menuIndex >= 1) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 15: {
                switch (this.currentKey) {
                    case Canvas.KEY_NUM1: 
                    case Canvas.KEY_NUM2: {
                    	this.menuIndex = this.currentKey - Canvas.KEY_NUM1;
                    }
                    case 20: {
                        if (this.menuIndex == 0) {
                            this.startLevel();
                            this.changeState(6);
                            this.playGameSound();
                            break;
                        }
                        this.changeState(4);
                        break;
                    }
                    case 16: 
                    case 17: {
                    	this.menuIndex ^= 1;
                    }
                }
                break;
            }
            case 7: {
                if (this.frameCounter >= 4) {
                	this.frameCounter = 100;
                    break;
                }
                break;
            }
            case 8: {
                if (this.frameCounter >= 4) {
                	this.frameCounter = 100;
                }
                break;
            }
            case 9: {
                switch (this.currentKey) {
                    case 16: {
                        if (this.menuIndex > 0) {
                        	--this.menuIndex;
                        	this.layout[2] = 0;
                        }
                        break;
                    }
                    case 17: {
                        if (this.menuIndex < this.layout[3] - 2) {
                        	System.out.println("menuIndex=" + this.menuIndex);
                        	++this.menuIndex;
                        	if (this.menuIndex == 5) {
                        		this.menuIndex = 4;
                        	}
                        	this.layout[2] = 0;
                        }
                        break;
                    }
                    case 18: {
                        if (this.menuIndex >= this.layout[3] || this.layout[2] <= 0) break;
                        --this.layout[2];
                        break;
                    }
                    case 19: {
                        if (this.menuIndex >= this.layout[3] || this.layout[2] >= this.layout[this.layout[this.layout[4] + this.menuIndex]] - 1) break;
                        ++this.layout[2];
                        break;
                    }
                    case -7: 
                    case 13: {
                        if (this.peekLast() == 3) {
                        	this.menuIndex = 1;
                        }
                        this.goBack();
                        if (this.state != 14) break;
                    	this.menuIndex = 1;
                    }
                }
                break;
            }
            case 20: {
                if (this.frameCounter <= 20) break;
                switch (this.currentKey) {
                    case 20: {
                        this.changeState(this.pendingState);
                        break;
                    }
                }
            }
        }
    }
    
    
    
    
    
    
    
    
    
    void savePrefs() {
		applyArrayOp(this.saveData, 0, 32, 0);
        for (this.loopIndex = 0; this.loopIndex < 23; ++this.loopIndex) {
            this.saveData[this.loopIndex] = this.stats[this.loopIndex];
        }
        this.saveFlag = 0;
        System.out.println(new StringBuffer().append("prefsSave1  _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave1  prefs[17]:").append(this.stats[22]).toString());
		System.out.println(new StringBuffer().append("prefsSave2  _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave2  prefs[17]:").append(this.stats[22]).toString());
		this.saveIntsToRecord(this.saveData, 32, "c2s");
		System.out.println(new StringBuffer().append("prefsSave3  _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave3  prefs[17]:").append(this.stats[22]).toString());
    }
    
    
    void initPrefs() {
        System.out.println("prefsInit");
        applyArrayOp(this.stats, 0, 23, 0);
        this.stats[15] = 2;
        this.stats[16] = 1;
        this.stats[22] = 1;
        this.menuIndex = 0;
        for (this.bonus = 0; this.bonus < 10; ++this.bonus) {
        	this.recentCharacters[this.bonus] = 7;
        }
        this.bonus = 0;
        System.out.println("prefsSave pre");
        this.savePrefs();
    }
    
    void loadPrefs() {
		System.out.println(new StringBuffer().append("prefsLoad1  _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad1  prefs[17]:").append(this.stats[22]).toString());
		this.loadIntsFromRecord(this.saveData, 32, "c2s");
		System.out.println(new StringBuffer().append("prefsLoad2 _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad2  prefs[17]:").append(this.stats[22]).toString());
        this.saveFlag = 1;
        System.out.println(new StringBuffer().append("prefsLoad3  _savedata[17]:").append(this.saveData[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad3  prefs[17]:").append(this.stats[22]).toString());
        this.stats[22] = this.saveData[22];
        if (this.stats[22] == 0) {
            this.initPrefs();
        } else {
            for (this.loopIndex = 0; this.loopIndex < 23; ++this.loopIndex) {
                this.stats[this.loopIndex] = this.saveData[this.loopIndex];
            }
        }
    }
    
    
    void startGame() {
    	if (getByte(this.header2, 0) == 42) {
    		this.exitApp();
    	}
        for (this.loopIndex = 0; this.loopIndex < 10; ++this.loopIndex) {
        	this.recentCharacters[this.loopIndex] = 7;
        }
        this.recentCharacterPos = 0;
        this.getTimeParts(this.entries);
        this.random.setSeed(this.entries[1] + this.entries[2]);
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        this.boxWidth = this.minInt(this.screenWidth, 120);
        this.boxHeight = this.minInt(this.screenHeight, 120);
        this.originX = this.centerX - this.boxWidth / 2;
        this.boundX = this.originX + this.boxWidth - 1;
        this.originY = this.centerY - this.boxHeight / 2;
        this.boardWidth = this.originY + this.boxHeight - 1;
        this.menuIndex = 0;
        this.layout[0] = (this.boxHeight - 36) / 14;
        this.layout[1] = (this.boxWidth - 10) / 6;
        this.onBackground(2);
        this.inTag = 0;
        this.cursorX = 0;
        this.cursorY = -1;
        this.flashTimer = 5;
        this.loopIndex = 0;
        // split the text into sections ('[') and pages of lines
        while (this.flashTimer < 255) {
            this.baseY = getByte(this.helpText, this.loopIndex);
            if (this.baseY == 0) break;
            if (this.baseY < 0 || this.baseY > 127) {
                this.loopIndex += 2;
                this.cursorX += 2;
            } else {
                if (this.baseY == 91) {
                    if (this.cursorY == 0) {
                        --this.flashTimer;
                    }
                    if (this.flashTimer > 5) {
                        this.layout[this.flashTimer++] = this.loopIndex;
                    }
                    this.layout[this.flashTimer++] = -1;
                    this.layout[this.flashTimer++] = this.loopIndex;
                    this.inTag = 1;
                    this.cursorY = -1;
                }
                ++this.loopIndex;
                if (this.cursorX > 0 || this.baseY != 32 && this.baseY != 13) {
                    ++this.cursorX;
                }
            }
            if (this.cursorX <= 0 || this.baseY != 13) {
                if (this.cursorX < this.layout[1]) continue;
            }
            this.cursorX = 0;
            ++this.cursorY;
            if (this.inTag != 1) {
                if (this.cursorY < this.layout[0]) continue;
            }
            this.inTag = 0;
            this.cursorY = 0;
            this.layout[this.flashTimer++] = this.loopIndex;
        }
        this.layout[this.flashTimer++] = this.loopIndex;
        this.inTag = 0;
        for (this.loopIndex = 5; this.loopIndex < this.flashTimer; ++this.loopIndex) {
            if (this.layout[this.loopIndex] < 0) {
                this.layout[this.flashTimer + this.inTag] = this.loopIndex;
                ++this.inTag;
            }
        }
        this.layout[3] = this.inTag;
        this.layout[4] = this.flashTimer;
        this.inTag = 0;
        this.loopIndex = this.flashTimer - 1;
        while (this.loopIndex >= 5) {
            if (this.layout[this.loopIndex] < 0) {
                this.layout[this.loopIndex] = this.inTag - 2;
                this.inTag = 0;
            } else {
                ++this.inTag;
            }
            --this.loopIndex;
        }
        this.loadPrefs();
        if ((this.stats[15] & 16) == 0) {
            this.getTimeParts(this.timeParts);
            if ((this.timeParts[0] == 4 || this.timeParts[0] == 16) && this.timeParts[1] == 44) {
                this.pendingState = 1;
                this.bonusType = 4;
                this.changeState(20);
                this.startTimer0(100, 0);
                return;
            }
        }
        this.changeState(1);
        this.startTimer0(100, 0);
	}
}
