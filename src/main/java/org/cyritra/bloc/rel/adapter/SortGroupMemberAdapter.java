/*
 * Binds a list of GroupMemberBean entries to rows that show a name, a letter header and an invite
 * button. Rows are grouped by the first character of each member's sort letters. getView asks the
 * two section methods whether a row opens its group, and shows the header only then. The invite
 * button starts an SMS to that member's phone, and updateListView swaps in a new list and redraws.
 */
package org.cyritra.bloc.rel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import org.cyritra.bloc.rel.bean.GroupMemberBean;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * 展示好友列表 
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer
{
    private List<GroupMemberBean>    groupMembers = null;
    private Context mContext;


    public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> groupMembers) {
        this.mContext = mContext;
        this.groupMembers = groupMembers;
    }

    /**
     * 更新列表
     */
    public void updateListView(List<GroupMemberBean> list){
        // The list is stored by reference, not copied; notifyDataSetChanged makes the ListView
        // rebind its visible rows from it.
        this.groupMembers = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.groupMembers.size();
    }

    public Object getItem(int position) {
        return groupMembers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        GroupMemberBean member = groupMembers.get(position);
        final ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the row's tag; recycled
        // rows reuse them from there.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    JResUtil.instance(mContext).ID(R.layout.usercenter_sdk_contact_item_listview), null);
            viewHolder.nameText = (TextView) view.findViewById(JResUtil.instance(mContext).ID(R.id.uc_sdk_contact_item_txt_name));
            viewHolder.catalogText = (TextView) view.findViewById(JResUtil.instance(mContext).ID(R.id.uc_sdk_contact_item_txt_catalog));
            viewHolder.inviteButton = (Button) view.findViewById(JResUtil.instance(mContext).ID(R.id.uc_sdk_contact_item_btn_invite));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.inviteButton.setTag(Integer.valueOf(position));
        // The listener is reattached on each bind because a recycled row may now show another
        // position; the member is read from groupMembers when the button is tapped.
        viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GroupMemberBean group = groupMembers.get(position);
                String phone = group.getPhone();
                String name = group.getName();
                JARLog.d("button onclick, getItem", "position=" + position + ", phone=" + phone + ", name=" + name);
                sendSms(phone);
            }
        });

        int section = getSectionForPosition(position);
        // With sort letters A, A, B, rows 0 and 2 are the first position of their section and show
        // headers A and B, while row 1 hides its header.
        if(position == getPositionForSection(section)){
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(member.getSortLetters());
        }else{
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(this.groupMembers.get(position).getName());
        return view;
    }

    public Object[] getSections() {
        return null;
    }

    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter as stored, e.g. 'B' gives 66, so
        // sort letters must be non-empty.
        return groupMembers.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan for the first member whose upper-cased first letter matches, so each row
        // bind costs up to one pass over the list; returns -1 when none match.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = groupMembers.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private void sendSms(String phone) {
        JARLog.d("try send Sms", "sms=" + Constants.SMS);
        // Addresses the SMS composer through an smsto: URI and prefills Constants.SMS through the
        // sms_body extra.
        Uri smsUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", Constants.SMS);
        mContext.startActivity(intent);
    }

    final static class ViewHolder {
        TextView catalogText;
        TextView nameText;
        Button   inviteButton;
    }

}
