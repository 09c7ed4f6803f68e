/*
 * Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs; its published
 * builds need appcompat, which is not served). It is a plain android.app.AlertDialog: the Builder
 * takes the title, content, button texts and colours the app sets, and each button calls the
 * ButtonCallback. Only the members the app calls are here.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MaterialDialog extends AlertDialog {

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        setTitle(colored(builder.title, builder.titleColor));
        setMessage(colored(builder.content, builder.contentColor));
        if (builder.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button reaches the callback in this stub; negative and neutral
                // clicks just close the dialog, unlike material-dialogs, whose ButtonCallback also
                // has onNegative and onNeutral, called for those buttons.
                if (builder.callback != null && which == BUTTON_POSITIVE) {
                    builder.callback.onPositive(MaterialDialog.this);
                }
            }
        };
        // A button shows only when its text was given.
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, colored(builder.positiveText, builder.positiveColor), listener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, colored(builder.negativeText, builder.negativeColor), listener);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, colored(builder.neutralText, builder.neutralColor), listener);
        }
    }

    /**
     * The text in the colour given to the Builder, or as it is when none was given.
     */
    private static CharSequence colored(CharSequence text, Integer color) {
        if (text == null || color == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * The positive button's click; the dialog closes after any button.
     */
    public abstract static class ButtonCallback {

        public void onPositive(MaterialDialog dialog) {
        }
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Integer backgroundColor;
        private Integer titleColor;
        private Integer contentColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private Integer neutralColor;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder neutralText(CharSequence neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            this.neutralColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
