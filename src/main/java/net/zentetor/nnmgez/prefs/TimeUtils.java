/*
 * Turns a count of seconds into a clock string and measures whole hours or days since the recorded
 * install time.
 */
package net.zentetor.nnmgez.prefs;

public class TimeUtils {

    /**
     * Takes seconds. Example: 3725 gives 5 s, 2 min and 1 h, building "05", then "02:05", then
     * "1:02:05"; hours appear only when nonzero, and 86400 gives "00:00" because hours wrap at 24.
     */
    public static String formatDuration(long duration){
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = (duration / 3600) % 24;
        StringBuilder durationText = new StringBuilder();
        durationText.append(seconds < 10 ? "0" + seconds : "" + seconds);
        durationText.insert(0, minutes < 10 ? "0" + minutes + ":" : "" + minutes+":");
        if (hours > 0){
            durationText.insert(0, "" + hours + ":");
        }
        return durationText.toString();
    }

    public static long hoursSinceFirstInstall() {
        // Reads 0 if the install time was never recorded, which measures from the epoch.
        long firstInstallTime = Prefs.get(Prefs.appInstallTime);
        long currentTime = System.currentTimeMillis();
        return hoursBetween(firstInstallTime, currentTime);
    }

    public  static long hoursBetween(long time1, long time2) {
        // Integer division truncates, so 59 minutes counts as 0 hours.
        return (time2 - time1) / (1000 * 60 * 60);
    }

    public static long daysSinceFirstInstall() {
        long firstInstallTime = Prefs.get(Prefs.appInstallTime);
        long currentTime = System.currentTimeMillis();
        return daysBetween(firstInstallTime, currentTime);
    }

    public static long daysBetween(long time1, long time2) {
        return (time2 - time1) / (1000 * 60 * 60 * 24);
    }
}
