package com.tormelin.listen;

import com.iflytek.speech.SynthesizerListener;
import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * What the read-aloud controller does on a text-to-speech engine's news: a segment that begins
 * updates the progress, the sentence spoken is marked on the page, which turns once it lies past
 * the page shown, a segment spoken through goes on to the next one (or ends the reading when there
 * is none), and an engine failure offers to install the engine.
 */
class TtsSynthesizerListener extends SynthesizerListener.Stub {
	final ListenController controller;

	TtsSynthesizerListener(ListenController controller) {
		this.controller = controller;
	}

	@Override
	public void onSpeakBegin() {
		controller.updateReadProgressView();
		// Marks the start of the text at once, before any progress news comes.
		onSpeakProgress(0);
	}

	@Override
	public void onBufferProgress(int progress) {
	}

	@Override
	public void onSpeakProgress(int progress) {
		TextDraw page = controller.textDraw;
		// The player may be gone when news arrives late; then nothing is marked.
		SpeechSegment text = controller.player == null ? null : controller.player.getSettings();
		if (page != null && text != null && text.hasText()) {
			long[] place = text.getPlaceAt(progress);
			if (page.locateHighlight(place[0], (int) place[1]) && page.isHighlightVisible()) {
				// turned as auto page turns it, at once: a turn with the animation set waits for a finger's
				page.flipNext(false);
			}
			// Redraws either way, so the moved mark shows even when the page does not turn.
			page.invalidate();
		}
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakResumed() {
	}

	@Override
	public void onCompleted(int code) {
		// Only code 0 is a segment spoken through. Any other code is a failure and offers the
		// engine's install instead of going on.
		if (code == 0) {
			//继续播放下一段，失败则退出听书
			if (!controller.startPlayback(true, false)) {
				controller.stopListening();
			}
		} else {
			controller.showInstallDialog(controller.player);
		}
	}
}
