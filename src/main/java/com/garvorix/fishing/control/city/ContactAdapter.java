/*
 * Adapts a list of City objects to list rows and shows a letter header on the first row of each
 * group. Whether a row starts a group is found by comparing its pinyin with the previous row's, so
 * headers are only correct when the list is sorted by pinyin.
 */
package com.garvorix.fishing.control.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorix.fishing.R;

import java.util.List;

/**
 * City list: one row per city; the first row of each initial letter shows that letter above it.
 */
public class ContactAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<City> cities;
    private OnCityClickListener onCityClickListener;

    public ContactAdapter(Context context, List<City> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_contact, parent, false);
        }
        TextView letterTv = convertView.findViewById(R.id.letter);
        TextView nameTv = convertView.findViewById(R.id.name);
        final City city = cities.get(position);
        // For example, with "Guangzhou" then "Hangzhou" then "Hefei", Hangzhou gets letter "H" and
        // shows the header because Guangzhou does not start with "H". Hefei hides it because
        // Hangzhou does.
        String letter = city.getPinyin().substring(0, 1);
        boolean first = position == 0 || !cities.get(position - 1).getPinyin().startsWith(letter);
        // Visibility is set on every bind because a recycled view keeps the previous row's state.
        letterTv.setVisibility(first ? View.VISIBLE : View.GONE);
        letterTv.setText(letter);
        nameTv.setText(city.getName());
        // A fresh listener is set on each bind so the click reports the city now in this row, not
        // one the view held earlier.
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName());
                }
            }
        });
        return convertView;
    }

    public interface OnCityClickListener {
        void onCityClick(String name);
    }
}
