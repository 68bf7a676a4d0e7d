/**
 * Shared integer constants and the colour palette.
 * 
 */
interface DisplayConstants
{
	/**
	 * Every field here is implicitly public, static and final as an interface member, and each
	 * initialiser is a constant expression, so the values are compile-time constants copied into
	 * each class that reads them; after changing one, rebuild every class that uses it, not only
	 * this interface. DisplayConstants has no public modifier, so only classes in its own package
	 * can implement it or name its fields.
	 */
	public static final int MENU_SETTING_1 = 15;

	public static final int MENU_SETTING_2 = 1;

	/**
	 * The menu settings mix positive and negative values (-1, -2 and -6 in this group), so code
	 * testing them must not assume they are non-negative or use them directly as array indexes.
	 */
	public static final int MENU_SETTING_3 = -1;

	public static final int MENU_SETTING_4 = 12;

	public static final int MENU_SETTING_5 = 8;

	public static final int MENU_SETTING_6 = 3;

	public static final int MENU_SETTING_7 = 7;

	public static final int MENU_SETTING_8 = -2;

	/**
	 * Holds -6, the same value as GLIDING_1, so one switch statement cannot list both as case
	 * labels, because Java rejects duplicate case constants.
	 */
	public static final int MENU_SETTING_9 = -6;

	public static final int MENU_SETTING_10 = 2;
	
	public static final int SOFT_KEY_PREFERENCE_1 = 0;
	
	public static final int SOFT_KEY_PREFERENCE_2 = 1;

	/**
	 * The first four key mappings are raw codes 109, 51, 121 and 113; KEY_MAPPING_2 at 51 equals
	 * KEY_NUM3, so a key code of 51 matches both names.
	 */
	public static final int KEY_MAPPING_1 = 109;

	public static final int KEY_MAPPING_2 = 51;

	public static final int KEY_MAPPING_3 = 121;

	public static final int KEY_MAPPING_4 = 113;

	/**
	 * KEY_MAPPING_5 to KEY_MAPPING_8 run 0, 1, 2, 3, a dense range that can index a four-element
	 * array, unlike the raw codes just above.
	 */
	public static final int KEY_MAPPING_5 = 0;
	
	public static final int KEY_MAPPING_6 = 1;
	
	public static final int KEY_MAPPING_7 = 2;
	
	public static final int KEY_MAPPING_8 = 3;

	public static final int SNAPPING = 2;

	/**
	 * Ten GAME_STATE names cover only the nine values 0 to 8, because GAME_STATE_3 and
	 * GAME_STATE_4 both hold 2.
	 */
	public static final int GAME_STATE_1 = 0;
	
	public static final int GAME_STATE_2 = 1;
	
	public static final int GAME_STATE_3 = 2;
	
	/**
	 * Same value as GAME_STATE_3, so an equality test cannot tell these two apart and a switch can
	 * use only one of them as a case label.
	 */
	public static final int GAME_STATE_4 = 2;
	
	public static final int GAME_STATE_5 = 3;
	
	public static final int GAME_STATE_6 = 4;
	
	public static final int GAME_STATE_7 = 5;
	
	public static final int GAME_STATE_8 = 6;
	
	public static final int GAME_STATE_9 = 7;
	
	public static final int GAME_STATE_10 = 8;

	/**
	 * PLAY_LEVEL_1, PLAY_LEVEL_2 and PLAY_LEVEL_3 all hold 0; from PLAY_LEVEL_4 on the values
	 * climb by one, so PLAY_LEVEL_n equals n minus 3 for n from 4 to 14, for example PLAY_LEVEL_14
	 * is 14 - 3 = 11.
	 */
	public static final int PLAY_LEVEL_1 = 0;
	
	public static final int PLAY_LEVEL_2 = 0;
	
	public static final int PLAY_LEVEL_3 = 0;
	
	public static final int PLAY_LEVEL_4 = 1;
	
	public static final int PLAY_LEVEL_5 = 2;
	
	public static final int PLAY_LEVEL_6 = 3;
	
	public static final int PLAY_LEVEL_7 = 4;
	
	public static final int PLAY_LEVEL_8 = 5;
	
	public static final int PLAY_LEVEL_9 = 6;
	
	public static final int PLAY_LEVEL_10 = 7;
	
