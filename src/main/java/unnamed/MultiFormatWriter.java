/*
 * Picks a Writer implementation by comparing the requested format against six BarcodeFormat
 * constants and forwards the same arguments to it. Any other format raises
 * IllegalArgumentException before encoding starts. Each call creates a fresh encoder, so no state
 * carries over between calls.
 */
package unnamed;

import java.util.Hashtable;

public final class MultiFormatWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws WriterException {
		Writer w;
		if (format == BarcodeFormat.e) {
			w = new CodeEncoderE();
		} else if (format == BarcodeFormat.f) {
			w = new CodeEncoderF();
		} else if (format == BarcodeFormat.a) {
			w = new CodeEncoderA();
		} else if (format == BarcodeFormat.i) {
			w = new CodeEncoderI();
		} else if (format == BarcodeFormat.h) {
			w = new CodeEncoderH();
		} else if (format == BarcodeFormat.l) {
			w = new CodeEncoderL();
		} else {
			throw new IllegalArgumentException(
					"No encoder available for format " + format);
		}
		return w.encode(contents, format, width, height, hints);
	}

}
