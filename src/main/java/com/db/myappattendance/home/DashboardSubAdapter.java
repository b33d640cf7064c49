/*
 * Shows the apps of one dashboard section as rows with a name, an icon and a favourite heart, and
 * keeps favourites per employee in a local database through DBHandler. The icon comes from the
 * installed package when there is one; otherwise Picasso loads it from the item's icon link.
 * Tapping the heart adds or removes the app for the current employee id, redraws all rows, then
 * calls the UpdateListener. Tapping the row goes to the OnItemClickListener. DashboardAdapter sets
 * both listeners right after construction.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.DashboardBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.DBHandler;
import com.db.myappattendance.utils.SharedObjects;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DashboardSubAdapter extends RecyclerView.Adapter<DashboardSubAdapter.ViewHolder> {
    ArrayList<DashboardBean.Data> list;
    Context context;
    OnItemClickListener onItemClickListener;
    UpdateListener updateListener;
    /**
     * Each adapter instance opens its own DBHandler and SharedObjects with the given context. The
     * employee id used as the favourites key comes from sharedObjects.getUserInfo().
     */
    DBHandler dbHandler;
    SharedObjects sharedObjects;

    public DashboardSubAdapter(ArrayList<DashboardBean.Data> list, Context context) {
        this.list = list;
        this.context = context;
        dbHandler = new DBHandler(context);
        sharedObjects = new SharedObjects(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional. Without it, a favourite change only redraws this list.
     */
    public void setOnUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_dashboard_sub, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final DashboardBean.Data item = list.get(position);

        viewHolder.txtName.setText(item.getApp_name());
        // An installed app uses its own launcher icon. Others fall back to the remote icon, with
        // the alert drawable shown while loading and on failure.
        if (AppConstants.isAppInstalled(context, item.getPakage_name())) {
            Drawable icon = AppConstants.getAppIcon(context, item.getPakage_name());
            viewHolder.imgIcon.setImageDrawable(icon);
        } else {
            Picasso.with(context).load(item.getIcon_link())
                    .placeholder(android.R.drawable.ic_dialog_alert)
                    .error(android.R.drawable.ic_dialog_alert)
                    .into(viewHolder.imgIcon);
        }

        // An empty favourites table skips the lookup and shows the unliked heart. Otherwise the
        // heart shows liked only if this employee has saved this app id.
        if (dbHandler.getCount() > 0) {
            if (dbHandler.isAppExist(sharedObjects.getUserInfo().getEmpl_id(), item.getId()))
                viewHolder.imgFav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like));
            else
                viewHolder.imgFav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlike));
        } else {
            viewHolder.imgFav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlike));
        }

        viewHolder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a saved app is deleted and an unsaved one is added. With an empty table
                // the app is always added.
                if (dbHandler.getCount() > 0) {
                    if (dbHandler.isAppExist(sharedObjects.getUserInfo().getEmpl_id(), item.getId()))
                        dbHandler.deleteApp(sharedObjects.getUserInfo().getEmpl_id(), item);
                    else
                        dbHandler.addApp(sharedObjects.getUserInfo().getEmpl_id(), item);
                } else
                    dbHandler.addApp(sharedObjects.getUserInfo().getEmpl_id(), item);
                // All rows are rebound so that every heart matches the database. The listener then
                // lets the parent refresh its favourites list.
                notifyDataSetChanged();
                if (updateListener != null) {
                    updateListener.onUpdateListener();
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, list.get(position));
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

    public ArrayList<DashboardBean.Data> adapterList() {
        return list;
    }

    public DashboardBean.Data getItem(int position) {
        return list.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgIcon, imgFav;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            imgFav = itemView.findViewById(R.id.imgFav);
        }


    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, DashboardBean.Data item);
    }

    /**
     * Notified after each favourite change made through the heart.
     */
    public interface UpdateListener {
        void onUpdateListener();
    }
}