	public static final int PLAY_LEVEL_11 = 8;
	
	public static final int PLAY_LEVEL_12 = 9;
	
	public static final int PLAY_LEVEL_13 = 10;
	
	public static final int PLAY_LEVEL_14 = 11;

	//keys
	public static final int KEY_NUM1 = 49;

	/**
	 * KEY_NUM2 through KEY_NUM9 are 50 to 57, and with KEY_NUM1 at 49 and KEY_NUM0 at 48 they
	 * equal the key codes MIDP's Canvas defines for the digit keys, which are the character codes
	 * of the digits; a digit follows as keyCode - KEY_NUM0, for example 53 - 48 = 5.
	 */
	public static final int KEY_NUM2 = 50;

	public static final int KEY_NUM3 = 51;
	
	public static final int KEY_NUM4 = 52;

	public static final int KEY_NUM5 = 53;

	public static final int KEY_NUM6 = 54;

	public static final int KEY_NUM7 = 55;
	
	public static final int KEY_NUM8 = 56;

	public static final int KEY_NUM9 = 57;

	public static final int KEY_NUM0 = 48;

	/**
	 * 34 is the character code of the double quote mark, not a Canvas key constant;
	 * Canvas.KEY_STAR, by contrast, is 42.
	 */
	public static final int KEY_QUOTE = 34;

	/**
	 * 35 is the character code of '#' and the value of Canvas.KEY_POUND in MIDP.
	 */
	public static final int KEY_POUND = 35;
	
	/**
	 * The extra keys are 13 and then 16 to 20; the gap at 14 and 15 means they cannot be treated
	 * as one contiguous block starting at KEY_EXTRA_1.
	 */
	public static final int KEY_EXTRA_1 = 13;

	public static final int KEY_EXTRA_2 = 16;

	public static final int KEY_EXTRA_3 = 17;

	public static final int KEY_EXTRA_4 = 18;

	public static final int KEY_EXTRA_5 = 19;

	public static final int KEY_EXTRA_6 = 20;

	/**
	 * GLIDING_1 and GLIDING_2 are adjacent negative values, -6 then -7, and -6 is also the value
	 * of MENU_SETTING_9.
	 */
	public static final int GLIDING_1 = -6;
	
	public static final int GLIDING_2 = -7;

	public static final int DIRECTION_1 = -50;

	/**
	 * 63499 is above the short maximum of 32767, so this value keeps its meaning only when stored
	 * in an int or a char, never in a short or byte.
	 */
	public static final int DIRECTION_2 = 63499;

	public static final int SPEED_1 = 8;

	/**
	 * SPEED_2 is exactly twice SPEED_1: 8 << 1 = 16, so either one follows from the other by a
	 * one-bit shift.
	 */
	public static final int SPEED_2 = 16;

	/**
	 * LEVEL_1 to LEVEL_4 fall as 10, 8, 5, 2, so the numbered order runs opposite to the size of
	 * the values; code comparing them must not assume LEVEL_1 is the smallest.
	 */
	public static final int LEVEL_1 = 10;
	
	public static final int LEVEL_2 = 8;
	
	public static final int LEVEL_3 = 5;
	
	public static final int LEVEL_4 = 2;

	public static final int MENU_SPACING_1 = 12;

	public static final int MENU_SPACING_2 = 100;

	/**
	 * MENU_SPACING_3 and MENU_SPACING_4 both hold 80 and MENU_SPACING_5 is 81; they are separate
	 * constants, so editing one of the first two leaves the other at 80.
	 */
	public static final int MENU_SPACING_3 = 80;

	public static final int MENU_SPACING_4 = 80;

	public static final int MENU_SPACING_5 = 81;

	public static final int DRAW_OPTION_1 = 8;

	public static final int DRAW_OPTION_2 = 14;

	/**
	 * 255 is 0xFF, the largest value one unsigned 8-bit channel can hold.
	 */
	public static final int DRAW_OPTION_3 = 255;

	/**
	 * 16777215 is 0xFFFFFF, all low 24 bits set, and equals the first colorPalette entry; read as
	 * 0xRRGGBB, the packing MIDP's Graphics.setColor(int) takes, it is white.
	 */
	public static final int DRAW_OPTION_4 = 16777215;

