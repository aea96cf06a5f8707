/*
 * Binds a list of strings to a list view, one row per string, each shown in the title text of the
 * common popup list item layout. Rows are recycled through a holder stored in the view's tag, so
 * the title view is looked up only when a row view is first inflated.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdapter extends BaseAdapter {
    private List<String> data = new ArrayList<>();
    private LayoutInflater inflater;

    public PopupListAdapter(Context context, List<String> data) {
        // The caller's list is kept by reference and replaces the empty default list, so edits the
        // caller makes to it appear after notifyDataSetChanged.
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder2 holder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.common_popup_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_common_listpop_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.title.setText(data.get(i));
        return convertView;
    }

    public class ViewHolder2 {
        TextView title;
    }
}
