/*
 * Turns horizontal flings into page changes on a ViewFlipper, sliding to the next child with left
 * animations or back to the previous one with right animations; it only receives events once
 * passed to a GestureDetector.
 */
package com.mitevio.smartfox.BaseModule.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.mitevio.smartfox.R;

public class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

    ViewFlipper viewFlipper;
    Context context;

    public CustomGestureDetector(ViewFlipper viewFlipper, Context context) {
        this.viewFlipper = viewFlipper;
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Only start and end X are compared, so a mostly vertical or slow fling still flips.
        if (e1.getX() > e2.getX()) {
            viewFlipper.setInAnimation(context, R.anim.anim_left_in);
            viewFlipper.setOutAnimation(context, R.anim.anim_left_out);
            viewFlipper.showNext();
        }

        if (e1.getX() < e2.getX()) {
            viewFlipper.setInAnimation(context, R.anim.anim_right_in);
            viewFlipper.setOutAnimation(context, R.anim.anim_right_out);
            viewFlipper.showPrevious();
        }

        // Equal X flips nothing, yet the fling is still consumed.
        return true;
    }
}
