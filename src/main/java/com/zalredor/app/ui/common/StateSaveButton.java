/*
 * Button that keeps its enabled state across instance state save and restore: saving wraps the
 * parent's state in a SavedState carrying the flag, and restoring unwraps it and reapplies the
 * flag. SavedState writes the flag after the parent's parcel data and reads it back in the same
 * order.
 */
package com.zalredor.app.ui.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

public class StateSaveButton extends android.support.v7.widget.AppCompatButton {

    public StateSaveButton(Context context) {
        super(context);
    }

    public StateSaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateSaveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState here, and the parent receives
        // only its own inner state.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setEnabled(savedState.enabled);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.enabled = isEnabled();
        return savedState;
    }

    private static class SavedState extends BaseSavedState {
        boolean enabled;

        private SavedState(Parcel in) {
            super(in);
            // The flag is stored as an int, 1 for enabled and 0 for disabled.
            enabled = (in.readInt() != 0);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(enabled ? 1 : 0);
        }

        /**
         * The system uses this creator to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
