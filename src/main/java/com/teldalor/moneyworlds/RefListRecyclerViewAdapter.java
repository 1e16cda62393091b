/*
 * Binds referred-user records to cards that show full name, mobile number and username. The
 * adapter holds the caller's list by reference, so clearing or refilling that list changes what
 * getItemCount reports. Each position is given its own view type, so a holder is never reused for
 * a different position. Because of that, the extra top margin given to the last position's card
 * does not carry over to other rows.
 */
package com.teldalor.moneyworlds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class RefListRecyclerViewAdapter extends RecyclerView.Adapter<RefListRecyclerViewAdapter.ViewHolder> {
    private List<DataForRecyclerView> list;

    RefListRecyclerViewAdapter(Context context, List<DataForRecyclerView> list) {
        // The list is stored by reference, not copied.
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_ref_list, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        DataForRecyclerView dataForRecyclerView = list.get(position);
        // First and last names are joined with a single space, e.g. "first" and "last" become
        // "first last".
        holder.name_tv.setText(dataForRecyclerView.getFirstName() + " " + dataForRecyclerView.getLastName());
        holder.mobile_tv.setText(dataForRecyclerView.getMobileNumber());
        holder.username_tv.setText(dataForRecyclerView.getUsername());
        addSpaceAtLast(position, holder);
    }

    /**
     * Only the last position gets a top margin of the dp12 dimension. getDimension returns pixels,
     * and the int cast truncates them.
     */
    private void addSpaceAtLast(int position, ViewHolder holder) {
        if (position == getItemCount() - 1) {
            int top = (int) context.getResources().getDimension(R.dimen.dp12);
            // These params replace the card's existing ones, so its size becomes wrap content and
            // margins from the layout file no longer apply.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, top, 0, 0);
            holder.cardView.setLayoutParams(params);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives each row a distinct type. RecyclerView then
     * pools holders per position, so the changed layout params of the last card stay with that
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_tv;
        private TextView mobile_tv;
        private TextView username_tv;
        private CardView cardView;

        ViewHolder(View v) {
            super(v);
            name_tv = v.findViewById(R.id.rrl_name_tv);
            mobile_tv = v.findViewById(R.id.rrl_mobile_tv);
            username_tv = v.findViewById(R.id.rrl_username_tv);
            cardView = v.findViewById(R.id.rrl_cardView);
        }
    }

    private Context context;
}
