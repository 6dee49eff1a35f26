/*
 * A small white-text label drawn over the top-right corner of another view, with sizes given in dp
 * and converted through AppUtils.dip2px. The constructor gives it FrameLayout parameters pinned
 * top-right, which setBadgeMargin and setTargetView rely on, so the badge must sit in a
 * FrameLayout. setTargetView puts it in the target's FrameLayout parent, or first wraps the target
 * in a new FrameLayout.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setTextColor(Color.WHITE);
    }

    /**
     * Overloads View.setBackground with a rounded rectangle whose eight radii are the x and y of
     * each corner, all equal. Example: dipRadius 8 at density 2.0 gives 16px corners.
     */
    public void setBackground(int dipRadius, int badgeColor) {
        float radius = AppUtils.dip2px(getContext(), dipRadius);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(badgeColor);
        setBackground(drawable);
    }

    /**
     * Shows the number as given; 0 and negative counts are shown too, and the badge stays visible.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
        // The cast holds only while the badge keeps the FrameLayout parameters set in the
        // constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(AppUtils.dip2px(getContext(), leftDip), AppUtils.dip2px(getContext(), topDip),
                AppUtils.dip2px(getContext(), rightDip), AppUtils.dip2px(getContext(), bottomDip));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move from one target to another.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target leaves the badge detached.
        if (target == null) {
            return;
        }
        // Added last, so the badge draws above the target; a target with no ViewGroup parent gets
        // no badge.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // Example: a target at index 2 of a LinearLayout is replaced at index 2 by a
            // FrameLayout with the target's old parameters, so its weight and margins still apply,
            // and the target then fills that container.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, targetParams);
            container.addView(target);
            container.addView(this);
        }
    }
}
