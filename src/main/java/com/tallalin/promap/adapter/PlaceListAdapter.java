/*
 * Lists places in a RecyclerView with banner ad rows mixed in: adapter positions 0, 9, 18 and so
 * on are ads, and all others are place cards. getItemViewType picks the row kind,
 * onCreateViewHolder inflates ad_unit or list_item to match, and onBindViewHolder maps the adapter
 * position back to an index into places before binding. Place cards show rating, open status,
 * name, vicinity and a Picasso-loaded icon, slide in the first time their index is reached, and
 * report clicks through the ItemClickListener.
 */
package com.tallalin.promap.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.app.AdConfig;
import com.tallalin.promap.util.AdManager;
import com.tallalin.promap.listener.ItemClickListener;
import com.tallalin.promap.model.Place;
import com.google.android.gms.ads.AdSize;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Place> places;
    private Activity activity;
    private ItemClickListener clickListener;
    private boolean cardsClickable;
    /**
     * Starts at -1 so that place index 0 is animated; it only ever grows.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Row kinds returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int typeItem = 1;
    private int typeAd = 2;

    public PlaceListAdapter(ArrayList<Place> places, Activity activity) {
        this.places = places;
        this.activity = activity;
    }

    /**
     * Whether bound place cards get a click listener.
     *
     * @param cardsClickable true to set the click listener on the cards.
     */
    public void setCardsClickable(boolean cardsClickable) {
        this.cardsClickable = cardsClickable;
    }

    /**
     * To set a ClickLister to handle click event of the list placed on the RecycleView.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * To animate list (RecycleView) items as they appear in the view.
     *
     * @param viewToAnimate   current item view
     * @param position        current item position
     */
    private void runEntryAnimation(View viewToAnimate, int position) {
        // A row is animated only when its index is beyond every index animated so far, so
        // scrolling back up does not replay the slide-in.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a multiple of 9, so a non-empty list always starts with an ad row.
        if (position % 9 == 0)
            return typeAd;
        return typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeAd) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unit, parent, false);
            return new AdViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        // The listener is handed to the holder when it is created, so holders created before
        // setClickListener keep the listener they were given.
        return new PlaceViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise; the holder and position are captured by the lambda.
        activity.runOnUiThread(() -> {
            int pos = position;
            if (holder.getItemViewType()==typeAd){
                ((AdViewHolder) holder).bindAd(pos);
            }else{
                // The ad rows before this one are subtracted: position 1 maps to place 0 and
                // position 10 to place 8.
                pos -= pos / 9 + 1;
                Place place = places.get(pos);
                ((PlaceViewHolder) holder).bind(place, activity, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no lone ad row is shown.
        if (places.size()==0){
            return places.size();
        }
        // One ad row before every eight places.
        return places.size() + (places.size() + 7) / 8;
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout adContainer;

        private AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adMobView);
            // A banner is requested for each ad holder created, but only once AdConfig says ads
            // are on and a list banner id exists. AdConfig is filled asynchronously at startup, so
            // holders created before that read finishes request nothing.
            if (AdConfig.isAdsEnabled && AdConfig.listBannerId!=null){
                AdManager.getInstance().loadBanner(activity, AdConfig.listBannerId, AdSize.SMART_BANNER);
            }
        }

        private void bindAd(int position) {
            // The position is not used; every ad row attaches the banner held by AdManager.
            AdManager.getInstance().attachBanner(adContainer);
        }
    }

    private class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Place place;
        private TextView name;
        private TextView vicinity;
        private TextView rating;
        private TextView openStatus;
        private ImageView icon;
        private RatingBar ratingBar;
        private CardView card;
        private ItemClickListener clickListener;

        private PlaceViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            clickListener = listener;

            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.nName);
            vicinity = itemView.findViewById(R.id.tVicinity);
            rating = itemView.findViewById(R.id.nRate);
            openStatus = itemView.findViewById(R.id.nOpen);
            icon = itemView.findViewById(R.id.icon);
            ratingBar = itemView.findViewById(R.id.rate);
        }

        private void bind(Place place, Context context, int position) {
            this.place = place;

            // The rating is compared as text; a value that prints as "0.0" counts as unrated, so
            // the bar is emptied and the number hidden.
            String rate = this.place.getRating().toString();
            if (rate.equals("0.0")) {
                ratingBar.setRating(0);
                rating.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(Float.parseFloat(rate));
                rating.setText(rate);
                rating.setVisibility(View.VISIBLE);
            }

            // Any exception while reading the opening hours hides the status instead of showing
            // OPEN or Closed.
            try {
                openStatus.setVisibility(View.VISIBLE);
                if (this.place.getOpeningHours().getOpenNow()) {
                    openStatus.setText("OPEN");
                    openStatus.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    openStatus.setText("Closed");
                    openStatus.setTextColor(context.getResources().getColor(R.color.red));
                }
            } catch (Exception e) {
                openStatus.setVisibility(View.GONE);
            }

            this.name.setText(this.place.getName());
            this.vicinity.setText(this.place.getVicinity());
            Picasso.get()
                    .load(this.place.getIcon())
                    .into(icon);
            // Reset on every bind because holders are recycled between places.
            card.setCardBackgroundColor(Color.WHITE);

            if (cardsClickable)
                card.setOnClickListener((View v) -> clickListener.onItemClick(v, position));

            // Here you apply the animation when the view is bound
            runEntryAnimation(itemView, position);
        }

        @Override
        public void onClick(View v) {
            // Reports the adapter position, which counts ad rows, unlike the card listener set in
            // bind.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
