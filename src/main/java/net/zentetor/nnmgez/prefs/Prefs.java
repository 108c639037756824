/*
 * Static facade over the app's default SharedPreferences with typed keys. init must run before any
 * other call, because every read and write uses the preferences field it sets. On its first call
 * it records the install time and upgrades stored data. Simple values go through get and put,
 * which handle Boolean, String, Integer and Long keys. JSON values are stored as strings through
 * the readJson and writeJson methods, where an empty string means absent.
 */
package net.zentetor.nnmgez.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.zentetor.sounds.JsonParser;
import net.zentetor.sounds.Jsonable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {

	/**
	 * Null until init; also serves as the guard that makes init run once.
	 */
	private static SharedPreferences preferences;

	/**
	 * Schema version of stored data; 0 means never written, and upgradePrefs raises it to 2.
	 */
	public static final Key<Integer> prefsVersion = new Key<>("PREFS_VERSION", Integer.class, 0);
    public static final Key<Long> appInstallTime = new Key<>("APP_INSTALL_TIME", Long.class, 0L);
    /**
     * JSON keys are read and written only through the string-based JSON methods; get rejects their
     * value class.
     */
    public static final Key<JSONArray> soundStates = new Key<>("SOUND_STATES", JSONArray.class, null);
	public static final Key<JSONArray> favorites = new Key<>("FAVORITES", JSONArray.class, null);
    public static final Key<JSONObject> selectedFavorite = new Key<>("SELECTED_FAVORITE", JSONObject.class, null);
	public static final Key<Boolean> isProVersionPurchased = new Key<>("IS_PRO_VERSION_PURCHASED", Boolean.class, false);

    public static final Key<Long> timerStartedTime = new Key<>("TIMER_STARTED_TIME", Long.class, 0L);
    public static final Key<Long> timerDurationInMillis = new Key<>("TIMER_DURATION_IN_MILLIS", Long.class, 0L);
    /**
     * Default fade-out length: 10000 ms, that is 10 seconds.
     */
    public static final Key<Long> fadeOutTimeInMs = new Key<>("FADE_OUT_TIME_IN_MS", Long.class, 10000L);
    /**
     * Default of 90 minutes.
     */
    public static final Key<Integer> customTimerLastSelectedMinutes = new Key<>("CUSTOM_TIMER_LAST_SELECTED_MINUTES", Integer.class, 90);

    public static final Key<Boolean> wasWelcomeScreenShown = new Key<>("WAS_WELCOME_SCREEN_SHOWN", Boolean.class, false);
    public static final Key<String> preselectedLang = new Key<>("PRESELECTED_LANG", String.class, null);

	public static void init(Context context){

		// Later calls, with any context, do nothing.
		if (preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			recordInstallTime(context);
			upgradePrefs();
		}
	}

	private static void upgradePrefs(){
		int currentPrefsVersion = get(prefsVersion);
		// Only a stored version of 1 gets the welcome flag set; a fresh store at 0 goes straight
		// to 2 and keeps the flag at its default false.
		switch (currentPrefsVersion){
			case 1:
				put(wasWelcomeScreenShown, true);
		}
		// Example: stored 1 sets the flag and writes 2; stored 2 writes nothing.
		if (currentPrefsVersion != 2) {
			put(prefsVersion, 2);
		}
	}

    private static void recordInstallTime(Context context){
        long currentInstallTime = get(appInstallTime);
        // 0 is the unset default, so the time is looked up only while the stored value is 0.
        if (currentInstallTime == 0) {
            final String appPackageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            long firstInstallTime;
            try {
                PackageInfo info = packageManager.getPackageInfo(appPackageName, 0);
                // The package manager's first install time stays the same across app updates.
                firstInstallTime = info.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Fallback when the package cannot be looked up: the current time.
                firstInstallTime =  System.currentTimeMillis();
            }
            put(appInstallTime, firstInstallTime);
        }
    }

	public static <T> T get(Key<T> key){
        T result;
		// Branches compare the key's declared class, and the key's default is passed on so a
		// missing entry returns it.
		if (key.getValueClass() == Boolean.class){
			result = key.getValueClass().cast(preferences.getBoolean(key.getKey(), (Boolean)key.getDefaultValue()));
		} else if (key.getValueClass() == String.class){
			result = key.getValueClass().cast(preferences.getString(key.getKey(), (String)key.getDefaultValue()));
		} else if (key.getValueClass() == Integer.class ){
			result = key.getValueClass().cast(preferences.getInt(key.getKey(), (Integer)key.getDefaultValue()));
		} else if (key.getValueClass() == Long.class ){
            result = key.getValueClass().cast(preferences.getLong(key.getKey(), (Long)key.getDefaultValue()));
        } else {
			// JSONArray and JSONObject keys land here.
			throw new IllegalArgumentException("Unsupported key class");
		}
        return result;
	}

	public static <T> void put(Key<T> key, T value){
		SharedPreferences.Editor editor = preferences.edit();

        // An unsupported class throws inside the try and is caught and logged; the empty editor is
        // still applied, so nothing changes.
        try {
            if (key.getValueClass() == Boolean.class){
                editor.putBoolean(key.getKey(), (Boolean)value);
            } else if (key.getValueClass() == String.class){
                editor.putString(key.getKey(), (String)value);
            } else if (key.getValueClass() == Integer.class ){
                editor.putInt(key.getKey(), (Integer) value);
            } else if (key.getValueClass() == Long.class ){
                editor.putLong(key.getKey(), (Long) value);
            } else {
                throw new IllegalArgumentException("Unsupported key class key");
            }
        } catch (Exception e){
            Log.e("Prefs writing failed", e.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
	}

    public static <T> T readJsonObject(Key<JSONObject> key, JsonParser<T> parser) {
        try {
            String json = preferences.getString(key.getKey(), "");
            // A missing or empty entry yields null; malformed JSON is logged and also yields null.
            return json.equals("") ? null : parser.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("readJsonObject", e.toString());
        }
        return null;
    }

    public static void writeJsonObject(Key<JSONObject> key, Jsonable item) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // null is written as an empty string, the value readJsonObject maps back to null.
            editor.putString(key.getKey(), item == null ? "" : item.toJson().toString());
            editor.apply();
        } catch (JSONException e) {
            Log.e("writeJsonObject", e.toString());
        }
    }

    public static <T> List<T> readJsonArray(Key<JSONArray> key, JsonParser<T> parser) {
        List<T> result = new ArrayList<>();
        try {
            String json = preferences.getString(key.getKey(), "");
            // A missing or empty entry leaves the list empty.
            JSONArray array = json.equals("") ? null : new JSONArray(json);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // If an element fails to parse, the loop stops and the elements parsed before
                    // it are returned.
                    result.add(parser.fromJson(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.e("readJsonObject", e.toString());
        }
        return result;
    }

	public static void writeJsonArray(Key<JSONArray> key, Collection<? extends Jsonable> objects){
		JSONArray array = new JSONArray();
        try {
            // If an object fails to convert, the array keeps those converted before it and is
            // still written below.
            for (Jsonable s : objects){
                JSONObject jsonObject = s.toJson();
                array.put(jsonObject);
            }
        } catch (JSONException e){
            Log.e("writeJsonObject", e.toString());
        }
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key.getKey(), array.toString());
		editor.apply();
	}

    /**
     * Binds a preference name to its value class and default; get and put dispatch on the class.
     */
    public static class Key<T> {
		private String key;
		private Class<T> valueClass;
        private T defaultValue;

        public Key(String key,
                   Class<T> valueClass,
                   T defaultValue ) {
			this.key = key;
			this.valueClass = valueClass;
            this.defaultValue = defaultValue;
		}

		public String getKey() {
			return key;
		}

		public Class<T> getValueClass() {
			return valueClass;
		}

        public T getDefaultValue() {
            return defaultValue;
        }
    }
}
