/*
 * Shows place reviews in a RecyclerView, one item_reviews row per Review. Each bind loads the
 * HelveticaNeue font from assets onto the four text views. It then loads the author photo with
 * Picasso, falling back to a bundled account icon, and fills the rating bar, rating text, review
 * text and relative time. The list given to the constructor is kept by reference and drives both
 * the count and the binding.
 */
package com.tallalin.promap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalin.promap.R;
import com.tallalin.promap.model.Review;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so a null argument leaves this
     * field null.
     */
    private ArrayList<Review> reviews = new ArrayList<>();
    private Context context;

    public ReviewAdapter(ArrayList<Review> reviews, Context context) {
        this.reviews = reviews;
        this.context = context;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reviews, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        // The font file is read from assets again on every bind, not once per adapter.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeue.ttf");
        holder.authorName.setTypeface(typeface);
        holder.authorRate.setTypeface(typeface);
        holder.authorText.setTypeface(typeface);
        holder.authorTime.setTypeface(typeface);

        String rate = reviews.get(position).getRating().toString();
        String profilePic = reviews.get(position).getProfilePhotoUrl();

        // A missing photo URL shows the bundled ic_account drawable, so a recycled row never keeps
        // the previous author's picture.
        if (profilePic !=null){
            Picasso.get()
                    .load(profilePic)
                    .into(holder.profilePic);
        }else {
            Picasso.get()
                    .load(R.drawable.ic_account)
                    .into(holder.profilePic);
        }

        // A rating that prints as "0.0" is shown as an empty bar with the text "N/A"; any other
        // value is parsed back into the bar and shown as typed.
        if (rate.equals("0.0")) {
            holder.authorRatingBar.setRating(0);
            holder.authorRate.setText("N/A");
        } else {
            holder.authorRatingBar.setRating(Float.parseFloat(rate));
            holder.authorRate.setText(rate);
        }

        holder.authorName.setText(reviews.get(position).getAuthorName());
        holder.authorText.setText(reviews.get(position).getText());
        holder.authorTime.setText(reviews.get(position).getRelativeTimeDescription());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView profilePic;
        private AppCompatTextView authorName;
        private AppCompatTextView authorRate;
        private AppCompatTextView authorText;
        private AppCompatRatingBar authorRatingBar;
        private AppCompatTextView authorTime;

        ReviewViewHolder(View itemView) {
            super(itemView);

            profilePic = itemView.findViewById(R.id.pro_pic);
            authorName = itemView.findViewById(R.id.author_name);
            authorRate = itemView.findViewById(R.id.author_rate);
            authorText = itemView.findViewById(R.id.author_text);
            authorRatingBar = itemView.findViewById(R.id.author_ratingbar);
            authorTime = itemView.findViewById(R.id.author_time);
        }
    }
}
