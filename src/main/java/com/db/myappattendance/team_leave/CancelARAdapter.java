/*
 * Binds ManagerLeaveHistoryBean.Result records to RecyclerView rows inflated from
 * itemview_manage_ar_cancel. Each row shows the leave name, the person, a status colour, optional
 * reasons, the split from and to dates, times, a day count and a duration label. RecyclerView
 * inflates a row in onCreateViewHolder, where a ViewHolder caches its views, and then fills those
 * views in onBindViewHolder from the record at the given position. The constructor keeps the
 * caller's ArrayList by reference, so the caller, adapterList() and getItem() all see one shared
 * list. Row taps go to the listener given to setOnItemClickListener, when one is set.
 */
package com.db.myappattendance.team_leave;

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

public class CancelARAdapter extends RecyclerView.Adapter<CancelARAdapter.ViewHolder> {


    /**
     * Shared backing rows; getItemCount, getItem and the click handler all read from this list.
     */
    ArrayList<ManagerLeaveHistoryBean.Result> list;
    /**
     * Used only to resolve colour resources; inflation uses the parent's context.
     */
    Context context;

    /**
     * Optional; while it is null, row taps are ignored.
     */
    CancelARAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CancelARAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the tapped position and the record that list holds at that position when the tap
     * happens.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, ManagerLeaveHistoryBean.Result item);
    }

    /**
     * Looks up each row view once per inflated layout so that rebinding a recycled row reuses the
     * same references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtFromTime, txtToTime, txtToDate1, txtFromDate1, txtName, txtDayCount, txtFromDate, txtToDate, txtDuration,
                txtLeaveName,txtCancelReason,txtLeaveReason;
        ImageView imgStatus;
        LinearLayout llCancelReason,llLeaveReason,llFromDate;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtFromTime = itemLayoutView.findViewById(R.id.txtFromTime);
            txtToTime = itemLayoutView.findViewById(R.id.txtToTime);
            imgStatus = itemLayoutView.findViewById(R.id.imgStatus);
            txtToDate1 = itemLayoutView.findViewById(R.id.txtToDate1);
            txtFromDate1 = itemLayoutView.findViewById(R.id.txtFromDate1);
            txtName = itemLayoutView.findViewById(R.id.txtName);
            txtFromDate = itemLayoutView.findViewById(R.id.txtFromDate);
            txtToDate = itemLayoutView.findViewById(R.id.txtToDate);
            txtDuration = itemLayoutView.findViewById(R.id.txtDuration);
            txtDayCount = itemLayoutView.findViewById(R.id.txtDayCount);
            txtLeaveName = itemLayoutView.findViewById(R.id.txtLeaveName);
            txtCancelReason = itemLayoutView.findViewById(R.id.txtCancelReason);
            txtLeaveReason = itemLayoutView.findViewById(R.id.txtLeaveReason);

            llCancelReason = itemLayoutView.findViewById(R.id.llCancelReason);
            llLeaveReason = itemLayoutView.findViewById(R.id.llLeaveReason);
            llFromDate= itemLayoutView.findViewById(R.id.llFromDate);
        }
    }

    public CancelARAdapter(ArrayList<ManagerLeaveHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
        public CancelARAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemview_manage_ar_cancel, parent, false);
            return new CancelARAdapter.ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final CancelARAdapter.ViewHolder holder, final int position) {
            // getLeave_status() must not return null, because it is compared with equalsIgnoreCase
            // here and in getColoredStatus.
            final ManagerLeaveHistoryBean.Result result = list.get(position);

            holder.txtLeaveName.setText(result.getName());
            holder.txtName.setText(result.getDisplay_name());
            holder.imgStatus.setBackgroundColor(getColoredStatus(result.getLeave_status()));

        // Manager remarks show only for a Rejected record whose remark is non-empty; the inner
        // else hides the block again when the remark is null or "".
        if (result.getLeave_status().equalsIgnoreCase("Rejected")) {
            holder.llCancelReason.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(result.getManager_remarks())) {
                holder.txtCancelReason.setText(result.getManager_remarks());
            } else {
                holder.llCancelReason.setVisibility(View.GONE);
            }
        } else {
            // Visibility is always reset because a recycled holder keeps whatever the previous row
            // set.
            holder.llCancelReason.setVisibility(View.GONE);
        }

        // A null or empty reason hides the whole block instead of leaving a blank label.
        if (!TextUtils.isEmpty(result.getReason())) {
            holder.llLeaveReason.setVisibility(View.VISIBLE);
            holder.txtLeaveReason.setText(result.getReason());
        } else {
            holder.llLeaveReason.setVisibility(View.GONE);
        }

        // Both raw values are parsed with DATE_TIME_FORMAT_CLOCK_IN and formatted twice:
        // DATE_FORMAT feeds the date boxes and DATE_TIME_ATTENDANCE feeds the time text.
        String fromDate = SharedObjects.convertDateFormat(result.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                AppConstants.DATE_FORMAT);
        String toDate = SharedObjects.convertDateFormat(result.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                AppConstants.DATE_FORMAT);

        String fromTime = SharedObjects.convertDateFormat(result.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                AppConstants.DATE_TIME_ATTENDANCE);
        String toTime = SharedObjects.convertDateFormat(result.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                AppConstants.DATE_TIME_ATTENDANCE);

        // Either branch sets GONE, so llFromDate is never shown by this method.
        if (fromDate.equalsIgnoreCase(toDate)) {
            holder.llFromDate.setVisibility(View.GONE);
        } else {
            holder.llFromDate.setVisibility(View.GONE);
        }


            // The split needs at least three "-" separated parts with a numeric second part;
            // otherwise the array indexing or parseInt below throws. For a formatted value
            // 05-03-2024, fd becomes [05, 03, 2024].
            String[] fd = fromDate.split("-");
            String[] td = toDate.split("-");
        // A same-day record shows one part, for example "05"; a span shows "05 - 07".
        if (fromDate.equalsIgnoreCase(toDate)) {
            holder.txtFromDate.setText(fd[0]);
        } else {
            holder.txtFromDate.setText(fd[0] + " - " + td[0]);
        }
            // The month name comes from getMonth applied to the second part, with characters 2 to
            // 3 of the third part on a new line. With 2024 that gives "24", so the third part must
            // have at least four characters.
            holder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(fd[1]))+ "\n"+fd[2].substring(2, 4));
            // Both times share this view on two lines; txtToTime repeats only the end time.
            holder.txtFromTime.setText(fromTime + "\n" + toTime);
            // The to box gets the first part of the end date, for example "07".
            holder.txtToDate.setText(td[0]);
        // The to year line shows the whole third part, for example "2024", not the two-character
        // cut used for the from date.
        holder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(td[1]))+ "\n"+td[2]);
            holder.txtToTime.setText(toTime);

            // The unit stays singular, so a count of 2 shows "2 Day".
            holder.txtDayCount.setText(result.getDays_count()+" Day");
            // An unknown duration code yields "", so the view shows "()".
            holder.txtDuration.setText("(" + getLeaveDuration(result.getDuration()) + ")");

            // Each bind replaces the holder's listener. The field is read only at tap time, so a
            // listener set after binding still receives clicks.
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
         * Hands out the live backing list rather than a copy.
         */
        public ArrayList<ManagerLeaveHistoryBean.Result> adapterList() {
            return list;
        }

        @SuppressWarnings("deprecation")
        private Drawable getColoredDrawable(String status) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_status);

            if (status.equals("Rejected")) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.error),
                        PorterDuff.Mode.MULTIPLY));
            } else if (status.equals("Cancel")) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.error),
                        PorterDuff.Mode.MULTIPLY));
            } else if (status.equals("Approved")) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green),
                        PorterDuff.Mode.MULTIPLY));
            } else if (status.equals("Pending")) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.blue),
                        PorterDuff.Mode.MULTIPLY));
            }


            return drawable;
        }

        /**
         * Maps status text to a colour int, ignoring case: Cancel, Rejected and Cancellation
         * request give tomato, Approved gives greenBlue and Pending gives warmGreyTwo. Any other
         * text gives 0, which is fully transparent as an ARGB colour. For example, "CANCEL" yields
         * tomato.
         */
        private int getColoredStatus(String status) {
            return status.equalsIgnoreCase("Cancel") ||
                    status.equalsIgnoreCase("Rejected") ||
                status.equalsIgnoreCase("Cancellation request") ?
                    ContextCompat.getColor(context, R.color.tomato) : status.equalsIgnoreCase("Approved") ?
                    ContextCompat.getColor(context, R.color.greenBlue) : status.equalsIgnoreCase("Pending") ?
                    ContextCompat.getColor(context, R.color.warmGreyTwo) : 0;
        }

        /**
         * Maps the duration code, ignoring case: "f" gives "Full Day", "SH" gives "Second Half",
         * "fh" gives "First Half" and anything else non-null gives "". A null code throws
         * NullPointerException.
         */
        private String getLeaveDuration(String duration) {
            return duration.equalsIgnoreCase("f") ? "Full Day" : duration.equalsIgnoreCase("sh") ? "Second Half" : duration.equalsIgnoreCase("fh") ? "First Half" : "";
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to size-1, as ArrayList.get
         * does.
         */
        public ManagerLeaveHistoryBean.Result getItem(int index) {
            return list.get(index);
        }

}
