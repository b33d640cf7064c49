/*
 * Shows help desk ticket records in a RecyclerView, one card for each Ticketdetails in the
 * caller's list. onCreateViewHolder inflates a card, and the ViewHolder caches its text views and
 * the two optional rows. onBindViewHolder fills them from the model at that position: it splits
 * the request date into day, month-year and time, and it hides the reply-date and comment rows
 * when those values are empty. The list is kept by reference, so the caller's changes to it show
 * up after a notify call. A tap on a row goes to the listener set with setOnItemClickListener, if
 * one is set.
 */
package com.db.myappattendance.it_helpdesk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.HDViewRequest;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class ITHelpDeskAdapter extends RecyclerView.Adapter<ITHelpDeskAdapter.ViewHolder> {

    Context context;

    OnItemClickListener onItemClickListener;

    /**
     * The same list the caller passed in. getItemCount, getItem and the click handler read it
     * directly, so it must not be null.
     */
    ArrayList<HDViewRequest.Ticketdetails> list;

    public interface OnItemClickListener {
        void onItemClickListener(int position, HDViewRequest.Ticketdetails bean);
    }

    /**
     * Can be set after rows are bound, because the click handler reads this field at tap time;
     * while it is null, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ITHelpDeskAdapter(ArrayList<HDViewRequest.Ticketdetails> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_it_helpdesk, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtDate1, txtUser, txtSubject, txtProblem, txtTime, txtTicketId, txtAssignTo, txtComment, txtReplyDate;

        LinearLayout llComment, llReplyDate;

        public ViewHolder(View itemView) {
            super(itemView);

            llComment = itemView.findViewById(R.id.llComment);
            llReplyDate = itemView.findViewById(R.id.llReplyDate);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDate1 = itemView.findViewById(R.id.txtDate1);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtProblem = itemView.findViewById(R.id.txtProblem);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtTicketId = itemView.findViewById(R.id.txtTicketId);
            txtAssignTo = itemView.findViewById(R.id.txtAssignTo);
            txtComment = itemView.findViewById(R.id.txtComment);
            txtReplyDate = itemView.findViewById(R.id.txtReplyDate);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            HDViewRequest.Ticketdetails model = list.get(position);

            // The converted text must have at least three space-separated parts, and its first
            // part at least three dash-separated parts; for example "d-m-y h:m a" gives "d", "m-y"
            // and "h:m a". If the date is empty, the date views keep whatever a recycled holder
            // last showed.
            if (!TextUtils.isEmpty(model.getRequest_date())) {

                // Display format is split into day, month-year and time parts
                String[] dateTimeParts = SharedObjects.convertDateFormat(model.getRequest_date(),
                        AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                        AppConstants.DATE_TIME_FORMAT_DISPLAY1).split(" ");
                String[] dateParts = dateTimeParts[0].split("-");

                holder.txtDate.setText(dateParts[0]);
                holder.txtDate1.setText(dateParts[1] + "-" + dateParts[2]);
                holder.txtTime.setText(dateTimeParts[1] + " " + dateTimeParts[2]);
            }

            // Each text view is set in both branches because holders are reused; without the else
            // branch, a previous ticket's text would stay on screen.
            if (!TextUtils.isEmpty(model.getName_display())) {
                holder.txtUser.setText(model.getName_display());
            } else {
                holder.txtUser.setText("");
            }
            if (!TextUtils.isEmpty(model.getSubject())) {
                holder.txtSubject.setText(model.getSubject());
            } else {
                holder.txtSubject.setText("");
            }
            if (!TextUtils.isEmpty(model.getIt_problem_desc())) {
                holder.txtProblem.setText(model.getIt_problem_desc());
            } else {
                holder.txtProblem.setText("");
            }
            if (!TextUtils.isEmpty(model.getIt_service_ticket_id())) {
                holder.txtTicketId.setText(model.getIt_service_ticket_id());
            } else {
                holder.txtTicketId.setText("");
            }
            if (!TextUtils.isEmpty(model.getAssignedto())) {
                holder.txtAssignTo.setText(model.getAssignedto());
            } else {
                holder.txtAssignTo.setText("");
            }

            // The row is shown or hidden in both branches for the same reason: a reused holder may
            // have the other state.
            if (!TextUtils.isEmpty(model.getReply_date())) {
                String reply_date = SharedObjects.convertDateFormat(model.getReply_date(),
                        AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                        AppConstants.DATE_TIME_FORMAT_DISPLAY1);

                holder.llReplyDate.setVisibility(View.VISIBLE);
                holder.txtReplyDate.setText(reply_date);
            } else {
                holder.llReplyDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getIsd_eng_comments())) {
                holder.llComment.setVisibility(View.VISIBLE);
                holder.txtComment.setText(model.getIsd_eng_comments());
            } else {
                holder.llComment.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind; it captures the bound position and reads
            // the list at that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(position, list.get(position));
                    }
                }
            });

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here, so other exceptions thrown while binding
            // reach the caller.
            e.printStackTrace();
        }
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
     * Returns the list the adapter displays, not a copy, so edits through it change what is shown.
     */
    public ArrayList<HDViewRequest.Ticketdetails> adapterList() {
        return list;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public HDViewRequest.Ticketdetails getItem(int position) {
        return list.get(position);
    }
}
