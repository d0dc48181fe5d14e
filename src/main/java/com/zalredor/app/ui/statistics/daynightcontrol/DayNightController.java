/*
 * Restores the day/night choice on a radio group from ChartPreferences. bindButtons must come
 * first, because bindGroup reads the two buttons' ids to pick the one to check. A saved true picks
 * day and anything else picks night. The controller only reads the setting and never saves it.
 */
package com.zalredor.app.ui.statistics.daynightcontrol;

import android.content.Context;
import android.widget.RadioGroup;

import com.zalredor.app.ui.statistics.chart.ChartPreferences;

/**
 * Keeps the day/night segments showing the half that was chosen last (saved in ChartPreferences).
 */
public class DayNightController {
    private final Context context;
    private final ChartPreferences preferences = new ChartPreferences();
    private SegmentedControlButton dayButton;
    private SegmentedControlButton nightButton;

    public DayNightController(Context context) {
        this.context = context;
    }

    public void bindButtons(SegmentedControlButton dayButton, SegmentedControlButton nightButton) {
        this.dayButton = dayButton;
        this.nightButton = nightButton;
    }

    /**
     * Checks the saved half's segment unless it is checked already. The segments' own
     * checked-change listeners hear the change.
     */
    public void bindGroup(RadioGroup group) {
        // Before anything has been saved, the stored default of false picks the night button.
        int savedId = preferences.isDayMode(context) ? dayButton.getId() : nightButton.getId();
        // Skipping the check when the group already matches avoids firing the group's listeners
        // when nothing changed.
        if (group.getCheckedRadioButtonId() != savedId) {
            group.check(savedId);
        }
    }
}
