/*
 * Supplies the navigation drawer's list rows. Each MenuItemData becomes an inflated list_navdrawer
 * row whose icon and label come from the item's resourceId and text. Rows are recycled, and the
 * ViewHolder kept in each row's tag lets a reused row skip the child view lookups.
 */
package co.jp.brisarix.rsr30a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * CustomListAdapter
 *
 */
public class AdapterNavDrawer extends ArrayAdapter<MenuItemData> {
    private LayoutInflater mInflater;

    public AdapterNavDrawer(Context context, List<MenuItemData> objects) {
        // Passing 0 as the layout works because getView inflates each row itself and never uses
        // ArrayAdapter's default view.
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_navdrawer, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItemData item = getItem(position);
        // A null item leaves a recycled row showing the icon and text of whatever row it last
        // held.
        if (item != null) {
            holder.imageView.setImageResource(item.resourceId);
            holder.textView.setText(item.text);
        }

        return convertView;
    }
}
