/*
 * Lists cars as rows with a name, a daily price and a cover picture, and starts CarDetailsActivity
 * for the tapped car. The extra key chosen by the caller tells that screen which kind of car it
 * received.
 */
package com.welbetia.rentalcars.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welbetia.rentalcars.Activity.CarDetailsActivity;
import com.welbetia.rentalcars.Model.CarModel;
import com.welbetia.rentalcars.R;

import java.util.ArrayList;

/**
 * A row a car; a tap opens its details, with the car under carExtra ("carItem", or "myCarItem" for
 * the owner's own cars).
 */
public class CarsAdapter extends RecyclerView.Adapter<CarsAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CarModel> carsList;
    /**
     * The receiving screen can find the car only under this key.
     */
    private final String carExtra;

    public CarsAdapter(Context context, ArrayList<CarModel> carsList, String carExtra) {
        this.context = context;
        this.carsList = carsList;
        this.carExtra = carExtra;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_car, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CarModel carModel = carsList.get(position);
        holder.carNameTv.setText(carModel.getName());
        // The price is shown as the text the server sent, with no formatting.
        holder.pricePerDayTv.setText(carModel.getPricePerDay());
        Glide.with(context).load(carModel.getCoverImg()).into(holder.carIv);
        // Set again on every bind so a recycled row opens the car now at its position, not the one
        // it showed before.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, CarDetailsActivity.class);
            // CarModel implements Serializable, which lets the whole car be put into the Intent as
            // one extra.
            intent.putExtra(carExtra, carModel);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return carsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.carIv)
        ImageView carIv;
        @BindView(R.id.carNameTv)
        TextView carNameTv;
        @BindView(R.id.pricePerDayTv)
        TextView pricePerDayTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
