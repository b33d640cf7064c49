/*
 * Binds a list of manager-side leave history results to RecyclerView rows, one row per Result.
 * Each bind fills in the leave name and employee name, and colours a status strip. It shows or
 * hides the manager-remarks and reason panels, builds the date text by splitting formatted dates
 * on "-", and fills in the day count and a half/full-day label. Row taps go to an optional
 * listener with the position and item. The adapter keeps the list reference it was given, and
 * adapterList and getItem read from that same list.
 */
package com.db.myappattendance.team_leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class TeamLeaveMainAdapter extends RecyclerView.Adapter<TeamLeaveMainAdapter.ViewHolder> {
    /**
     * Backing data, stored by reference from the constructor; getItemCount reads its size, so it
     * must not be null.
     */
    ArrayList<ManagerLeaveHistoryBean.Result> list;
    /**
     * Stays null until setOnItemClickListener is called; until then row taps do nothing.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Used to resolve colour resources in getColoredStatus.
     */
    Context context;

//region TeamLeaveAdapter
    public TeamLeaveMainAdapter(ArrayList<ManagerLeaveHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //endregion

    //region OnCreateViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_manage_leave_main, parent, false);
        return new ViewHolder(view);
    }
    //endregion

    //region OnBindViewHolder
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ManagerLeaveHistoryBean.Result result = list.get(position);
        holder.txtLeaveName.setText(result.getName());
        holder.txtName.setText(result.getDisplay_name());
        // getColoredStatus returns 0 for a status it does not know, which as a colour int is fully
        // transparent.
        holder.imgStatus.setBackgroundColor(getColoredStatus(result.getLeave_status()));
        // The remarks panel shows only for a case-insensitive "Rejected" status with non-empty
        // manager remarks. Every other path sets it GONE, because a recycled holder may still have
        // it VISIBLE from an earlier row.
        if (result.getLeave_status().equalsIgnoreCase("Rejected")) {
            holder.llCancelReason.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(result.getManager_remarks()))
            {
                holder.txtCancelReason.setText(result.getManager_remarks());
            }
            else
            {
                holder.llCancelReason.setVisibility(View.GONE);
            }
        } else {
            holder.llCancelReason.setVisibility(View.GONE);
        }
        // Set both ways for the same recycling reason: a row without a reason must clear a panel
        // shown for a previous item.
        if (!TextUtils.isEmpty(result.getReason())) {
            holder.llLeaveReason.setVisibility(View.VISIBLE);
            holder.txtLeaveReason.setText(result.getReason());
        } else {
            holder.llLeaveReason.setVisibility(View.GONE);
        }
        // Both dates are reformatted to DATE_FORMAT, and the code below treats the result as at
        // least three "-" separated parts: index 0 goes into the day text, index 1 is parsed as a
        // month number and index 2 is the year. Something like "05-03-2024" fits this shape.
        String fDate = SharedObjects.convertDateFormat(result.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String tDate = SharedObjects.convertDateFormat(result.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        if (fDate.equalsIgnoreCase(tDate)) {
            holder.llFromDate.setVisibility(View.GONE);
        } else {
            holder.llFromDate.setVisibility(View.GONE);
        }
        String[] separatedFDate = fDate.split("-");
        String[] separatedTDate = tDate.split("-");
        // A single-day leave shows only its day; otherwise both days are joined, e.g. from
        // "05-03-2024" to "07-03-2024" gives "05 - 07".
        if (fDate.equalsIgnoreCase(tDate))
        {
            holder.txtFromDate.setText(separatedFDate[0]);

        } else
            {
            holder.txtFromDate.setText(separatedFDate[0] + " - " + separatedTDate[0]);
        }
        // The month number is parsed and passed to getMonth, and the year is cut to its characters
        // 2–3. "05-03-2024" gives getMonth(3) + "\n" + "24". A non-numeric month part throws
        // NumberFormatException, and a year shorter than 4 characters throws
        // StringIndexOutOfBoundsException.
        holder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(separatedFDate[1])) + "\n" + separatedFDate[2].substring(2, 4));

        holder.txtToDate.setText(separatedTDate[0]);
        // The to-date year is shown in full, e.g. "2024".
        holder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(separatedTDate[1])) + "\n" + separatedTDate[2]);


        // " Day" is appended whatever the count is.
        holder.txtDayCount.setText(result.getDays_count() + " Day");
        // The duration code becomes a label in brackets; an unknown code gives "()".
        holder.txtDuration.setText("(" + getLeaveDuration(result.getDuration()) + ")");
        // The click handler captures the position from bind time and reads the item again from the
        // list when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }
    //endregion

    //region getItemCount
    @Override
    public int getItemCount() {
        return list.size();
    }

    //endregion
    //region onAttachedToRecyclerView
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    //endregion
    //region ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtFromDate, txtToDate, txtDuration, txtDayCount, txtLeaveName, txtCancelReason, txtLeaveReason,txtFromDate1,txtToDate1;
        ImageView imgStatus;
        LinearLayout llCancelReason, llLeaveReason,llFromDate;

        /**
         * Looks up every child view once per inflated row, so onBindViewHolder only sets values.
         */
        public ViewHolder(View view) {
            super(view);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            txtToDate1 = (TextView) view.findViewById(R.id.txtToDate1);
            txtFromDate1 = (TextView) view.findViewById(R.id.txtFromDate1);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
            txtToDate = (TextView) view.findViewById(R.id.txtToDate);
            txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            txtDayCount = (TextView) view.findViewById(R.id.txtDayCount);
            txtLeaveName = (TextView) view.findViewById(R.id.txtLeaveName);
            txtCancelReason = (TextView) view.findViewById(R.id.txtCancelReason);
            txtLeaveReason = (TextView) view.findViewById(R.id.txtLeaveReason);
            llCancelReason = (LinearLayout) view.findViewById(R.id.llCancelReason);
            llLeaveReason = (LinearLayout) view.findViewById(R.id.llLeaveReason);
            llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);


        }
    }
    //endregion

    //region adapterList
    public ArrayList<ManagerLeaveHistoryBean.Result> adapterList() {
        return list;
    }
    //endregion

    public interface OnItemClickListener {
        void onItemClickListener(int position, ManagerLeaveHistoryBean.Result bean);
    }

    private Drawable getColoredDrawable(String status) {
        Drawable d = context.getResources().getDrawable(R.drawable.bg_status);
        if (status.equals("Rejected")) {
            d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.error), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Approved")) {
            d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Pending")) {
            d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.MULTIPLY));
        }
        return d;
    }

    /**
     * Case-insensitive. "Cancel", "Rejected" and "Cancellation request" map to tomato, "Approved"
     * to greenBlue, "Pending" to warmGreyTwo, and anything else to 0. A null status throws
     * NullPointerException.
     */
    private int getColoredStatus(String status) {
        if (status.equalsIgnoreCase("Cancel") || status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancellation request")) {
            return ContextCompat.getColor(context, R.color.tomato);
        } else if (status.equalsIgnoreCase("Approved")) {
            return ContextCompat.getColor(context, R.color.greenBlue);
        } else if (status.equalsIgnoreCase("Pending"))
        {
            return ContextCompat.getColor(context, R.color.warmGreyTwo);
        }
        return 0;
    }

    /**
     * Case-insensitive codes: "f" → "Full Day", "sh" → "Second Half", "fh" → "First Half",
     * anything else → empty string. A null duration throws NullPointerException.
     */
    private String getLeaveDuration(String duration) {
        if (duration.equalsIgnoreCase("f"))
        {
            return "Full Day";
        } else if (duration.equalsIgnoreCase("sh"))
        {
            return "Second Half";
        } else if (duration.equalsIgnoreCase("fh"))
        {
            return "First Half";
        }
        return "";
    }

    /**
     * Reads straight from the backing list, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public ManagerLeaveHistoryBean.Result getItem(int position) {
        return list.get(position);
    }
}
