/*
 * Runnable that copies the laid-out size of one view onto the layout params of a background image,
 * so the image covers exactly that view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import albetra.core.MainActivity;

/**
 * Sizes a dialog's background image to its laid-out dialog_layout (rate, other-apps and add-item
 * dialogs).
 */
public class RateDialogLayoutTask implements Runnable {
    public final MainActivity activity;
    public final ImageView background;
    public final View layout;

    public RateDialogLayoutTask(MainActivity activity, ImageView background, View layout) {
        this.activity = activity;
        this.background = background;
        this.layout = layout;
    }

    @Override
    public void run() {
        // A view's width and height read zero until it has been laid out, so this gives a useful
        // size only when it runs after that pass.
        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = layout.getWidth();
        params.height = layout.getHeight();
        background.setLayoutParams(params);
    }
}
