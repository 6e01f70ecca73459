/*
 * Shows AppItem tools either as list rows with category headers (mode 1, the default) or as grid
 * cells (any other mode), and reports taps to an optional ToolActionListener. An item whose id is
 * -1 is a header: in list mode it gets the category layout with only its name, and no click, long
 * click or favorite toggle on it reaches the listener. getView inflates a new view on every call
 * and ignores the recycled one, so a row from one layout is never bound as another. setItems only
 * replaces the field that getView and getCount read, so the caller has to refresh the list
 * afterwards.
 */
package com.norvino.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.abox.swiss.knife.R;

import java.util.ArrayList;

public class ToolAdapter extends ArrayAdapter<AppItem> {
    ArrayList<AppItem> items = null;
    int layoutId;
    Context context;
    String tag = ToolAdapter.class.getSimpleName();
    /**
     * 1 selects list rows with headers, and any other value selects the three-column grid cell
     * layout.
     */
    int mode = 1;
    public ToolAdapter(Context context, int textViewResourceId, ArrayList<AppItem> objects) {
        super(context, textViewResourceId, objects);
        layoutId = textViewResourceId;
        this.context = context;
        items = objects;
    }

    /**
     * This may be null, and every callback checks for that before calling it.
     */
    private ToolActionListener listener;
    public interface ToolActionListener {
        void onItemClick(int toolId, View v);
        void onFavoriteToggled(int toolId);
    }

    public void setListener(ToolActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;
        ToolViewHolder mHolder = null;

        // Null items are tolerated: in list mode a null falls into the normal-row branch and
        // leaves its views unset, and in grid mode its fields are simply skipped.
        final AppItem item = items.get(position);

        if (mode == 1) {
            if(item != null && item.getId() == -1) {
                LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
                // The header layout has no favorite toggle, so faverToggle stays null for header
                // rows.
                row = mInflater.inflate(R.layout.item_tool_cate, viewGroup, false);
                mHolder = new ToolViewHolder();
                mHolder.nameView = (TextView)row.findViewById(R.id.smart_tool_item_name);
                mHolder.desView = (TextView)row.findViewById(R.id.smart_tool_item_des);
                mHolder.iconView = (ImageView)row.findViewById(R.id.smart_tool_icon);

                mHolder.nameView.setText(item.getName());
            }
            else {
                LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
                row = mInflater.inflate(R.layout.item_tool, viewGroup, false);
                mHolder = new ToolViewHolder();
                mHolder.nameView = (TextView)row.findViewById(R.id.smart_tool_item_name);
                mHolder.desView = (TextView)row.findViewById(R.id.smart_tool_item_des);
                mHolder.iconView = (ImageView)row.findViewById(R.id.smart_tool_icon);
                mHolder.faverToggle = (ToggleButton) row.findViewById(R.id.smart_tool_faver);

                if(item != null) {
                    mHolder.nameView.setText(item.getName());
                    mHolder.desView.setText(item.getDescription());
                    mHolder.iconView.setImageResource(item.getIconResId());
                    // The checked state is restored before the change listener is attached, so
                    // showing a stored favorite does not fire onFavoriteToggled.
                    mHolder.faverToggle.setChecked(item.isFavorite());

                    mHolder.faverToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (listener != null && item.getId() != -1) {
                                listener.onFavoriteToggled(item.getId());
                            }
                        }
                    });
                }
            }
        }
        else {
            // The grid layout is used for every item, headers included, and their clicks are
            // blocked only by the id checks below.
            LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
            row = mInflater.inflate(R.layout.item_tool_grid_3, viewGroup, false);
            mHolder = new ToolViewHolder();
            mHolder.nameView = (TextView)row.findViewById(R.id.smart_tool_item_name);
            mHolder.desView = (TextView)row.findViewById(R.id.smart_tool_item_des);
            mHolder.iconView = (ImageView)row.findViewById(R.id.smart_tool_icon);
            mHolder.faverToggle = (ToggleButton) row.findViewById(R.id.smart_tool_faver);

            if(item != null) {
                mHolder.nameView.setText(item.getName());
                mHolder.desView.setText(item.getDescription());
                mHolder.iconView.setImageResource(item.getIconResId());
                mHolder.faverToggle.setChecked(item.isFavorite());

                mHolder.faverToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null && item.getId() != -1) {
                            listener.onFavoriteToggled(item.getId());
                        }
                    }
                });
            }
        }
        // Click and long click are set on the whole row, and both skip headers and null items.
        // onItemClick always receives a null view.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item != null && item.getId() != -1) {
                    listener.onItemClick(item.getId(), null);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && item != null && item.getId() != -1) {
                    listener.onFavoriteToggled(item.getId());
                }
                // Returning false leaves the long press unconsumed, so on release the row's click
                // listener can run as well.
                return false;
            }
        });

        return row;
    }
    @Override
    public int getCount() {
        // This is overridden so the count follows the list from setItems, and a null list shows no
        // rows.
        return items != null ? items.size() : 0;
    }

    /**
     * The mode is read at the next getView call, so rows already on screen keep their layout until
     * the list redraws them.
     */
    public void setMode(int i) {
        mode = i;
    }

    /**
     * Only this adapter's field is replaced: the list handed to ArrayAdapter's constructor stays
     * as it was.
     */
    public void setItems(ArrayList<AppItem> mList) {
        items = mList;
    }

    static class ToolViewHolder {
        TextView nameView;
        TextView desView;
        ImageView iconView;
        ToggleButton faverToggle;
    }
}
