// Stand-in for the support library's media notification style: holds a platform MediaStyle.
package android.support.v4.media.a.a;

import android.app.Notification;

public class a_2 {

    public final Notification.MediaStyle style = new Notification.MediaStyle();

    public a_2 a(int... actions) {
        style.setShowActionsInCompactView(actions);
        return this;
    }
}
