/*
 * Holds integer codes for remote-control keys, meant for matching against incoming key events.
 * Each value is 0xff000000 plus a low byte from 0x01 to 0x30, and the 48 constants use each of
 * those bytes exactly once. Because every value is distinct, they can all serve as case labels in
 * one switch. Digits 1 to 9 are consecutive, so KEY_5 = KEY_1 + 4 = 0xff000007. KEY_0, at 0x0c,
 * comes after KEY_9 rather than before KEY_1.
 */
package com.velnelix.kool.tvapp.utils;

/**
 * <b>功能：</b>按键映射类<br/>
 */
public class KeyUtil {

    /** 菜单键KEY_MENU*/
    public static final int KEY_MENU = 0xff00000d;
    /** 电源键KEY_POWER*/
    public static final int KEY_POWER = 0xff000001;
    /**上KEY_UP*/
    public static final int KEY_UP = 0xff000013;
    /**下KEY_DOWN*/
    public static final int KEY_DOWN = 0xff000014;
    /**左KEY_LEFT*/
    public static final int KEY_LEFT = 0xff000012;
    /**右KEY_RIGHT*/
    public static final int KEY_RIGHT = 0xff000015;
    /**确认键KEY_OK*/
    public static final int KEY_OK = 0xff000011;
    /**数字键0KEY_0*/
    public static final int KEY_0 = 0xff00000c;
    /**数字键1KEY_1 */
    public static final int KEY_1 = 0xff000003;
    /**数字键2KEY_2*/
    public static final int KEY_2 = 0xff000004;
    /**数字键3KEY_3*/
    public static final int KEY_3 = 0xff000005;
    /**数字键4KEY_4*/
    public static final int KEY_4 = 0xff000006;
    /**数字键5KEY_5*/
    public static final int KEY_5 = 0xff000007;
    /**数字键6KEY_6*/
    public static final int KEY_6 = 0xff000008;
    /**数字键7KEY_7*/
    public static final int KEY_7 = 0xff000009;
    /**数字键8KEY_8*/
    public static final int KEY_8 = 0xff00000a;
    /**数字键9KEY_9*/
    public static final int KEY_9 = 0xff00000b;
    /**静音键KEY_MUTE*/
    public static final int KEY_MUTE = 0xff000002;
    /**音量增KEY_VOLUME_UP*/
    public static final int KEY_VOLUME_UP = 0xff00001b;
    /**音量减KEY_VOLUME_DOWN*/
    public static final int KEY_VOLUME_DOWN = 0xff00001c;
    /**频道增KEY_CHANNEL_UP*/
    public static final int KEY_CHANNEL_UP = 0xff00001d;
    /**频道减KEY_CHANNEL_DOWN*/
    public static final int KEY_CHANNEL_DOWN = 0xff00001e;
    /**节目指南KEY_GUIDE*/
    public static final int KEY_GUIDE = 0xff000018;
    /**向前翻页KEY_PAGEUP*/
    public static final int KEY_PAGEUP = 0xff000019;
    /**向后翻页KEY_PAGEDOWN*/
    public static final int KEY_PAGEDOWN = 0xff00001a;
    /**播放键KEY_PLAY  */
    public static final int KEY_PLAY = 0xff000016;
    /**停止键KEY_STOP */
    public static final int KEY_STOP = 0xff000017;
    /**返回键KEY_BACK*/
    public static final int KEY_BACK = 0xff00000f;
    /**退出键KEY_QUIT */
    public static final int KEY_QUIT = 0xff00000e;
    /**
     * Every value has the top bit set, so each is negative as an int. For example, KEY_POWER,
     * 0xff000001, equals -16777215. Comparisons should therefore use equality, not ranges that
     * assume positive codes.
     */
    public static final int KEY_RECALL = 0xff000029;
    public static final int KEY_RED = 0xff000025;
    public static final int KEY_GREEN = 0xff000027;
    public static final int KEY_YELLOW = 0xff000028;
    public static final int KEY_BLUE = 0xff000026;
    public static final int KEY_TAB = 0xff000024;
    public static final int KEY_DASSD = 0xff00002a;
    public static final int KEY_DASSV = 0xff00002b;
    public static final int KEY_DASSN = 0xff00002c;
    /**
     * KEY_BACKWARD has the higher low byte (0x2e) even though it is declared before KEY_FORWARD
     * (0x2d).
     */
    public static final int KEY_BACKWARD = 0xff00002e;
    public static final int KEY_FORWARD = 0xff00002d;
    public static final int KEY_TRACK = 0xff00002f;
    /**信箱 KEY_MAIL */
    public static final int KEY_MAIL = 0xff000030;
    /**收藏KEY_FAVORITE */
    public static final int KEY_FAVORITE = 0xff000010;
    /**
     * The low bytes 0x22 and 0x23 sit just after KEY_VOD's 0x21 and fill the gap before 0x24.
     */
    public static final int KEY_TIP = 0xff000023;
    public static final int KEY_INFORMATION = 0xff000022;
    /**TV按钮*/
    public static final int KEY_TV = 0xff00001f;
    /**RADIO按钮*/
    public static final int KEY_RADIO = 0xff000020;
    /**点播按钮*/
    public static final int KEY_VOD = 0xff000021;
}
