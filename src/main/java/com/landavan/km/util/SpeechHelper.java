/*
 * Wraps the speech SDK's shared SpeechSynthesizer and adds a queue so texts requested during
 * playback are spoken one after another. initSynthesizer registers the app with the SDK, creates
 * the queue and the synthesizer. Its init callback applies voice and audio settings only when init
 * succeeds. speak starts synthesis, or queues the text if something is already playing. Each
 * completion callback takes the next queued text and passes it to speakQueued, and release stops
 * everything and sets the queue to null.
 */
package com.landavan.km.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.landavan.km.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechHelper {
	/**
	 * FIFO of texts waiting for the current utterance to finish; shared by all callers.
	 */
	private static ConcurrentLinkedQueue<String> pendingTexts;

	// 初始化监听器。
	private static InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			CommonUtils.log("InitListener init() code = " + code);
			// On failure only the code is logged, and no parameters are set.
			if (code != ErrorCode.SUCCESS) {
				CommonUtils.log("初始化失败,错误码：" + code);
			}else{
				configureParams();
			}
		}

	};

	/**
	 * 合成回调监听。
	 */
	private static SynthesizerListener synthListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
			CommonUtils.log("开始播放");
		}

		@Override
		public void onSpeakPaused() {
			CommonUtils.log("暂停播放");
		}

		@Override
		public void onSpeakResumed() {
			CommonUtils.log("继续播放");
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {}

		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				CommonUtils.log("播放完成");
			} else if (error != null) {
				CommonUtils.log("播放失败: " + error.getPlainDescription(true));
			}

			// 播放队列中的下一条
			if (pendingTexts != null) {
				String next = pendingTexts.poll();
				// A null poll means the queue is empty, which ends the chain until speak is called
				// again.
				if (!TextUtils.isEmpty(next)) {
					speakQueued(next);
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 获取与云端的会话id
			if (SpeechEvent.EVENT_SESSION_ID == eventType) {
				String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
				CommonUtils.log("session id =" + sid);
			}
		}
	};

	public static SpeechSynthesizer initSynthesizer(Context context) {
		// The app id comes from a string resource; FORCE_LOGIN is passed as true.
		SpeechUtility.createUtility(context, "appid=" + context.getString(R.string.app_id) + "," + SpeechConstant.FORCE_LOGIN + "=true");
		Setting.setShowLog(false);
		// A new queue replaces any old one, so texts pending from an earlier init are dropped.
		pendingTexts = new ConcurrentLinkedQueue<String>();
		// 创建SpeechSynthesizer对象
		return SpeechSynthesizer.createSynthesizer(context, initListener);
	}

	public static void release() {
		SpeechSynthesizer synth = SpeechSynthesizer.getSynthesizer();
		if (synth != null) {
			// Playback is stopped before the synthesizer is destroyed.
			synth.stopSpeaking();
			synth.destroy();
		}
		SpeechUtility speechUtility = SpeechUtility.getUtility();
		if (null != speechUtility) {
			speechUtility.destroy();
		}
		if (pendingTexts != null) {
			pendingTexts.clear();
		}
		pendingTexts = null;
	}

	public static void speak(Context context, String speakContent) {
		SpeechSynthesizer synth = SpeechSynthesizer.getSynthesizer();
		if (synth == null) {
			// Creates the synthesizer on first use; parameters are set later by initListener, and
			// only if init succeeds.
			synth = initSynthesizer(context);
		}

		// 正在播放时加入队列，播放完成后再合成
		if (synth.isSpeaking()) {
			pendingTexts.offer(speakContent);
			return;
		}

		// 开始合成
		int code = synth.startSpeaking(speakContent, synthListener);
		if (code != ErrorCode.SUCCESS) {
			CommonUtils.log("语音合成失败,错误码: " + code);
		}
	}

	public static void speakQueued(String text) {
		SpeechSynthesizer synth = SpeechSynthesizer.getSynthesizer();
		// With no synthesizer the text is dropped without logging.
		if (synth == null) {
			return;
		}
		int code = synth.startSpeaking(text, synthListener);
		if (code != ErrorCode.SUCCESS) {
			CommonUtils.log("语音合成失败,错误码: " + code);
		}
	}

	/**
	 * 参数设置
	 */
	private static void configureParams() {
		SpeechSynthesizer mTts = SpeechSynthesizer.getSynthesizer();
		// Setting PARAMS to null clears earlier parameters before the new ones are applied.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		String engineType = SpeechConstant.TYPE_CLOUD;
		if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
			// 设置使用云端引擎
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// Cloud voice name; speed, pitch and volume are each set to 50.
			String role = "vixy";
			// 设置发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME, role);
			String speed = String.valueOf(50);
			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, speed);
			String pitch = String.valueOf(50);
			// 设置合成音调
			mTts.setParameter(SpeechConstant.PITCH, pitch);
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, String.valueOf(50));
		}else{
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// 设置本地合成发音人为空
			String role = "";
			mTts.setParameter(SpeechConstant.VOICE_NAME, role);
		}
		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, String.valueOf(AudioManager.STREAM_MUSIC));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
	}
}
