// Stand-in for the material dialogs library: a platform AlertDialog built from the options its
// callers set (title, message, text input with length range, custom view, button colours).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

public class MaterialDialog extends AlertDialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private View customView;

    MaterialDialog(Context context) {
        super(context);
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final Context context;
        private int title, content, inputType, widgetColor, positiveColor, positiveText;
        private int minLength, maxLength = Integer.MAX_VALUE, hint, prefill, layout;
        private boolean wrapInScrollView;
        private InputCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder content(int contentRes) {
            content = contentRes;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder widgetColorRes(int colorRes) {
            widgetColor = colorRes;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            // The dialog has no negative button, so its colour has nothing to apply to.
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = textRes;
            return this;
        }

        public Builder inputRange(int min, int max) {
            minLength = min;
            maxLength = max;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback cb) {
            hint = hintRes;
            prefill = prefillRes;
            callback = cb;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrap) {
            layout = layoutRes;
            wrapInScrollView = wrap;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            Context ctx = dialog.getContext();
            if (title != 0) {
                dialog.setTitle(title);
            }
            if (content != 0) {
                dialog.setMessage(ctx.getText(content));
            }
            final EditText input = callback == null ? null : new EditText(ctx);
            if (layout != 0) {
                dialog.customView = LayoutInflater.from(ctx).inflate(layout, null);
                View view = dialog.customView;
                if (wrapInScrollView) {
                    view = new ScrollView(ctx);
                    ((ScrollView) view).addView(dialog.customView);
                }
                dialog.setView(view);
            } else if (input != null) {
                // A bare flag such as CAP_SENTENCES still needs the text class.
                input.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
                if (hint != 0) {
                    input.setHint(hint);
                }
                if (prefill != 0) {
                    input.setText(prefill);
                }
                int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
                dialog.setView(input, pad, 0, pad, 0);
            }
            if (positiveText != 0 || input != null) {
                dialog.setButton(BUTTON_POSITIVE, ctx.getText(positiveText != 0 ? positiveText : android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The platform dismisses the dialog after this returns.
                                if (input != null) {
                                    callback.onInput(dialog, input.getText());
                                }
                            }
                        });
            }
            dialog.show();
            tint(dialog.getButton(BUTTON_POSITIVE), positiveColor);
            if (input != null) {
                if (widgetColor != 0) {
                    input.setBackgroundTintList(ColorStateList.valueOf(ctx.getColor(widgetColor)));
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkLength(dialog, s.length());
                    }
                });
                checkLength(dialog, input.length());
            }
            return dialog;
        }

        private void checkLength(MaterialDialog dialog, int length) {
            dialog.getButton(BUTTON_POSITIVE).setEnabled(length >= minLength && length <= maxLength);
        }

        private void tint(Button button, int colorRes) {
            if (button != null && colorRes != 0) {
                // A disabled button keeps a grey text so its state shows.
                button.setTextColor(new ColorStateList(
                        new int[][]{{-android.R.attr.state_enabled}, {}},
                        new int[]{Color.GRAY, context.getColor(colorRes)}));
            }
        }
    }
}
