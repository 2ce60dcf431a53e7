/*
 * Dialog for entering the packages-lock password. It reads a "MODE" int from its arguments, shows
 * a title and hint that suit that mode, and on OK passes the result of validateInput to the
 * listener. Modes 0 and 1 compare the trimmed input with the stored password, while modes 2 and 3
 * save it. In both cases input shorter than four characters gives false.
 */
package com.dream.tv.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.tv.AppSettings;
import com.dream.tv.R;

public class PasswordDialog extends DialogFragment {
    private EditText passwordField;
    private TextView hintView;
    private ResultListener listener;

    /**
     * Expected to be 0 to 3; any other value gets no title or hint from this code and always
     * validates to false.
     */
    private int mode;

    private boolean checkPassword() {
        String temp = passwordField.getText().toString().trim();
        // For example "  12 " trims to "12", length 2, so the user sees a toast and the result is
        // false.
        if (temp.length() < 4) {
            Toast.makeText(getContext(), R.string.txt_enter_valid_password, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // When no password has been saved yet, the input is compared with the fallback default
            // passed to getString.
            if (temp.equals(AppSettings.getPrefs(getContext())
                    .getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "2255")))
                return true;
            else
                return false;
        }
    }

    private boolean validateInput() {
        // Modes 0 and 1 verify the stored password, modes 2 and 3 store a new one
        switch (mode) {
            case 0:
            case 1:
                return checkPassword();
            case 2:
            case 3:
                return savePassword();
            default:
                return false;
        }
    }

    private boolean savePassword() {
        String temp = passwordField.getText().toString().trim();
            // Short input is rejected here without a toast, unlike in checkPassword.
            if (temp.length() < 4) {
            return false;
        } else {
            // The trimmed text is saved, the same text checkPassword compares.
            AppSettings.getPrefs(getContext())
                    .edit().putString("SP_VAR_PACKAGES_LOCK_PASSWORD",
                    temp).apply();
            return true;
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller must supply a "MODE" argument; it is read first because both the OK handler
        // and the switch below depend on it.
        mode = getArguments().getInt("MODE");
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_password, null);
        passwordField = view.findViewById(R.id.txt_password);
        hintView = view.findViewById(R.id.txt_hint);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Validation runs only when OK is pressed, so in modes 2 and 3 the
                        // password is saved at that moment, before the listener is told.
                        listener.onResult(validateInput());
                    }
                });

        // Modes 1 and 2 share the change-password title and differ only in the hint, asking for
        // the old and then the new password.
        switch (mode) {
            case 0:
                builder.setTitle(R.string.txt_enter_password);
                hintView.setText(R.string.txt_enter_lock_password);
                break;
            case 1:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_old_lock_password);
                break;
            case 2:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_new_lock_password);
                break;
            case 3:
                builder.setTitle(R.string.txt_enter_password);
                hintView.setText(R.string.txt_add_packages_lock_password);
                break;
        }
        return builder.create();
    }

    public interface ResultListener {
        void onResult(boolean result);
    }
}
