/*
 * Supplies a list view with one row per VPNPlanDTO from the list passed in. It inflates
 * plan_list_item only when no recycled row is offered, and fills the row's three text views on
 * every call.
 */
package com.melvivia.cyberprotectionpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.data.model.VPNPlanDTO;

import java.util.ArrayList;

/**
 * One row per plan: its type, display price, and validity with its unit.
 */
public class PlanListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is the caller's own list, not a copy, so getCount and getView see any later change to
     * it.
     */
    private final ArrayList<VPNPlanDTO> mPlans;

    public PlanListAdapter(Context context, ArrayList<VPNPlanDTO> plans) {
        mContext = context;
        mPlans = plans;
    }

    @Override
    public int getCount() {
        return mPlans.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions: the third row's id is 2, whatever plan it holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.plan_list_item, parent, false);
        }
        // Every field is set on each call because a recycled row still holds the last plan's text;
        // a plan with validity 30 and unit "days" shows "30 days".
        VPNPlanDTO plan = mPlans.get(position);
        ((TextView) row.findViewById(R.id.plan_type)).setText(plan.getPlanType());
        ((TextView) row.findViewById(R.id.plan_price)).setText(plan.getDisplayPrice());
        ((TextView) row.findViewById(R.id.plan_validity)).setText(plan.getValidityTime() + " " + plan.getValidityUnit());
        return row;
    }
}
