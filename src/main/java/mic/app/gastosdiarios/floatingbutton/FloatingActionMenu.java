/*
 * Opens and closes a fan of sub-buttons around a main button. A tap on the main button toggles
 * between open and close through the open flag. open places each sub view in the activity's
 * content frame on a quarter circle whose radius is twice the button size, from straight left to
 * straight up. close removes them again, with a fade when animations are on. Positions come from
 * the main button's on-screen location at the moment open runs, so the button must already be laid
 * out.
 */
package mic.app.gastosdiarios.floatingbutton;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;

/**
 * The menu of the floating button: a tap on the button opens its sub-buttons in a quarter arc
 * above and to the left of it, another tap closes them.
 */
public class FloatingActionMenu {

    private Activity activity;
    private View mainButton;
    private List<View> subActionViews;
    private boolean animated;
    /**
     * Kept in step by open and close; the click listener reads it to decide which one to call.
     */
    private boolean open = false;

    private FloatingActionMenu(Activity activity, View mainButton, List<View> subActionViews, boolean animated) {
        this.activity = activity;
        this.mainButton = mainButton;
        this.subActionViews = subActionViews;
        this.animated = animated;
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close takes the builder's animation setting here, so the fade follows
                // enableAnimations.
                if (open) close(FloatingActionMenu.this.animated);
                else open();
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int mainSize = activity.getResources().getDimensionPixelSize(R.dimen.action_button_size);
        // Sub buttons are three quarters of the main size and sit two main sizes from its centre;
        // for example, a 56 px main button gives 42 px sub buttons at a radius of 112 px.
        int size = mainSize * 3 / 4;
        int radius = mainSize * 2;

        int[] contentLocation = new int[2];
        int[] buttonLocation = new int[2];
        content.getLocationOnScreen(contentLocation);
        mainButton.getLocationOnScreen(buttonLocation);
        // The main button's centre in the content frame's own coordinates, because the margins set
        // below are measured from that frame.
        int centerX = buttonLocation[0] - contentLocation[0] + mainButton.getWidth() / 2;
        int centerY = buttonLocation[1] - contentLocation[1] + mainButton.getHeight() / 2;

        int count = subActionViews.size();
        for (int i = 0; i < count; i++) {
            // Angles are spread evenly from 180° to 270°; with 3 views they are 180°, 225° and
            // 270°, that is left, up-left and up, since screen y grows downward. A single view
            // sits at 225°.
            double angle = Math.toRadians(180 + (count > 1 ? 90.0 * i / (count - 1) : 45));
            int x = centerX + (int) (radius * Math.cos(angle));
            // For example, at 225° with a radius of 112, cos and sin are about -0.707, so the view
            // lands about 79 px left of and 79 px above the centre.
            int y = centerY + (int) (radius * Math.sin(angle));
            View view = subActionViews.get(i);
            // Cancelling stops a running fade-out, so its end action cannot remove the view after
            // it has been added again; withEndAction runs only when an animation ends normally.
            view.animate().cancel();
            // A view can have only one parent, so it is taken out of any earlier place first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
            // Top and left margins of x - size/2 and y - size/2 centre the view on (x, y).
            params.setMargins(x - size / 2, y - size / 2, 0, 0);
            content.addView(view, params);
            if (animated) {
                // Starts the view fully transparent and fades it in to full opacity.
                view.setAlpha(0);
                view.animate().alpha(1);
            }
        }
        open = true;
    }

    public void close(boolean animated) {
        for (final View view : subActionViews) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            // Views that are not on screen, because they were never shown or were already removed,
            // are skipped.
            if (parent == null) continue;
            // Fades only when both the caller and the builder allow it; otherwise the view goes at
            // once.
            if (animated && this.animated) {
                view.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the view from the parent it had when close began, once the fade
                        // ends.
                        parent.removeView(view);
                    }
                });
            } else {
                parent.removeView(view);
            }
        }
        // The flag turns false at once, even while fades are still running.
        open = false;
    }

    public static class Builder {
        private Activity activity;
        private View mainButton;
        /**
         * The order of addSubActionView calls sets the order along the arc, from left to up.
         */
        private List<View> subActionViews = new ArrayList<>();
        private boolean animated = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addSubActionView(View view) {
            subActionViews.add(view);
            return this;
        }

        public Builder attachTo(View view) {
            mainButton = view;
            return this;
        }

        public Builder enableAnimations() {
            animated = true;
            return this;
        }

        public FloatingActionMenu build() {
            // attachTo must have been called, because the constructor sets the toggle listener on
            // mainButton.
            return new FloatingActionMenu(activity, mainButton, subActionViews, animated);
        }
    }

}
