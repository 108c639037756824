// Stand-in for the support library's notification compat: ab.c wraps the platform
// Notification.Builder (with a channel id).
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class ab {

    public static class c {
        private final Context context;
        private final Notification.Builder builder;

        public c(Context context, String channelId) {
            this.context = context;
            builder = new Notification.Builder(context, channelId);
        }

        public c c(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public c b(int color) {
            builder.setColor(color);
            return this;
        }

        public c a(android.support.v4.media.a.a.a_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c a(long when) {
            builder.setWhen(when);
            return this;
        }

        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public c a(boolean onlyOnce) {
            builder.setOnlyAlertOnce(onlyOnce);
            return this;
        }

        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public c b(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public c c(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