	/**
	 * 0 is black in the same 0xRRGGBB packing and equals the fourth colorPalette entry.
	 */
	public static final int DRAW_OPTION_5 = 0;

	public static final int DRAW_OPTION_6 = 30080;

	public static final int LOOP_SEGMENTS = 20;

	public static final int LOOP_STEPS = 6;

	public static final int LOOP_SETTING_1 = 17;

	public static final int LOOP_SETTING_2 = 3;

	/**
	 * COORDINATE_1 to COORDINATE_5 run -1, 0, 1, 2, 3; because the first is negative, adding
	 * COORDINATE_3 (1) maps the five of them onto array indexes 0 to 4.
	 */
	public static final int COORDINATE_1 = -1;

	public static final int COORDINATE_2 = 0;
	
	public static final int COORDINATE_3 = 1;
	
	public static final int COORDINATE_4 = 2;
	
	public static final int COORDINATE_5 = 3;

	//colours
	public static final int[] colorPalette = 
	{
	    16777215, 12632256, 8421504, 0, 16711935, 11447982, 11447952, 11447904, 11447840, 11440302, 11440272,
	    11440224, 11440160, 11428014, 11427984, 11427936, 128, 192, 255, 16384, 16512, 16576, 16639, 32768, 32896,
	    32960, 33023, 40960, 41088, 41152, 41215, 49152, 49280, 49344, 49407, 57344, 57472, 57536, 57599, 61440,
	    61568, 61632, 61695, 65280, 65408, 65472, 65535, 8388608, 8388736, 8388800, 8388863, 8404992, 8405120,
	    8405184, 8405247, 8421376, 8421568, 8421631, 8429568, 8429696, 8429760, 8429823, 8437760, 8437888, 8437952,
	    8438015, 8445952, 8446080, 8446144, 8446207, 8450048, 8450176, 8450240, 8450303, 8453888, 8454016, 8454080,
	    8454143, 12582912, 12583040, 12583104, 12583167, 12599296, 12599424, 12599488, 12599551, 12615680, 12615808,
	    12615872, 12615935, 12623872, 12624000, 12624064, 12624127, 12632064, 12632192, 12632319, 12640256,
	    12640384, 12640448, 12640511, 12644352, 12644480, 12644544, 12644607, 12648192, 12648320, 12648384,
	    12648447, 16711680, 16711808, 16711872, 16711935, 16728064, 16728192, 16728256, 16728319, 16744448,
	    16744576, 16744640, 16744703, 16752640, 16752768, 16752832, 16752895, 16760832, 16760960, 16761024,
	    16761087, 16769024, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 16777152, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 16777152, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 16777152, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 16777152, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 16777152, 16769152, 16769216, 16769279, 16773120, 16773248, 16773312, 16773375, 16776960,
	    16777088, 65535
	};

	/**
	 * STYLE_1 to STYLE_7 are 0 to 6, so STYLE_n is n minus 1. Most groups from here on also start
	 * at 0, so an int holding a value from one group is indistinguishable from another group's;
	 * keep each variable to a single group.
	 */
	public static final int STYLE_1 = 0;

	public static final int STYLE_2 = 1;

	public static final int STYLE_3 = 2;
	
	public static final int STYLE_4 = 3;

	public static final int STYLE_5 = 4;

	public static final int STYLE_6 = 5;

	public static final int STYLE_7 = 6;

	/**
	 * OTHER_1 to OTHER_26 run 0 to 25 with no gaps or repeats: OTHER_n is n minus 1, and a
	 * 26-element array covers all of them.
	 */
	public static final int OTHER_1 = 0;

	public static final int OTHER_2 = 1;

	public static final int OTHER_3 = 2;

	public static final int OTHER_4 = 3;

	public static final int OTHER_5 = 4;

	public static final int OTHER_6 = 5;
	
	public static final int OTHER_7 = 6;

	public static final int OTHER_8 = 7;

	public static final int OTHER_9 = 8;

	public static final int OTHER_10 = 9;

	public static final int OTHER_11 = 10;

	public static final int OTHER_12 = 11;

	public static final int OTHER_13 = 12;

	public static final int OTHER_14 = 13;

	public static final int OTHER_15 = 14;

	public static final int OTHER_16 = 15;

	public static final int OTHER_17 = 16;

	public static final int OTHER_18 = 17;

