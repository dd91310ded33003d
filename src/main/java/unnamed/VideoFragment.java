/*
 * Plays received video on a SurfaceView and draws a playback overlay driven by AirPlayCore.
 * Surface callbacks hand the surface to AirPlayCore, onPositionRange resizes the view, and
 * onPosition switches the loading and state images according to integer state codes. All overlay
 * changes run through uiHandler on the main looper. Showing the controls starts an 800 ms progress
 * refresh and a 5 second hide timer. Left and right keys move a local seek target in 10 second
 * steps, which is sent to AirPlayCore only after 500 ms pass with no further press.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalletia.eairplay.R;

import java.util.Locale;

public class VideoFragment extends Fragment implements SurfaceHolder.Callback, AirPlayCore.PositionListener, View.OnKeyListener{
    private final String TAG = "VideoFragment";
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set to the screen size in onCreateView; adjustSurfaceSize scales against these values.
     */
    private int videoWidth = 0, videoHeight = 0;
    private String hintText;
    private ImageView loadingImage;
    private ImageView stateImage;
    private TextView currentTimeView, durationView;
    private SeekBar seekBar;
    private boolean controlsVisible = false;
    /**
     * True from an arrow press until MSG_SEEK fires; while true, the progress refresh stops so it
     * cannot overwrite the previewed seek position.
     */
    private boolean seeking = false;

    private final int controlsTimeoutMillis = 5000;
    private final int MSG_HIDE_CONTROLS = 1, MSG_UPDATE_PROGRESS = 2, MSG_SHOW_CONTROLS = 3, MSG_SEEK = 4;

    private LinearLayout controlsLayout;
    private int pendingSeekPosition = 0;
    private int pendingSeekOffset = 0;
    /**
     * Previewed seek target in milliseconds; any value at or below zero makes the next arrow press
     * start again from the reported position.
     */
    private int seekPosition = 0;

    /** 格式化时间 **/
    private String formatTime(long millis) {
        // Rounds to the nearest second: 3725400 ms gives 3725 s, so 1 hour, 2 minutes and 5
        // seconds, shown as "01:02:05"; 59500 ms rounds up to "00:01:00".
        int totalSeconds = (int) (millis / 1000.0 + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // An hours field is always shown, as "00" under one hour.
        return (hours > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "00:%02d:%02d", minutes, seconds);
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;

                case MSG_UPDATE_PROGRESS:
                    // The refresh reschedules itself only while this holds, so hiding the controls
                    // or starting a seek ends the loop until MSG_SHOW_CONTROLS restarts it.
                    if (controlsVisible && !seeking) {
                        updateProgress();
                        // Removing first keeps at most one refresh pending.
                        uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 800);
                    }
                    break;

                case MSG_SHOW_CONTROLS:
                    showControls();
                    uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 800);
                    uiHandler.removeMessages(MSG_HIDE_CONTROLS);
                    // Each show resets the hide timer, so controls stay up 5 s after the last key
                    // press or state change.
                    uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsTimeoutMillis);
                    break;
                case MSG_SEEK:
                    seeking = false;
                    // Converts milliseconds to seconds plus 0.5, so a target of 30000 ms is passed
                    // as 30.5.
                    AirPlayCore.getInstance().convertPosition(seekPosition / 1000.0f + 0.5f);
                    seekPosition = -1;
                    break;
            }
        }
    };

    /** 按视频宽度，高度等比缩放surfaceview，使其适应屏幕 **/
    private void adjustSurfaceSize(int width, int height) {
        int surfaceWidth = width, surfaceHeight = height;

        // With a 1920x1080 screen and a 1280x1024 range, widthRatio is 1.5 and heightRatio about
        // 1.055, so the surface becomes 1350x1080; a 1280x720 range gives 1920x1080. A zero or
        // negative size keeps the raw values.
        if (width > 0 && height > 0) {
            float widthRatio = videoWidth * 1.0f / width;
            float heightRatio = videoHeight * 1.0f / height;
            if (widthRatio > heightRatio) {
                surfaceWidth = (int) (width * heightRatio);
                surfaceHeight = videoHeight;
            } else {
                surfaceWidth = videoWidth;
                surfaceHeight = (int) (height * widthRatio);
            }
        }

        // 设置视窗大小
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceHeight;
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.requestLayout();
    }

    /**
     * Time of the last loading animation start, used to throttle state 4 to once per 2 seconds.
     */
    private long lastAnimationTime = 0L;

    @Override
    public void onPositionReset(int reset) {
    }

    @Override
    public void onPosition(final int state) {
        Logger.debug("belnenex", "onVideoStateChanged  " + state);

        // Posting keeps every view change on the main looper, whatever thread calls onPosition.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 5:
                        loadingImage.setVisibility(View.GONE);
                        break;

                    case 4:
                        if ((System.currentTimeMillis() - lastAnimationTime) > 2000) {
                            loadingImage.setVisibility(View.VISIBLE);
                            ((AnimationDrawable)loadingImage.getBackground()).start();
                            lastAnimationTime = System.currentTimeMillis();
                        }
                        break;

                    case 1:
                        loadingImage.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                        break;

                    case 2:
                        showControls();
                        loadingImage.setVisibility(View.GONE);
                        stateImage.setBackgroundResource(R.drawable.state_icon);
                        stateImage.setVisibility(View.VISIBLE);
                        // Returning skips the line below, so the state image stays visible.
                        return;

                    default:
                        return;
                }
                // Reached only for states 5, 4 and 1.
                stateImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * attch surface
     */
    public void attachSurface() {
        // The holder is set in surfaceCreated, so calling this earlier sends nothing.
        if (surfaceHolder != null) {
            AirPlayCore.getInstance().setSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);

        hintText = getString(R.string.hint_text);

        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        ((AnimationDrawable)loadingImage.getBackground()).start();

        currentTimeView = (TextView) view.findViewById(R.id.current_time);
        durationView = (TextView) view.findViewById(R.id.duration);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // With a maximum of 100, progress is a percentage of the duration.
        seekBar.setMax(100);
        controlsLayout = (LinearLayout) view.findViewById(R.id.controls_layout);
        stateImage = (ImageView) view.findViewById(R.id.state_image);

        videoWidth = ScreenUtils.getScreenWidth(getActivity());
        videoHeight = ScreenUtils.getScreenHeight(getActivity());
        Logger.info("belnenex", "VideoFragment................onCreateView......");
        // 监听SurfaceView的创建与销毁
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);

        // Controls show when the view opens and hide after the timeout.
        uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        view.setOnKeyListener(this);
        stateImage.setOnKeyListener(this);
        seekBar.setOnKeyListener(this);
        surfaceView.setOnKeyListener(this);
        // Lets the root view take focus so onKey receives remote key presses.
        view.setFocusable(true);

        return view;
    }

    private void hideControls() {
        controlsLayout.setVisibility(View.GONE);
        controlsVisible = false;
    }

    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        controlsVisible = true;
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        AirPlayCore.MediaInfo status = new AirPlayCore.MediaInfo();
        // The empty MediaInfo is passed in; its mediaFlags and mediaHeight are then read as
        // position and duration in milliseconds.
        AirPlayCore.getInstance().setMediaInfo(status);
        currentTimeView.setText(formatTime(status.mediaFlags));
        durationView.setText(formatTime(status.mediaHeight));

        // Skips the bar while the duration is zero, avoiding division by zero; 90000 of 360000 ms
        // gives 25.
        if (status.mediaHeight > 0) {
            int progress = (int) (status.mediaFlags * 100 / status.mediaHeight);
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("belnenex", "VideoFragment destroy..");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    int pState = AirPlayCore.getInstance().getPlaybackState();
                    // State 2 leads to getPlayerState; any other state leads to pause.
                    if (pState == 2) {
                        AirPlayCore.getInstance().getPlayerState();
                    } else {
                        AirPlayCore.getInstance().pause();
                    }
                    break;
                default:
                    // Every non-select key shows the controls, even keys that do not seek.
                    uiHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                    AirPlayCore.MediaInfo status = new AirPlayCore.MediaInfo();
                    AirPlayCore.getInstance().setMediaInfo(status);
                    // Starts a new seek from the reported position; during a run of presses the
                    // previewed value keeps accumulating.
                    if (seekPosition <= 0) {
                        seekPosition = status.mediaFlags;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // From 5000 ms this gives -5000, which is clamped to 0.
                        seekPosition -= 10 * 1000;
                        if (seekPosition <= 0) {
                            seekPosition = 0;
                        }
                        seeking = true;
                        if (status.mediaHeight > 0) {
                            int progress = (int) (seekPosition * 100 / status.mediaHeight);
                            seekBar.setProgress(progress);
                        }
                        currentTimeView.setText(formatTime(seekPosition));

                        uiHandler.removeMessages(MSG_SEEK);
                        // Each press replaces the pending seek, so five quick presses from 60000
                        // ms send one seek to 110000 ms.
                        uiHandler.sendEmptyMessageDelayed(MSG_SEEK, 500);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        seekPosition += 10 * 1000;
                        if (status.mediaHeight > 0 && seekPosition >= status.mediaHeight) {
                            // A right seek past the end is pulled back to 10 seconds before the
                            // duration, but never before the start.
                            seekPosition = Math.max(0, status.mediaHeight - 10000);
                        }
                        seeking = true;
                        if (status.mediaHeight > 0) {
                            int progress = (int) (seekPosition * 100 / status.mediaHeight);
                            seekBar.setProgress(progress);
                        }
                        currentTimeView.setText(formatTime(seekPosition));
                        uiHandler.removeMessages(MSG_SEEK);
                        uiHandler.sendEmptyMessageDelayed(MSG_SEEK, 500);
                    }
            }

        }
        Logger.info("belnenex", "keycode ============== " + keyCode + seekPosition);
        // Returns false so the key event still reaches other handlers.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so position callbacks arrive only while the
        // fragment is resumed.
        AirPlayCore.getInstance().removePositionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("belnenex", "VideoFragment onResume..");
        AirPlayCore.getInstance().addPositionListener(this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops playback.
        AirPlayCore.getInstance().stopVideo(null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so attachSurface can hand the same surface to AirPlayCore again later.
        surfaceHolder = holder;
        // 设置播放画面显示
        AirPlayCore.getInstance().setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AirPlayCore.getInstance().setSurfaceHolder(holder);
    }

    @Override
    public void onPositionRange(int width, int height) {
        // Reported sizes resize the surface against the screen size stored in onCreateView.
        adjustSurfaceSize(width, height);
    }
}
