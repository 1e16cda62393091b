package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Flashbar library, which no registry here serves. It has only the members that
 * the app calls: the bar is a row of the icon and the message, laid over the activity's content at
 * the chosen edge in the given colours, and it goes away after its duration or when swiped aside.
 */
public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    private final Builder builder;
    private LinearLayout bar;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /**
     * The bar is added and removed at once with no animation, unlike the Flashbar library, whose
     * builder also takes enter and exit animations for the bar.
     */
    public void show() {
        Activity activity = builder.activity;
        float density = activity.getResources().getDisplayMetrics().density;
        bar = new LinearLayout(activity);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        bar.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        bar.setBackgroundColor(builder.backgroundColor);
        if (builder.castShadow) {
            bar.setElevation(8 * density);
        }
        Drawable icon = builder.icon != null || builder.iconRes == 0 ? builder.icon
                : activity.getResources().getDrawable(builder.iconRes);
        if (builder.showIcon && icon != null) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageDrawable(icon);
            iconView.setPadding(0, 0, (int) (12 * density), 0);
            bar.addView(iconView, new LinearLayout.LayoutParams((int) (36 * density), (int) (24 * density)));
        }
        TextView messageView = new TextView(activity);
        messageView.setText(builder.message);
        messageView.setTextColor(builder.messageColor);
        bar.addView(messageView);
        if (builder.swipeToDismiss) {
            bar.setOnTouchListener(new View.OnTouchListener() {
                private float startX;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getRawX();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        view.setTranslationX(event.getRawX() - startX);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (Math.abs(view.getTranslationX()) > view.getWidth() / 3f) {
                            dismiss();
                        } else {
                            view.setTranslationX(0);
                        }
                    }
                    return true;
                }
            });
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, builder.duration);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) bar.getParent();
        if (parent != null) {
            parent.removeView(bar);
        }
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private long duration;
        private boolean swipeToDismiss, showIcon, castShadow = true;
        private int backgroundColor, messageColor, iconRes;
        private Drawable icon;
        private String message;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder enableSwipeToDismiss() {
            swipeToDismiss = true;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder messageColor(int color) {
            messageColor = color;
            return this;
        }

        public Builder icon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder showIcon() {
            showIcon = true;
            return this;
        }

        public Builder castShadow(boolean castShadow) {
            this.castShadow = castShadow;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