	public static final int OTHER_19 = 18;

	public static final int OTHER_20 = 19;

	public static final int OTHER_21 = 20;
	
	public static final int OTHER_22 = 21;

	public static final int OTHER_23 = 22;

	public static final int OTHER_24 = 23;

	public static final int OTHER_25 = 24;

	public static final int OTHER_26 = 25;

	/**
	 * LOGO_MIRROR_n equals n minus 1 from LOGO_MIRROR_1 through LOGO_MIRROR_22.
	 */
	public static final int LOGO_MIRROR_1 = 0;
	
	public static final int LOGO_MIRROR_2 = 1;

	public static final int LOGO_MIRROR_3 = 2;

	public static final int LOGO_MIRROR_4 = 3;
	
	public static final int LOGO_MIRROR_5 = 4;

	public static final int LOGO_MIRROR_6 = 5;

	public static final int LOGO_MIRROR_7 = 6;

	public static final int LOGO_MIRROR_8 = 7;

	public static final int LOGO_MIRROR_9 = 8;

	public static final int LOGO_MIRROR_10 = 9;

	public static final int LOGO_MIRROR_11 = 10;

	public static final int LOGO_MIRROR_12 = 11;

	public static final int LOGO_MIRROR_13 = 12;

	public static final int LOGO_MIRROR_14 = 13;

	public static final int LOGO_MIRROR_15 = 14;

	public static final int LOGO_MIRROR_16 = 15;

	public static final int LOGO_MIRROR_17 = 16;

	public static final int LOGO_MIRROR_18 = 17;

	public static final int LOGO_MIRROR_19 = 18;

	public static final int LOGO_MIRROR_20 = 19;

	public static final int LOGO_MIRROR_21 = 20;
	
	public static final int LOGO_MIRROR_22 = 21;

	/**
	 * Jumps from 21 to 23, so the value 22 has no name in this group; a table indexed by these
	 * values needs 24 slots to reach index 23.
	 */
	public static final int LOGO_MIRROR_23 = 23;

	/**
	 * BACKGROUND_COLOR_1 to BACKGROUND_COLOR_16 are 0 to 15, sixteen consecutive values that fit
	 * in four bits.
	 */
	public static final int BACKGROUND_COLOR_1 = 0;

	public static final int BACKGROUND_COLOR_2 = 1;
	
	public static final int BACKGROUND_COLOR_3 = 2;

	public static final int BACKGROUND_COLOR_4 = 3;

	public static final int BACKGROUND_COLOR_5 = 4;

	public static final int BACKGROUND_COLOR_6 = 5;

	public static final int BACKGROUND_COLOR_7 = 6;

	public static final int BACKGROUND_COLOR_8 = 7;
	
	public static final int BACKGROUND_COLOR_9 = 8;

	public static final int BACKGROUND_COLOR_10 = 9;

	public static final int BACKGROUND_COLOR_11 = 10;

	public static final int BACKGROUND_COLOR_12 = 11;

	public static final int BACKGROUND_COLOR_13 = 12;

	public static final int BACKGROUND_COLOR_14 = 13;

	public static final int BACKGROUND_COLOR_15 = 14;

	public static final int BACKGROUND_COLOR_16 = 15;

	/**
	 * BACKGROUND_1 to BACKGROUND_21 are 0 to 20 and share 0 to 15 with the BACKGROUND_COLOR group,
	 * so a bare value such as 7 cannot say which group it belongs to.
	 */
	public static final int BACKGROUND_1 = 0;

	public static final int BACKGROUND_2 = 1;

	public static final int BACKGROUND_3 = 2;

	public static final int BACKGROUND_4 = 3;

	public static final int BACKGROUND_5 = 4;

	public static final int BACKGROUND_6 = 5;
	
	public static final int BACKGROUND_7 = 6;

	public static final int BACKGROUND_8 = 7;

	public static final int BACKGROUND_9 = 8;

	public static final int BACKGROUND_10 = 9;

	public static final int BACKGROUND_11 = 10;

	public static final int BACKGROUND_12 = 11;

	public static final int BACKGROUND_13 = 12;

	public static final int BACKGROUND_14 = 13;

	public static final int BACKGROUND_15 = 14;

	public static final int BACKGROUND_16 = 15;

