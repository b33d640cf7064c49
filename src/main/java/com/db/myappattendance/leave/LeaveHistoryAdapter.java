/*
 * Binds a list of leave-history records to the rows of a RecyclerView, each row showing a name,
 * status, reason, date range, day count, duration and an optional attachment link.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its views once;
 * onBindViewHolder then fills them from the record at that position. Private helpers turn status
 * strings into colors and duration codes into labels. The list given to the constructor is held by
 * reference and shared with callers through adapterList and getItem. Row taps go to an optional
 * listener, while attachment taps go straight to the hosting LeaveHistoryActivity.
 */
package com.db.myappattendance.leave;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.db.myappattendance.bean.LeaveHistoryBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.ViewHolder> {

    ArrayList<LeaveHistoryBean.Result> list;
    OnItemClickListener onItemClickListener;
    Context context;


    /**
     * The list is stored as given, not copied, so later changes to it show up only after the
     * adapter is notified.
     */
    public LeaveHistoryAdapter(ArrayList<LeaveHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_leave_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        try {
            final LeaveHistoryBean.Result bean = list.get(i);
            holder.txtName.setText(bean.getName());
            // Both the badge background and the status image are colored from the same status
            // string, which must be non-null because equalsIgnoreCase is called on it.
            holder.txtStatus.setBackground(getColoredDrawable(bean.getLeave_status()));
            holder.txtStatus.setText(bean.getLeave_status());
            holder.imgStatus.setBackgroundColor(getColoredStatus(bean.getLeave_status()));

            // The reason is set in both branches because holders are recycled, and an empty reason
            // must clear text left over from an earlier row.
            if (!TextUtils.isEmpty(bean.getReason())) {
                holder.txtReason.setText(bean.getReason());
            } else {
                holder.txtReason.setText("");
            }

            String fromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String toDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

            // A single-day leave gives equal converted dates, so the from-date block is hidden and
            // only the to-date is shown.
            if (fromDate.equalsIgnoreCase(toDate)) {
                holder.llFromDate.setVisibility(View.GONE);
            } else {
                holder.llFromDate.setVisibility(View.VISIBLE);
            }

            // The converted date is split on "-": part 0 goes on its own line, part 1 must parse
            // as an int for AppConstants.getMonth, and part 2 goes under the month. For example,
            // "x-7-y" shows "x" and then getMonth(7) with "y" on the next line.
            String[] splitFD = fromDate.split("-");
            String[] splitTD = toDate.split("-");
            holder.txtFromDate.setText(splitFD[0]);
            holder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(splitFD[1])) + "\n" + splitFD[2]);
            holder.txtToDate.setText(splitTD[0]);
            holder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(splitTD[1])) + "\n" + splitTD[2]);
            holder.txtDayCount.setText(bean.getDays_count() + " Day");
            // Gives "(Full Day)" for code "f"; any unknown code gives "()".
            holder.txtDuration.setText("(" + getLeaveDuration(bean.getDuration()) + ")");

            if (!TextUtils.isEmpty(bean.getAttechment())) {
                holder.txtAttachment.setVisibility(View.VISIBLE);
            } else {
                holder.txtAttachment.setVisibility(View.GONE);
            }

            // The context must be a LeaveHistoryActivity, or this cast fails when the link is
            // tapped.
            holder.txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LeaveHistoryActivity) context).showAttachmentPreviewDialog(bean.getAttechment());
                }
            });
            // The position i is captured when the row is bound, and the record is read from the
            // list again when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(i, list.get(i));
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter's own list, so edits made through it change the rows directly.
     */
    public ArrayList<LeaveHistoryBean.Result> adapterList() {
        return list;
    }

    private Drawable getColoredDrawable(String status) {
        Drawable background = context.getResources().getDrawable(R.drawable.bg_status);
        // The status is compared ignoring case; the three cancel or reject statuses share the
        // tomato tint. The tint uses MULTIPLY, so the color is blended with the bg_status
        // drawable, and an unknown status leaves that drawable untinted.
        if (status.equalsIgnoreCase("Cancel") || status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancellation request")) {
            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.tomato), PorterDuff.Mode.MULTIPLY));
        } else if (status.equalsIgnoreCase("Approved")) {
            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.greenBlue), PorterDuff.Mode.MULTIPLY));
        } else if (status.equalsIgnoreCase("Pending")) {
            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.warmGreyTwo), PorterDuff.Mode.MULTIPLY));
        }
        return background;
    }

    private int getColoredStatus(String status) {
        // An unknown status keeps 0, which as an ARGB color is fully transparent, so the status
        // image gets no visible background.
        int color = 0;
        if (status.equalsIgnoreCase("Cancel") || status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancellation request")) {
            color = ContextCompat.getColor(context, R.color.tomato);
        } else if (status.equalsIgnoreCase("Approved")) {
            color = ContextCompat.getColor(context, R.color.greenBlue);
        } else if (status.equalsIgnoreCase("Pending")) {
            color = ContextCompat.getColor(context, R.color.warmGreyTwo);
        }
        return color;
    }

    private String getLeaveDuration(String duration) {
        String type = "";
        // Codes are matched ignoring case: "f" is a full day, "fh" the first half and "sh" the
        // second half.
        if (duration.equalsIgnoreCase("f")) {
            type = "Full Day";
        } else if (duration.equalsIgnoreCase("sh")) {
            type = "Second Half";
        } else if (duration.equalsIgnoreCase("fh")) {
            type = "First Half";
        }
        return type;
    }

    public LeaveHistoryBean.Result getItem(int position) {
        return list.get(position);
    }

    /**
     * Gets the bound position and its record when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int pos, LeaveHistoryBean.Result bean);
    }

    /**
     * Holds the row's views so each bind avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtReason, txtToDate, txtFromDate, txtDayCount, txtDuration, txtStatus, txtName, txtAttachment;
        TextView txtToDate1, txtFromDate1;
        ImageView imgStatus;
        LinearLayout llFromDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llFromDate = itemView.findViewById(R.id.llFromDate);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtName = itemView.findViewById(R.id.txtName);
            txtFromDate = itemView.findViewById(R.id.txtFromDate);
            txtToDate = itemView.findViewById(R.id.txtToDate);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtDayCount = itemView.findViewById(R.id.txtDayCount);
            txtReason = itemView.findViewById(R.id.txtReason);
            txtToDate1 = itemView.findViewById(R.id.txtToDate1);
            txtFromDate1 = itemView.findViewById(R.id.txtFromDate1);
            txtAttachment = itemView.findViewById(R.id.txtAttachment);
        }


    }
}
