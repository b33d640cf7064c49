/*
 * Binds leave balance records to rows that show the name, the remaining balance, the used amount
 * and a carry-forward flag. Numeric fields are parsed with toFloat: positive values are formatted
 * by AppConstants.formatValue, and zero, negative or unparseable values show "0". A row click
 * reaches a listener only after setOnItemClickListener has been called.
 */
package com.db.myappattendance.mis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveBalanceBean;
import com.db.myappattendance.utils.AppConstants;

import java.util.ArrayList;

public class LeaveBalanceAdapter extends RecyclerView.Adapter<LeaveBalanceAdapter.ViewHolder> {

    Context context;
    /**
     * Holds the caller's list by reference, so getItemCount and the getters reflect that same
     * list.
     */
    ArrayList<LeaveBalanceBean.Result> list;
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClickListener(int position, LeaveBalanceBean.Result mLeave);
    }

    public LeaveBalanceAdapter(ArrayList<LeaveBalanceBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public LeaveBalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_leave_balance_mis, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LeaveBalanceAdapter.ViewHolder holder, int position) {
        final LeaveBalanceBean.Result mLeave = list.get(position);
        try {
            holder.txtName.setText(mLeave.getLeave_name());

            holder.txtBalance.setText(mLeave.getLeave_balance());
            // For example, "2.5" parses to 2.5 and is formatted, while "-1" or "abc" shows "0".
            float balance = toFloat(mLeave.getLeave_balance());
            if (balance > 0) {
                holder.txtBalance.setText(AppConstants.formatValue(balance));
            } else {
                holder.txtBalance.setText("0");
            }

            float used = toFloat(mLeave.getLeave_used());
            if (used > 0) {
                holder.txtUsed.setText(AppConstants.formatValue(used));
            } else {
                holder.txtUsed.setText("0");
            }

            // Only the value "1" shows Yes; anything else, including null, shows No. Putting the
            // literal on the left keeps a null from throwing.
            if ("1".equalsIgnoreCase(mLeave.getCarry_forward())) {
                holder.txtCarryForward.setText(context.getString(R.string.carry_forward) + " : " + "Yes");
            } else {
                holder.txtCarryForward.setText(context.getString(R.string.carry_forward) + " : " + "No");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Passes the position captured at bind time and the item currently at that
                    // position.
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    // 0 for an empty, null or non-numeric value
    private static float toFloat(String value) {
        // Catching Exception covers both NullPointerException for null and NumberFormatException
        // for bad text. "NaN" parses to NaN, which fails the > 0 checks and shows "0".
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtUsed, txtBalance, txtCarryForward;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtUsed = (TextView) itemView.findViewById(R.id.txtUsed);
            txtBalance = (TextView) itemView.findViewById(R.id.txtBalance);
            txtCarryForward = (TextView) itemView.findViewById(R.id.txtCarryForward);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<LeaveBalanceBean.Result> adapterList() {
        return list;
    }

    public LeaveBalanceBean.Result getItem(int pos) {
        return list.get(pos);
    }
}