	public static final int BACKGROUND_17 = 16;

	public static final int BACKGROUND_18 = 17;

	public static final int BACKGROUND_19 = 18;

	public static final int BACKGROUND_20 = 19;

	public static final int BACKGROUND_21 = 20;

	/**
	 * ENDING_BACKGROUND_1 to ENDING_BACKGROUND_10 are 0 to 9, so each fits an index into a
	 * ten-element array.
	 */
	public static final int ENDING_BACKGROUND_1 = 0;

	public static final int ENDING_BACKGROUND_2 = 1;

	public static final int ENDING_BACKGROUND_3 = 2;
	
	public static final int ENDING_BACKGROUND_4 = 3;
	
	public static final int ENDING_BACKGROUND_5 = 4;

	public static final int ENDING_BACKGROUND_6 = 5;

	public static final int ENDING_BACKGROUND_7 = 6;

	public static final int ENDING_BACKGROUND_8 = 7;

	public static final int ENDING_BACKGROUND_9 = 8;

	public static final int ENDING_BACKGROUND_10 = 9;

	/**
	 * STATUS_BAR_1 to STATUS_BAR_7 are 0 to 6, STATUS_BAR_n being n minus 1.
	 */
	public static final int STATUS_BAR_1 = 0;

	public static final int STATUS_BAR_2 = 1;

	public static final int STATUS_BAR_3 = 2;

	public static final int STATUS_BAR_4 = 3;

	public static final int STATUS_BAR_5 = 4;

	public static final int STATUS_BAR_6 = 5;

	public static final int STATUS_BAR_7 = 6;

	/**
	 * STATUS_ITEM_1 to STATUS_ITEM_32 are 0 to 31, exactly the bit positions of an int; used as
	 * shift counts all of them fit, and 1 << STATUS_ITEM_32 is 1 << 31, the sign bit, which gives
	 * a negative int.
	 */
	public static final int STATUS_ITEM_1 = 0;

	public static final int STATUS_ITEM_2 = 1;

	public static final int STATUS_ITEM_3 = 2;
	
	public static final int STATUS_ITEM_4 = 3;

	public static final int STATUS_ITEM_5 = 4;

	public static final int STATUS_ITEM_6 = 5;
	
	public static final int STATUS_ITEM_7 = 6;
	
	public static final int STATUS_ITEM_8 = 7;

	public static final int STATUS_ITEM_9 = 8;

	public static final int STATUS_ITEM_10 = 9;

	public static final int STATUS_ITEM_11 = 10;

	public static final int STATUS_ITEM_12 = 11;

	public static final int STATUS_ITEM_13 = 12;

	public static final int STATUS_ITEM_14 = 13;

	public static final int STATUS_ITEM_15 = 14;

	public static final int STATUS_ITEM_16 = 15;

	public static final int STATUS_ITEM_17 = 16;

	public static final int STATUS_ITEM_18 = 17;

	public static final int STATUS_ITEM_19 = 18;

	public static final int STATUS_ITEM_20 = 19;

	public static final int STATUS_ITEM_21 = 20;

	public static final int STATUS_ITEM_22 = 21;

	public static final int STATUS_ITEM_23 = 22;
	
	public static final int STATUS_ITEM_24 = 23;

	public static final int STATUS_ITEM_25 = 24;

	public static final int STATUS_ITEM_26 = 25;
	
	public static final int STATUS_ITEM_27 = 26;

	public static final int STATUS_ITEM_28 = 27;

	public static final int STATUS_ITEM_29 = 28;

	public static final int STATUS_ITEM_30 = 29;

	public static final int STATUS_ITEM_31 = 30;

	public static final int STATUS_ITEM_32 = 31;

	/**
	 * VIEW_OPTION_1 to VIEW_OPTION_5 are 0 to 4.
	 */
	public static final int VIEW_OPTION_1 = 0;

	public static final int VIEW_OPTION_2 = 1;

	public static final int VIEW_OPTION_3 = 2;

	public static final int VIEW_OPTION_4 = 3;

	public static final int VIEW_OPTION_5 = 4;

	/**
	 * POPUP_TYPE_1 to POPUP_TYPE_8 are 0 to 7, eight values that fit in three bits.
	 */
	public static final int POPUP_TYPE_1 = 0;

