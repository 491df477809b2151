/*
 * Binds a list of consignee addresses to rows and turns row taps into set-default, delete and edit
 * actions. setConsignees copies the given entries into the adapter's own list and refreshes;
 * getView binds each row through a ViewHolder cached in the row's tag, switching between manage
 * mode and selection mode and marking the default entry. Each bind attaches a fresh
 * AddressClickListener that holds that row's consignee and handles the row buttons as well as the
 * confirm and cancel buttons of its delete dialog. Requests and the edit screen are started only
 * when the tapped view's context is an AddressAdministrationActivity. selectedConsignee, set from
 * outside, decides whether an edited or deleted entry counts as the current one.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.bean.ConsigneeInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSetConsigneeDefult;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

    /**
     * The adapter owns this list: setConsignees copies entries into it, and getConsignees hands
     * back this same list, so changes made through it show only after notifyDataSetChanged.
     */
    private ArrayList<ConsigneeInfo> consignees = new ArrayList<ConsigneeInfo>();
    /**
     * Compared by id in the edit and delete handlers; while it is null, no entry counts as the
     * current one.
     */
    private ConsigneeInfo selectedConsignee;

    public ConsigneeInfo getConsignee(int position) {
        return consignees.get(position);
    }

    public ArrayList<ConsigneeInfo> getConsignees() {
        return consignees;
    }

    public void setSelectedConsignee(ConsigneeInfo selectedConsignee) {
        this.selectedConsignee = selectedConsignee;
    }

    /**
     * Clears before copying, so the list is replaced, not appended to; a null argument throws
     * NullPointerException from addAll after the old entries are already gone.
     */
    public void setConsignees(ArrayList<ConsigneeInfo> consignees) {
        this.consignees.clear();
        this.consignees.addAll(consignees);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consignees.size();
    }

    @Override
    public Object getItem(int position) {
        return getConsignee(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setConsignees reorders or replaces the
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for new rows; a recycled row takes its holder
        // from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_receiving, parent, false);
            holder.ivAddress = convertView.findViewById(R.id.iv_address);
            holder.vSelect = convertView.findViewById(R.id.v_select);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_address_phone);
            holder.rlCompile = (RelativeLayout) convertView.findViewById(R.id.rl_compile);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.llDefault = (LinearLayout) convertView.findViewById(R.id.ll_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsigneeInfo consignee = getConsignee(position);
        // isManage switches the row between manage mode (edit controls shown, ivAddress hidden at
        // the later step) and selection mode (controls hidden, ivAddress shown).
        holder.rlCompile.setVisibility(consignee.isManage ? View.VISIBLE : View.GONE);
        // Both indicators use the same rule: the check icon for the default entry, the circle
        // background for every other entry.
        Drawable drawable = parent.getContext().getResources().getDrawable(consignee.isdefult ? R.drawable.icon_gou1 : R.drawable.view_bg_circle);
        holder.ivAddress.setBackgroundDrawable(drawable);
        drawable = parent.getContext().getResources().getDrawable(consignee.isdefult ? R.drawable.icon_gou1 : R.drawable.view_bg_circle);
        holder.vSelect.setBackgroundDrawable(drawable);
        holder.ivAddress.setVisibility(consignee.isManage ? View.GONE : View.VISIBLE);
        holder.tvName.setText(consignee.consignee);
        holder.tvPhone.setText(consignee.consigneemobile);
        // The default entry gets a colored "[默认地址]" prefix rendered through Html.fromHtml; other
        // entries show address and consigneeaddress joined with no separator.
        if (consignee.isdefult) {
            String address = "<font color='#FD6363'>[默认地址]</font>" + consignee.address + consignee.consigneeaddress;
            holder.tvAddress.setText(Html.fromHtml(address));
        } else {
            holder.tvAddress.setText(consignee.address + consignee.consigneeaddress);
        }
        // A new listener on every bind ties the three buttons to this position's consignee, so a
        // recycled row never acts on the entry it showed before.
        AddressClickListener listener = new AddressClickListener(consignee);
        holder.llDefault.setOnClickListener(listener);
        holder.llDelete.setOnClickListener(listener);
        holder.llEdit.setOnClickListener(listener);

        return convertView;
    }

    private static class ViewHolder {
        View ivAddress;
        TextView tvName;
        TextView tvAddress;
        TextView tvPhone;
        RelativeLayout rlCompile;
        LinearLayout llDelete;
        LinearLayout llEdit;
        LinearLayout llDefault;
        View vSelect;
    }

    /**
     * One instance serves the row buttons and also its own dialog's confirm and cancel buttons, so
     * the dialog and context fields carry over from the delete tap to the confirm tap.
     */
    private class AddressClickListener implements View.OnClickListener {
        private ConsigneeInfo consignee;
        private HintDialog dialog;
        private Context context;

        AddressClickListener(ConsigneeInfo consigneeInfo) {
            consignee = consigneeInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_default:
                    // Tapping an entry that is already the default does nothing; otherwise a POST
                    // with request code 1 goes to the hosting activity.
                    if (!consignee.isdefult) {
                        context = v.getContext();
                        if (context instanceof AddressAdministrationActivity) {
                            RequestSetConsigneeDefult request = new RequestSetConsigneeDefult("/merchant/SetConsigneeDefult");
                            request.setId(consignee.id);
                            NetRequest netRequest = new NetRequest(request, 1);
                            netRequest.setMethod(NetRequest.METHOD.POST).buildUIDefault();
                            ((AddressAdministrationActivity) context).sendRequest(netRequest);
                        }
                    }
                    break;
                case R.id.ll_delete:
                    context = v.getContext();
                    // The dialog is created once per listener and reused if delete is tapped again
                    // on the same bind.
                    if (dialog == null) {
                        dialog = new HintDialog(context);
                    }
                    dialog.setupDialog(Color.parseColor("#71D995"));
                    dialog.setTitle("确定要删除此收货地址吗?");
                    dialog.setConfirmListener(this);
                    dialog.setCancelListener(this);
                    dialog.show();
                    break;
                case R.id.ll_edit:
                    context = v.getContext();
                    if (context instanceof AddressAdministrationActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ConsigneeInfo", consignee);
                        // Whether the edited address is the currently selected one
                        bundle.putBoolean("Current", selectedConsignee != null && consignee.id == selectedConsignee.id);
                        // The activity receives the edit result under request code 999.
                        CommonUtils.startActivityForResult((AddressAdministrationActivity) context, AddAddressActivity.class, 999, bundle);
                    }
                    break;
                case R.id.bt_cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.bt_confirm:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Uses the context captured when the delete dialog was opened
                    if (context instanceof AddressAdministrationActivity) {
                        // The set-default request type is reused for deletion; only the path
                        // differs and it carries just the id, sent as GET instead of POST.
                        RequestSetConsigneeDefult request = new RequestSetConsigneeDefult("/merchant/DeleteConsignee");
                        request.setId(consignee.id);
                        // Request code 2 marks deletion of the current selection and 1 any other
                        // entry, e.g. with selectedConsignee.id 5, deleting the entry with id 5
                        // sends 2. Code 1 is also what the set-default tap uses.
                        NetRequest netRequest = new NetRequest(request, selectedConsignee != null && consignee.id == selectedConsignee.id ? 2 : 1);
                        netRequest.setMethod(NetRequest.METHOD.GET).buildUIDefault();
                        ((AddressAdministrationActivity) context).sendRequest(netRequest);
                    }
                    break;
            }
        }
    }
}
