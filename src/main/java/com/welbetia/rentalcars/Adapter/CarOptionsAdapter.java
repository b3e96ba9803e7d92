/*
 * Shows each string of a list as one item_name row in a RecyclerView; AccessoriesAdapter reuses it
 * unchanged for accessories.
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

import com.welbetia.rentalcars.R;

import java.util.ArrayList;

/**
 * One name a cell.
 */
public class CarOptionsAdapter extends RecyclerView.Adapter<CarOptionsAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so adding to the caller's list shows nothing until the adapter is
     * notified of the change.
     */
    private final ArrayList<String> namesList;

    public CarOptionsAdapter(Context context, ArrayList<String> namesList) {
        this.context = context;
        this.namesList = namesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameTv.setText(namesList.get(position));
    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTv)
        TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding once per holder looks nameTv up a single time, and recycled rows reuse it.
            ButterKnife.bind(this, itemView);
        }
    }
}
