/*
 * Binds a list of LocationInfo to item_edit_city rows, each showing the city name that Presenter
 * derives from the info. The mode set at construction decides which controls a row shows. The
 * checked state comes either from mSelectedIndex or from the token list; row taps edit the token
 * list in place, and callers read it back through getResultTokens. remove and insert change the
 * list given to setDataList in place and then refresh, so deleting and reordering act on the
 * caller's own list.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;

import java.util.ArrayList;
import java.util.List;

/**
 * City rows of EditCityFragment. Mode 0 shows the delete and drag icons; mode 1 marks the
 * selected city; mode 2 toggles cities in and out of the result tokens on tap.
 */
public class EditCityListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    Presenter mPresenter;
    StyleController mStyleController;
    int mMode;
    /**
     * -1 means no row is selected, so no box is checked in mode 1.
     */
    int mSelectedIndex = -1;
    /**
     * May be null until it is set; getCount then reports no rows.
     */
    List<LocationInfo> mDataList;
    /**
     * Tokens of the chosen cities; null counts as empty, and the first tap on a null list creates
     * a new list, which callers must then fetch through getResultTokens.
     */
    List<String> mResultTokens;

    public EditCityListAdapter(Context context, int mode) {
        mContext = context;
        mMode = mode;
        mLayoutInflater = LayoutInflater.from(context);
        mPresenter = new Presenter(context);
        mStyleController = StyleController.getInstance(context);
    }

    public List<LocationInfo> getDataList() {
        return mDataList;
    }

    /**
     * Does not refresh; the view shows the new list after notifyDataSetChanged.
     */
    public void setDataList(List<LocationInfo> dataList) {
        mDataList = dataList;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    public List<String> getResultTokens() {
        return mResultTokens;
    }

    public void setResultTokens(List<String> resultTokens) {
        mResultTokens = resultTokens;
    }

    /**
     * The position must be valid for the current list, or List.remove throws. Together with insert
     * this moves a row: remove(2) followed by insert(info, 0) puts the third city first.
     */
    public void remove(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public void insert(LocationInfo info, int position) {
        mDataList.add(position, info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView cityName;
        View deleteIcon;
        View dragIcon;
        AppCompatCheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_edit_city, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            viewHolder.deleteIcon = convertView.findViewById(R.id.delete_icon);
            viewHolder.dragIcon = convertView.findViewById(R.id.drag_icon);
            viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.checkbox_checked);
            mStyleController.setTextStyle(viewHolder.cityName, 41);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LocationInfo info = mDataList.get(position);
        viewHolder.cityName.setText(mPresenter.getCityNameByInfo(info));

        // Every branch sets all three controls, so a row never depends on what a reused view
        // showed before.
        if (mMode == 0) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.dragIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.dragIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (mMode == 1) {
                // Checked only at the selected index; ticking the box does not change the index.
                viewHolder.checkBox.setChecked(position == mSelectedIndex);
            } else {
                viewHolder.checkBox.setChecked(mResultTokens != null && mResultTokens.contains(info.getToken()));
                // Mode 2 has no item click listener in the fragment; the row toggles itself.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mResultTokens == null) {
                            mResultTokens = new ArrayList<>();
                        }
                        // Toggles by token, so cities that share a token switch together;
                        // notifyDataSetChanged then redraws every box.
                        if (mResultTokens.contains(info.getToken())) {
                            mResultTokens.remove(info.getToken());
                        } else {
                            mResultTokens.add(info.getToken());
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }
}