	public static final int POPUP_TYPE_2 = 1;

	public static final int POPUP_TYPE_3 = 2;

	public static final int POPUP_TYPE_4 = 3;

	public static final int POPUP_TYPE_5 = 4;

	public static final int POPUP_TYPE_6 = 5;

	public static final int POPUP_TYPE_7 = 6;

	public static final int POPUP_TYPE_8 = 7;

	/**
	 * MODE_1 to MODE_3 are 0 to 2.
	 */
	public static final int MODE_1 = 0;

	public static final int MODE_2 = 1;

	public static final int MODE_3 = 2;

	/**
	 * CURSOR_SELECT_1 to CURSOR_SELECT_19 are 0 to 18, so a 19-element array indexed by them has
	 * no unused slot.
	 */
	public static final int CURSOR_SELECT_1 = 0;
	
	public static final int CURSOR_SELECT_2 = 1;
	
	public static final int CURSOR_SELECT_3 = 2;
	
	public static final int CURSOR_SELECT_4 = 3;
	
	public static final int CURSOR_SELECT_5 = 4;
	
	public static final int CURSOR_SELECT_6 = 5;
	
	public static final int CURSOR_SELECT_7 = 6;
	
	public static final int CURSOR_SELECT_8 = 7;
	
	public static final int CURSOR_SELECT_9 = 8;
	
	public static final int CURSOR_SELECT_10 = 9;
	
	public static final int CURSOR_SELECT_11 = 10;
	
	public static final int CURSOR_SELECT_12 = 11;
	
	public static final int CURSOR_SELECT_13 = 12;
	
	public static final int CURSOR_SELECT_14 = 13;
	
	public static final int CURSOR_SELECT_15 = 14;
	
	public static final int CURSOR_SELECT_16 = 15;
	
	public static final int CURSOR_SELECT_17 = 16;
	
	public static final int CURSOR_SELECT_18 = 17;

	public static final int CURSOR_SELECT_19 = 18;

	/**
	 * LEVEL_TYPE_1 to LEVEL_TYPE_5 are 0 to 4.
	 */
	public static final int LEVEL_TYPE_1 = 0;
	
	public static final int LEVEL_TYPE_2 = 1;
	
	public static final int LEVEL_TYPE_3 = 2;
	
	public static final int LEVEL_TYPE_4 = 3;
	
	public static final int LEVEL_TYPE_5 = 4;

	/**
	 * SPEED_KEY_1 to SPEED_KEY_17 are 0 to 16; SPEED_KEY_n is n minus 1.
	 */
	public static final int SPEED_KEY_1 = 0;
	
	public static final int SPEED_KEY_2 = 1;
	
	public static final int SPEED_KEY_3 = 2;
	
	public static final int SPEED_KEY_4 = 3;
	
	public static final int SPEED_KEY_5 = 4;
	
	public static final int SPEED_KEY_6 = 5;
	
	public static final int SPEED_KEY_7 = 6;
	
	public static final int SPEED_KEY_8 = 7;
	
	public static final int SPEED_KEY_9 = 8;
	
	public static final int SPEED_KEY_10 = 9;
	
	public static final int SPEED_KEY_11 = 10;
	
	public static final int SPEED_KEY_12 = 11;
	
	public static final int SPEED_KEY_13 = 12;
	
	public static final int SPEED_KEY_14 = 13;
	
	public static final int SPEED_KEY_15 = 14;
	
	public static final int SPEED_KEY_16 = 15;
	
	public static final int SPEED_KEY_17 = 16;

	/**
	 * TEXT_TYPE_1 to TEXT_TYPE_10 are 0 to 9.
	 */
	public static final int TEXT_TYPE_1 = 0;
	
	public static final int TEXT_TYPE_2 = 1;
	
	public static final int TEXT_TYPE_3 = 2;
	
	public static final int TEXT_TYPE_4 = 3;
	
	public static final int TEXT_TYPE_5 = 4;
	
	public static final int TEXT_TYPE_6 = 5;
	
	public static final int TEXT_TYPE_7 = 6;
	
	public static final int TEXT_TYPE_8 = 7;
	
	public static final int TEXT_TYPE_9 = 8;
	
	public static final int TEXT_TYPE_10 = 9;

