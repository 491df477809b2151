/*
 * Holds the raw byte sequences the receipt code writes to the printer; each is a constant that
 * callers join into one output array, and none is built at run time. Most start with the ESC or FS
 * control byte, then a command character and optional parameter bytes. The arrays are shared
 * instances, so writing into one would change it for every caller.
 */
package com.landavan.km.onlinemoney.print.receipt;

public class PrinterCommands {

	public static final byte LF = 0x0A;
	public static final byte CR = 0x0D;
	public static final byte ESC = 0x1B;
	public static final byte FS = 0x1C;

	/**
	 * Carriage return comes before line feed, the same order as the \r\n endings ReceiptBuilder
	 * puts on its text lines.
	 */
	public static final byte[] LineFeed = {CR, LF};

	/* Printer control */
	public static final byte[] ChineseModeOn = new byte[] {FS, '&'};//开启汉字模式
	public static final byte[] ChineseModeOff = new byte[] {FS, '.'};//关闭汉字模式
	public static final byte[] Reset = new byte[] {ESC, '@'};//初始化打印机
	public static final byte[] ItalicOn = new byte[] {ESC, '4'};//设置字符倾斜
	public static final byte[] ItalicOff = new byte[] {ESC, '5'};//取消字符倾斜
	public static final byte[] BoldOn = new byte[] {ESC, 'E'};//粗体打印开启
	public static final byte[] BoldOff = new byte[] {ESC, 'F'};//粗体打印关闭
	public static final byte[] DoubleStrikeOn = new byte[] {ESC, 'G'};//打开双重打印选项
	public static final byte[] DoubleStrikeOff = new byte[] {ESC, 'H'};//取消双重打印选项
	/**
	 * ModeOne, ModeFive and ModeZero share the same seven leading bytes and differ only in the
	 * last byte (1, 5 and 0).
	 */
	public static final byte[] ModeOne = new byte[] {ESC, '(', '-', 3, (byte) 0x00, 1, 1, 1};//复位打印模式 2等长4等宽
	public static final byte[] ModeFive = new byte[] {ESC, '(', '-', 3, (byte) 0x00, 1, 1, 5};//垂直倍高方式2 2等长4等宽
	public static final byte[] ModeZero = new byte[] {ESC, '(', '-', 3, (byte) 0x00, 1, 1, 0};//复位打印模式 1等长1等宽
	/**
	 * 27 and 28 are the decimal values of ESC and FS, so these four arrays use the same prefix
	 * scheme as the named-byte constants; the third byte selects on (1) or off (0).
	 */
	public static final byte[] DoubleWidthOn = new byte[]{27, 0x57, 0x01};//开启倍宽
	public static final byte[] DoubleWidthOff = new byte[]{27, 0x57, 0x00};//关闭倍宽
	public static final byte[] ChineseDoubleWidthOn = new byte[]{28, 0x57, 0x01};//开启倍宽
	public static final byte[] ChineseDoubleWidthOff = new byte[]{28, 0x57, 0x00};//关闭倍宽
	/**
	 * Holds the same three bytes as FontSizeLarge below: FS, '!' and size byte 8.
	 */
	public static final byte[] ChineseFontSizeLarge = new byte[] {FS, '!', 8};//设置汉字字符为2倍大小
	public static final byte[] ChineseFontSizeNormal = new byte[] {FS, '!', 0};//设置汉字字符为正常大小
	public static final byte[] FormFeed = new byte[]{0x0c};
	public static final byte[] GraphicsModeOn = new byte[] {FS, 'v', 1};
	public static final byte[] GraphicsModeOff = new byte[] {FS, 'v', 0};

	/**
	 * The non-zero size bytes step by 4 (4, 8, 12), and 0 restores the normal size.
	 */
	public static final byte[] FontSizeMedium = new byte[] {FS, '!', 4};//设置打印字体大小中
	public static final byte[] FontSizeLarge = new byte[] {FS, '!', 8};//设置打印字体大小大
	public static final byte[] FontSizeExtraLarge = new byte[] {FS, '!', 12};//设置打印字体大小特大
	public static final byte[] FontSizeNormal = new byte[] {FS, '!', 0};//设置打印字体大小正常

	/**
	 * 48 in FontAttrMixed is 32 plus 16, so it sets both values used by FontAttrUnderline and
	 * FontAttrBold at once; 0 clears them.
	 */
	public static final byte[] FontAttrUnderline = new byte[] {ESC, '!', 32};//设置字符下滑线模式
	public static final byte[] FontAttrBold = new byte[] {ESC, '!', 16};//设置字符字体加粗
	public static final byte[] FontAttrMixed = new byte[] {ESC, '!', 48};//设置字符字体加粗 下滑线
	public static final byte[] FontAttrNormal = new byte[] {ESC, '!', 0};//设置字符字体正常

}
