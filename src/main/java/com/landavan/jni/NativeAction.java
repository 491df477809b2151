/*
 * The two Start methods build a payload and call start. start stops any current sender, turns the
 * frame into PCM with encode, and starts a SendThread that loops the PCM through an AudioTrack.
 * The static sendThread holds at most one sender, and start and StopSend are synchronized on the
 * class so they cannot interleave. StopSend clears the thread's running flag and interrupts it,
 * and the thread releases its track on every exit.
 */
package com.landavan.jni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.charset.Charset;

/**
 * 声波配置：把设备号或 WiFi 名称和密码编成一串音调，循环播放给设备听，直到 StopSend。
 * 编码：起始音，然后每个字节拆成高低两个半字节，各用 16 个频率中的一个；与上一个音相同时先插入间隔音；
 * 最后是一个校验字节（前面各字节之和的低 8 位）和结束音。每帧之后静音 200 毫秒。
 */
public class NativeAction {

	private static final String VERSION = "1.0";
	private static final int SAMPLE_RATE = 44100;
	private static final int TONE_MS = 50;
	private static final int GAP_MS = 200;
	private static final int FREQ_START = 1500;
	private static final int FREQ_END = 1700;
	private static final int FREQ_REPEAT = 1900;
	/** 半字节 0..F 的频率 */
	private static final int[] FREQS = {2100, 2300, 2500, 2700, 2900, 3100, 3300, 3500,
			3700, 3900, 4100, 4300, 4500, 4700, 4900, 5100};
	private static final byte TYPE_DEVICE = 1;
	private static final byte TYPE_WIFI = 2;

	private static SendThread sendThread;

	public static String CoreVersion() {
		return VERSION;
	}

	/**
	 * 发送设备号（8 位数字，不足在前面补 0），mode 随数据一起发送。
	 */
	public static void StartDeviceConfigSend(String devId, int mode) {
		byte[] id = devId.getBytes(Charset.forName("UTF-8"));
		byte[] data = new byte[id.length + 1];
		// mode is cut to its low 8 bits and placed at the front of the payload, ahead of the UTF-8
		// device id.
		data[0] = (byte) mode;
		System.arraycopy(id, 0, data, 1, id.length);
		start(TYPE_DEVICE, data);
	}

	/**
	 * 发送 WiFi 名称和密码，两者之间以 0 分隔。
	 */
	public static void StartWIFIConfigSend(String ssid, String pwd) {
		byte[] s = ssid.getBytes(Charset.forName("UTF-8"));
		// A null password sends nothing after the separator. The separator byte is 0 because new
		// arrays start zeroed.
		byte[] p = (pwd == null ? "" : pwd).getBytes(Charset.forName("UTF-8"));
		byte[] data = new byte[s.length + 1 + p.length];
		System.arraycopy(s, 0, data, 0, s.length);
		System.arraycopy(p, 0, data, s.length + 1, p.length);
		start(TYPE_WIFI, data);
	}

	public static synchronized void StopSend() {
		if (sendThread != null) {
			sendThread.running = false;
			sendThread.interrupt();
			sendThread = null;
		}
	}

	private static synchronized void start(byte type, byte[] data) {
		StopSend();
		sendThread = new SendThread(encode(type, data));
		sendThread.start();
	}

	/** 一帧的 PCM 数据（16 位单声道） */
	static short[] encode(byte type, byte[] data) {
		byte[] frame = new byte[data.length + 3];
		frame[0] = type;
		// The length is stored in one byte, so it is data.length modulo 256.
		frame[1] = (byte) data.length;
		System.arraycopy(data, 0, frame, 2, data.length);
		int sum = 0;
		for (int i = 0; i < frame.length - 1; i++) {
			sum += frame[i] & 0xFF;
		}
		// Example: type 1 with data 05 31 gives the frame 01 02 05 31, and the checksum is
		// 1+2+5+49 = 57, which is 0x39.
		frame[frame.length - 1] = (byte) sum;

		// The worst case is two tones per nibble, so four per byte, plus the start and end tones;
		// n counts the tones actually used.
		int[] tones = new int[frame.length * 4 + 2];
		int n = 0;
		tones[n++] = FREQ_START;
		for (byte b : frame) {
			for (int nibble : new int[]{(b >> 4) & 0x0F, b & 0x0F}) {
				// This keeps two equal nibbles from merging into one long tone; for example, byte
				// 0x11 becomes 2300, 1900, 2300 Hz.
				if (FREQS[nibble] == tones[n - 1]) {
					tones[n++] = FREQ_REPEAT;
				}
				tones[n++] = FREQS[nibble];
			}
		}
		tones[n++] = FREQ_END;

		// 44100 × 50 / 1000 = 2205 samples per tone.
		int toneSamples = SAMPLE_RATE * TONE_MS / 1000;
		short[] pcm = new short[n * toneSamples];
		for (int t = 0; t < n; t++) {
			for (int i = 0; i < toneSamples; i++) {
				double v = Math.sin(2 * Math.PI * tones[t] * i / SAMPLE_RATE);
				pcm[t * toneSamples + i] = (short) (v * Short.MAX_VALUE * 0.8);
			}
		}
		return pcm;
	}

	private static class SendThread extends Thread {
		private final short[] pcm;
		volatile boolean running = true;

		SendThread(short[] pcm) {
			this.pcm = pcm;
		}

		@Override
		public void run() {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
			try {
				track.play();
				while (running) {
					// In stream mode, write blocks until the frame is queued, so the 200 ms pause
					// follows each full frame.
					track.write(pcm, 0, pcm.length);
					Thread.sleep(GAP_MS);
				}
				track.stop();
			} catch (InterruptedException e) {
				track.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				track.release();
			}
		}
	}
}
