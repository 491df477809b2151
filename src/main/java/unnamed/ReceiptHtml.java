/*
 * Turns a line-based receipt script into an HTML page whose classes refer to an external
 * posprint1.css. toHtml registers one LineHandler per command word in a map, and all handlers
 * share the current style, a snapshot of it and the output buffer. Lines are read in order and the
 * first word selects the handler: commands beginning with ! change the shared style, and commands
 * beginning with * append markup. convert and the image handlers use the static appContext set by
 * the latest constructor call that received a context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * 描述：小票HTML
 *
 */

@SuppressWarnings("unused")
public final class ReceiptHtml {
	/**
	 * This field is shared by every instance, so convert and the code handlers read whichever
	 * context was stored last.
	 */
	static Context appContext;//设备上下文
	private final String logTag = "PosPrintUtils";

	public ReceiptHtml() {
	}

	public ReceiptHtml(Context context) {
		appContext = context;
	}

	public static String convert(String content) {//内容转换
		if (content == null || content.trim().length() == 0) {
			return "";
		}
		return new ReceiptHtml(appContext).toHtml(content);
	}

	private static String toImgSrc(Bitmap bm) {//位图转为图片地址（PNG 的 data URI），无位图时为空
		if (bm == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Android ignores the quality value for lossless PNG, and NO_WRAP keeps the Base64 text on
		// one line so it can sit inside an attribute.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private boolean isWide(char c) {
		return Pattern.compile("").matcher(String.valueOf(c)).matches();
	}

	public static String[] removeEmpty(String[] texts) {
		List<String> list = new ArrayList<String>();
		for (String t : texts) {
			if (t != null && t.length() != 0) {
				list.add(t);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Interleaves two filtered fragment arrays into one. If either array is empty the other is
	 * returned as is, and null is returned when both are empty. Otherwise fragments alternate,
	 * starting with the even group when the text's first character equals the first character of
	 * that group's first fragment, and with the odd group otherwise.
	 */
	public static String[] splitAlternating(String text) {
		String[] evenStrings = removeEmpty(text.split(""));
		String[] oddStrings = removeEmpty(text.split(""));
		//如果都为空
		if (evenStrings.length == 0 && oddStrings.length == 0) {
			return null;//返回null
		} else {
			//偶数组如果为空
			if (evenStrings.length == 0) {
				return oddStrings;//返回奇数组
			} else {//偶数组不为空
				//奇数组如果为空
				if (oddStrings.length == 0) {
					return evenStrings;//返回偶数组
				}
			}
		}
		String[] result = new String[evenStrings.length + oddStrings.length];
		int evenIndex = 0;
		int oddIndex = 0;

		// 按首字符所属的组交替取出两组的片段
		for (int i = 0; i < evenStrings.length + oddStrings.length; i++) {
			if (i % 2 == 0) {
				if (text.charAt(0) == evenStrings[0].charAt(0)) {
					result[i] = evenStrings[evenIndex++];
				} else {
					result[i] = oddStrings[oddIndex++];
				}
			} else {
				if (text.charAt(0) == evenStrings[0].charAt(0)) {
					result[i] = oddStrings[oddIndex++];
				} else {
					result[i] = evenStrings[evenIndex++];
				}
			}
		}
		return result;
	}

	public String toHtml(String text) {
		// Every handler captures style, lastStyle and result, so a command affects only later
		// lines in the same call, and each call starts from the LineStyle defaults.
		Map<String, LineHandler> handlers = new HashMap<String, LineHandler>();
		final LineStyle style = new LineStyle();
		final LineStyle lastStyle = new LineStyle();
		final StringBuilder result = new StringBuilder();

		handlers.put("*text", new LineHandler() {
			@Override
			public void handleLine(String line) {
				// grid[1] becomes the CSS class of the emitted block, and grid[2], when present,
				// holds the text to lay out.
				String[] grid = line.replaceFirst("", " ").split(" ", 3);

				if (!grid[1].matches("")) {
					throw new IllegalArgumentException("");
				}
				if (grid.length > 2) {
					String[] parts = grid[2].replaceFirst("", "").split("", 2);
					parts[0] = parts[0].replaceAll("", "&ensp;");
					String[] gridCells = splitAlternating(parts[0]);
					result.append("<div " + "class='" + grid[1] + "'" + ">");
					for (int i = 0; i < gridCells.length; i++) {
						result.append("<span " + "class='");
						// Each fragment's class comes from style.alignLeft or style.alignRight,
						// depending on isWide for its first character.
						if (isWide(gridCells[i].charAt(0))) {
							result.append("" + style.alignLeft);
						} else {
							result.append("" + style.alignRight);
						}
						// Gray and line-spacing classes are added only when they differ from
						// lastStyle, which holds the values already placed on the enclosing
						// wrapper div.
						if (style.gray.length() > 0) {
							if (!style.gray.equals(lastStyle.gray)) {
								result.append(" gray-" + style.gray);
							}
						}
						if (style.ySpace.length() > 0) {
							if (!style.ySpace.equals(lastStyle.ySpace)) {
								result.append(" yspace-" + style.ySpace);
							}
						}
						result.append("'>");
						result.append(String.valueOf(gridCells[i]));
						result.append("</span>");
					}
					result.append("</div>");

					//打印右边
					if (parts != null && parts.length > 1) {
						if (!"".equals(parts[1])) {
							parts[1] = parts[1].replaceAll("", "&ensp;");
							String[] gridCells1 = splitAlternating(parts[1]);
							result.append("<div " + "class='r'" + ">");
							for (int i = 0; i < gridCells1.length; i++) {
								result.append("<span " + "class='");
								if (isWide(gridCells1[i].charAt(0))) {
									result.append("" + style.alignLeft);
								} else {
									result.append("" + style.alignRight);
								}
								if (style.gray.length() > 0) {
									if (!style.gray.equals(lastStyle.gray)) {
										result.append(" gray-" + style.gray);
									}
								}
								if (style.ySpace.length() > 0) {
									if (!style.ySpace.equals(lastStyle.ySpace)) {
										result.append(" yspace-" + style.ySpace);
									}
								}
								result.append("'>");
								result.append(String.valueOf(gridCells1[i]));
								result.append("</span>");
							}
							result.append("</div>");
						}
					}

				} else {
					result.append("<p " + "class='" + grid[1] + "'" + ">");
					result.append("");
					result.append("");
				}

				result.append("");
			}
		});

		handlers.put("*pause", new LineHandler() {
			@Override
			public void handleLine(String line) {
				result.append("");
				result.append("");
			}
		});
		handlers.put("*image", new LineHandler() {
			@Override
			public void handleLine(String line) {
				String[] parts = line.split("");
				// Skips the first eight characters of the argument before handing it to
				// Utils.convertToBitmap; a null bitmap gives an img with an empty src.
				String realStr = parts[1].substring(8);
				Bitmap pic = Utils.convertToBitmap(realStr);
				result.append(new StringBuilder()
						.append("<p><img src='")
						.append(toImgSrc(pic))
						.append("' /></p>")
						.toString()).append("\n");
			}
		});

		handlers.put("*line", new LineHandler() {
			@Override
			public void handleLine(String line) {
				result.append(new StringBuilder()
						.append("<div class='line'>")
						.append("")
						.append("</div>")
						.toString()).append("\n");
			}
		});
		handlers.put("*feedline", new LineHandler() {
			@Override
			public void handleLine(String line) {
				String[] parts = line.split("");
				// A count of zero or less writes nothing, and a non-numeric count throws, which
				// process catches, so that line is dropped.
				int lineNum = Integer.parseInt(parts[1]);
				if (lineNum > 0) {
					for (int i = 0; i < lineNum; i++) {
						result.append("</p>").append("\n");
					}
				}
			}
		});
		handlers.put("", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				style.alignLeft = parts[1];
			}
		});
		handlers.put("", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				style.alignRight = parts[1];
			}
		});
		// Style commands only change shared state and write no markup; they apply to lines handled
		// afterwards.
		handlers.put("!yspace", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				style.ySpace = parts[1];
			}
		});
		handlers.put("!gray", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				style.gray = parts[1];
			}
		});

		handlers.put("!barcode", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				style.barcodeType = parts[1];
				// barcodeType is stored before the height is parsed, so a bad height leaves the
				// new type paired with the old height.
				style.barcodeHeight = Integer.parseInt(parts[2]);
			}
		});

		handlers.put("!qrcode", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				// qrSize is parsed first: if parsing fails, neither field changes, and if the
				// level is missing, the new size stays with the old level.
				style.qrSize = Integer.parseInt(parts[1]);
				style.qrLevel = parts[2];
			}

		});

		handlers.put("*barcode", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				// The image is rendered qrSize pixels square with no caption, but the img tag is
				// sized by barcodeWidth and barcodeHeight, which default to 256 by 64.
				Bitmap bm = BitmapRenderer.renderToBitmap(appContext, parts[2], style.qrSize, style.qrSize, false);
				String html = String.format("<p class='%s'><img src='%s' width='%s' height='%s' title='%s'/></p>", parts[1], toImgSrc(bm), style.barcodeWidth, style.barcodeHeight, parts[2]);
				result.append(html).append("\n");
			}

		});
		handlers.put("*qrcode", new LineHandler() {
			@Override
			protected void handleLine(String line) {
				String[] parts = line.split("");
				Bitmap bm = BitmapRenderer.renderToBitmap(appContext, parts[2], style.qrSize, style.qrSize, false);
				// The image is both generated and displayed at qrSize, 100 pixels square by
				// default, with the encoded text as its title.
				String html = String.format("<p class='%s'><img src='%s' width='%s' height='%s' title='%s'/></p>", parts[1], toImgSrc(bm), style.qrSize, style.qrSize, parts[2]);
				result.append(html).append("\n");
			}

		});

		Scanner scanner = new Scanner(text);
		result.append("<!DOCTYPE html>\n" +
				"<html>\n" +
				"<head>\n");
		result.append("<meta charset=\"UTF-8\">\n");
		result.append("<meta name=\"viewport\" content=\"width=384,minimum-scale=1.0,maximum-scale=1.0,initial-scale=1.0,user-scalable=no\">\n");
		result.append("<title>签购单</title>\n");
		result.append("<link href=\"posprint1.css\" rel=\"stylesheet\">\n" +
				"</head>\n");
		result.append("<body>\n");

		// blankLine stays true until the first * command, which opens the single wrapper div; it
		// is never reset, so each call opens at most one wrapper.
		boolean blankLine = true;
		while (scanner.hasNext()) {
			String line = scanner.nextLine();

			if (blankLine && line.startsWith("*")) {
				// With the default style the wrapper class is "l gray-5 yspace-6", because both
				// align values start empty.
				result.append("<div class='");
				result.append("l");
				if (style.alignLeft.length() > 0)
					result.append("" + style.alignLeft);
				if (style.alignRight.length() > 0)
					result.append("" + style.alignRight);
				if (style.gray.length() > 0)
					result.append(" gray-" + style.gray);
				if (style.ySpace.length() > 0)
					result.append(" yspace-" + style.ySpace);
				// Snapshots the style the wrapper carries, so *text spans can omit classes that
				// would repeat it.
				lastStyle.copyFrom(style);
				result.append("'>");
				result.append("\n");
				blankLine = false;
			}

			String[] parts = line.split("");
			String command = parts[0];
			if (handlers.containsKey(command)) {
				handlers.get(command).process(line);
			} else {
				// Unknown command lines are kept visible, wrapped in del inside a paragraph.
				result.append("<p>").append("<del>").append(line).append("</del>").append("</p>");
				result.append("\n");
			}
		}

		while (result.lastIndexOf("") == result.length() - 5) {
			result.delete(result.lastIndexOf(""), result.length());
		}
		if (!blankLine) {
			result.append("</div>\n");
		}
		result.append("</body>\n" +
				"</html>");
		TraceLog.error(logTag, "deviceServiceEngine:" + result);
		return result.toString();
	}

	/**
	 * Mutable style state, with defaults of gray 5, y-space 6, QR size 100 and a 256 by 64 barcode
	 * box.
	 */
	static class LineStyle implements Cloneable {

		private LineStyle() {
		}

		/**
		 * Copies all nine fields and is used to snapshot the style when the wrapper opens.
		 */
		public void copyFrom(LineStyle style) {
			this.alignLeft = style.alignLeft;
			this.alignRight = style.alignRight;
			this.gray = style.gray;
			this.ySpace = style.ySpace;
			this.barcodeType = style.barcodeType;
			this.barcodeHeight = style.barcodeHeight;
			this.barcodeWidth = style.barcodeWidth;
			this.qrSize = style.qrSize;
			this.qrLevel = style.qrLevel;
		}

		String alignLeft = "";
		String alignRight = "";
		String gray = "5";
		String ySpace = "6";
		String barcodeType = "2";
		int barcodeHeight = 64;
		int barcodeWidth = 256;
		int qrSize = 100;
		String qrLevel = "2";

	}

	abstract class LineHandler {

		protected abstract void handleLine(String line);//处理行

		/**
		 * Any exception from handleLine is logged with the offending line as its tag and then
		 * swallowed, so one bad command does not stop the page; markup appended before the failure
		 * stays in the output.
		 */
		public final void process(String line) {//逐行处理
			try {
				handleLine(line);
			} catch (Exception e) {
				Log.e("指令解析出错：" + line, "" + e);
			}
		}

	}

}
