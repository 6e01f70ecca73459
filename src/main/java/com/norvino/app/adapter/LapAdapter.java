/*
 * Binds each LapItem to a list row that shows its name, time and time difference as text. getView
 * inflates the given layout only when the list offers no recycled row, and keeps the row's three
 * TextViews in a LapViewHolder stored as the row's tag, so reused rows skip the lookups. The list
 * passed to the constructor is read at every getView call.
 */
package com.norvino.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import java.util.ArrayList;

public class LapAdapter extends ArrayAdapter<LapItem> {
	ArrayList<LapItem> items = null;
	int layoutId;
	Context context;
	String tag = LapAdapter.class.getSimpleName();

	public LapAdapter(Context context, int textViewResourceId,
			ArrayList<LapItem> objects) {
		super(context, textViewResourceId, objects);
		layoutId = textViewResourceId;
		this.context = context;
		items = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View row = view;
		LapViewHolder mHolder = null;
		if (row == null) {
			// The context is cast to Activity, so this adapter must be built with an Activity
			// context, or the cast throws.
			LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving it to the list to add the row.
			row = mInflater.inflate(layoutId, viewGroup, false);
			mHolder = new LapViewHolder();

			mHolder.nameView = (TextView)row.findViewById(R.id.textViewLapName);
			mHolder.timeView = (TextView)row.findViewById(R.id.textViewTime);
			mHolder.difTimeView = (TextView)row.findViewById(R.id.textViewDifTime);

			row.setTag(mHolder);
		}
		else {
			// A recycled row always carries a holder, because the inflating branch sets the tag
			// before the row is first returned.
			mHolder = (LapViewHolder) row.getTag();
		}
		mHolder.nameView.setText(items.get(position).name);
		mHolder.timeView.setText(items.get(position).time);
		mHolder.difTimeView.setText(items.get(position).difTime);
		return row;
	}

	static class LapViewHolder {
		TextView nameView;
		TextView timeView;
		TextView difTimeView;
	}
}
