/*
 * Feeds an expandable list from groups of online intervals. Each group row shows the group's
 * start-to-end span and whole minutes online, and each child row shows the interval's span to the
 * second. A child tap reports only its group position to IntervalListener, and the caller decides
 * whether to call selectGroup, which repaints that group's row in the clock-face colour. update
 * swaps the data, clears the selection and refreshes, while setIntervals only swaps the list, with
 * no refresh and the selection kept.
 */
package com.zalredor.app.ui.statistics.intervaltable;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.data.interval.IntervalData;
import com.zalredor.app.data.timer.OnlineInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * The interval list: a group row per clock hour (its span and time online), its intervals with
 * their full times as children. A tap on an interval selects its group, which is highlighted.
 */
public class IntervalAdapter extends BaseExpandableListAdapter {

    public interface IntervalListener {
        void onIntervalClicked(int groupPosition);
    }

    private final IntervalListener listener;
    private List<IntervalData> intervals = new ArrayList<>();
    /**
     * Group position to highlight, or -1 for none. It lines up with ClockPieView's group index
     * when both are given the same list.
     */
    private int selectedGroup = -1;

    public IntervalAdapter(IntervalListener listener) {
        this.listener = listener;
    }

    public void setIntervals(List<IntervalData> intervals) {
        this.intervals = intervals;
    }

    public void update(List<IntervalData> intervals) {
        this.intervals = intervals;
        this.selectedGroup = -1;
        notifyDataSetChanged();
    }

    public void selectGroup(int group) {
        this.selectedGroup = group;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return intervals.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return intervals.get(groupPosition).getItems().size();
    }

    @Override
    public IntervalData getGroup(int groupPosition) {
        return intervals.get(groupPosition);
    }

    @Override
    public OnlineInterval getChild(int groupPosition, int childPosition) {
        return intervals.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which is why hasStableIds reports false: the same id can name a
        // different group after an update.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Every field below is set on each call, so no
        // text or colour leaks from the row's previous group.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        IntervalData group = getGroup(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                parent.getContext().getString(R.string.interval_span, time("HH:mm", group.getStart()), time("HH:mm", group.getEnd())));
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                parent.getContext().getString(R.string.interval_minutes, group.getDuration() / DateUtils.MINUTE_IN_MILLIS));
        // The transparent branch matters as much as the highlight, because it clears a recycled
        // row that was once selected.
        view.setBackgroundColor(groupPosition == selectedGroup
                ? ContextCompat.getColor(parent.getContext(), R.color.clock_face) : Color.TRANSPARENT);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        OnlineInterval item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                parent.getContext().getString(R.string.interval_span, time("HH:mm:ss", item.getStart()), time("HH:mm:ss", item.getEnd())));
        // The listener is set on every bind, so a recycled row reports its current group rather
        // than the one it was first made for.
        view.setOnClickListener(v -> listener.onIntervalClicked(groupPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static CharSequence time(String pattern, long millis) {
        // DateFormat.format reads the millis in the device's time zone.
        return DateFormat.format(pattern, millis);
    }
}
