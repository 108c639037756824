/*
 * Defines the app's notification channels as enum constants and registers them with the system in
 * one batch. createChannels goes through every constant and resolves its display name from
 * resources. It builds a channel with vibration on and public lock-screen visibility, and attaches
 * a raw-resource sound only when the constant carries a sound id. It then passes the whole list to
 * NotificationManager in a single call.
 */
package net.zentetor.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.zentetor.uf.R;

public enum NotificationChannelType {

	SOUNDS("channel_sounds", NotificationManager.IMPORTANCE_LOW, R.string.relaxing_sounds);

	private String channelId;

	private int importance;

	private int nameResId;

	private int soundResId;

	NotificationChannelType(String channelId, int importance, int nameResId) {
		// A sound id of -1 means "no custom sound"; createChannels checks for it and skips
		// setSound, so the channel keeps the system default.
		this(channelId, importance, nameResId, -1);
	}

	NotificationChannelType(String channelId, int importance, int nameResId, int soundResId) {
		this.channelId = channelId;
		this.importance = importance;
		this.nameResId = nameResId;
		this.soundResId = soundResId;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getImportance() {
		return importance;
	}

	public int getNameResId() {
		return nameResId;
	}

	public int getSoundResId() {
		return soundResId;
	}

	public static void createChannels(Context context, String packageName) {
		List<NotificationChannel> channels = new ArrayList<>();
		for (NotificationChannelType type : values()) {
			// The name is resolved at registration time, so the channel label follows the device
			// language current when createChannels runs.
			String name = context.getResources().getString(type.getNameResId());
			NotificationChannel channel = new NotificationChannel(type.getChannelId(), name, type.getImportance());
			channel.enableVibration(true);
			int soundResId = type.getSoundResId();
			if (soundResId != -1) {
				AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
				// The URI addresses the raw resource by its numeric id under the android.resource
				// scheme of the given package, played with notification usage attributes.
				channel.setSound(Uri.parse("android.resource://" + packageName + "/" + soundResId), attributes);
			}
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			channels.add(channel);
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// All channels are created together from the list built above, one per enum constant.
		notificationManager.createNotificationChannels(channels);
	}
}
