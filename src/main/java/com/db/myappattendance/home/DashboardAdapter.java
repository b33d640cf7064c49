/*
 * Shows dashboard sections, each with a title and a nested RecyclerView of apps driven by a
 * DashboardSubAdapter. For each bound section that has apps, a new sub-adapter is created, and
 * this adapter registers itself as both its click and update listener. An app tap first checks the
 * network, then opens a web link, launches the installed app, or opens its Play Store page. A
 * favourite toggle makes the hosting MyAppsActivity reload its favourites. Section taps go to this
 * adapter's own OnItemClickListener.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.DashboardBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder>
        implements DashboardSubAdapter.OnItemClickListener, DashboardSubAdapter.UpdateListener {
    ArrayList<DashboardBean.Result> list;
    Context context;
    OnItemClickListener onItemClickListener;

    public DashboardAdapter(ArrayList<DashboardBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_dashboard, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        DashboardBean.Result item = list.get(position);
        viewHolder.txtTitle.setText(item.getSection_name());
        ArrayList<DashboardBean.Data> dashboardList = item.getData();
        // A sub-adapter is attached only when the section has apps. Sections with an empty data
        // list get none here.
        if (dashboardList.size() > 0) {
            DashboardSubAdapter dashboardSubAdapter = new DashboardSubAdapter(dashboardList, context);
            dashboardSubAdapter.setOnItemClickListener(this);
            dashboardSubAdapter.setOnUpdateListener(this);
            viewHolder.rvDashboardItem.setAdapter(dashboardSubAdapter);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            viewHolder.rvDashboardItem.setNestedScrollingEnabled(false);
        }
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

    /**
     * Called by each sub-adapter when an app row is tapped. Without a network connection nothing
     * is opened, and an alert is shown instead.
     */
    @Override
    public void onItemClickListener(int position, DashboardBean.Data item) {

        if (SharedObjects.isNetworkConnected(context)) {

            // For "web" entries, the package name field holds the address opened by a view intent.
            // Any other app type is treated as an Android package.
            if (item.getApp_type().equalsIgnoreCase("web")) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPakage_name()));
                context.startActivity(browserIntent);
            } else {
                String packageName = item.getPakage_name();
                // An installed app starts through its launch intent. Otherwise the Play Store
                // details page for the package id is opened.
                if (AppConstants.isAppInstalled(context, packageName)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

        } else {
            SharedObjects.showAlertDialog(context, context.getString(R.string.err_internet_title),
                    context.getString(R.string.err_internet));
        }
    }

    /**
     * Runs after a favourite is added or removed in a sub-list. The context must be a
     * MyAppsActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onUpdateListener() {
        ((MyAppsActivity) context).getFavApps();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        RecyclerView rvDashboardItem;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            rvDashboardItem = itemView.findViewById(R.id.rvDashboardItem);

        }

    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, DashboardBean.Result item);
    }

    /**
     * Returns the live section list.
     */
    public ArrayList<DashboardBean.Result> adapterList() {
        return list;
    }

    public DashboardBean.Result getItem(int position) {
        return list.get(position);
    }
}
