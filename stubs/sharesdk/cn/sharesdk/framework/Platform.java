// Stand-in for ShareSDK's platform (cn.sharesdk.framework), a vendor SDK not published where it can be had; the share
// services can't be reached here. A platform is known by its name; ShareParams keeps what is to be shared.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public abstract String getName();

    /** What one share sends: text and link. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }
    }
}
