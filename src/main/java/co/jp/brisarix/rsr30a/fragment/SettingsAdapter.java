/*
 * Feeds SettingsItemData rows to a ListView, using one layout per row kind: title, setting with
 * current value, switch, or radio check. getItemViewType maps each item's type to a number, and
 * getView inflates or reuses a row of that kind, then copies the item's texts, state and normal or
 * gray colors into it through a cached ViewHolder. Switch taps are routed back as ListView item
 * clicks, and isEnabled makes disabled items unclickable.
 */
package co.jp.brisarix.rsr30a.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.fragment.SettingsItemData.ITEM_TYPE;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsItemData> {

    private LayoutInflater mInflater;

    public SettingsAdapter(Context context, List<SettingsItemData> objects) {
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Items of any other type, and null items, fall back to 0, the title layout.
        int result = 0;
        SettingsItemData settingsItemData = getItem(position);
        if (settingsItemData != null) {
            if (settingsItemData.type == ITEM_TYPE.SETTING) {
                result = 1;
            } else if (settingsItemData.type == ITEM_TYPE.SWITCH) {
                result = 2;
            } else if (settingsItemData.type == ITEM_TYPE.CHECK) {
                result = 3;
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every type returned by getItemViewType to be below this count.
        return ITEM_TYPE.values().length;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        // ListView only passes in a recycled convertView of the same view type, so the holder
        // taken from its tag matches the layout of that branch.
        ViewHolder holder = null;
        final SettingsItemData item = getItem(position);

        // タイトル
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_title, parent, false);
                holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                holder.textViewTitle.setText(item.textTitle);
            }
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.list_settings, parent, false);
                holder.textViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
                holder.textViewWord = (TextView)convertView.findViewById(R.id.textViewWord);
                holder.textViewSetting = (TextView)convertView.findViewById(R.id.textViewSetting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                holder.textViewTitle.setText(item.textTitle);
                holder.textViewWord.setText(item.textWord);
                holder.textViewSetting.setText(item.textSetting);
                // Both branches set colors explicitly because a recycled row keeps whatever colors
                // its previous item left on it.
                if (item.enabled == false) {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextTitle));
                    holder.textViewWord.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextWord));
                    holder.textViewSetting.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextSetting));
                } else {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextTitle));
                    holder.textViewWord.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextWord));
                    holder.textViewSetting.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextSetting));
                }
            }
        } else if (getItemViewType(position) == 2) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.list_switch, parent, false);
                holder.textViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
                holder.textViewWord = (TextView) convertView.findViewById(R.id.textViewWord);
                holder.toggleSwitch = (Switch) convertView.findViewById(R.id.toggleSwitch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                holder.textViewTitle.setText(item.textTitle);
                holder.textViewWord.setText(item.textWord);
                // The switch state is rewritten on every bind so a reused row does not show the
                // previous item's state.
                holder.toggleSwitch.setChecked(item.toggleSwitch);
                if (item.enabled == false) {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextTitle));
                    holder.textViewWord.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextWord));
                    // Switch自体をEnable=falseにする。
                    holder.toggleSwitch.setEnabled(false);
                } else {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextTitle));
                    holder.textViewWord.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextWord));
                    // Switch自体をEnable=trueにする。
                    holder.toggleSwitch.setEnabled(true);
                }
            }
            // Switchのクリックを ListView の onItemClickListener で処理
            holder.toggleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListView) parent).performItemClick(v, position, R.id.toggleSwitch);
                }
            });
        } else if (getItemViewType(position) == 3) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_check, parent, false);
                holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                holder.textViewTitle.setText(item.textTitle);
                // Radio state comes only from the item's checked flag; selecting one row does not
                // uncheck others here.
                holder.radioButton.setChecked(item.checked);
                if (item.enabled == false) {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mGrayColorTextTitle));
                    // RadioButton自体をEnable=falseにする。
                    holder.radioButton.setEnabled(false);
                } else {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(getContext(), item.mNormalColorTextTitle));
                    // RadioButton自体をEnable=trueにする。
                    holder.radioButton.setEnabled(true);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        SettingsItemData item = getItem(position);
        // A disabled item cannot be selected or clicked in the list.
        return item.enabled;
    }

    /**
     * Caches the row's child views; fields that a row's layout lacks stay null.
     */
    class ViewHolder {
        TextView textViewTitle;
        TextView textViewWord;
        TextView textViewSetting;
        Switch toggleSwitch;
        RadioButton radioButton;
    }
}
