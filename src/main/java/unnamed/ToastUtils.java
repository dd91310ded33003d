package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time, shown for a given number of milliseconds (the toast is re-shown until then).
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static long until;

    public static void show(final Context context, final String text, final float millis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                until = System.currentTimeMillis() + (long) millis;
                toast.show();
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, 3000);
            }
        });
    }

    private static final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (toast != null && System.currentTimeMillis() < until) {
                toast.show();
                handler.postDelayed(this, 3000);
            }
        }
    };

    public static void dismiss(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(repeat);
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }
}
