package com.zalletia.belnenex.server;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.internal.view.IInputMethodManager;

public class DeviceController {
    private Instrumentation instrumentation = new Instrumentation();
    private Context context;
    private int savedVolume;

    public DeviceController(Context context) {
        this.context = context;
    }

    public void toggleMute(boolean muted) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            savedVolume = volume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 1);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 1);
        }
    }

    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            context.startActivity(intent);
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
        }
    }

    public void inputText(String text) {
        try {
            IBinder b = ServiceManager.getService("input_method");
            IInputMethodManager service = IInputMethodManager.Stub.asInterface(b);
            if (!TextUtils.isEmpty(text)) {
                service.SendContextToFoucusView(text);
            } else {
                service.SendCompossingtextToFocusView(text);
            }

        } catch (Exception ignoredEx) {
        }
    }

    public void setVolume(int percent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent, 1);
    }

    public void sendKeyPress(int keycode) {
        instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keycode));
    }

    public void returnToLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
        }
    }
}
