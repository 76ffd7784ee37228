/*
 * Defines a Dialog subclass and a nested Builder that gathers a title, message, custom content
 * view and up to three button labels, each paired with a click listener. The setters chain by
 * returning the builder, and create ends the chain by producing a HouseDialog with the style_ios
 * theme. The builder keeps the Context it was given, both for resolving resource ids and for
 * constructing the dialog.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarix.guanyinshan.property.R;

public class HouseDialog extends Dialog {

    public HouseDialog(Context context) {
        super(context);
    }

    public HouseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter overwrites the earlier value, so the last call for a field wins; int overloads
     * resolve resource ids through the stored Context.
     */
    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String confirm_btnText;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private String neutral_btnText;
        private DialogInterface.OnClickListener neutral_btnClickListener;
        private String cancel_btnText;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence. The cast works for plain string resources but throws
            // ClassCastException when the resource holds styled text, and every int overload below
            // uses the same cast.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Stores the label and its listener as one pair, replacing any earlier pair for this
         * button.
         */
        public Builder setPositiveButton(int confirm_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancel_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(cancel_btnText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(int neutral_btnText,
                                        DialogInterface.OnClickListener listener) {
            this.neutral_btnText = (String) context.getText(neutral_btnText);
            this.neutral_btnClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutral_btnText,
                                        DialogInterface.OnClickListener listener) {
            this.neutral_btnText = neutral_btnText;
            this.neutral_btnClickListener = listener;
            return this;
        }

        public HouseDialog create() {
            LayoutInflater inflater;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every call builds a fresh dialog instance, so one builder can produce several
            // dialogs.
            HouseDialog dialog = new HouseDialog(context, R.style.style_ios);
            return dialog;
        }
    }
}
