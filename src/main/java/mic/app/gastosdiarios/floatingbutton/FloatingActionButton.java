/*
 * A round floating button that adds itself at the bottom right of the activity's content view as
 * soon as it is created, sized and spaced from dimension resources, and hidden at first. The
 * Builder sets its background resource and an optional centred content view.
 */
package mic.app.gastosdiarios.floatingbutton;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mic.app.gastosdiarios.R;

/**
 * The round floating button: it places itself at the bottom right of the activity's content,
 * hidden until the activity shows it.
 */
public class FloatingActionButton extends FrameLayout {

    public FloatingActionButton(Activity activity) {
        super(activity);
        // Pixel sizes come from dimens, so the button keeps its size across screen densities; the
        // same margin is used on all four sides.
        int size = getResources().getDimensionPixelSize(R.dimen.action_button_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.action_button_margin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(margin, margin, margin, margin);
        setClickable(true);
        // Starts GONE, so the activity has to make it visible.
        setVisibility(GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    public void setContentView(View view) {
        // Holds one child only: setting a new content view drops the old one.
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static class Builder {
        private Activity activity;
        private View contentView;
        private int background;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableId) {
            background = drawableId;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(activity);
            // If setBackgroundDrawable was never called, background is 0, which leaves the button
            // without a background.
            button.setBackgroundResource(background);
            if (contentView != null) {
                button.setContentView(contentView);
            }
            return button;
        }
    }

}