	/**
	 * DEATH_TYPE_1 to DEATH_TYPE_5 are 0 to 4.
	 */
	public static final int DEATH_TYPE_1 = 0;
	
	public static final int DEATH_TYPE_2 = 1;
	
	public static final int DEATH_TYPE_3 = 2;
	
	public static final int DEATH_TYPE_4 = 3;
	
	public static final int DEATH_TYPE_5 = 4;

	/**
	 * TOKEN_SIZE_1 to TOKEN_SIZE_12 are 0 to 11, consecutive with no repeats.
	 */
	public static final int TOKEN_SIZE_1 = 0;
	
	public static final int TOKEN_SIZE_2 = 1;
	
	public static final int TOKEN_SIZE_3 = 2;
	
	public static final int TOKEN_SIZE_4 = 3;
	
	public static final int TOKEN_SIZE_5 = 4;
	
	public static final int TOKEN_SIZE_6 = 5;
	
	public static final int TOKEN_SIZE_7 = 6;
	
	public static final int TOKEN_SIZE_8 = 7;
	
	public static final int TOKEN_SIZE_9 = 8;
	
	public static final int TOKEN_SIZE_10 = 9;
	
	public static final int TOKEN_SIZE_11 = 10;
	
	public static final int TOKEN_SIZE_12 = 11;

	/**
	 * POINT_LINE_1 to POINT_LINE_7 are 0 to 6.
	 */
	public static final int POINT_LINE_1 = 0;
	
	public static final int POINT_LINE_2 = 1;
	
	public static final int POINT_LINE_3 = 2;
	
	public static final int POINT_LINE_4 = 3;
	
	public static final int POINT_LINE_5 = 4;
	
	public static final int POINT_LINE_6 = 5;
	
	public static final int POINT_LINE_7 = 6;

	/**
	 * LEVEL_CURSOR_1 to LEVEL_CURSOR_15 are 0 to 14.
	 */
	public static final int LEVEL_CURSOR_1 = 0;
	
	public static final int LEVEL_CURSOR_2 = 1;
	
	public static final int LEVEL_CURSOR_3 = 2;
	
	public static final int LEVEL_CURSOR_4 = 3;
	
	public static final int LEVEL_CURSOR_5 = 4;

	public static final int LEVEL_CURSOR_6 = 5;
	
	public static final int LEVEL_CURSOR_7 = 6;
	
	public static final int LEVEL_CURSOR_8 = 7;
	
	public static final int LEVEL_CURSOR_9 = 8;
	
	public static final int LEVEL_CURSOR_10 = 9;
	
	public static final int LEVEL_CURSOR_11 = 10;
	
	public static final int LEVEL_CURSOR_12 = 11;
	
	public static final int LEVEL_CURSOR_13 = 12;
	
	public static final int LEVEL_CURSOR_14 = 13;
	
	public static final int LEVEL_CURSOR_15 = 14;

	/**
	 * MENU_START_1 to MENU_START_3 are 0 to 2.
	 */
	public static final int MENU_START_1 = 0;
	
	public static final int MENU_START_2 = 1;
	
	public static final int MENU_START_3 = 2;

	/**
	 * GAME_STATUS_1 to GAME_STATUS_4 are 0 to 3, four values that fit in two bits.
	 */
	public static final int GAME_STATUS_1 = 0;

	public static final int GAME_STATUS_2 = 1;

	public static final int GAME_STATUS_3 = 2;

	public static final int GAME_STATUS_4 = 3;

	/**
	 * STYLUS_1 to STYLUS_10 are 0 to 9.
	 */
	public static final int STYLUS_1 = 0;

	public static final int STYLUS_2 = 1;

	public static final int STYLUS_3 = 2;

	public static final int STYLUS_4 = 3;

	public static final int STYLUS_5 = 4;

	public static final int STYLUS_6 = 5;

	public static final int STYLUS_7 = 6;
	
	public static final int STYLUS_8 = 7;

	public static final int STYLUS_9 = 8;

	public static final int STYLUS_10 = 9;

	/**
	 * POSITION_n equals n minus 1 only for POSITION_1 through POSITION_12, which cover 0 to 11.
	 */
	public static final int POSITION_1 = 0;

	public static final int POSITION_2 = 1;

	public static final int POSITION_3 = 2;

	public static final int POSITION_4 = 3;

