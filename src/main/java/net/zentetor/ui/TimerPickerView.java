/*
 * Runs the custom timer dialog. It fills the hour and minute pickers from the last stored total in
 * minutes and shows both with two digits. On Start it converts the picked values back to total
 * minutes, stores them as the new default and passes them to the listener.
 */
package net.zentetor.ui;

import static net.zentetor.nnmgez.prefs.FontManager.FontType.LATO_BOLD;

import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.shawnlin.numberpicker.NumberPicker;

import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.uf.R;

public class TimerPickerView {
	private NumberPicker hourPicker;

	private NumberPicker minutePicker;

	private TimerListener listener;

	public interface TimerListener {
		void onTimeSelected(int minutes);
	}

	public TimerPickerView(View root, TimerListener listener) {
		bindLabels(root);
		setupPickers(root);
		setupStartButton(root);
		// The listener is read only when Start is clicked, in submit, so assigning it after the
		// button is wired still reaches the click.
		this.listener = listener;
	}

	private void bindLabels(View root) {
		FontManager.applyFont(root.findViewById(R.id.timer_colon), LATO_BOLD);
		FontManager.applyFont(root.findViewById(R.id.dialog_header), LATO_BOLD);
		FontManager.applyFont(root.findViewById(R.id.hours_label), LATO_BOLD);
		FontManager.applyFont(root.findViewById(R.id.minutes_label), LATO_BOLD);
	}

	private void setupPickers(View root) {
		int lastTimerDuration = Prefs.get(Prefs.customTimerLastSelectedMinutes);
		// The stored total is split for the two pickers; for example, 135 minutes becomes 2 hours
		// and 15 minutes.
		int hours = lastTimerDuration / 60;
		int minutes = lastTimerDuration % 60;

		hourPicker = root.findViewById(R.id.hour_picker);
		hourPicker.setValue(hours);

		minutePicker = root.findViewById(R.id.minute_picker);
		minutePicker.setValue(minutes);

		Typeface typeface = FontManager.getTypeface(LATO_BOLD, root.getContext());
		hourPicker.setTypeface(typeface);
		minutePicker.setTypeface(typeface);

		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String text = String.valueOf(value);
				// Values below ten gain a leading zero, so 5 shows as "05" while 12 stays "12".
				if (value < 10) {
					text = "0" + text;
				}
				return text;
			}
		};
		hourPicker.setFormatter(formatter);
		minutePicker.setFormatter(formatter);

	}


	private void setupStartButton(View root) {
		Button startButton = root.findViewById(R.id.btn_start_timer);
		FontManager.applyFont(startButton, LATO_BOLD);
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// This joins the pickers back into total minutes; for example, 2 hours and 15 minutes
		// gives 2 * 60 + 15 = 135.
		int timerValue = hourPicker.getValue() * 60 + minutePicker.getValue();
		// The value is saved before the listener is notified, so the next time the dialog opens it
		// starts from this choice.
		Prefs.put(Prefs.customTimerLastSelectedMinutes, timerValue);
		listener.onTimeSelected(timerValue);
	}
}
