/*
 * Shows short messages at the bottom of an Activity using Flashbar. Each of the four methods first
 * hides the soft keyboard, then builds and shows a swipe-dismissable bar lasting 3000 ms with a
 * colour and icon for its kind. The context passed in must be an Activity, because it is cast to
 * one. Any exception while building or showing a bar is swallowed, so a failed message simply does
 * not appear.
 */
package com.teldalor.moneyworlds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.andrognito.flashbar.Flashbar;

class FlashBarMessage {

    private Context context;
    /**
     * Display time in milliseconds, shared by all four messages.
     */
    private int duration = 3000;


    FlashBarMessage(Context context) {
        this.context = context;
    }

    void successMessage(String message) {
        try {

            // The keyboard is hidden first so it does not cover the bar at the bottom.
            new HideSoftKeys(context);
            Flashbar flashbar = new Flashbar.Builder((Activity) context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .enableSwipeToDismiss()
                    .backgroundColor(context.getResources().getColor(R.color.crispyBlue))
                    .messageColor(Color.WHITE)
                    .icon(R.drawable.ic_tick_white)
                    .message(message)
                    .showIcon()
                    .castShadow(false)
                    .build();
            flashbar.show();
        } catch (Exception ignored) {}

    }

    void warningMessage(String message) {
        try {
            new HideSoftKeys(context);
            Flashbar flashbar = new Flashbar.Builder((Activity) context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .backgroundColor(context.getResources().getColor(R.color.googleYellow))
                    .messageColor(Color.WHITE)
                    .icon(R.drawable.ic_warning_white)
                    .castShadow(false)
                    .enableSwipeToDismiss()
                    .showIcon()
                    .message(message)
                    .build();
            flashbar.show();
        } catch (Exception ignored) {}

    }

    /**
     * Uses a fixed text instead of a caller message, with the red background shared by
     * errorMessage.
     */
    void noInternet() {
        try {
            new HideSoftKeys(context);

            Flashbar flashbar = new Flashbar.Builder((Activity) context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .backgroundColor(context.getResources().getColor(R.color.red))
                    .messageColor(Color.WHITE)
                    .icon(R.drawable.ic_signal_wifi_off_black_24dp)
                    .castShadow(false)
                    .enableSwipeToDismiss()
                    .showIcon()
                    .message("No Internet Connection")
                    .build();
            flashbar.show();
        } catch (Exception ignored) {}

    }

    void errorMessage(String message) {
        try {
            new HideSoftKeys(context);

            // Unlike the others, this method resolves the text colour and icon through resources
            // before passing them in; the shown result uses the same white and warning icon as
            // warningMessage.
            Flashbar flashbar = new Flashbar.Builder((Activity) context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .backgroundColor(context.getResources().getColor(R.color.red))
                    .messageColor(context.getResources().getColor(R.color.white))
                    .icon(context.getResources().getDrawable(R.drawable.ic_warning_white))
                    .castShadow(false)
                    .enableSwipeToDismiss()
                    .showIcon()
                    .message(message)
                    .build();
            flashbar.show();
        } catch (Exception ignored) {}

    }
}
