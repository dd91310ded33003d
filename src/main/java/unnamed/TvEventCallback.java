/*
 * Callback contract for TV events, with 30 methods. Every method takes an int what as its first
 * argument and returns a boolean. Some take nothing more, others add one or two int arguments, and
 * onHbbtvEvent instead passes an HbbtvEventInfo object. Each method covers one event kind, such as
 * signal lock, video size, scanning progress, recording, teletext or software update status, so an
 * implementer must supply a handler for every kind.
 */
package unnamed;

import com.telteren.android.tvapi.common.vo.HbbtvEventInfo;

public interface TvEventCallback {
	public boolean onSignalLocked(int what);

	public boolean onVideoInfoChanged(int what, int arg1);

	public boolean onVideoSizeChanged(int what, int arg1, int arg2);

	public boolean onPlaybackStateChanged(int what, int arg1, int arg2);

	public boolean onSignalUnlocked(int what);

	public boolean onPopupEvent(int what, int arg1, int arg2);

	public boolean onSourceInfoChanged(int what, int arg1);

	public boolean onEpgReminder(int what, int arg1);

	public boolean onCaEvent(int what, int arg1, int arg2);

	public boolean onProgramInfoReady(int what);

	public boolean onMuteStatusChanged(int what, int arg1);

	public boolean onRecordStatusChanged(int what, int arg1, int arg2);

	/**
	 * The only method whose payload is an object rather than int values; its type comes from the
	 * TV API's common value objects.
	 */
	public boolean onHbbtvEvent(int what, HbbtvEventInfo info);

	public boolean onOsdStatusChanged(int what, int arg1);

	public boolean onScanProgress(int what, int arg1, int arg2);

	public boolean onSubtitleUpdated(int what);

	public boolean onTeletextUpdated(int what);

	public boolean onFilmModeChanged(int what, int arg1);

	public boolean onEpgUpdated(int what);

	public boolean onChannelChanged(int what);

	public boolean onTimerEvent(int what, int arg1, int arg2);

	public boolean onFileReadError(int what, int arg1);

	public boolean onParentalRatingChanged(int what, int arg1, int arg2);

	public boolean onInputSourceChanged(int what);

	public boolean onAudioModeChanged(int what);

	public boolean onFileWriteComplete(int what, int arg1);

	public boolean onPlaybackStopped(int what);

	public boolean onStorageStatusChanged(int what, int arg1);

	public boolean onScreenSaverChanged(int what);

	public boolean onSoftwareUpdateStatus(int what, int arg1);
}
