/*
 * Wires a checkbox to a password field so it acts as a show-password toggle: the checkbox is
 * enabled only while the field holds text, and checking it switches the field between masked and
 * visible input.
 */
package jalvero.sdk.lib.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import jalvero.sdk.lib.view.ClearEditText;

public class EditTextUtils {

    public static void bindPasswordToggle(ClearEditText clearEditText, final CheckBox checkBox) {
        // With a null checkbox neither listener is attached, so the field keeps its current input
        // type.
        if (checkBox != null) {
            clearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("EditTextUtils", "onTextChanged: " + s.length());
                    // Re-evaluated on every edit, so clearing the field disables the toggle again;
                    // the checked state itself is left unchanged.
                    checkBox.setEnabled(s.toString().length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("EditTextUtils", "onCheckedChanged: " + isChecked);
                    if (isChecked) {
                        clearEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // Installed after setInputType, this key listener restricts typed
                        // characters to the ASCII letters, digits and symbols listed below while
                        // reporting a password variation as its input type.
                        clearEditText.setKeyListener(new DigitsKeyListener() {
                            @Override
                            protected char[] getAcceptedChars() {
                                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`-=[]\\;,./~!@#$%^*()_+}{:?&<>\"'".toCharArray();
                            }

                            @Override
                            public int getInputType() {
                                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            }
                        });
                    } else {
                        // Combining TYPE_CLASS_TEXT with the password variation masks the
                        // characters again.
                        clearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });
        }
    }

}
