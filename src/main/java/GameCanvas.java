import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that is also the game thread's Runnable. The constructor loads
 * everything and starts that thread before it returns.
 */
public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
    /**
     * In MIDP constants, Font.getFont(0, 0, 8) is the system face, plain style, small size.
     */
    protected final Font smallFont = Font.getFont(0, 0, 8);
    private int frameDivisor = 10;
    /**
     * Instance fields are initialized in textual order, so these two must stay above the images
     * below. If they were moved lower, they would still be 0 when Image.createImage runs, and
     * createImage throws on a zero size.
     */
    protected final int screenWidth = getWidth();
    protected final int screenHeight = getHeight();
    protected Font defaultFont = Font.getDefaultFont();
    public Display display;
    private Thread gameThread;
    private Midlet midlet;
    private Class resourceClass;
    private Image bgImage = Image.createImage(screenWidth, screenHeight);
    private Image backBuffer = Image.createImage(screenWidth, screenHeight);
    /**
     * graphics draws into bgImage, not backBuffer. The font set in the constructor and the
     * DirectGraphics below both act on bgImage.
     */
    private Graphics graphics = bgImage.getGraphics();
    private Graphics backGraphics = backBuffer.getGraphics();
    private int currentKey = 0;
    private int alpha = 0;
    private int fgColor = 0;
    private int bgColor = 0;
    private int colorMode = 3;
    private int colorValue = 0;
    private Random random;
    /**
     * These four arrays hold one entry per slot. loadResources resets slotIds with a loop bound of
     * 3, so their lengths and that bound must change together.
     */
    private long[] timerLastTime = new long[3];
    private int[] counters = new int[3];
    private int[] slotIds = new int[3];
    private int[] slotValues = new int[3];
    private boolean loading = true;
    private int loadedCount = 0;
    private int loadStep = 0;
    private Image brandImage = null;
    private Image panelImage = null;
    private Image aboutImage = null;
    private Image titleImage = null;
    private Image iTitleImage = null;
    private Image digitImage = null;
    private Image progressFrame = null;
    private Image progressFill = null;
    private Image bonusImage = null;
    private int[] pixelBuffer = new int[1024];
    int count = 0;
    byte[] header = new byte[5];
    byte[] buffer = new byte[1090];
    private int comboLevel = 0;
    private int bonusTimer = 0;
    private int[] comboScores = new int[20];
    private int queueTail = 0;
    private int queueHead = 0;
    private byte[] signature = new byte[1];
    private boolean dataLoaded = false;
    private Exception lastException = null;
    Runtime runtime = Runtime.getRuntime();
    int frameLimit = 60;
    int frame = 3;
    private int lastKeyCode = 0;
    private int touchY = 0;
    private int dragStartX = 0;
    private int dragStartY = 0;
    private int scrollY = 0;
    /**
     * This must stay after graphics is assigned. Field initializers run top to bottom, so placed
     * higher it would wrap null.
     */
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    int[] slots = new int[4];
    byte[] keyBuffer = new byte[100];
    int[] pairs = new int[2];
    public int lastKey = -1;
    public boolean keyHeld = false;
    int soundIndex;
    InputStream dataStream = null;
    public Sound[] sounds = new Sound[25];
    public Sound currentSound = null;
    public int currentSoundIndex;
    boolean keyHandled = false;
    public static final String[] levelDigits = {"0", "2", "3", "4"};
    // Easing curve from 0 to 100
    int[] easeCurve = {0, 1, 3, 5, 6, 8, 10, 12, 13, 15, 17, 19, 20, 22, 24, 25, 27, 29, 30, 32, 34, 35, 37, 39, 40, 42,
            43, 45, 46, 48, 50, 51, 52, 54, 55, 57, 58, 60, 61, 62, 64, 65, 66, 68, 69, 70, 71, 73, 74, 75, 76, 77, 78,
            79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 89, 90, 91, 92, 92, 93, 93, 94, 95, 95, 96, 96, 97, 97, 97, 98,
            98, 98, 99, 99, 99, 99, 99, 99, 99, 99, 100};
    MenuEntry[] arrowSprites2 = new MenuEntry[2];
    MenuEntry[] buttonSprites2 = new MenuEntry[7];
    MenuEntry[] enemySprites = new MenuEntry[9];
    MenuEntry[] buttonSprites3 = new MenuEntry[19];
    MenuEntry[] cursorSprites = new MenuEntry[2];
    MenuEntry[] noteSprites = new MenuEntry[3];
    MenuEntry[] tileSprites = new MenuEntry[225];
    MenuEntry[] charHiddenSprites = new MenuEntry[45];
    MenuEntry[] cells = new MenuEntry[31];
    MenuEntry[] buttonSprites4 = new MenuEntry[17];
    MenuEntry[] boardSprites = new MenuEntry[12];
    MenuEntry[] cloudSprites = new MenuEntry[5];
    MenuEntry[] markerIconSprites = new MenuEntry[17];
    MenuEntry[] badgeSprites = new MenuEntry[9];
    MenuEntry[] coinSprites = new MenuEntry[6];
    MenuEntry[] bossSprites = new MenuEntry[1];
    MenuEntry[] bonusSprites = new MenuEntry[21];
    MenuEntry[] iconSprites = new MenuEntry[15];
    MenuEntry[] pongSprites = new MenuEntry[9];
    MenuEntry[] pauseSprites = new MenuEntry[7];
    MenuEntry[] boomSprites = new MenuEntry[4];
    MenuEntry[] brickSprites = new MenuEntry[8];
    MenuEntry[] brkItemSprites = new MenuEntry[7];
    MenuEntry[] brkShineSprites = new MenuEntry[5];
    MenuEntry[] arrowSprites = new MenuEntry[3];
    MenuEntry[] borderSprites = new MenuEntry[16];
    MenuEntry[] iSprites = new MenuEntry[2];
    MenuEntry[] frameSprites = new MenuEntry[3];
    MenuEntry[] panelSprites = new MenuEntry[6];
    MenuEntry[] headerSprites = new MenuEntry[4];
    MenuEntry[] dustSprites = new MenuEntry[7];
    MenuEntry[] logoSprites = new MenuEntry[1];
    MenuEntry[] cardSprites = new MenuEntry[17];
    /**
     * Sized to match loadData exactly: 20 pages of 80 bytes each, followed by 1422 map bytes on
     * the next line.
     */
    byte[][] pageData = new byte[20][80];
    byte[] mapData = new byte[1422];
    public static final int[] bounceOffsets = {0, 0, 0, 10, 10, 0, 0, -10, -10, 0, 0, -10, -10, -20, -20, -10, 0, 10,
            20, 10, 0, 10, 20, 30, 40, 30, 20, 10, 0, -10, 0, 10, 0, -10, -20, -10, -20, -30, -20, -10, 0, 10, 20, 20,
            10, 0, -10, -20, -20, -10, 0, -10, -20, -10, -20, -30, -40, -30, -20, -10, 0, -10, 0, 10, 0, -10, 0, 10, 0,
            -10, 0, 10, 0, 10, 20, 20, 20, 10, 0, -10, 0, 10, 25, 30, 45, 35, 30, 20, 0, 15, 0, 15, 15, 30, 15, 8, -8, 8,
            -8, 8, 0, 0, -20, -20, 0, 0, 20, 30, 20, 10, 0, 10, 30, 40, 20, 0, -20, -15, -10, -5};
    byte[] configData = new byte[50];
    int[] stats = new int[23];
    byte[] config = new byte[90];
    // Combo patterns, each terminated by 0; the table ends with -1
    public static final int[] comboPatterns = {12, 0, 0, 12, 1, 0, 12, 2, 0, 12, 3, 0, 12, 4, 0, 12, 5, 0, 8, 1, 8, 2,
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
    int[] scores = new int[8];
    int stackTop = 0;
    int frameCounter = 0;
    int choice = 0;
    int centerX = 0;
    int centerY = 0;
    int menuIndex = 0;
    int cursorIndex = 0;
    int subState = 0;
    int firstLabelIndex = 0;
    int comboCount2 = 0;
    int originX = 0;
    int originY = 0;
    int boundX = 0;
    int boardWidth = 0;
    int boxWidth = 0;
    int boxHeight = 0;
    int level = 0;
    int levelOffset = 0;
    int coinCount = 0;
    int comboCount = 0;
    int difficulty = 0;
    int boostTimer = 0;
    int[] positions = new int[2];
    int bonus = 0;
    int[] highScores = new int[10];
    int menuCursor = 0;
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
    int alphaLimit = 99;
    int bestIndex = 0;
    public static final int[] sequenceIds = {24, 16, 20, 3, 13, 17, 22};
    int targetX = 0;
    int targetY = 0;
    public static final int[] offsetPairs = {-62, -51, -57, -21, -65, 6, -58, 34, -63, 59};
    int[] spriteXs = new int[17];
    int[] scriptHeader = new int[17];
    public static final int[] directionSteps = {0, 1, -8, 0, 0, 8, 1, 0, -8, 1, 1, 8};
    /**
     * The 20 entries are symmetric, with entry i equal to entry 19 - i, so both halves must be
     * edited together.
     */
    public static final int[] rowPadding = {10, 8, 7, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 6, 7, 8, 10};
    int[] pathCache = new int[32];
    int saveFlag = 0;
    int introDone = 0;
    int[] backtrackStack = new int[255];

    public void init() {}

    public GameCanvas(Midlet midlet) {
        // Field initializers have already created graphics at this point, so the small font is in
        // place before any drawing.
        this.graphics.setFont(this.smallFont);
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.random = new Random();
        this.resourceClass = getClass();
        // init() runs before loadResources, so none of the loaded data or images exist yet when it
        // is called.
        init();
        // Loading happens inside the constructor. It returns only after every resource has been
        // read and the game thread is running.
        this.loadResources();
    }

    protected void showNotify() {
        // When the canvas is shown again, the pause happens only once data has loaded. A canvas
        // shown while in state 6 is switched to state 14.
        if (this.dataLoaded) this.pauseGame();
        if (this.state == 6) this.changeState(14);
    }

    protected void hideNotify() {
        this.updateFrame();
    }

    public void loadResources() {
        // The canvas is made current before the slow reads, so it is already on screen while
        // loading is true.
        this.display.setCurrent(this);
        // Every slot id starts at -1 instead of Java's default 0.
        for (int i = 0; i < 3; i++)
            this.slotIds[i] = -1;
        // One try covers every read here. The first failure skips all the images after it, which
        // stay null, and loading still carries on with the sounds and the remaining resources.
        try {
            InputStream inputStream = this.resourceClass.getResourceAsStream("/idf.dat");
            this.loadData(inputStream);
            inputStream.close();
            this.iTitleImage = Image.createImage("/iTitle_0.png");
            this.titleImage = Image.createImage("/title.png");
            this.panelImage = Image.createImage("/press.png");
            this.aboutImage = Image.createImage("/about.png");
            this.brandImage = Image.createImage("/raymobile.png");
            this.digitImage = Image.createImage("/weavernumber.png");
            this.progressFrame = Image.createImage("/weaversmilemask.png");
            this.progressFill = Image.createImage("/weaverwatermask.png");
            this.bonusImage = Image.createImage("/weavereye.png");
        }
        catch (Exception ignored) {}
        loadSounds();
        loadAllResources();
        // The splash images are only needed while loading
        this.digitImage = null;
        this.progressFrame = null;
        this.progressFill = null;
        this.bonusImage = null;
        // startGame runs while loading is still true. The flag is cleared only afterward.
        this.startGame();
        this.loading = false;
        // The null check keeps a second call from starting another game thread.
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    // Reads the page tables, the map and the config blocks in file order
    public void loadData(InputStream stream) {
        // The order and lengths must match the file layout byte for byte. That is 20 × 80 = 1600
        // page bytes, then 1422 map bytes, 50 bytes into configData and 90 into config, for 3162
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
        readBytes(this.mapData, 1422, stream);
        readBytes(this.configData, 50, stream);
        readBytes(this.config, 90, stream);
    }
}
