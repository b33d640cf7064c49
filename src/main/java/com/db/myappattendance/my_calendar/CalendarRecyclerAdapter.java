/*
 * Binds a list of CalendarBean days into RecyclerView cells for a month view. Only days whose
 * month and year match currentDate are shown; the rest shrink to nothing. Each cell shows the day
 * number and attendance text, styled in order of precedence: the tapped cell, then today, then the
 * bean's own text color. A tap stores its position in lastCheckedPosition, rebinds every item so
 * the highlight moves, then calls the click listener; a long press calls the long-click listener.
 */
package com.db.myappattendance.my_calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<CalendarRecyclerAdapter.ViewHolder> {

    Context                     context;
    /**
     * Only its month and year are read, at each bind. The reference is kept, so a caller that
     * changes it must rebind the items to see the effect.
     */
    private Calendar            currentDate;
    ArrayList<CalendarBean>     list;
    CalendarRecyclerAdapter.OnItemClickListener     onItemClickListener;
    CalendarRecyclerAdapter.OnItemLongClickListener onItemLongClickListener;
    /**
     * -1 matches no adapter position, so no cell shows as selected until the first tap.
     */
    private int lastCheckedPosition = -1;

    public CalendarRecyclerAdapter(Calendar currentDate, ArrayList<CalendarBean> list, Context context) {
        this.currentDate                =   currentDate;
        this.list                       =   list;
        this.context                    =   context;
    }

    public void setOnItemClickListener(CalendarRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener        =   onItemClickListener;
    }

    public void setOnItemLongClickListener(CalendarRecyclerAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener    =   onItemLongClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_calendar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CalendarBean bean   =   list.get(position);
        Calendar dayCalendar =   Calendar.getInstance();
        // Every bean needs a non-null date, since setTime dereferences it and would throw here.
        dayCalendar.setTime(bean.getDate());

        int iDate   =   dayCalendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so March gives 2+1 = 3; both sides add 1, so the month
        // comparison below holds either way.
        int iMO     =   dayCalendar.get(Calendar.MONTH)+1;
        int iYear   =   dayCalendar.get(Calendar.YEAR);

        int iCalMO  =   this.currentDate.get(Calendar.MONTH)+1;
        int iCalYear=   this.currentDate.get(Calendar.YEAR);

        // Days outside the displayed month are collapsed
        if (iMO == iCalMO && iYear == iCalYear) {
            holder.itemView.setVisibility(View.VISIBLE);
            // Views are recycled, so the visible branch must restore full-width, wrap-content
            // params; otherwise a holder collapsed to 0x0 for an outside day would stay invisible
            // when reused for an in-month day.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        holder.txtDate.setText(String.valueOf(iDate));

        if(! TextUtils.isEmpty(bean.getClassName())) {
            holder.txtAttendance.setText(bean.getAttendance());
        } else
            holder.txtAttendance.setText(bean.getAttendance());

        // Each branch sets both text colors and the background, so no styling from a previous
        // binding of the recycled holder survives.
        if (position == lastCheckedPosition) {
            holder.txtAttendance.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.llCalendar.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_circle_selected));
        } else if (list.get(position).isToday) {
            holder.txtAttendance.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.llCalendar.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_circle_today));
        }
        else {
            if (!TextUtils.isEmpty(bean.getTextColor())) {
                // parseColor throws IllegalArgumentException for a string it cannot read as a
                // color, which would fail this bind.
                int color   =   Color.parseColor(bean.getTextColor());
                holder.txtAttendance.setTextColor(color);
            } else {
                holder.txtAttendance.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
            }
            holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
            holder.llCalendar.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_circle_deselected));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this cell was bound. Rebinding the whole
                // range, not just this cell, is what repaints the previously selected cell:
                // tapping 10 after 4 restyles 4 as plain and 10 as selected.
                lastCheckedPosition = position;
                notifyItemRangeChanged(0, list.size());
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, list.get(position));
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null)
                    onItemLongClickListener.onItemLongClickListener(position, list.get(position));
                // Returning false leaves the long press unconsumed, so the view's click handling
                // still runs on release and the pressed cell also becomes selected.
                return false;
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
     * Looks up the three views of itemview_calendar once per holder, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llCalendar;
        TextView     txtDate,txtAttendance;

        public ViewHolder(View itemView) {
            super(itemView);
            llCalendar      =   itemView.findViewById(R.id.llCalendar);
            txtDate         =   itemView.findViewById(R.id.txtDate);
            txtAttendance   =   itemView.findViewById(R.id.txtAttendance);
        }

    }

    public ArrayList<CalendarBean> adapterList(){
        // Returns the adapter's own list, not a copy; edits to it show on screen only after a
        // notify call.
        return list;
    }

    public CalendarBean getItem(int position){
        return list.get(position);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, CalendarBean bean);

    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(int position, CalendarBean bean);

    }

}
