/*
 * Shows pending leave requests as selectable RecyclerView rows, one row per
 * ManagerLeaveHistoryBean.Result. Binding fills the status, reasons and dates, and shows or hides
 * the approval checkbox and the attachment link for each item. Ticking a box sets the item's own
 * checked flag, then calls the optional check listener. Counting, id collection and select or
 * clear all read and write those same flags on the caller's list. Tapping the attachment link
 * hands the item's attachment to the hosting TeamLeaveActivity, so the adapter must be built with
 * that activity as its context.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class PendingLeaveAdapter extends RecyclerView.Adapter<PendingLeaveAdapter.ViewHolder> {
    /**
     * The caller's list is kept as is. The checked flags on its items are the only record of which
     * rows are selected.
     */
    ArrayList<ManagerLeaveHistoryBean.Result> list;
    /**
     * Used for resources and colours, and cast to TeamLeaveActivity when the attachment link is
     * tapped.
     */
    Context context;


    /**
     * Receives row taps with the bound position and the item at it.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, ManagerLeaveHistoryBean.Result listItem);
    }

    /**
     * Called after a user tap on the checkbox has already updated the item's flag.
     */
    public interface OnItemCheckListener {
        void onItemCheckListener(int position, ManagerLeaveHistoryBean.Result listItem);
    }


    /**
     * Both listeners may stay null. A tap then does nothing beyond updating the flag.
     */
    OnItemClickListener onItemClickListener;
    OnItemCheckListener onItemCheckListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    public PendingLeaveAdapter(ArrayList<ManagerLeaveHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params, but not attached, because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_manage_leave_pending, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            final ManagerLeaveHistoryBean.Result bean = list.get(position);
            holder.txtLeaveName.setText(bean.getName());
            holder.txtName.setText(bean.getDisplay_name());
            if (!TextUtils.isEmpty(bean.getLeave_status())) {
                holder.txtStatus.setBackground(getColoredDrawable(bean.getLeave_status()));
                holder.txtStatus.setText(bean.getLeave_status());
                holder.imgStatus.setBackgroundColor(getColoredStatus(bean.getLeave_status()));
            }
            // "Rejected" is on the left of the comparison, so a null status is treated as not
            // rejected. The remarks row appears only when manager remarks are also present.
            if ("Rejected".equalsIgnoreCase(bean.getLeave_status())) {
                holder.llCancelReason.setVisibility(LinearLayout.VISIBLE);

                if (!TextUtils.isEmpty(bean.getManager_remarks())) {

                    holder.txtCancelReason.setText(bean.getManager_remarks());
                } else {
                    holder.llCancelReason.setVisibility(LinearLayout.GONE);
                }
            } else {

                holder.llCancelReason.setVisibility(LinearLayout.GONE);
            }
            // The employee's reason row is shown only when there is reason text.
            if (!TextUtils.isEmpty(bean.getReason())) {
                holder.llLeaveReason.setVisibility(LinearLayout.VISIBLE);

                holder.txtLeaveReason.setText(bean.getReason());
            } else {
                holder.llLeaveReason.setVisibility(LinearLayout.GONE);
            }
            // Both dates are converted from DATE_TIME_FORMAT_CLOCK_IN to DATE_FORMAT before they
            // are compared and split. Unlike the attendance rows, no times are shown here.
            String fromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String toDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

            // With no applied date, the label is hidden instead of showing an empty "Applied on :
            // ".
            if(!TextUtils.isEmpty(bean.getApplied_date())) {
                String appliedDate = SharedObjects.convertDateFormat(bean.getApplied_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
                holder.txtAppliedDate.setText("Applied on : " + appliedDate);
                holder.txtAppliedDate.setVisibility(TextView.VISIBLE);
            }else {
                holder.txtAppliedDate.setVisibility(TextView.GONE);
            }

            // Both outcomes hide llFromDate, so it is GONE for every row.
            if (fromDate.equalsIgnoreCase(toDate)) {

                holder.llFromDate.setVisibility(View.GONE);
            } else {
                holder.llFromDate.setVisibility(View.GONE);


            }
            // The date is split into three parts on "-". For "05-03-2024", the parts are "05",
            // "03" and "2024".
            String[] from = fromDate.split("-");
            String[] to = toDate.split("-");

            // One day gives "05". A span from the 5th to the 7th gives "05 - 07".
            if (fromDate.equalsIgnoreCase(toDate)) {
                holder.txtFromDate.setText(from[0]);
            } else {
                holder.txtFromDate.setText(from[0] + " - " + to[0]);
            }

            try {
                // With from "05-03-2024", this label shows getMonth(3), a newline, then "24",
                // taken from characters 2 to 3 of the year. A year shorter than four characters
                // throws and falls into the catch.
                holder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(from[1])) + "\n" + from[2].substring(2, 4));
                // The to-date day is written here because it belongs to the same parse as the
                // month lines. A date that fails to parse blanks it together with them.
                holder.txtToDate.setText(to[0]);
                holder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(to[1])) + "\n" + to[2]);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // a date that does not read leaves no earlier row's date lines
                holder.txtFromDate1.setText("");
                holder.txtToDate.setText("");
                holder.txtToDate1.setText("");
                e.printStackTrace();
            }

            // The day count is shown with " Day" appended, unchanged in form.
            holder.txtDayCount.setText(bean.getDays_count() + " Day");

            // An unrecognised duration code shows as "()".
            holder.txtDuration.setText("(" + getLeaveDuration(bean.getDuration()) + ")");


            // The flag is restored from the item because the holder may have shown another row.
            // The tag lets the click handler find this item.
            holder.cbApprove.setChecked(list.get(position).isChecked());
            holder.cbApprove.setTag(list.get(position));

            // Leaves of type 24 get no approval checkbox
            if(bean.getLeave_type_id().equalsIgnoreCase("24")){
                holder.cbApprove.setVisibility(View.GONE);
            }else {
                holder.cbApprove.setVisibility(View.VISIBLE);
            }

            // The attachment link is shown only when the item has a non-empty attachment value.
            if(!TextUtils.isEmpty(bean.getAttechment())){
                holder.txtAttachment.setVisibility(View.VISIBLE);
            }else {
                holder.txtAttachment.setVisibility(View.GONE);
            }


            // The cast requires the context passed to the constructor to be a TeamLeaveActivity.
            // Any other context makes this tap throw ClassCastException.
            holder.txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TeamLeaveActivity)context).showAttachmentPreviewDialog(bean.getAttechment());
                }
            });


            // Only user taps reach this listener. The setChecked during binding does not fire it,
            // so the callback sees real changes only.
            holder.cbApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    ManagerLeaveHistoryBean.Result leave = (ManagerLeaveHistoryBean.Result) cb.getTag();
                    leave.setChecked(cb.isChecked());
                    // The tagged item and the list entry both get the new flag before the listener
                    // is called.
                    list.get(position).setChecked(cb.isChecked());

                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemCheckListener(position, list.get(position));
                    }
                }
            });
            // Row taps go to onItemClickListener with the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(position, list.get(position));
                    }
                }
            });
        } catch (NumberFormatException e) {
            // Only a NumberFormatException is stopped here. Anything else thrown while binding
            // leaves the method.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reflects the shared list directly, so any change to it needs a notify call from the
        // caller.
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Hands back the live list, including the checked flags.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> adapterList() {
        return list;
    }

    /**
     * Holds the row's views, looked up once per inflation. This layout adds txtAttachment to the
     * shared set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtStatus, txtAppliedDate, txtDayCount, txtName, txtFromDate, txtToDate, txtDuration, txtLeaveName, txtCancelReason,txtLeaveReason;
        TextView txtFromDate1, txtToDate1,txtAttachment;
        ImageView imgStatus;
        LinearLayout llFromDate, llCancelReason,llLeaveReason;
        CheckBox cbApprove;

        public ViewHolder(View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtAppliedDate = itemView.findViewById(R.id.txtAppliedDate);
            txtToDate1 = itemView.findViewById(R.id.txtToDate1);
            txtFromDate1 = itemView.findViewById(R.id.txtFromDate1);
            txtDayCount = itemView.findViewById(R.id.txtDayCount);
            txtName = itemView.findViewById(R.id.txtName);
            txtFromDate = itemView.findViewById(R.id.txtFromDate);
            txtToDate = itemView.findViewById(R.id.txtToDate);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtLeaveName = itemView.findViewById(R.id.txtLeaveName);
            txtCancelReason = itemView.findViewById(R.id.txtCancelReason);
            txtLeaveReason = itemView.findViewById(R.id.txtLeaveReason);
            llCancelReason = itemView.findViewById(R.id.llCancelReason);
            llLeaveReason = itemView.findViewById(R.id.llLeaveReason);
            llFromDate = itemView.findViewById(R.id.llFromDate);
            cbApprove = itemView.findViewById(R.id.cbApprove);
            txtAttachment = itemView.findViewById(R.id.txtAttachment);

        }
    }


    /**
     * Tints a fresh bg_status drawable by multiplication. The red group matches in any case, but
     * Approved and Pending need exact case, and any other status is returned untinted.
     */
    private Drawable getColoredDrawable(String status) {
        Drawable shapeDrawable = context.getResources().getDrawable(R.drawable.bg_status);
        if (status.equalsIgnoreCase("Cancel") ||
                status.equalsIgnoreCase("Rejected") ||
                status.equalsIgnoreCase("Cancellation request")) {
            shapeDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.tomato), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Approved")) {
            shapeDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.greenBlue), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Pending")) {
            shapeDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.warmGreyTwo), PorterDuff.Mode.MULTIPLY));
        }
        return shapeDrawable;
    }

    /**
     * Returns the strip colour. All comparisons ignore case, and an unknown status yields 0, which
     * is a transparent colour.
     */
    private int getColoredStatus(String status) {
        int color = 0;
        if (status.equalsIgnoreCase("Cancel") ||
                status.equalsIgnoreCase("Rejected") ||
                status.equalsIgnoreCase("Cancellation request")) {
            color = ContextCompat.getColor(context, R.color.tomato);
        } else if (status.equalsIgnoreCase("Approved")) {
            color = ContextCompat.getColor(context, R.color.greenBlue);
        } else if (status.equalsIgnoreCase("Pending")) {
            color = ContextCompat.getColor(context, R.color.warmGreyTwo);
        }

        return color;

    }


    /**
     * Turns the codes f, sh and fh, in any case, into readable text, and anything else into "". A
     * null code throws.
     */
    private String getLeaveDuration(String duration) {
        String d = "";
        if (duration.equalsIgnoreCase("f")) {
            d = "Full Day";
        } else if (duration.equalsIgnoreCase("sh")) {
            d = "Second Half";
        } else if (duration.equalsIgnoreCase("fh")) {
            d = "First Half";
        }
        return d;
    }

    /**
     * Number of items currently flagged as checked, 0 when none or the list is empty.
     */
    public int getSelectedCount() {
        int i = 0;


        for (int j = 0; j < list.size(); j++) {

            ManagerLeaveHistoryBean.Result leave = list.get(j);
            if (leave.isChecked()) i++;

        }


        return i;
    }

    /**
     * Builds a comma-terminated id string in list order, such as "12,15," for two ticked rows, or
     * "" when none are ticked.
     */
    public String getSelectedLeaveId() {
       String leaveIds ="";


        for (int j = 0; j < list.size(); j++) {

            ManagerLeaveHistoryBean.Result leave = list.get(j);
            if (leave.isChecked()) leaveIds = leaveIds+leave.getLeave_id()+",";

        }


        return leaveIds;
    }

    /**
     * Flags every item and rebinds all rows. Items whose type hides the checkbox are flagged too,
     * and onItemCheckListener is not notified.
     */
    public void selectAllLeave() {
        for (int j = 0; j < list.size(); j++) {

            ManagerLeaveHistoryBean.Result leave = list.get(j);
            if (!leave.isChecked()) leave.setChecked(true);

        }

        notifyDataSetChanged();

    }

    /**
     * Clears every flag and rebinds all rows, without any listener callback.
     */
    public void unSelectAllLeave() {
        for (int j = 0; j < list.size(); j++) {

            ManagerLeaveHistoryBean.Result leave = list.get(j);
            if (leave.isChecked()) leave.setChecked(false);

        }

        notifyDataSetChanged();

    }

    /**
     * Returns the item at position. An out-of-range position throws IndexOutOfBoundsException.
     */
    public ManagerLeaveHistoryBean.Result getItem(int position) {
        return list.get(position);
    }

}
