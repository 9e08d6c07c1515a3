/*
 * Shows an array of strings as a menu list, with one menu_item row per entry that displays the
 * part after the first dash. Rows reuse their TextView through a holder kept in the tag.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;

public class ReasonsDialogListDataAdapter extends BaseAdapter {
    private String[] result;
    private KaoQinViewHolder holder;

    public ReasonsDialogListDataAdapter(String[] result) {
        this.result = result;
    }

    @Override
    public int getCount() {
        // The array must be non-null, because its length is read without a check.
        return result.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.menu_item, null);
            holder = new KaoQinViewHolder();
            holder.menu_item = (TextView) convertView.findViewById(R.id.menu_item);
            convertView.setTag(holder);
        } else {
            holder = (KaoQinViewHolder) convertView.getTag();
        }

        if (result != null && result.length > 0) {
            // Each entry needs at least one '-', or split[1] throws. For example, "2-Sick leave"
            // shows "Sick leave", and "a-b-c" shows only "b".
            String[] split = result[i].split("-");
            holder.menu_item.setText(split[1]);
        }
        return convertView;
    }

    class KaoQinViewHolder {
        TextView menu_item;

    }
}
