/*
 * Hosts one subscreen fragment in its inner container over a translucent background, with an
 * optional close button chosen through the arguments. showFragment adds the first fragment without
 * animation and replaces later ones with slide animations on the back stack. The latest request
 * made while detached is held and runs on the next attach. Back presses go to the inner fragment,
 * the close button asks the router to close the subscreen, and tapping the background hides the
 * keyboard.
 */
package com.zalredor.app.ui.profilelist.subscreens.host;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.ui.common.KeyboardUtils;
import com.zalredor.app.ui.profilelist.extensions.ProfileListCallbacks;
import com.zalredor.app.ui.profilelist.extensions.RouterKt;
import com.zalredor.app.ui.profilelist.subscreens.back.BackPressHandler;

/**
 * Auxiliary fragment for providing translucent background for subscreen
 */
public class TranslucentFragment extends Fragment implements SubscreenHost {

    View closeButton;

    View background;

    /**
     * The close-button flag travels in the arguments so it survives recreation; onCreate reads it
     * back and defaults to false.
     */
    public static TranslucentFragment newInstance(boolean showCloseButton) {
        TranslucentFragment fragment = new TranslucentFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_CLOSE_BUTTON_KEY, showCloseButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // Returns false when the inner fragment is missing or is not a BackPressHandler, so the
        // caller handles the press itself.
        Fragment innerFragment = getChildFragmentManager().findFragmentById(R.id.inner_container);
        if (innerFragment instanceof BackPressHandler) {
            return ((BackPressHandler) innerFragment).handleBackPress();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // Replays the request deferred by runWhenAttached while detached, once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            showCloseButton = args.getBoolean(SHOW_CLOSE_BUTTON_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translucent, container, false);
        closeButton = view.findViewById(R.id.closeDialogButton);
        closeButton.setOnClickListener(v -> onCloseButtonClick(v));
        background = view.findViewById(R.id.transcluent_background);
        background.setOnClickListener(v -> onBackgroundClick(v));
        // applyLayout needs closeButton, so it runs after the views are found.
        applyLayout(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    void applyLayout(View view) {
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        if (constraintLayout != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            // Pins the inner container's top to the parent's top with zero margin, replacing any
            // top constraint from the layout file.
            set.connect(R.id.inner_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            set.applyTo(constraintLayout);
        }
    }

    private void onCloseButtonClick(View view) {
        notifyDismiss();
    }

    private void onBackgroundClick(View view) {
        hideKeyboard();
    }

    void notifyDismiss() {
        ProfileListCallbacks callbacks = RouterKt.getRouter(this);
        if (callbacks != null)
            callbacks.closeSubscreen();
    }

    void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
        }
    }

    private boolean attached = false;

    private Runnable pendingAction;

    /**
     * While detached only one action is kept, so a second request before attach replaces the
     * first. While attached, a null action is ignored.
     */
    private void runWhenAttached(Runnable action) {
        if (!attached) {
            pendingAction = action;
        } else if (action != null) {
            action.run();
        }
    }

    public void removeInnerFragment() {
        // Each transaction method skips its commit once the child manager's state is saved, since
        // committing then throws; the request is simply dropped.
        if (!getChildFragmentManager().isStateSaved()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.inner_container);
            if (fragment != null) {
                // The removal adds no back stack entry and uses no animation.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.no_animation, R.anim.no_animation)
                        .remove(fragment)
                        .commit();
            }
        }
    }

    @Override
    public void clearChildFragments() {
        if (!getChildFragmentManager().isStateSaved()) {
            // Pops only the top back stack entry, undoing the last replaceInnerFragment. A
            // fragment added with addInnerFragment has no entry and stays.
            getChildFragmentManager().popBackStack();
        }
    }

    private void addInnerFragment(Fragment fragment) {
        if (!getChildFragmentManager().isStateSaved()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.no_animation,
                            R.anim.no_animation)
                    .add(R.id.inner_container, fragment, null)
                    .commit();
        }
    }

    private void replaceInnerFragment(Fragment fragment) {
        if (!getChildFragmentManager().isStateSaved()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.add_fragment_slide_in_right,
                            R.anim.add_fragment_slide_out_left,
                            R.anim.add_fragment_slide_in_left,
                            R.anim.add_fragment_slide_out_right)
                    .replace(R.id.inner_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        runWhenAttached(() -> {
            showInnerFragment(fragment);
        });
    }

    private void showInnerFragment(Fragment fragment) {
        // Logs every child fragment between START and END markers before choosing how to show the
        // new one.
        timber.log.Timber.tag("LoadedFragments").d("---START---");
        for (Fragment f : getChildFragmentManager().getFragments()) {
            timber.log.Timber.tag("LoadedFragments").d(f.toString());
        }
        timber.log.Timber.tag("LoadedFragments").d("---END---");
        Fragment current = findInnerFragment();
        // An empty container gets a plain add, and otherwise the current fragment is replaced. For
        // example, showing A then B adds A, then replaces it with B on the back stack, and
        // clearChildFragments brings A back.
        if (current == null) {
            addInnerFragment(fragment);
        } else {
            replaceInnerFragment(fragment);
        }
    }

    private Fragment findInnerFragment() {
        return getChildFragmentManager().findFragmentById(R.id.inner_container);
    }

    private static final String SHOW_CLOSE_BUTTON_KEY = "SHOW_CLOSE_BUTTON_KEY";

    /**
     * Set in onCreate from the arguments and read in applyLayout.
     */
    boolean showCloseButton;

}
