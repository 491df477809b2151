// Stand-in of the backend (not the real server): multipart/form-data parsing for stubserver.StubServer.
// Text parts become request params; file parts are stored in Store.files and their served URL is put
// under the part's name, so handlers can save it like any other value.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Multipart {
	private Multipart() {
	}

	static void parse(StubServer server, StubServer.Req r, byte[] body, String contentType) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null) throw new StubServer.Fail("multipart without boundary");
		// ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the body
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf("\r\n" + delim, start);
			if (next < 0) break;
			String part = all.substring(start, next);
			if (part.startsWith("\r\n")) part = part.substring(2);
			int sep = part.indexOf("\r\n\r\n");
			if (sep >= 0) {
				String head = part.substring(0, sep);
				String content = part.substring(sep + 4);
				String name = attr(head, "name");
				String file = attr(head, "filename");
				if (name != null) {
					if (file != null) {
						String stored = store(server, file, content.getBytes(StandardCharsets.ISO_8859_1));
						r.files.put(name, stored);
						r.params.put(name, StubServer.fileUrl(stored));
					} else {
						r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					}
				}
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					String v = p.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
					return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	static String store(StubServer server, String fileName, byte[] data) {
		Store s = server.getStore();
		String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
		synchronized (s) {
			String name = "f" + s.nextId("file") + ext;
			s.files.put(name, data);
			return name;
		}
	}

	static String mime(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".gif")) return "image/gif";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}
