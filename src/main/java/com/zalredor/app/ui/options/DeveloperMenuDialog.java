/*
 * Developer dialog that maps nine checkable items onto four error groups and turns the checks into
 * simulated errors. The current state arrives through the fragment arguments, the list edits a
 * working array, and OK hands the activity a new state that holds a copy of the checks plus one
 * error per group.
 */
package com.zalredor.app.ui.options;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.zalredor.app.R;
import com.zalredor.app.billing.errors.ActivityNotFoundError;
import com.zalredor.app.billing.errors.AuthCanceledError;
import com.zalredor.app.billing.errors.AuthError;
import com.zalredor.app.billing.errors.ClientInitError;
import com.zalredor.app.billing.errors.ConnectionError;
import com.zalredor.app.billing.errors.GenericBillingError;
import com.zalredor.app.billing.errors.PaymentError;
import com.zalredor.app.billing.errors.ServiceError;

/**
 * Lets a developer switch on simulated sign-in, connection, purchase and verification errors. OK
 * hands the new state to the activity, which must be a DeveloperMenuListener.
 */
public class DeveloperMenuDialog extends DialogFragment {

    public interface DeveloperMenuListener {
        void onDeveloperMenuStateChanged(SubscriptionDeveloperMenuState state);
    }

    /**
     * Argument key for the serialized state passed to newInstance.
     */
    private static final String STATE = "state";

    /**
     * The group of each item of R.array.developer_menu_errors.
     */
    private static final int[] GROUPS = {0, 0, 1, 1, 2, 2, 2, 3, 3};

    public static DeveloperMenuDialog newInstance(SubscriptionDeveloperMenuState state) {
        DeveloperMenuDialog dialog = new DeveloperMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        // Kept in the fragment arguments so the state survives the fragment being recreated.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SubscriptionDeveloperMenuState state = (SubscriptionDeveloperMenuState) getArguments().getSerializable(STATE);
        // Without a state every item starts unchecked, with one slot per item.
        boolean[] checked = state != null ? state.getChecked() : new boolean[GROUPS.length];
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.developer_menu_title)
                .setMultiChoiceItems(R.array.developer_menu_errors, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ((DeveloperMenuListener) requireActivity())
                        .onDeveloperMenuStateChanged(new SubscriptionDeveloperMenuState(checked.clone(), errorsFor(checked))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The first checked item of a group gives that group's error.
     */
    private Throwable[] errorsFor(boolean[] checked) {
        // One slot for each group from 0 to 3; a slot stays null when nothing in its group is
        // checked.
        Throwable[] errors = new Throwable[4];
        // Walks from the last item down, so a lower item overwrites a higher one in the same
        // group: with items 4 and 6 checked, item 6 first fills group 2, then item 4 replaces it
        // with a user-cancelled payment error.
        for (int i = checked.length - 1; i >= 0; i--) {
            if (checked[i]) errors[GROUPS[i]] = errorAt(i);
        }
        return errors;
    }

    private Throwable errorAt(int item) {
        // Item indices must stay in the same order as R.array.developer_menu_errors and GROUPS.
        switch (item) {
            case 0: return new AuthCanceledError("Simulated sign-in cancel", null);
            case 1: return new AuthError("Simulated sign-in failure", null);
            case 2: return new ClientInitError(BillingClient.BillingResponse.BILLING_UNAVAILABLE);
            case 3: return new ConnectionError(null, null, null);
            case 4: return new PaymentError(BillingClient.BillingResponse.USER_CANCELED);
            case 5: return new PaymentError(BillingClient.BillingResponse.ERROR);
            case 6: return new ActivityNotFoundError();
            case 7: return new ServiceError(getString(R.string.error), null);
            // Reached only by item 8, the last of the nine.
            default: return new GenericBillingError(getString(R.string.billing_error_store_header), getString(R.string.unknow_error));
        }
    }
}
