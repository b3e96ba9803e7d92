/*
 * Shows reviews as rows with the reviewer's name, the review text and a round profile picture
 * loaded by Glide. The list is read by position on each bind.
 */
package com.welbetia.rentalcars.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbetia.rentalcars.Model.ReviewModel;
import com.welbetia.rentalcars.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so whoever changes the list must notify the adapter afterwards.
     */
    private final ArrayList<ReviewModel> reviewsList;

    public ReviewsAdapter(Context context, ArrayList<ReviewModel> reviewsList) {
        this.context = context;
        this.reviewsList = reviewsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReviewModel reviewModel = reviewsList.get(position);
        holder.nameTv.setText(reviewModel.getName());
        holder.reviewTv.setText(reviewModel.getReview());
        // The default picture shows while the profile picture loads, and centerCrop fills the
        // round view without stretching.
        Glide.with(context)
                .load(reviewModel.getProfileImg())
                .apply(new RequestOptions().placeholder(R.drawable.defaultpp).centerCrop())
                .into(holder.profileIv);
    }

    @Override
    public int getItemCount() {
        return reviewsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profileIv)
        CircleImageView profileIv;
        @BindView(R.id.nameTv)
        TextView nameTv;
        @BindView(R.id.reviewTv)
        TextView reviewTv;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused when RecyclerView recycles the row.
            ButterKnife.bind(this, itemView);
        }
    }
}
