/*
 * Performs one blocking request/response exchange by HTTP POST to the server URL from
 * ConfigManager. It reports coarse progress to a listener and turns failures into the module's
 * exception types: 401 becomes NoSessionException, any other non-200 status becomes
 * SystemException, and socket timeouts become TimeoutException.
 */
package com.chinaums.mpos.net;

import com.chinaums.mpos.ConfigManager;
import com.chinaums.mpos.MessageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 与支付服务器交换一个报文：把请求报文 POST 到服务器，读回应答报文。
 */
public class TcpTransporter {

    public enum Direction {
        SENDING, WAITING, RECEIVING
    }

    /**
     * Immutable progress event; send only ever reports percent as 0 or 100.
     */
    public static class Progress {
        public final Direction direction;
        public final int percent;

        public Progress(Direction direction, int percent) {
            this.direction = direction;
            this.percent = percent;
        }
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    /**
     * 报文发往 服务器地址/功能码。
     */
    public byte[] send(byte[] request, int timeoutMs, ProgressListener listener) throws Exception {
        // The path suffix comes from MessageDecoder.functionCode applied to the raw request bytes.
        String url = ConfigManager.getInstance().getServerUrl() + "/" + MessageDecoder.functionCode(request);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same limit applies separately to connecting and to each blocking read, so a
            // whole exchange can take longer than timeoutMs.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Sets Content-Length up front and streams the body without buffering it.
            conn.setFixedLengthStreamingMode(request.length);
            // The listener is called without a null check, so callers must pass one.
            listener.onProgress(new Progress(Direction.SENDING, 0));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            listener.onProgress(new Progress(Direction.WAITING, 100));
            // Blocks until the response headers arrive.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new NoSessionException(conn.getResponseMessage());
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new SystemException(String.valueOf(status), conn.getResponseMessage());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // Stops at end of stream, where read returns -1.
                while ((n = in.read(buf)) > 0) {
                    reply.write(buf, 0, n);
                }
            }
            listener.onProgress(new Progress(Direction.RECEIVING, 100));
            return reply.toByteArray();
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("应答超时", e);
        } finally {
            // Runs on every path, including thrown exceptions.
            conn.disconnect();
        }
    }
}
