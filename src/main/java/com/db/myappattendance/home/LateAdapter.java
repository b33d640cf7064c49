package com.db.myappattendance.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class LateAdapter extends RecyclerView.Adapter<LateAdapter.ViewHolder> {
    Context context;
    ArrayList<String> list;
    OnItemClickListener onItemClickListener;

    public LateAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_dashboard_date, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtDay;

        public ViewHolder(View v) {
            super(v);

            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtDay = (TextView) v.findViewById(R.id.txtDay);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String item = list.get(position);

        //Late punches come as DATE_TIME_FORMAT_CLOCK_IN: the day and the time of the first punch
        if (!TextUtils.isEmpty(item)) {
            String date = SharedObjects.convertDateFormat(item, AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String time = SharedObjects.convertDateFormat(item, AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE);
            holder.txtDate.setText(date);
            holder.txtDay.setText(SharedObjects.getDayByDate(date, AppConstants.DATE_FORMAT) + "  " + time);
        } else {
            holder.txtDate.setText("-");
            holder.txtDay.setText("");
        }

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

    public interface OnItemClickListener {
        void onItemClickListener(int pos, String date);
    }
}
