package unnamed;

import com.chinaums.xgdswipe.printapi.PrinterAPI;

/**
 * 创建把 HTML 小票渲染为打印位图的 {@link PrinterAPI}。
 */
public final class PrinterFactory {

	private PrinterFactory() {
	}

	/** width 为打印宽度（像素）；height 大于 0 时固定高度，否则随内容。 */
	public static PrinterAPI create(int width, int height) {
		return new PrinterAPI(width, height);
	}
}
