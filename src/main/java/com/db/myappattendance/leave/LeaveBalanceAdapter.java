/*
 * Binds leave balance records to RecyclerView rows, showing the name, balance, days used and
 * whether leave carries forward. The adapter keeps the list it is given by reference and reads it
 * by position. A row click goes to the optional listener with the position and the record.
 */
package com.db.myappattendance.leave;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveBalanceBean;

import java.util.ArrayList;

public class LeaveBalanceAdapter extends RecyclerView.Adapter<LeaveBalanceAdapter.ViewHolder> {
    Context context;
    ArrayList<LeaveBalanceBean.Result> list;

    OnItemClickListener onItemClickListener;

    public LeaveBalanceAdapter(ArrayList<LeaveBalanceBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LeaveBalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_leave_balance, parent, false);

        return new LeaveBalanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaveBalanceAdapter.ViewHolder holder, final int position) {

        LeaveBalanceBean.Result bean = list.get(position);
        holder.txtName.setText(bean.getLeave_name());

        // Balance and used values are parsed as floats, so they must be numeric strings. Zero or
        // negative values are shown as "0"; for example, "-1.5" shows "0" and "2.5" shows as is.
        if (Float.parseFloat(bean.getLeave_balance()) > 0f) {
            holder.txtBalance.setText(bean.getLeave_balance());
        } else {
            holder.txtBalance.setText("0");
        }

        if (Float.parseFloat(bean.getLeave_used()) > 0f) {
            holder.txtUsed.setText(bean.getLeave_used());
        } else {
            holder.txtUsed.setText("0");
        }

        // Carry-forward is "Yes" only for the exact string "1", ignoring case, and "No" otherwise.
        if (bean.getCarry_forward().equalsIgnoreCase("1")) {
            holder.txtCarryForward.setText("Yes");
        } else {
            holder.txtCarryForward.setText("No");
        }

        // The listener is looked up at click time, so one set after binding still receives clicks.
        // The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it affect what is displayed.
     */
    public ArrayList<LeaveBalanceBean.Result> adapterList() {
        return list;
    }

    public LeaveBalanceBean.Result getItem(int pos) {
        return list.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtBalance, txtUsed, txtName, txtCarryForward;

        public ViewHolder(View itemView) {
            super(itemView);

            txtUsed = (TextView) itemView.findViewById(R.id.txtUsed);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtBalance = (TextView) itemView.findViewById(R.id.txtBalance);
            txtCarryForward = (TextView) itemView.findViewById(R.id.txtCarryForward);
        }
    }


    /**
     * Callback for row clicks, receiving the row position and its record.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int pos, LeaveBalanceBean.Result bean);
    }
}
