/*
 * Hides the on-screen keyboard as a side effect of construction, so callers create an instance and
 * discard it. The context must be an Activity, or the cast throws ClassCastException.
 */
package com.teldalor.moneyworlds;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

class HideSoftKeys {

    HideSoftKeys(Context context) {

        // With no focused view there is no window token to use, so nothing is done.
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus is read again here. If focus was lost in between, requireNonNull
                // throws, and the catch below drops that case.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(((Activity) context).getCurrentFocus()).getWindowToken(), 0);
            } catch (NullPointerException ignored){
            }
        }

    }
}
