/*
 * Shows one mirrored screen inside a grid of mirror views. It inflates one of three layouts, hosts
 * the content view that renders the stream, and draws a footer menu, tip text, a device label and
 * a pointer preview image on top of it. Most visual changes go through one Handler keyed by the
 * MSG_ constants, so callers on other threads post work to it, and timed effects such as
 * auto-hiding the menu or the preview image are queued and cancelled there. Fullscreen state lives
 * in the parent GridLayout and is copied into the fullscreen button's integer tag (1 fullscreen, 0
 * not). Audio and client listeners are registered only while the view is attached to a window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalletia.display.DisplayDevice;
import com.zalletia.eairplay.R;
import com.belnenex.airplay.app.MirrorContentView;
import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.belnenex.airplay.widget.GridLayout;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * Taps on the buttons, the menu and the content view are routed through FooterMenuHelper. Hover
 * and motion callbacks from the mirror view restart the menu hide timer, and audio and client
 * changes update the mute state and the label.
 */
public class MirrorOverlayView extends FrameLayout implements AirPlayCore.HoverListener,
        View.OnTouchListener,
        FooterMenuHelper.TouchListener,
        View.OnClickListener,
        ClientObserver.ClientChangeListener,
        AirPlayCore.MotionListener,
        AudioChangeNotifier.AudioChangeListener {

    /**
     * Message codes for mUiHandler. Every case in handleMessage only changes view state, so it has
     * to run on the handler's thread.
     */
    private static final int MSG_SHOW_TIP = 1;
    private static final int MSG_SHOW_PURCHASE = 2;
    private static final int MSG_REFRESH_LAYOUT = 3;
    private static final int MSG_NO_HDMI = 4;
    private static final int MSG_UNSUPPORTED_TIMING = 5;
    private static final int MSG_HIDE_TIP = 6;
    private static final int MSG_SHOW_MENU = 7;
    private static final int MSG_HIDE_MENU = 8;
    private static final int MSG_HIDE_IMAGE = 9;
    private static final int MSG_NO_DISPLAYPORT = 10;

    private TextView mTipText;
    private TextView mDevicePositionText;
    private MirrorContentView mirror_view;
    private ImageView mPreviewImage;
    private ImageButton mRightButton;
    private ImageButton mLeftButton;
    private ImageButton keyboard_button;
    private LinearLayout menu_layout;
    private ImageButton fullscreen_button;
    private ImageButton voice_button;
    private ImageButton mTouchEnableButton;
    private TextView mRemoteText;
    private Context mContext;
    private RelativeLayout mOverlayPanel;
    /**
     * Last stream size reported by onVideoSizeChanged. It is zero until the first report, which
     * keeps showPreviewImage from drawing and makes the orientation tests in updateAspectLayout
     * come out 0.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set in onSizeChanged: false only while the view is laid out at 1x1.
     */
    private boolean mNotMinimized = true;
    private boolean mIsReady = false;
    /**
     * Aspect mode handed to the mirror view. It is either the 1/0 result of updateAspectLayout or
     * the raw mode passed to onFullscreenChanged.
     */
    private int mNeedChangeSize = 0;

    /**
     * Reused output buffers for the location lookups in showPreviewImage, so a preview update
     * allocates no arrays.
     */
    private int[] mMirrorViewGlobalLocation = new int[2];
    private int[] mMirrorViewLocation = new int[2];
    /**
     * Delay before the menu hides itself: 15 * 1000 ms = 15 s. resetHideTimer restarts this delay
     * on each interaction.
     */
    private int menuHideOffsetMs = 15 * 1000;

    private AirPlaySettings mMirrorStatusPreference;
    private ClientObserver mIpAddressFetcher;
    private AudioChangeNotifier mSoundChangeHandler;

    private FooterMenuHelper mFooterMenuHelper;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Posting here
     * therefore moves work from stream or network callbacks onto that thread.
     */
    private Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TIP:
                    mTipText.setVisibility(View.VISIBLE);
                    mTipText.setText(mContext.getString(R.string.access_tip));
                    break;
                case MSG_SHOW_PURCHASE:
                    // Purchase state is read when the message is handled, not when checkShowTip
                    // queues it. A device that has been bought shows no tip.
                    if (!getDisplayDevice().isPurchased()) {
                        mTipText.setVisibility(View.VISIBLE);
                        mTipText.setText(mContext.getString(R.string.purchase_tip));
                    }
                    break;
                // Sent with a 50 ms delay after size changes, so the layout is recomputed once the
                // new size has settled. The menu is also shown again and its hide timer restarted.
                case MSG_REFRESH_LAYOUT:
                    updateAspectLayout();
                    resetHideTimer();
                    if (mFooterMenuHelper != null) {
                        mFooterMenuHelper.reposition();
                    }
                    break;
                case MSG_NO_HDMI:
                    mTipText.setVisibility(View.VISIBLE);
                    mTipText.setText("NO HDMI SIGNAL");
                    break;
                case MSG_UNSUPPORTED_TIMING:
                    mTipText.setVisibility(View.VISIBLE);
                    mTipText.setText("UNSUPPORT TIMING");
                    break;
                case MSG_HIDE_TIP:
                    mTipText.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_MENU:
                    // The external menu is notified only on the change from GONE. Repeated show
                    // requests while the menu is already visible do not broadcast again.
                    if (menu_layout != null) {
                        if (menu_layout.getVisibility() == View.GONE) {
                            if (AirPlayConfig.instance.isExternalMenuMode()) {
                                AirPlayCore.getInstance().notifyAction("com.zalletia.eairplay.action.showmirrormenu");
                            }
                        }
                        // On menu-disabled devices the menu is forced hidden even on a show
                        // request. The external notification above may still have been sent.
                        if (DeviceChecks.isMenuDisabled()) {
                            menu_layout.setVisibility(View.GONE);
                        } else {
                            menu_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_HIDE_MENU:
                    if (menu_layout != null) {
                        menu_layout.setVisibility(View.GONE);
                        if (AirPlayConfig.instance.isExternalMenuMode()) {
                            AirPlayCore.getInstance().notifyAction("com.zalletia.eairplay.action.hidemirrormenu");
                        }
                    }
                    break;
                case MSG_HIDE_IMAGE:
                    mPreviewImage.setVisibility(View.GONE);
                    break;
                case MSG_NO_DISPLAYPORT:
                    mTipText.setVisibility(View.VISIBLE);
                    mTipText.setText("NO DISPLAYPORT SIGNAL");
                    break;
            }
        }

    };

    /**
     * The constructor builds the view tree and wires the listeners. The config flags pick the
     * layout first, then decide which menu parts start hidden. Touch and click setup must come
     * before the visibility overrides further down, because those overrides act on the same
     * buttons.
     */
    public MirrorOverlayView(Context context) {
        super(context);
        this.mMirrorStatusPreference = new AirPlaySettings(context);
        this.mIpAddressFetcher = new ClientObserver(context);
        this.mSoundChangeHandler = new AudioChangeNotifier(context);

        // mContext is not assigned yet at this point
        LayoutInflater inflater;
        int layoutId;
        if (AirPlayConfig.getInstance(this.mContext).isMenuHiddenLayout()) {
            inflater = LayoutInflater.from(context);
            layoutId = R.layout.mirror_overlay_menuless;
        } else if (AirPlayConfig.getInstance(this.mContext).isScreenFitLayout()) {
            inflater = LayoutInflater.from(context);
            layoutId = R.layout.mirror_overlay_fit;
        } else {
            inflater = LayoutInflater.from(context);
            layoutId = R.layout.mirror_overlay;
        }

        // Passing this as the root attaches the inflated layout as children of this FrameLayout.
        // Because of that, layout.findViewById and this.findViewById search the same tree.
        View layout = inflater.inflate(layoutId, this);
        this.menu_layout = layout.findViewById(R.id.menu_layout);
        this.mirror_view = layout.findViewById(R.id.mirror_view);
        this.mTipText = layout.findViewById(R.id.tip_text);
        this.mOverlayPanel = layout.findViewById(R.id.overlay_panel);
        this.mDevicePositionText = layout.findViewById(R.id.device_title);
        this.mDevicePositionText.setOnClickListener(this);
        this.mRemoteText = layout.findViewById(R.id.remote_text);
        this.mRemoteText.setOnClickListener(this);
        // The helper receives the menu and this view as its TouchListener. It calls back onPressed
        // and onReleased, and onReleased forwards to onClick.
        mFooterMenuHelper = new FooterMenuHelper(this.menu_layout, this);
        int contentViewId = R.id.content_view;
        // A click on the content view ends the session unless a presentation is fullscreen (see
        // onClick).
        this.findViewById(contentViewId).setOnClickListener(this);
        this.findViewById(contentViewId).setOnTouchListener(this);
        this.mLeftButton = layout.findViewById(R.id.left_button);
        this.mLeftButton.setOnClickListener(this);
        this.mRightButton = layout.findViewById(R.id.right_button);
        this.mRightButton.setOnClickListener(this);
        this.fullscreen_button = layout.findViewById(R.id.fullscreen_button);
        this.fullscreen_button.setOnClickListener(this);
        // Initial tag states: fullscreen 0 (off), touch 1 (on, matching setTouchEnable), voice 0
        // and keyboard 0.
        this.fullscreen_button.setTag(0);
        this.mTouchEnableButton = layout.findViewById(R.id.touch_enable_button);
        this.mTouchEnableButton.setOnClickListener(this);
        this.mTouchEnableButton.setTag(1);
        this.mTouchEnableButton.setVisibility(View.VISIBLE);
        this.voice_button = layout.findViewById(R.id.voice_button);
        this.voice_button.setOnClickListener(this);
        this.voice_button.setTag(0);
        this.keyboard_button = layout.findViewById(R.id.keyboard_button);

        this.keyboard_button.setOnClickListener(this);
        this.keyboard_button.setTag(0);
        this.keyboard_button.setVisibility(View.GONE);

        // onTouch returns true, so each listed view consumes its own touches. Its click listener
        // is not fired by Android. Instead, taps reach onClick through FooterMenuHelper and
        // onReleased.
        this.mLeftButton.setOnTouchListener(this);
        this.mRightButton.setOnTouchListener(this);
        this.fullscreen_button.setOnTouchListener(this);
        this.mTouchEnableButton.setOnTouchListener(this);
        this.voice_button.setOnTouchListener(this);
        this.keyboard_button.setOnTouchListener(this);
        this.menu_layout.setOnTouchListener(this);
        this.mPreviewImage = layout.findViewById(R.id.preview_image);
        // From here on mContext holds the constructor's context.
        this.mContext = context;
        if (AirPlayConfig.getInstance(context).isBottomMenuHidden() ||
                AirPlayConfig.getInstance(this.mContext).isMenuHiddenLayout()) {
            this.menu_layout.setVisibility(View.GONE);
        }

        // In external-menu mode the external menu is told to hide too, so both menus start hidden.
        if (AirPlayConfig.instance.isExternalMenuMode()) {
            AirPlayCore.getInstance().notifyAction("com.zalletia.eairplay.action.hidemirrormenu");
            this.menu_layout.setVisibility(View.GONE);
        }

        if (AirPlayConfig.getInstance(this.mContext).isTouchMenuHidden()) {
            this.mTouchEnableButton.setVisibility(View.GONE);
        }

        // View-only mode removes the content view, which is the click target that ends the
        // session, together with the touch and voice controls.
        if (DeviceChecks.isViewOnlyMode()) {
            this.findViewById(contentViewId).setVisibility(View.GONE);
            this.mTouchEnableButton.setVisibility(View.GONE);
            this.voice_button.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the aspect mode for the mirror view and rescales it. In auto-aspect or external-menu
     * mode, mNeedChangeSize becomes 1 only when the video and the view share the orientation of
     * the visible frame. For example, a 1920x1080 frame with a 1280x720 video and a 960x540 view
     * gives 1, while the same case with a 720x1280 video gives 0. In screen-fit layout it is 1
     * only when the view is within 100 px of the screen in both axes and the video is landscape.
     * In other configs the previous value is kept.
     */
    private void updateAspectLayout() {
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        int frameWidth = frame.width();
        int frameHeight = frame.height();
        this.getDisplayDevice();
        boolean autoAspect = AirPlayConfig.getInstance(this.mContext).isAutoAspectMode();
        int mode = 0;

        if (autoAspect || AirPlayConfig.getInstance(this.mContext).isExternalMenuMode()) {
            if (frameWidth > frameHeight) {
                this.mNeedChangeSize = this.mVideoWidth > this.mVideoHeight && this.getWidth() >= this.getHeight() ? 1 : 0;
            } else {
                this.mNeedChangeSize = this.mVideoHeight > this.mVideoWidth && this.getHeight() >= this.getWidth() ? 1 : 0;
            }

            Logger.log("belnenex", String.format("%s videoWith=%d videoHeight=%d ViewWidth=%d ViewHeight=%d apwidth=%d apheight=%d auto = %d", this.getDisplayDevice().toString(), Integer.valueOf(this.mVideoWidth), Integer.valueOf(this.mVideoHeight), Integer.valueOf(this.getWidth()), Integer.valueOf(this.getHeight()), Integer.valueOf(frameWidth), Integer.valueOf(frameHeight), Integer.valueOf(this.mNeedChangeSize)));
        } else if (AirPlayConfig.getInstance(this.mContext).isScreenFitLayout()) {
            int screenWidth = ViewUtils.getScreenWidth(this.mContext);
            int screenHeight = ViewUtils.getScreenHeight(this.mContext);
            this.mNeedChangeSize = this.getWidth() + 100 >= screenWidth && this.getHeight() + 100 >= screenHeight && this.mVideoWidth > this.mVideoHeight ? 1 : 0;
        }

        // mode stays 0 unless the core reports portrait, there is at most one mirror device, or
        // this view is the grid's fullscreen child. For example, two landscape devices side by
        // side in landscape, neither fullscreen, get mode 0 even when mNeedChangeSize is 1.
        int autoMode = this.mNeedChangeSize;
        if (AirPlayCore.getInstance().isPortrait()) {
            Logger.log("belnenex", "this is portrait !!!!");
            mode = autoMode;
        } else if (AirPlayCore.getInstance().getMirrorDevices().size() <= 1) {
            mode = autoMode;
        }

        // The parent must be a GridLayout or null. Any other parent type makes this cast throw.
        GridLayout parent = (GridLayout) this.getParent();
        if (parent != null && parent.getViewFullScreen() == this) {
            mode = this.mNeedChangeSize;
        }

        this.mirror_view.setAspectRatio(mode);
        Logger.log("belnenex", getDisplayDevice().toString() + " updateAspectLayout mode: " + mNeedChangeSize + " > " + mode);
        this.mirror_view.updateScale(-1);
    }

    /**
     * Returns this view's position among the grid's children, and logs it. It also returns 0 when
     * the view is not a child, so 0 cannot tell "first" apart from "absent".
     */
    private int indexInParent(GridLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) == this) {
                Logger.log("belnenex", "child index " + i);
                return i;
            }
        }
        return 0;
    }

    // A large touch area on a boxlight device toggles fullscreen when several views are shown
    private void checkPalmTap(MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the toggle fires once per lift. getSize is the
        // normalized touch area, and 0.035 is the cut-off. The toggle goes through onClick, so the
        // button tag decides between entering and leaving fullscreen.
        if (event.getAction() == 1
                && TextUtils.equals(StatsReporter.getSystemProperty("ro.cvte.flavor.name", ""), "boxlight")
                && event.getSize() >= 0.035F
                && ((GridLayout) this.getParent()).getChildCount() > 1) {
            this.onClick(this.fullscreen_button);
        }
    }

    public boolean isNotMinimized() {
        return this.mNotMinimized;
    }

    public void resetMirrorView() {
        this.mirror_view.reset();
    }

    /**
     * Cancels any pending hide, queues a show, then queues a new hide 15 s later. The menu
     * therefore stays up for 15 s after the last interaction. When the bottom menu is configured
     * hidden, no messages are queued at all.
     */
    public void resetHideTimer() {
        if (AirPlayConfig.getInstance(this.mContext).isBottomMenuHidden()) {
            this.menu_layout.setVisibility(View.GONE);
        } else {
            this.mUiHandler.removeMessages(MSG_HIDE_MENU);
            this.mUiHandler.sendEmptyMessage(MSG_SHOW_MENU);
            this.mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, this.menuHideOffsetMs);
        }
    }

    /**
     * Clears fullscreen only when this view is the grid's fullscreen child, and resets the button
     * tag and icon to match.
     */
    public void exitFullscreen() {
        GridLayout parent = (GridLayout) this.getParent();
        if (parent.getViewFullScreen() == this) {
            parent.clearFullScreenView();
            this.fullscreen_button.setTag(0);
            this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen);
        }
    }

    @Override
    public void onClientChanged(String ipAddr, String deviceName) {
        DisplayDevice device = this.mirror_view.getDisplayDevice();
        if (TextUtils.equals(ipAddr, device.ipAddr)) {
            device.deviceName = deviceName;
            this.mirror_view.setDisplayDevice(device);
            this.updateDeviceNameLabel();
        }
    }

    /**
     * Recomputes button visibility from the device state. Later checks override earlier ones: the
     * group-stream block at the end hides touch and keyboard whatever was decided before, and it
     * re-decides the voice button.
     */
    public void refreshViews() {
        // device is the core's current device, not this view's device. The voice icon and the
        // group-stream check both use it.
        DisplayDevice device = AirPlayCore.getInstance().getCurrentDevice();
        if (!this.getDisplayDevice().isSupportAudio()) {
            this.voice_button.setVisibility(View.GONE);
        }

        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        frame.width();
        frame.height();
        GridLayout parent = (GridLayout) this.getParent();
        // With a single view in the grid there is nothing to switch between, so the fullscreen
        // button is hidden and its tag reset. The else branch reads the parent, so it expects this
        // view to be attached to a grid.
        if (parent != null && parent.getChildCount() == 1) {
            this.fullscreen_button.setTag(0);
            this.fullscreen_button.setVisibility(View.GONE);
        } else {
            this.fullscreen_button.setVisibility(DeviceChecks.isViewOnlyMode() ? View.GONE : View.VISIBLE);
            if (parent.getViewFullScreen() == this) {
                this.fullscreen_button.setTag(1);
                this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen_exit);
            } else {
                this.fullscreen_button.setTag(0);
                this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen);
            }
        }

        // The voice icon shows as on only for the view whose device address matches the core's
        // current device. The match ignores case.
        if (device.ipAddr.equalsIgnoreCase(this.getDisplayDevice().ipAddr)) {
            this.setVoiceWidgetOn(true);
        } else {
            this.setVoiceWidgetOn(false);
        }

        // A fullscreen presentation shows the left/right page buttons, unless in view-only mode,
        // and hides the keyboard button.
        if (AirPlayCore.getInstance().isPptFullscreen(this.getDisplayDevice())) {
            this.mLeftButton.setVisibility(DeviceChecks.isViewOnlyMode() ? View.GONE : View.VISIBLE);
            this.mRightButton.setVisibility(DeviceChecks.isViewOnlyMode() ? View.GONE : View.VISIBLE);
            this.keyboard_button.setVisibility(View.GONE);
        } else {
            this.mLeftButton.setVisibility(View.GONE);
            this.mRightButton.setVisibility(View.GONE);
        }

        DisplayDevice displayDevice = this.getDisplayDevice();

        int deviceOs = displayDevice.device_os;
        // These device_os values never get the touch toggle.
        if (deviceOs == 1 || deviceOs == 2 || deviceOs == 13 || deviceOs == 14) {
            this.mTouchEnableButton.setVisibility(View.GONE);
        } else if (deviceOs == 4) {
            this.mTouchEnableButton.setVisibility(View.GONE);
        }

        // This runs after the page-button branch, so the keyboard visibility comes from
        // showOSKeyboard and the basic-model check.
        if (displayDevice.showOSKeyboard == 1) {
            this.keyboard_button.setVisibility(DeviceChecks.isBasicModel() ? View.GONE : View.VISIBLE);
        } else {
            this.keyboard_button.setVisibility(View.GONE);
        }

        // Group streaming is read from the core's current device. When it is on, touch and
        // keyboard are hidden, and voice shows only if that device supports audio and view-only
        // mode is off.
        if (device.groupstream == 1) {
            this.mTouchEnableButton.setVisibility(View.GONE);
            this.keyboard_button.setVisibility(View.GONE);
            int voiceVisibility = View.GONE;
            if (device.isSupportAudio() && !DeviceChecks.isViewOnlyMode()) {
                voiceVisibility = View.VISIBLE;
            }

            this.voice_button.setVisibility(voiceVisibility);
        }

        this.updateDeviceNameLabel();
        Logger.log("belnenex", device.toString() + " update views");
    }

    @Override
    public void onMotion(MotionEvent event) {
        GridLayout parent = (GridLayout) this.getParent();
        if (parent.getViewFullScreen() != this && parent.getChildCount() != 1) {
            if (parent.getChildCount() != 1) {
                AirPlayCore.getInstance().updateManagedDevice(this.getDisplayDevice());
            }
        }

        this.resetHideTimer();
        this.checkPalmTap(event);
    }

    @Override
    public void onPressed(View view) {
        this.resetHideTimer();
    }

    @Override
    public void onReleased(View view) {
        this.onClick(view);
    }

    /**
     * Decides which tip to queue. Returning early shows nothing, MSG_SHOW_TIP shows the access
     * tip, and reaching the end queues MSG_SHOW_PURCHASE, which shows only if the device is
     * unpaid. For example, a pro-series build whose verifyAccess returns non-zero always gets the
     * access tip, whatever device is mirrored.
     */
    public void checkShowTip() {
        if (DeviceChecks.isViewOnlyMode()) {
            return;
        }
        // Extend-license mode reaches the purchase tip only for device_os 4, 11 or 3, extended
        // screens and HDMI dongles.
        if (AirPlayConfig.getInstance(this.mContext).isExtendLicenseMode()) {
            DisplayDevice device = this.getDisplayDevice();
            int deviceOs = device.device_os;
            if (deviceOs != 4 && deviceOs != 11 && device.isExtendScreen != 1 &&
                    deviceOs != 3 && device.isHdmiDongle != 1) {
                return;
            }
        } else if (!DeviceInfo3.isLiteProVersion(this.mContext)) {
            // checkProSeries returning 0 means no tip at all. A non-zero verifyAccess result means
            // the access tip instead of the purchase tip.
            if (DeviceSeriesUtil.checkProSeries(this.mContext) == 0) {
                return;
            }
            if (DeviceSeriesUtil.verifyAccess(this.mContext) != 0) {
                mUiHandler.sendEmptyMessage(MSG_SHOW_TIP);
                return;
            }

            // Restricted-license mode never shows the purchase tip. Dongles and device_os 3 or 0
            // get nothing, and every other device gets the access tip.
            if (AirPlayConfig.getInstance(this.mContext).isRestrictedLicenseMode()) {
                DisplayDevice device = this.getDisplayDevice();
                if (device.isHdmiDongle == 1) {
                    return;
                }
                int deviceOs = device.device_os;
                if (deviceOs == 3 || deviceOs == 0) {
                    return;
                }
                mUiHandler.sendEmptyMessage(MSG_SHOW_TIP);
                return;
            }
            if (AirPlayConfig.getInstance(this.mContext).isProjectorDevice()) {
                return;
            }

            DisplayDevice device = this.getDisplayDevice();
            int deviceOs = device.device_os;
            // Reaches the purchase tip for device_os 4, 11 or 5, extended screens and dongles, and
            // for device_os 0 when the 2019 TV config is set.
            if (deviceOs != 4 && deviceOs != 11 && deviceOs != 5 && device.isExtendScreen != 1 && device.isHdmiDongle != 1
                    && (!AirPlayConfig.getInstance(this.mContext).is2019Tv() || device.device_os != 0)) {
                return;
            }
        } else {
            // Lite pro: same device kinds as extend-license mode minus device_os 3. Basic models
            // skip dongles, and edu-standard devices skip extended screens.
            Logger.log("belnenex", "this is lite pro version");
            DisplayDevice device = this.getDisplayDevice();
            int deviceOs = device.device_os;
            if (deviceOs != 4 && deviceOs != 11 && device.isExtendScreen != 1 && device.isHdmiDongle != 1) {
                return;
            }
            if (DeviceChecks.isBasicModel() && device.isHdmiDongle == 1) {
                return;
            }
            if (AirPlayConfig.getInstance(this.mContext).isEduStdDevice() && device.isExtendScreen == 1) {
                return;
            }
        }
        mUiHandler.sendEmptyMessage(MSG_SHOW_PURCHASE);
    }

    public DisplayDevice getDisplayDevice() {
        return this.mirror_view.getDisplayDevice();
    }

    public int getRenderType() {
        return this.mirror_view.getRenderType();
    }

    public View getRenderView() {
        return this.mirror_view;
    }

    /**
     * For device_os 13 and 14 the size is fixed at 1920x1080, whatever stream size was reported.
     * getVideoWidth does the same.
     */
    public int getVideoHeight() {
        int deviceOs = this.getDisplayDevice().device_os;
        int result;
        if (deviceOs == 14 || deviceOs == 13) {
            result = 1080;
        } else {
            result = this.mVideoHeight;
        }

        return result;
    }

    public int getVideoWidth() {
        int deviceOs = this.getDisplayDevice().device_os;
        int result;
        if (deviceOs == 14 || deviceOs == 13) {
            result = 1920;
        } else {
            result = this.mVideoWidth;
        }
        return result;
    }

    public void setMirrorScale(int scale) {
        this.mirror_view.updateScale(scale);
    }

    /**
     * May be called from any thread, because everything runs in a posted Runnable. Removing before
     * re-sending debounces the layout refresh: a burst of size changes yields one refresh 50 ms
     * after the last. The stored size must be updated before that refresh runs, since
     * updateAspectLayout reads it.
     */
    public void onVideoSizeChanged(final int newWidth, final int newHeight) {
        this.mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                mVideoWidth = newWidth;
                mVideoHeight = newHeight;
                mUiHandler.removeMessages(MSG_REFRESH_LAYOUT);
                mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_LAYOUT, 50L);
                mTipText.setVisibility(View.GONE);
                mirror_view.onVideoSizeChanged(newWidth, newHeight);
                mPreviewImage.setVisibility(View.GONE);
                updateDeviceNameLabel();
                refreshViews();
                checkShowTip();
            }

        });
    }

    /**
     * When fullscreen is off, the grid's fullscreen state is toggled after 50 ms. When fullscreen
     * is on, the same toggle runs only for versions below the threshold with device_os 3 or 6.
     * Otherwise the mode is applied as an aspect mode. For example, isFullScreen=true, a newer
     * version and device_os 1 store mode and call updateAspectLayout.
     */
    public void onFullscreenChanged(final int mode, final boolean isFullScreen) {
        if (this.mirror_view != null) {
            final DisplayDevice current = this.getDisplayDevice();
            Logger.log("belnenex", current.toString() + "##############################Change fullscreen status." + isFullScreen + " " + mode + " version: " + current.version);
            int deviceOs = current.device_os;
            if ((current.version < 20200616 || !isFullScreen) && (!isFullScreen || deviceOs == 3 || deviceOs == 6)) {
                this.mUiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        GridLayout parent = (GridLayout) MirrorOverlayView.this.getParent();
                        // For device_os other than 3, 6 and 5 with isFullScreen false, mode 1
                        // leaves a fullscreen view as it is and mode 0 leaves a non-fullscreen
                        // view as it is. Only the opposite value flips the state. Device_os 3, 6
                        // and 5 always flip.
                        if (parent.getViewFullScreen() == MirrorOverlayView.this) {
                            int os = current.device_os;
                            if (os == 3 || os == 6 || os == 5) {
                                Logger.log("belnenex", current.toString());
                            } else {
                                if (mode == 1 && !isFullScreen) {
                                    return;
                                }
                            }
                            parent.clearFullScreenView();
                            MirrorOverlayView.this.fullscreen_button.setTag(0);
                            MirrorOverlayView.this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen);
                        } else {
                            int os = current.device_os;
                            if (os == 3 || os == 6 || os == 5) {
                                Logger.log("belnenex", current.toString());
                            } else {
                                if (mode == 0 && !isFullScreen) {
                                    return;
                                }
                            }
                            parent.setViewFullScreen(MirrorOverlayView.this);
                            MirrorOverlayView.this.fullscreen_button.setTag(1);
                            MirrorOverlayView.this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen_exit);
                            AirPlayCore.getInstance().updateManagedDevice(MirrorOverlayView.this.getDisplayDevice());
                        }
                    }

                }, 50L);
                return;
            }

            // updateAspectLayout may overwrite this value: in auto-aspect, external-menu and
            // screen-fit configs it recomputes mNeedChangeSize from the sizes.
            this.mNeedChangeSize = mode;
            this.updateAspectLayout();
        }
    }

    /**
     * Starts rendering and subscribes to the mirror view's touch and hover callbacks. It only
     * queues the first menu hide; it does not show the menu.
     */
    public void startMirror(Context context, int mirrorType) {
        this.mirror_view.start(context, mirrorType);
        this.mirror_view.setWatchTouchListener(this);
        this.mirror_view.setHoverListener(this);
        this.mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, menuHideOffsetMs);
    }

    /**
     * Unlike setDisplayDevice, this also redraws the label but leaves the tip and keyboard button
     * alone.
     */
    public void updateDevice(DisplayDevice device) {
        this.mirror_view.setDisplayDevice(device);
        this.updateDeviceNameLabel();
    }

    public void setRenderConfig(VideoView3.VideoViewCallback videoViewCallback) {
        this.mirror_view.attachVideoCallback(videoViewCallback);
    }

    public void setMediaStream(MediaStream mediaStream, EglBase.Context context) {
        this.mirror_view.setMediaStream(mediaStream, context);
    }

    public void setOverlayPanelVisible(boolean visible) {
        RelativeLayout layout = this.mOverlayPanel;
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        layout.setVisibility(visibility);
    }

    /**
     * Paired with onDetachedFromWindow, so both listeners are active only while the view is in a
     * window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mSoundChangeHandler.register(this);
        this.mIpAddressFetcher.registerListener(this);
    }

    @Override
    public void onClick(View view) {
        this.resetHideTimer();
        int viewId = view.getId();
        if (viewId == R.id.device_title) {
            if (RapidActionFilter.isRapidCall()) {
                this.mRemoteText.setVisibility(View.VISIBLE);
                this.mDevicePositionText.setVisibility(View.GONE);
            }

            return;
        }

        if (viewId == R.id.remote_text) {
            if (RapidActionFilter.isRapidCall()) {
                this.mRemoteText.setVisibility(View.GONE);
                this.mDevicePositionText.setVisibility(View.VISIBLE);
            }

            this.updateDeviceNameLabel();
        }

        if (!RapidActionFilter.isRapidCall()) {
            if (viewId == R.id.left_button) {
                // The left button sends key code 21 and the right button sends 22 through the
                // mirror view.
                this.mirror_view.sendKeyEvent(21);
            } else if (viewId == R.id.right_button) {
                this.mirror_view.sendKeyEvent(22);
            } else if (viewId == R.id.touch_enable_button) {
                // The touch tag reads 0 while touch is off, so a tap on 0 enables touch and any
                // other value disables it.
                if ((Integer) view.getTag() == 0) {
                    this.setTouchEnable(true);
                } else {
                    this.setTouchEnable(false);
                }
            } else {
                AirPlayCore receiver;
                // When this view's device is already the current one, a new empty DisplayDevice is
                // passed, which makes none current. Otherwise this device becomes current.
                // refreshViews then updates the voice icon to match.
                if (viewId == R.id.voice_button) {
                    DisplayDevice device;
                    if (AirPlayCore.getInstance().getCurrentDevice().equals(this.getDisplayDevice())) {
                        receiver = AirPlayCore.getInstance();
                        device = new DisplayDevice();
                    } else {
                        receiver = AirPlayCore.getInstance();
                        device = this.getDisplayDevice();
                    }

                    receiver.updateManagedDevice(device);
                    this.refreshViews();
                } else if (viewId == R.id.fullscreen_button) {
                    // The tag tells the state: 0 enters fullscreen and makes this device the
                    // managed one, 1 leaves fullscreen.
                    if ((Integer) view.getTag() == 0) {
                        GridLayout parent = (GridLayout) this.getParent();
                        this.indexInParent(parent);
                        parent.setViewFullScreen(this);
                        this.fullscreen_button.setTag(1);
                        this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen_exit);
                        AirPlayCore.getInstance().updateManagedDevice(this.getDisplayDevice());
                    } else {
                        ((GridLayout) this.getParent()).clearFullScreenView();
                        this.fullscreen_button.setTag(0);
                        this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen);
                    }
                } else {
                    if (viewId == R.id.keyboard_button) {
                        this.mirror_view.toggleKeyboard();
                        return;
                    }

                    // Only the content view gets this far. Any other id with no action ends the
                    // click here.
                    if (viewId != R.id.content_view) {
                        return;
                    }

                    // Outside a fullscreen presentation, a click ends the mirror. stopTvMirror
                    // runs at once, while the manager removal, deviceSendB and session close run
                    // later on the handler. During a presentation, key code 111 is sent instead.
                    if (!AirPlayCore.getInstance().isPptFullscreen(this.getDisplayDevice())) {
                        this.mUiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                AirPlayCore.getInstance().removeDeviceFromManager(MirrorOverlayView.this.getDisplayDevice());
                                AirPlayCore.getInstance().deviceSendB(MirrorOverlayView.this.getDisplayDevice());
                                AirPlayServer.closeSession(MirrorOverlayView.this.getDisplayDevice().ipAddr, true);
                            }
                        });
                        AirPlayCore.getInstance().stopTvMirror(this.getDisplayDevice());
                    } else {
                        this.mirror_view.sendKeyEvent(111);
                    }
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Passing null removes every pending message and posted Runnable, so no queued hide,
        // refresh or size update touches the view after it leaves the window.
        super.onDetachedFromWindow();
        this.mUiHandler.removeCallbacksAndMessages(null);
        this.mIpAddressFetcher.unregisterListener(this);
        this.mSoundChangeHandler.unregister();
    }

    @Override
    public void onHover(View view, MotionEvent event) {
        event.getAction();
        this.resetHideTimer();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        frame.width();
        frame.height();
        GridLayout parent = (GridLayout) this.getParent();
        if (parent.getChildCount() == 1) {
            this.fullscreen_button.setTag(0);
            this.fullscreen_button.setVisibility(View.GONE);
        } else {
            this.fullscreen_button.setVisibility(DeviceChecks.isViewOnlyMode() ? View.GONE : View.VISIBLE);
            if (parent.getViewFullScreen() == this) {
                this.fullscreen_button.setTag(1);
                this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen_exit);
            } else {
                this.fullscreen_button.setTag(0);
                this.fullscreen_button.setBackgroundResource(R.drawable.ic_fullscreen);
            }
        }

        // a 1x1 size means the view is minimized
        if (width == 1 && height == 1) {
            this.mNotMinimized = false;
        } else {
            this.mNotMinimized = true;
        }

        this.refreshViews();
        this.menu_layout.clearFocus();
        this.mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_LAYOUT, 50L);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.mFooterMenuHelper.onTouch(view, event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GridLayout parent = (GridLayout) this.getParent();
        if (parent.getViewFullScreen() != this && parent.getChildCount() != 1) {
            if (parent.getChildCount() != 1) {
                AirPlayCore.getInstance().updateManagedDevice(this.getDisplayDevice());
            }
        }

        this.resetHideTimer();
        this.checkPalmTap(event);
        return super.onTouchEvent(event);
    }

    /**
     * Ignored while rendering is paused. The preview is drawn only when the mirror view is larger
     * than 1x1, show is true and a video size is known; in any other case it is hidden.
     */
    public void showPreviewImage(final byte[] image, final int x, final int y, final boolean show) {
        if (AirPlayCore.getInstance().isRenderPaused()) {
            return;
        }
        this.mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                int viewWidth = mirror_view.getWidth();
                int viewHeight = mirror_view.getHeight();
                if (viewWidth > 1 && viewHeight > 1 && show && mVideoWidth > 0 && mVideoHeight > 0) {
                    // A null image reuses the previous bitmap at the new position. Any exception
                    // while decoding or scaling is printed, and the old bitmap stays.
                    if (image != null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                            // Screens with more pixels than 1920 x 1080 = 2073600 get the bitmap
                            // doubled in both axes.
                            if (ViewUtils.getScreenWidth(MirrorOverlayView.this.mContext) *
                                    ViewUtils.getScreenHeight(MirrorOverlayView.this.mContext) > 2073600) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, false);
                            }

                            MirrorOverlayView.this.mPreviewImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MirrorOverlayView.this.mPreviewImage.setVisibility(View.VISIBLE);
                    if (mirror_view != null) {
                        MirrorOverlayView.this.getLocationOnScreen(mMirrorViewGlobalLocation);
                        mirror_view.getLocationInWindow(mMirrorViewLocation);
                        // The offset is mirror_view's window position minus this view's screen
                        // position. It is added to the scaled point.
                        int offsetX = mMirrorViewLocation[0] - mMirrorViewGlobalLocation[0];
                        int offsetY = mMirrorViewLocation[1] - mMirrorViewGlobalLocation[1];
                        // the position is given in a 1920x1080 coordinate space
                        int left = x * viewWidth / 1920 + offsetX;
                        int top = y * viewHeight / 1080 + offsetY;
                        mPreviewImage.setX((float) left);
                        mPreviewImage.setY((float) top);
                        mPreviewImage.bringToFront();
                        // Each update pushes the hide 1.5 s past the latest preview.
                        mUiHandler.removeMessages(MSG_HIDE_IMAGE);
                        mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 1500L);
                    }
                } else {
                    mPreviewImage.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void onAudioChanged(String ipAddr) {
        String currentIp = this.getDisplayDevice().ipAddr;
        MirrorContentView mirrorView = this.mirror_view;
        boolean mute = true;
        if (mirrorView != null) {
            if (TextUtils.equals(ipAddr, currentIp)) {
                mute = false;
            }

            mirrorView.setMute(mute);
        }

        this.refreshViews();
    }

    public void setBoxightMacRemoteMode(int mode) {
        MirrorContentView mirrorView = this.mirror_view;
        if (mirrorView != null) {
            mirrorView.setBoxightMacRemoteMode(mode);
        }
    }

    /**
     * device_os 4 makes the tip text visible with whatever text it already holds. The keyboard
     * rule is the same as in refreshViews.
     */
    public void setDisplayDevice(DisplayDevice device) {
        this.mirror_view.setDisplayDevice(device);
        if (device.device_os == 4) {
            this.mTipText.setVisibility(View.VISIBLE);
        }

        if (device.showOSKeyboard == 1) {
            this.keyboard_button.setVisibility(DeviceChecks.isBasicModel() ? View.GONE : View.VISIBLE);
        } else {
            this.keyboard_button.setVisibility(View.GONE);
        }
    }

    /**
     * The tag follows the touch state (1 on, 0 off), so the next tap on the toggle in onClick
     * flips it back.
     */
    public void setTouchEnable(boolean enable) {
        if (enable) {
            this.mirror_view.setTouchEnabled(true);
            this.mTouchEnableButton.setBackgroundResource(R.drawable.ic_touch_on);
            this.mTouchEnableButton.setTag(1);
        } else {
            this.mirror_view.setTouchEnabled(false);
            this.mTouchEnableButton.setBackgroundResource(R.drawable.ic_touch_off);
            this.mTouchEnableButton.setTag(0);
        }
    }

    public void setVoiceWidgetOn(boolean enable) {
        ImageButton voiceButton;
        int background;
        if (enable) {
            voiceButton = this.voice_button;
            background = R.drawable.ic_voice_on;
        } else {
            voiceButton = this.voice_button;
            background = R.drawable.ic_voice_off;
        }
        voiceButton.setBackgroundResource(background);
    }

    /**
     * Maps hdmi_status 0 to hiding the tip, and 1, 2 and 3 to their signal messages. Any other
     * value is ignored. Because it goes through the handler, it can be called off the UI thread.
     */
    public void updateHdmiStatus(DisplayDevice device) {
        Logger.log("belnenex", "update hdmi status: " + device.hdmi_status);
        int status = device.hdmi_status;
        Handler handler;
        int what;
        if (status == 0) {
            handler = this.mUiHandler;
            what = MSG_HIDE_TIP;
        } else if (status == 1) {
            handler = this.mUiHandler;
            what = MSG_NO_HDMI;
        } else if (status == 2) {
            handler = this.mUiHandler;
            what = MSG_UNSUPPORTED_TIMING;
        } else if (status == 3) {
            handler = this.mUiHandler;
            what = MSG_NO_DISPLAYPORT;
        } else {
            return;
        }

        handler.sendEmptyMessage(what);
    }

    /**
     * Detaches the given callback from the mirror view, the reverse of setRenderConfig.
     */
    public void setRenderConfigAlt(VideoView3.VideoViewCallback callback) {
        this.mirror_view.detachVideoCallback(callback);
    }

    public void setIpText(String text) {
        this.mRemoteText.setText(text);
    }

    /**
     * Reads the tag, which the toggle paths keep in step with the grid. A missing button counts as
     * not fullscreen.
     */
    public boolean isFullscreen() {
        boolean fullscreen;
        if (this.fullscreen_button != null && (Integer) this.fullscreen_button.getTag() == 1) {
            fullscreen = true;
        } else {
            fullscreen = false;
        }

        return fullscreen;
    }

    /**
     * Shows "name address label" whatever the label settings say. The next updateDeviceNameLabel
     * call replaces the text and may hide it again.
     */
    public void setDeviceLabel(String label) {
        DisplayDevice device = this.getDisplayDevice();
        String text = String.format("%s %s %s", device.deviceName, device.ipAddr, label);
        this.mDevicePositionText.setText(text);
        this.mDevicePositionText.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility first: the label shows only when the menu is enabled, view-only mode is off and
     * the cast-client setting is on. Surface, presentation-fullscreen or rotation settings hide
     * it. Text next: the device name, or the address when the name is null or the device is a
     * dongle. A visible remote_text always wins and hides the label.
     */
    private void updateDeviceNameLabel() {
        DisplayDevice device = this.getDisplayDevice();
        boolean showClient = this.mMirrorStatusPreference.isShowCastClient();
        boolean menuDisabled = DeviceChecks.isMenuDisabled();
        if (!menuDisabled && !DeviceChecks.isViewOnlyMode() && showClient) {
            this.mDevicePositionText.setVisibility(DeviceChecks.isViewOnlyMode() ? View.GONE : View.VISIBLE);
        } else {
            this.mDevicePositionText.setVisibility(View.GONE);
        }

        if (AirPlayConfig.getInstance(this.mContext).isSurfaceActive() ||
                AirPlayConfig.getInstance(this.mContext).isPptFullscreenMode() ||
                AirPlayConfig.getInstance(this.mContext).isRotationSettingEnabled()) {
            this.mDevicePositionText.setVisibility(View.GONE);
        }

        if (device != null) {
            String deviceName = device.deviceName;
            if (deviceName != null && device.isHdmiDongle != 1) {
                this.mDevicePositionText.setText(deviceName);
            } else {
                this.mDevicePositionText.setText(device.ipAddr);
            }
        }

        if (this.mRemoteText.getVisibility() == View.VISIBLE) {
            this.mDevicePositionText.setVisibility(View.GONE);
        }
    }

}
