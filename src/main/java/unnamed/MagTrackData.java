/*
 * Immutable holder for one track string, set once in the constructor.
 */
package unnamed;

/**
 * 刷卡读到的二磁道数据（卡号=有效期服务码...）。
 */
public class MagTrackData {

	private final String track;

	public MagTrackData(String track) {
		this.track = track;
	}

	public String getTrack() {
		return track;
	}
}
