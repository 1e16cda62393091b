/*
 * Turns each DataForRecyclerView in the list LoanList fills into a card inflated from
 * recyclerview_layout_bank_list. The list is kept by reference, so the item count and the content
 * follow whatever that list holds, and only the last position gets an extra top margin.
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

public class LoanListRecyclerViewAdapter extends RecyclerView.Adapter<LoanListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<DataForRecyclerView> list;

    LoanListRecyclerViewAdapter(Context context, List<DataForRecyclerView> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_layout_bank_list, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DataForRecyclerView dataForRecyclerView = list.get(position);

        // Joins three fields into one line. For example, ID A1, bank B and mobile 123 give (A1)
        // (B) 123.
        holder.loanID_tv.setText("("+dataForRecyclerView.getApplicationID()+") ("+dataForRecyclerView.getBank()+") "+dataForRecyclerView.getMobileNumber());
        holder.status_tv.setText(dataForRecyclerView.getStatus());
        holder.amount_tv.setText(dataForRecyclerView.getLoanAmount());

        addSpaceAtLast(position, holder);
    }

    /**
     * Only position getItemCount() - 1 changes, e.g. position 2 of 3 items; its card gets
     * wrap-content size and a dp12 top margin, replacing the params it had from the layout.
     */
    private void addSpaceAtLast(int pos, ViewHolder viewHolder) {
        if (pos == getItemCount() - 1) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.dp12), 0, 0);
            viewHolder.cardView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() { return list.size(); }

    @Override
    public long getItemId(int position) { return position; }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused at
     * another position and the margin set on the last card cannot carry over to other rows.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Looks up the four views once per holder, so binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView loanID_tv;
        private TextView status_tv;
        private TextView amount_tv;
        private CardView cardView;

        ViewHolder(View itemView) {
            super(itemView);

            loanID_tv = itemView.findViewById(R.id.rlb_loanID_tv);
            status_tv = itemView.findViewById(R.id.rlb_status_tv);
            amount_tv = itemView.findViewById(R.id.rlb_amount_tv);
            cardView = itemView.findViewById(R.id.rlb_cardView);

        }
    }

}
