package androidx.core.app;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/*
 * Stand-in for androidx.core's NotificationCompat (not served as a plain jar): the Builder hands off to
 * the platform Notification.Builder.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Notification build() {
            return builder.build();
        }
    }
}
