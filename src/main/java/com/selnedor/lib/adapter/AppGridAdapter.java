/*
 * Binds a list of AppItem entries to a grid, one cell per entry showing its name and a remotely
 * loaded image. getView inflates a cell or reuses a recycled one through the ViewHolder kept in
 * the view's tag, then fills it from the item at that position. Tapping the image opens the store
 * page for that item's package.
 */
package com.selnedor.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.renbetix.appads.AppLinks;
import app.resource.ids.ResourceIds;
import com.selnedor.lib.model.AppItem;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
	Context context;
	List<AppItem> items; 
	/**
	 * The list is kept by reference, so the adapter reads whatever the caller's list holds when
	 * the grid asks for a count or a cell.
	 */
	public AppGridAdapter(Context context,List<AppItem> paramlist){
		this.context = context;
		this.items = paramlist;				
	}
	
	
	@Override
	public final int getCount() {
		return this.items.size();
	
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final AppItem item=  this.items.get(position);
		if(item!=null ){
		final ViewHolder holder ;		
		final AQuery imageLoader = new AQuery(view);
		if (convertView == null ) {
			// The context must be an Activity, as its layout inflater is reached through a cast;
			// passing the parent with false gives the cell the grid's layout params without
			// attaching it.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			view = inflater.inflate(ResourceIds.LayoutIds.item_apps, parent,false);
			holder = new ViewHolder();
			holder.title =  (TextView)view.findViewById(ResourceIds.ViewIds.grid_item_label);
			holder.image =  (ImageView)view.findViewById(ResourceIds.ViewIds.grid_item_image);		
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText(item.getName());
		// Loads the URL into the image view with memory and file caching, a target width of 100
		// and a fade-in.
		imageLoader.id(holder.image).image(items.get(position).getImageUrl(), true, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLinks.openStorePage(context, item.getPlayPackage());
			}
		});
		
		}
		return view;
	}
	
	 static class ViewHolder
	    {
		 TextView  title;
		 ImageView  image;
	    }
	
}
