/*
 * An ExpandableListView that replays a staggered fade-in layout animation on every expand and
 * collapse. Group taps go through the overridden expandGroup and collapseGroup, so taps and calls
 * from code animate the same way.
 */
package com.zalredor.app.ui.statistics.intervaltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows fade in one after another whenever a group opens or closes, from
 * a tap on the group or from code.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delay of 0.1 starts each row a tenth of the fade's duration after the one before it.
        setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context, android.R.anim.fade_in), 0.1f));
        setOnGroupClickListener((parent, view, groupPosition, id) -> {
            if (isGroupExpanded(groupPosition)) {
                collapseGroup(groupPosition);
            } else {
                expandGroup(groupPosition);
            }
            // Returning true marks the click as handled, so the list's default toggle does not run
            // on top of this one.
            return true;
        });
    }

    @Override
    public boolean expandGroup(int groupPosition) {
        // The animation is started before the change, so it plays on the layout that the expand or
        // collapse requests.
        startLayoutAnimation();
        return super.expandGroup(groupPosition);
    }

    @Override
    public boolean collapseGroup(int groupPosition) {
        startLayoutAnimation();
        return super.collapseGroup(groupPosition);
    }
}