	public static final int POSITION_5 = 4;

	public static final int POSITION_6 = 5;

	public static final int POSITION_7 = 6;

	public static final int POSITION_8 = 7;

	public static final int POSITION_9 = 8;

	public static final int POSITION_10 = 9;

	public static final int POSITION_11 = 10;

	public static final int POSITION_12 = 11;

	/**
	 * From here the values skip: 12 has no name, then 16 to 19 and 22 to 23 are also unnamed; the
	 * largest, 24, means an array indexed by these needs 25 entries.
	 */
	public static final int POSITION_13 = 13;

	public static final int POSITION_14 = 14;

	public static final int POSITION_15 = 15;

	public static final int POSITION_16 = 20;

	public static final int POSITION_17 = 21;
	
	public static final int POSITION_18 = 24;

	/**
	 * LEVEL_INSERTION_1 to LEVEL_INSERTION_5 are 0 to 4.
	 */
	public static final int LEVEL_INSERTION_1 = 0;

	public static final int LEVEL_INSERTION_2 = 1;

	public static final int LEVEL_INSERTION_3 = 2;

	public static final int LEVEL_INSERTION_4 = 3;

	public static final int LEVEL_INSERTION_5 = 4;

	/**
	 * Skips 5, so the group's largest value is 6 and an array indexed by it needs seven slots, one
	 * of them unnamed.
	 */
	public static final int LEVEL_INSERTION_6 = 6;

	/**
	 * GAME_LOGIC_1 to GAME_LOGIC_5 are 0 to 4.
	 */
	public static final int GAME_LOGIC_1 = 0;
	
	public static final int GAME_LOGIC_2 = 1;
	
	public static final int GAME_LOGIC_3 = 2;
	
	public static final int GAME_LOGIC_4 = 3;
	
	public static final int GAME_LOGIC_5 = 4;

	public static final int GAME_SPEED_1 = 98;
	
	public static final int GAME_SPEED_2 = 5;

	/**
	 * POSITION_INDICATOR_1 to POSITION_INDICATOR_3 are 0 to 2.
	 */
	public static final int POSITION_INDICATOR_1 = 0;
	
	public static final int POSITION_INDICATOR_2 = 1;
	
	public static final int POSITION_INDICATOR_3 = 2;

	/**
	 * VECTOR_1 to VECTOR_3 form a first range, 0 to 2.
	 */
	public static final int VECTOR_1 = 0;
	
	public static final int VECTOR_2 = 1;
	
	public static final int VECTOR_3 = 2;
	
	/**
	 * Restarts at 0, so VECTOR_4 to VECTOR_11 form a second range, 0 to 7, overlapping the first:
	 * VECTOR_4 equals VECTOR_1, VECTOR_5 equals VECTOR_2 and VECTOR_6 equals VECTOR_3, and a
	 * switch cannot use any such pair together as case labels.
	 */
	public static final int VECTOR_4 = 0;

	public static final int VECTOR_5 = 1;

	public static final int VECTOR_6 = 2;

	public static final int VECTOR_7 = 3;

	public static final int VECTOR_8 = 4;

	public static final int VECTOR_9 = 5;
	
	public static final int VECTOR_10 = 6;
	
	public static final int VECTOR_11 = 7;

	/**
	 * VARIOUS_1 to VARIOUS_10 are 0 to 9.
	 */
	public static final int VARIOUS_1 = 0;
	
	public static final int VARIOUS_2 = 1;
	
	public static final int VARIOUS_3 = 2;
	
	public static final int VARIOUS_4 = 3;
	
	public static final int VARIOUS_5 = 4;
	
	public static final int VARIOUS_6 = 5;
	
	public static final int VARIOUS_7 = 6;
	
	public static final int VARIOUS_8 = 7;
	
	public static final int VARIOUS_9 = 8;
	
	public static final int VARIOUS_10 = 9;

	/**
	 * ANCHOR_1 to ANCHOR_6 are 0 to 5, six consecutive values.
	 */
	public static final int ANCHOR_1 = 0;
	
	public static final int ANCHOR_2 = 1;
	
	public static final int ANCHOR_3 = 2;
	
	public static final int ANCHOR_4 = 3;
	
	public static final int ANCHOR_5 = 4;

	public static final int ANCHOR_6 = 5;
}
