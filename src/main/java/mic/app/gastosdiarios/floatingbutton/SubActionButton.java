/*
 * A clickable frame used as one of the menu's small buttons. Its Builder sets a background
 * drawable and centres one optional content view in it. The button gets no size or position here;
 * FloatingActionMenu sets both when it opens.
 */
package mic.app.gastosdiarios.floatingbutton;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One of the small round buttons that the floating button's menu opens.
 */
public class SubActionButton extends FrameLayout {

    public SubActionButton(Activity activity) {
        super(activity);
        setClickable(true);
    }

    public static class Builder {
        private Activity activity;
        private Drawable background;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            background = drawable;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public SubActionButton build() {
            SubActionButton button = new SubActionButton(activity);
            // A null background, when setBackgroundDrawable was not called, leaves the button
            // without one.
            button.setBackground(background);
            if (contentView != null) {
                // Wrap content and centred, so the icon keeps its own size in the middle of the
                // button.
                button.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            return button;
        }
    }

}
