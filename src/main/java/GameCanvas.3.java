import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants
{    
    protected final int screenWidth = getWidth();

    protected final int screenHeight = getHeight();

/*______________________________________________________________________________________*/

    private Midlet       midlet;
    /**
     * All drawing helpers render into bgImage's graphics, not the screen's.
     */
    private Graphics     graphics = bgImage.getGraphics();
    private int          currentKey = 0;
    private int          alpha = 0, bgColor = 0, fgColor = 0;
    private int          colorMode = 3, colorValue = 0;
    private Random       random;
    int                  counter = 0;
    byte[]               buffer = new byte[1090];
    private boolean      dataLoaded = false;
    int                  frameLimit = 60;

/*______________________________________________________________________________________*/
   
    protected void drawRoundRectNormalized(int x1, int y1, int x2, int y2, int diameter)
    {
        int t;
        // Corners may come in any order; sorting them keeps width and height non-negative. (30,
        // 40, 10, 20) draws a 20 by 20 rectangle at (10, 20).
        if (x1 > x2) {t = x1;x1 = x2;x2 = t;}
        if (y1 > y2) {t = y1;y1 = y2;y2 = t;}
        graphics.drawRoundRect(x1, y1, x2 - x1, y2 - y1, diameter, diameter);
    }

/*______________________________________________________________________________________*/
    
    protected void getTimeParts(int[] dest)
    {
        long t = System.currentTimeMillis();
        dest[0] = (int)(t/3600000);    
        t = t%3600000;
        dest[1] = (int)(t/60000);
        t = t%60000;
        dest[2] = (int)(t/1000);
        t = t%1000;
        dest[0] = (int)t;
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
        // Channels are expected in 0..255, since a larger g or b spills into the neighbouring
        // channel. 1, 2, 3 gives 0x010203.
        applyColor(r << 16 | g << 8 | b);
    }

/*______________________________________________________________________________________*/
    
    protected void setPaletteColor(int index)
    {
        // The top byte of the palette entry is dropped here; setColorPair and setColorTriple store
        // entries unmasked.
        colorValue = colorPalette[index] & 0xffFFFF;
        applyColor(colorValue);
    }

/*______________________________________________________________________________________*/
// colorMode 0 = white, 1..2 = lightened, 3 = unchanged, 4..5 = darkened, 6 = black
    protected void applyColor(int rgb)
    {
        // Each channel is cut to 8 bits, so any top byte in rgb is dropped for the computed modes.
        int br = (rgb >> 16) & 0xff;
        int bg = (rgb >> 8) & 0xff;
        int bb = rgb & 0xff;
        // A colorMode outside 0..6 leaves the current color as it was.
        switch (colorMode)
        {
            case 0x000000:
                graphics.setColor(0xFFFFFF);
                break;
            case 0x000001:
                // Mode 1 moves each channel two thirds of the way to 255, so 48 becomes 48 + 138 =
                // 186. Mode 2 moves it one third of the way, so 48 becomes 117.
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
                // Mode 4 removes a third of each channel, so 48 becomes 32. Mode 5 removes two
                // thirds, so 48 becomes 16.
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
    protected void setAlpha(int alp)
    {
        alpha = alp;
    }

/*______________________________________________________________________________________*/    
    protected void onBackground(int state) { }

/*______________________________________________________________________________________*/    
    protected void setColorTriple(int unused, int bg_col, int fg_col, int alp)
    {
        bgColor = colorPalette[bg_col];
        fgColor = colorPalette[fg_col];
        alpha = alp;
    }

/*______________________________________________________________________________________*/    
    protected void expandPalette(int[]p1, int[] p2)
    {
        // p2[0] sets how many entries are copied: 2, 4, 16 or 256, and none for any other value.
        // p2 must hold max + 1 entries and p1 must hold max.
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
            if (s.icon != null)
            {
                // Anchor 0 means top-left, so the icon pixel at (offsetX, offsetY) lands on (dx,
                // dy).
                graphics.drawImage(s.icon, dx - s.offsetX, dy - s.offsetY, 0);
            }
        }
    }
    
    /**
     * Wraps the same off-screen graphics, so flipped and plain drawing share one target and one
     * clip.
     */
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    byte[]         keyBuffer = new byte[100];
    int            pairs[] = new int[2];
    InputStream    dataStream = null;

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
                // The flipped image's left edge is shifted so that the anchor still lands on dx.
                // With width 20 and offsetX 5, the anchor ends up 15 pixels from the left edge, so
                // drawing starts at dx - 15.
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
        // The name is decoded from the whole array, including any bytes after a zero terminator,
        // so saving and loading must pass identical arrays to reach the same store.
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
                // Each int is stored as two bytes, low byte first, and only its low 16 bits are
                // kept; 0x1234 becomes 0x34, 0x12.
                data[(i << 1)] = (byte) (p1[i] & 0xff);
                data[(i << 1) + 1] = (byte) ((p1[i] >> 8) & 0xff);
            }
                             
            RecordStore record;
            // A fresh store takes the data as its first record; later saves overwrite record 1
            // with the latest data.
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
            byte[] data = record.getRecord(1);
            record.closeRecordStore();

            for (int i = 0; i < p2; i++)
            {
                // Entries beyond the end of the stored record load as 0.
                if (data == null || data.length < (i << 1) + 2)
                {
                    p1[i] = 0;
                }
                else
                {
                    // The low byte is masked to 0..255 but the high byte keeps its sign, so each
                    // entry reads back as a signed 16-bit value: a saved 0xFFFF loads as -1, and a
                    // saved 40000 loads as -25536.
                    p1[i] = ((int)data[(i << 1)] & 0xff) | ((int)data[(i << 1) + 1] << 8);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a store with no record 1 yet, leaves all p2 entries at 0.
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
        // With hi > lo, results fall in lo..hi-1. Equal bounds return lo before any division by
        // zero.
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
        // Output is zero-terminated; p1 needs room for a sign, ten digits and the terminator, 12
        // bytes.
        int off = -1;
        if (p2 != 0)
        {
            if (p2 < 0)
            {
                int n = -p2;
                p1[++off] = '-';

                int i;
                // The '-' already sits at index 0, so off == 0 here plays the role of off == -1 in
                // the positive branch.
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
                // Skips leading zeros. The loop ends right after the first nonzero digit is
                // written, and the next loop writes every remaining place, zeros included: 1050
                // gives '1', then '0', '5', '0'.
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
            // Zero needs its own case: the leading-zero loop below would skip every place and
            // leave the buffer empty.
            p1[++off] = (byte) '0';
        }
        p1[++off] = '\0';
    }

/*______________________________________________________________________________________*/    
// p2[0] counts consumed characters, p2[1] receives the padding character
    protected int parseFormatSpec(byte[] p1, int offset, int eos, final int[] p2)
    {
        int spec = 0;
        // offset is local, so moving it never moves the caller's index; progress is reported only
        // through p2[0], which this method adds to and never resets.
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
            // The terminator is counted only when it follows the digits directly. "%05d" returns 5
            // with p2[0] = 4 and p2[1] = '0', and "%d" returns 0 with p2[0] = 2.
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

        return spec;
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
            // A byte outside 0..127 is taken as the first of a two-byte character and copied
            // together with the byte after it, unchanged.
            if (!(format[psIdx] >= 0 && format[psIdx] < 128))
            {
                p1[dpsIdx++] = format[psIdx++];
                p1[dpsIdx++] = format[psIdx++];
            }
            else
            {
                // pairs is reset before every spec because parseFormatSpec only adds to pairs[0].
                pairs[0] = 0;
                pairs[1] = ' ';
                if ((v = parseFormatSpec(format, psIdx, 'd', pairs)) != -1)
                {
                    if (v == 0)
                    {
                        // Each spec takes the next value from p3 in order, formatted through the
                        // shared keyBuffer.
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
                        // Pads on the left up to width v. A number already wider than v is written
                        // whole, because len is then not positive. "%03d" with 42 gives "042".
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

        // p1 is not bounds-checked and must fit the whole result plus this terminator.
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
        // p1 needs room for the copied bytes plus this terminator.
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
        // p1 must already hold a terminator; the append starts at its first zero byte.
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
        // Only bytes before each terminator count. The result says only equal or not; it gives no
        // ordering and cannot drive a sort.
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
            // Only the even write can carry bits above bit 15, from a p3 outside 0..255;
            // getPackedByte masks them away. Starting from 0, writing 0x41 at index 0 and 0x42 at
            // index 1 gives 0x4142.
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
                // p2 is a byte index, so packing may begin in the low half of an int. A negative
                // byte sign-extends here and also sets the bits above 15: -1 gives 0xFFFFFF00
                // before the low byte is merged in. Readers mask with 0xff, and saveIntsToRecord
                // keeps only 16 bits.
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
        // A terminator follows the len bytes, so p3 needs len + 1 bytes.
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
            // Without a zero byte, the whole array length is returned.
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
            // Copies at most len bytes starting at index s and stops early at a zero byte, so p1
            // needs len + 1 bytes.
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
        if (s.icon != null || s.icon != null)
        {
            return s.icon.getWidth();
        }
    
        return 0;
    }

/*______________________________________________________________________________________*/
    protected int getSpriteHeight(MenuEntry s)
    {
        if (s.icon != null || s.icon != null)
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

/*______________________________________________________________________________________*/    
    
    public Sound sounds[] = new Sound[25];
    public Sound current_sound = null;
    public int current_sound_index;
    boolean keyHandled = false;
    MenuEntry[] menuEntries = new MenuEntry[9];
    MenuEntry[] gridEntries = new MenuEntry[225];
    MenuEntry[] extraEntries = new MenuEntry[17];
   
    public void loadSounds() 
    {
        int sound_sizes[]  =   {26,26,41,59,52,
                                27,27,24,19,20,
                                82,176,69,72,26,
                                20,50,55,27,22,
                                52,27,58,39,51};
        
        try
        {

            // Each resource is read with its exact size from sound_sizes, which must stay in step
            // with the files. A failure ends the loop and leaves later entries null.
            for (int i = 0; i < 25; i++) 
            {
                dataStream = this.getClass().getResourceAsStream("/gpsound_" + i + ".ott");
                byte data[] = new byte[sound_sizes[i]];
                dataStream.read(data, 0, sound_sizes[i]);
                dataStream.close();
                sounds[i] = new Sound(data, Sound.FORMAT_TONE);
                current_sound = sounds[i];
                current_sound_index = i;
            }
            dataStream = null;
        } catch (Exception e) {}
    }

    public void playSound(final int sound_index)
    {         
        // While keyHandled is true no sound starts; pauseGame sets it.
        if (!keyHandled) 
        {
            if (current_sound_index != sound_index)
            {
                current_sound.stop();
            }
            
            // The current sound is stopped first so that the state check below can pass.
            // current_sound is used without a null check, so loadSounds must have stored at least
            // one sound.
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
            // Exceptions are swallowed, so a null entry in sounds is ignored.
            if (sounds[current_sound_index].getState() == Sound.SOUND_PLAYING)
            {
             sounds[current_sound_index].stop();            
            }
                
        } catch (Exception e) {}
    }

/*______________________________________________________________________________________*/    
    private void exitApp()
    {
        // Preferences are saved before the midlet is destroyed.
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
        dataLoaded = true;
        keyHandled = true;
        stopSound();  
    }

/*______________________________________________________________________________________*/    
    protected void updateFrame()
    {
        // Set by pauseGame. currentKey becomes 18 only once per pause, because the flag is cleared
        // at once.
        if (dataLoaded)
        {
            currentKey = 18;
            dataLoaded = false;
        }

        repaint();
    }

/*______________________________________________________________________________________*/
    protected void setClipRect(int top, int left, int right, int bottom)
    {
        // The first two arguments are the corner's x and y, and the last two are inclusive far
        // edges: (10, 20, 19, 29) clips a 10 by 10 area at (10, 20).
        graphics.setClip(top, left, right - top + 1, bottom - left + 1);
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
        // p4 picks the operation: 0 assign, 1 add, 2 subtract, 3 multiply, 4 divide, 5 remainder,
        // 6 and, 7 or, 8 assign ~p2, 9 xor, 10 signed shift right, 11 shift left. Any other value
        // changes nothing.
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
                    // A p2 of 0 throws ArithmeticException here and in case 5.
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
                    // Java uses only the low five bits of the shift count, so a p2 of 33 shifts by
                    // 1.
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

}
