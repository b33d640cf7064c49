package com.db.myappattendance.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.HolidayBean;

import java.util.ArrayList;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {
    Context context;
    ArrayList<HolidayBean> list;

    public HolidayAdapter(ArrayList<HolidayBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_dashboard_event, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDate;

        public ViewHolder(View v) {
            super(v);

            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HolidayBean item = list.get(position);

        holder.txtName.setText(item.getHoliday_name());
        holder.txtDate.setText(item.getHoliday_date());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
