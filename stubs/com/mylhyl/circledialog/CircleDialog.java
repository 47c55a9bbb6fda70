// Stand-in for CircleDialog (com.mylhyl.circledialog), a dialog library that is not served here.
// Its Builder makes a dialog fragment with a title, a list of items and a negative button: a tap
// on an item goes to the item listener, whose true answer closes the dialog.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

public class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {

        private final DialogParams dialogParams = new DialogParams();
        private String title;
        private String[] items = new String[0];
        private OnLvItemClickListener itemListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder() {
        }

        /** Lets the caller change the dialog's settings. */
        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(dialogParams);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The list; listener gets each tap and closes the dialog by answering true. */
        public Builder setItems(String[] items, OnLvItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        /** The negative button; it closes the dialog, after calling listener if there is one. */
        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Shows the dialog through manager. */
        public void show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.builder = this;
            fragment.show(manager, "circleDialog");
        }
    }

    /** The shown dialog, built from its Builder. */
    public static class CircleDialogFragment extends DialogFragment {

        private Builder builder;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The list sits in a platform AlertDialog, whereas CircleDialog draws its own rounded
            // layout.
            ListView list = new ListView(requireContext());
            list.setAdapter(new ArrayAdapter<>(requireContext(),
                    android.R.layout.simple_list_item_1, builder.items));
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(builder.dialogParams.backgroundColorPress));
            list.setSelector(pressed);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.itemListener != null && builder.itemListener.onItemClick(parent, view, position, id)) {
                        dismiss();
                    }
                }
            });
            AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext())
                    .setTitle(builder.title)
                    .setView(list);
            if (builder.negativeText != null) {
                dialog.setNegativeButton(builder.negativeText, (d, which) -> {
                    if (builder.negativeListener != null) {
                        builder.negativeListener.onClick(((AlertDialog) d).getButton(which));
                    }
                });
            }
            return dialog.create();
        }
    }
}
