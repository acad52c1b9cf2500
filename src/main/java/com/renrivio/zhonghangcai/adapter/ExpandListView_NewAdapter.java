/*
 * Backs an ExpandableListView with two parallel lists: group labels, and for each group a list of
 * child labels at the same index. Counts, items and views all come straight from these lists by
 * position. Every row is a single TextView from a platform layout, and children report themselves
 * selectable so that child clicks are delivered.
 */
package com.renrivio.zhonghangcai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Racks as groups, their shelves as selectable children.
 */
public class ExpandListView_NewAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Kept by reference, so changes made by the caller show up after the list is notified.
     */
    private final ArrayList<String> mGroups;
    /**
     * Entry i holds the children of mGroups entry i, and both lists must have the same length.
     */
    private final ArrayList<ArrayList<String>> mChildren;

    public ExpandListView_NewAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<String>> children) {
        mContext = context;
        mGroups = groups;
        mChildren = children;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There must be a child list, possibly empty, for every group position, or get throws.
        return mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions, so they change whenever the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because the position-based ids above are not tied to the items.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, mGroups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, mChildren.get(groupPosition).get(childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }

    private View text(View convertView, ViewGroup parent, int layout, String text) {
        // Casts the row to TextView, which relies on both platform layouts having a TextView as
        // their root.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(text);
        return view;
    }
}
