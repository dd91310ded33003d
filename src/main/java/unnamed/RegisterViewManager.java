/*
 * Shows registration pages as floating overlay windows: a home page with a code input, a result
 * page chosen by a numeric type, and a version page. getInstance creates one instance with the
 * first context it receives, and that instance owns the single current container. Each show method
 * dismisses the old container, inflates a layout, wires this object as key, touch and click
 * handler, fills in the texts and adds the view to the WindowManager. The back key, the back
 * button or a touch outside removes the page.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletia.eairplay.AppResources;
import com.zalletia.eairplay.registration.RegisterViewContainer;
import com.belnenex.airplay.util.DeviceSeriesUtil;

public class RegisterViewManager implements View.OnClickListener, View.OnTouchListener, RegisterViewContainer.KeyEventHandler {

    private static RegisterViewManager instance;
    private RegisterViewContainer container = null;
    private Context context;

    /**
     * Holds the last type passed to showStatePage and starts at -1; the back button reads it to
     * choose between going home and closing.
     */
    private int currentType = -1;     //当前界面状态
    private EditText inputField;            //输入框

    private final int STEP_ONE = 1;
    private final int STEP_TWO = 2;
    private final int STEP_THREE = 3;

    private RegisterViewManager(Context context) {
        this.context = context;
    }

    //注册窗口*********************************************************************

    public static String getDeviceTag(Context context) {
        StringBuilder sb = new StringBuilder();
        // The tag is the upper-cased device series, a space, then a fixed suffix; for example,
        // series "ab12" gives "AB12 " followed by the suffix.
        sb.append(DeviceSeriesUtil.getDeviceSeries().toUpperCase()).append(" ");
        sb.append("contoso_atv");
        Log.d("contoso", sb.toString());
        return sb.toString();
    }

    private void removeViewFromWindow(Context context, View view) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // getParent is non-null only while the view is attached to a window, so a view that was
        // never added, or was already removed, is not passed to removeView.
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
    }

    //注册窗口*********************************************************************end***

    // Called once a page is built: puts it on the window as an overlay; dismissView takes it off.
    private void onContainerShown(Context context, View container) {
        // Above API 25 the overlay type is TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_SYSTEM_ALERT. FLAG_NOT_TOUCH_MODAL lets touches outside the page reach windows
        // behind it. FLAG_WATCH_OUTSIDE_TOUCH reports those touches here as ACTION_OUTSIDE, and
        // onTouch uses that to dismiss the page.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(container, params);
    }

    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label is looked up by resource id. Any failure, such as a label given as a
            // literal rather than a resource, is printed and yields an empty string.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static RegisterViewManager getInstance(Context context) {
        // Only the first call's context is kept, and later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (RegisterViewManager.class) {
                if (instance == null) {
                    instance = new RegisterViewManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back only closes the page; unlike the back button, it never reopens the home page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissView(context);
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            View bt;
            // Enter acts as a click on the register button when the current page has one, and
            // otherwise on the back button; with neither, it does nothing.
            if ((bt = container.findViewById(AppResources.Id.registerButton)) != null) {
                onClick(container.findViewById(AppResources.Id.registerButton));
            } else if ((bt = container.findViewById(AppResources.Id.backButton)) != null) {
                onClick(container.findViewById(AppResources.Id.backButton));
            }
        }
    }

    public void showHomePage() {
        // Removing the previous page first keeps one overlay on screen, because container holds
        // only one reference.
        dismissView(context);

        container = (RegisterViewContainer) LayoutInflater.from(context).inflate(AppResources.Layout.registerHome, null);
        container.findViewById(AppResources.Id.registerButton).setOnClickListener(this);   //打开按钮
        container.setKeyEventHandler(this);
        container.setOnTouchListener(this);
        container.setOnClickListener(this);
        TextView appname = (TextView) container.findViewById(AppResources.Id.appNameText);
        appname.setText(getAppLabel(context));
        onContainerShown(context, container);
    }

    /**
     * 注册状态页面
     */
    public void showStatePage(int type) {
        dismissView(context);

        container = (RegisterViewContainer) LayoutInflater.from(context).inflate(
                AppResources.Layout.registerState, null);
        container.findViewById(AppResources.Id.backButton).setOnClickListener(this);
        container.setKeyEventHandler(this);
        container.setOnTouchListener(this);
        container.setOnClickListener(this);
        TextView inputTV = (TextView) container.findViewById(AppResources.Id.messageText);
        TextView stateTV = (TextView) container.findViewById(AppResources.Id.stateText);
        TextView deviceTagTV = (TextView) container.findViewById(AppResources.Id.deviceTagText);

        stateTV.setText(getAppLabel(context) + context.getString(AppResources.Strings.registerStateSuffix));
        deviceTagTV.setText(getDeviceTag(context));

        // Stored before the switch so the back button can read it later. Types 1 to 4 and 6 to 12
        // each pick a message, and any other value leaves the message as inflated. Type 1 also
        // hides the state and device-tag lines and puts the app label in front of its message.
        currentType = type;
        switch (type) {
            case 1:
                stateTV.setVisibility(View.GONE);
                deviceTagTV.setVisibility(View.GONE);
                String content = getAppLabel(context) + context.getString(AppResources.Strings.registerResultMessage1);
                inputTV.setText(content);
                break;

            case 2:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage2));
                break;

            case 3:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage3));
                break;

            case 4:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage4));
                break;

            case 6:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage6));
                break;

            case 7:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage7));
                break;

            case 8:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage8));
                break;

            case 9:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage9));
                break;

            case 10:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage10));
                break;

            case 11:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage11));
                break;

            case 12:
                inputTV.setText(context.getString(AppResources.Strings.registerResultMessage12));
                break;
        }
        onContainerShown(context, container);
    }

    /**
     * 版本信息页面
     */
    public void showVersionPage() {
        dismissView(context);

        container = (RegisterViewContainer) LayoutInflater.from(context).inflate(
                AppResources.Layout.registerVersion, null);
        container.setKeyEventHandler(this);
        container.setOnTouchListener(this);
        container.setOnClickListener(this);
        TextView version = (TextView) container.findViewById(AppResources.Id.versionText);
        // The placeholder in versionFormat receives the version name from DeviceSeriesUtil.
        version.setText(String.format(context.getString(AppResources.Strings.versionFormat),
                DeviceSeriesUtil.getVersionName()));
        TextView title = (TextView) container.findViewById(AppResources.Id.appNameText);
        title.setText(getAppLabel(context));
        onContainerShown(context, container);
    }

    public void dismissView(Context context) {
        // Does nothing when no page is shown, so every show method can call it first.
        if (container != null) {
            removeViewFromWindow(context, container);
            container = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.Id.registerButton) {
            EditText et = (EditText) container.findViewById(AppResources.Id.registerCodeInput);
            // Surrounding whitespace is trimmed, so an input of only spaces counts as empty and
            // shows the toast.
            String registerCode = et.getText().toString().trim();

            if (TextUtils.isEmpty(registerCode)) {
                Toast.makeText(context, AppResources.Strings.emptyRegisterCode, Toast.LENGTH_SHORT).show();
            } else {
                RegisterManager.getInstance(context).startRegister(registerCode);
            }
        }
        if (view.getId() == AppResources.Id.backButton) {
            // After result types 11 and 12, the back button reopens the home page with its code
            // input; for every other type it closes the page.
            if (currentType == 11 || currentType == 12) {
                showHomePage();
            } else {
                dismissView(context);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE closes the page. Returning false leaves every event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismissView(context);
        }
        return false;

    }

}
