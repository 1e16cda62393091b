/*
 * Supplies rows for a navigation panel list, each with a label, a count text and an icon. Labels
 * and counts come from the caller's arrays and are matched by position, while icons come from a
 * fixed array of eight drawables in the same order. getView inflates a row once and caches its
 * views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.teldalor.moneyworlds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NavPanelListAdapter extends BaseAdapter {

    /**
     * Icons pair with menus by index, so menus may have at most eight entries and menuCounts must
     * be at least as long as menus, or getView throws ArrayIndexOutOfBoundsException.
     */
    private int[] menuImg = { R.drawable.ic_staff_member, R.drawable.ic_dsa_team, R.drawable.ic_apply_loan, R.drawable.ic_loan_list, R.drawable.ic_upload_documents, R.drawable.ic_document_required, R.drawable.ic_about_us, R.drawable.ic_logout };

    private LayoutInflater inflater = null;
    private String[] menus;
    private String[] menuCounts;

    NavPanelListAdapter(Context context, String[] menus, String[] menuCount) {
        this.menus = menus;
        menuCounts = menuCount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        return menus.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout params set on the row's root in XML are not
            // applied.
            convertView = inflater.inflate(R.layout.nav_list_template, null);

            viewHolder = new ViewHolder();
            viewHolder.txtMenu = convertView
                    .findViewById(R.id.mene_id);
            viewHolder.txtCount = convertView
                    .findViewById(R.id.count_id);
            viewHolder.imgMenu = convertView
                    .findViewById(R.id.menu_img);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtMenu.setText(menus[position]);
        viewHolder.txtCount.setText(menuCounts[position]);

            viewHolder.imgMenu.setImageResource(menuImg[position]);

        return convertView;
    }

    public class ViewHolder {
        TextView txtMenu, txtCount;
        ImageView imgMenu;
    }

}
