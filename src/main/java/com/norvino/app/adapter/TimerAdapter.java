/*
 * Shows each TimerItem as a row with its name, hours, minutes and seconds drawn two digits wide in
 * an LCD font, plus buttons that act on the timer. Every button changes a field of the same
 * TimerItem object that sits in the adapter's list, then sends a broadcast carrying only
 * TimerActivity.UPDATE_ACTION, so any redraw or removal is up to whoever receives it. Rows are
 * recycled through a TimerViewHolder kept in the row's tag. For that reason getView sets every
 * color, visibility, typeface and listener on each call, so no state from a previous item
 * survives.
 */
package com.norvino.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.TimerActivity;

import java.util.ArrayList;

public class TimerAdapter extends ArrayAdapter<TimerItem> {
	ArrayList<TimerItem> items = null;
	int layoutId;
	Context context;
	Typeface typeface;
	String tag = TimerAdapter.class.getSimpleName();
	public TimerAdapter(Context context, int textViewResourceId, ArrayList<TimerItem> objects) {
		super(context, textViewResourceId, objects);
		layoutId = textViewResourceId;
		this.context = context;
		items = objects;
		// The font is loaded once per adapter here, so binding a row never reads the asset again.
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/lcd.ttf");
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View row = view;
		TimerViewHolder mHolder = null;
		if (row == null) {
			LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
			row = mInflater.inflate(layoutId, viewGroup, false);
			mHolder = new TimerViewHolder();
			mHolder.nameView = (TextView)row.findViewById(R.id.textViewTimerName);
			mHolder.hourView = (TextView)row.findViewById(R.id.textViewHour);
			mHolder.minuteView = (TextView)row.findViewById(R.id.textViewMinute);
			mHolder.secondView = (TextView)row.findViewById(R.id.textViewSecond);
			mHolder.plus1View = (TextView)row.findViewById(R.id.textViewPlus1);
			mHolder.minus1View = (TextView)row.findViewById(R.id.textViewMinus1);
			mHolder.deleteButton = (Button)row.findViewById(R.id.buttonDeleteTimer);
			mHolder.playButton = (Button)row.findViewById(R.id.buttonPlayTimer);
			mHolder.pauseButton = (Button)row.findViewById(R.id.buttonPauseTimer);
			mHolder.ringOffButton = (Button)row.findViewById(R.id.buttonRingOff);
			mHolder.ringOnButton = (Button)row.findViewById(R.id.buttonRingOn);


			row.setTag(mHolder);
		}
		else {
			mHolder = (TimerViewHolder) row.getTag();
		}
		// It is final so the click listeners can capture it, and each listener changes this shared
		// object itself rather than a copy.
		final TimerItem timer = items.get(position);

		// A negative seconds value is written back as 0 in the item, so the row never shows a
		// minus sign.
		if(timer.seconds<0) {
			timer.seconds = 0;
		}

		// The color is chosen in priority order: status 2 (alarm) makes the row red whatever pause
		// holds, a running timer is light blue, and a paused one uses text_timer. Status 1 falls
		// through to the pause test like any other status.
		if(timer.status == 2) {
			mHolder.nameView.setTextColor(context.getResources().getColor(R.color.red));
			mHolder.hourView.setTextColor(context.getResources().getColor(R.color.red));
			mHolder.minuteView.setTextColor(context.getResources().getColor(R.color.red));
			mHolder.secondView.setTextColor(context.getResources().getColor(R.color.red));
		}
		else if(timer.pause == 0) {
			mHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue_light));
			mHolder.hourView.setTextColor(context.getResources().getColor(R.color.blue_light));
			mHolder.minuteView.setTextColor(context.getResources().getColor(R.color.blue_light));
			mHolder.secondView.setTextColor(context.getResources().getColor(R.color.blue_light));
		}
		else {
			mHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_timer));
			mHolder.hourView.setTextColor(context.getResources().getColor(R.color.text_timer));
			mHolder.minuteView.setTextColor(context.getResources().getColor(R.color.text_timer));
			mHolder.secondView.setTextColor(context.getResources().getColor(R.color.text_timer));
		}

		mHolder.nameView.setText(timer.name);
		// %02d pads to at least two digits, so 5 shows as "05", while 123 hours shows all three
		// digits, "123".
		mHolder.hourView.setText(String.format("%02d", timer.hours));
		mHolder.minuteView.setText(String.format("%02d", timer.minutes));
		mHolder.secondView.setText(String.format("%02d", timer.seconds));

		// The countdown runs on remainTime, so a minute is added to or taken from it, and the
		// shown hours and minutes are split from it again as the tick does. -1 leaves a timer
		// with a minute or less to go as it is.
		mHolder.plus1View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: 59 minutes left is 3,540,000 ms, and adding 60,000 gives 3,600,000, so
				// hours becomes 1 and minutes becomes 0. Seconds are left untouched.
				timer.remainTime = timer.remainTime + 60000;
				timer.hours = (int) (timer.remainTime / 3600000);
				timer.minutes = (int) (timer.remainTime % 3600000 / 60000);
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.minus1View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: 3,660,000 ms becomes 3,600,000, which shows as 1 hour and 0 minutes,
				// while exactly 60,000 ms fails the test and stays as it is.
				if (timer.remainTime > 60000) {
					timer.remainTime = timer.remainTime - 60000;
					timer.hours = (int) (timer.remainTime / 3600000);
					timer.minutes = (int) (timer.remainTime % 3600000 / 60000);
					broadcastAction(TimerActivity.UPDATE_ACTION);
				}
			}
		});
		// Only one of play and pause is visible: pause while the timer runs (pause 0), and play
		// while it is paused.
		if(timer.pause == 0) {
			mHolder.playButton.setVisibility(View.GONE);
			mHolder.pauseButton.setVisibility(View.VISIBLE);
		}
		else {
			mHolder.playButton.setVisibility(View.VISIBLE);
			mHolder.pauseButton.setVisibility(View.GONE);
		}

		// Only one ring button shows, and each one's click sets ring to the other value: with ring
		// 1 the ringOff button shows and sets 0, and with ring 0 the ringOn button shows and sets
		// 1.
		if(timer.ring==1) {
			mHolder.ringOnButton.setVisibility(View.GONE);
			mHolder.ringOffButton.setVisibility(View.VISIBLE);
		}
		else {
			mHolder.ringOnButton.setVisibility(View.VISIBLE);
			mHolder.ringOffButton.setVisibility(View.GONE);
		}
		mHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "delete Item Timer");
				// The item is not removed from the list here; its status is only set to 1 before
				// the broadcast.
				timer.status = 1;
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.pause = 0;
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.pause = 1;
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.ringOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "Ring mode off");
				timer.ring = 1;
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.ringOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "Ring mode on");
				timer.ring = 0;
				broadcastAction(TimerActivity.UPDATE_ACTION);
			}
		});
		mHolder.hourView.setTypeface(typeface);
		mHolder.minuteView.setTypeface(typeface);
		mHolder.secondView.setTypeface(typeface);
		return row;
	}
	/**
	 * The intent carries no extras, so a receiver learns only the action and must read the changed
	 * TimerItem objects to see what happened.
	 */
	public void broadcastAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	static class TimerViewHolder {
		TextView nameView;
		TextView hourView;
		TextView minuteView;
		TextView secondView;
		TextView plus1View;
		TextView minus1View;
		Button deleteButton;
		Button playButton;
		Button pauseButton;
		Button ringOnButton;
		Button ringOffButton;
	}
}
