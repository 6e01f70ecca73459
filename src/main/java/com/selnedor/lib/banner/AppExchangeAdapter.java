/*
 * Shows a list of exchange apps as icon rows in a RecyclerView. The adapter keeps the caller's
 * list as given and binds each entry to an AppViewHolder. It loads each icon through one shared
 * AQuery and passes row clicks to the OnAppClickListener given at construction. Each bind also
 * plays a short slide animation on the row.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import app.resource.ids.ResourceIds;
import com.selnedor.lib.model.ExchangeApp;

import java.util.List;

public class AppExchangeAdapter extends RecyclerView.Adapter {

    /**
     * May be null. The click handler checks it on every click, so with no listener the rows ignore
     * taps.
     */
    private OnAppClickListener listener;

    /**
     * Not copied. After changing the list, the caller must notify the adapter, because
     * getItemCount reads its size directly.
     */
    private List<ExchangeApp> apps;
    private Context context;

    AQuery imageLoader;

    public AppExchangeAdapter(Context context, List<ExchangeApp> infos, OnAppClickListener listener) {
        this.context = context;
        this.apps = infos;
        this.listener = listener;

        imageLoader = new AQuery(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated with a null parent. The root's own layout_ attributes from the XML
        // are therefore not applied, and RecyclerView supplies default layout params.
        View row = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_banner_app_icon, null);
        return new AppViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppViewHolder){
            final ExchangeApp app = apps.get(position);
            // A null entry leaves the holder untouched. A recycled row then keeps the icon and
            // click handler from whatever it showed before.
            if (app != null){
                final AppViewHolder h = (AppViewHolder)holder;
                h.setApp(app);

                imageLoader.id(h.icon).image(app.getImageUrl(), false, true, 150, 0, null, AQuery.FADE_IN_NETWORK, 0.0f);

                h.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAppClicked(app);
                    }
                });
                // Slides the row from its place to 100 px right and 100 px down over 250 ms,
                // speeding up as it goes. Without fillAfter the row snaps back when the animation
                // ends, and it replays on every rebind while scrolling.
                TranslateAnimation animation = new TranslateAnimation(0.0f, 100.0f, 0.0f, 100.0f);
                animation.setDuration(250);
                animation.setInterpolator(new AccelerateInterpolator(1.0f));

                h.view.startAnimation(animation);
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    class AppViewHolder extends RecyclerView.ViewHolder {

        ExchangeApp app;
        View view;
        RelativeLayout background;
        ImageView icon;


        public AppViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            icon = (ImageView) itemView.findViewById(ResourceIds.ViewIds.imvAppIcon);
            background = (RelativeLayout) itemView.findViewById(ResourceIds.ViewIds.rlvBackground);

        }

        public void setApp(ExchangeApp app) {
            this.app = app;
        }

    }

    public interface OnAppClickListener {
        void onAppClicked(ExchangeApp app);
    }
}
