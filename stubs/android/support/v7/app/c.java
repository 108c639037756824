// Stand-in for the support library's AppCompat activity base: the platform Activity.
package android.support.v7.app;

public class c extends android.app.Activity {
}
