/*
 * Lists locations for picking one to share. Each row shows the city name from
 * Presenter.getCityNameByInfo and a selection icon on the row whose token equals mCurrentToken, or
 * on the first row when no token is set. The Presenter is created from the parent's context on the
 * first getView, since the constructor only builds an inflater. The setters only store values, so
 * the caller must refresh the list view after changing them.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;

import java.util.List;

public class ShareCityListAdapter extends BaseAdapter {

    Presenter mPresenter;
    /**
     * Compared with each LocationInfo's token to decide which row shows the selection icon; null
     * selects position 0 instead.
     */
    String mCurrentToken;
    List<LocationInfo> mLocationInfoList;
    private LayoutInflater mLayoutInflater;

    public List<LocationInfo> getLocationInfoList() {
        return mLocationInfoList;
    }

    public void setLocationInfoList(List<LocationInfo> locationInfoList) {
        mLocationInfoList = locationInfoList;
    }

    public String getCurrentToken() {
        return mCurrentToken;
    }

    public void setCurrentToken(String currentToken) {
        mCurrentToken = currentToken;
    }

    public ShareCityListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike getView, this does not check for null, so setLocationInfoList must be called
        // before the list view asks for a count.
        return mLocationInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (mLocationInfoList != null) {
            // Created once, on the first bind, and reused for all later rows.
            if (mPresenter == null) {
                mPresenter = new Presenter(parent.getContext());
            }

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mLayoutInflater.inflate(R.layout.item_share_city, null);

                viewHolder.iconSelect = (ImageView) convertView.findViewById(R.id.icon_select);
                viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_name);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.cityName.setText(mPresenter.getCityNameByInfo(mLocationInfoList.get(position)));

            // For example, a token matching only position 2 shows the icon on that row alone, and
            // a token matching no row shows no icon at all. Both branches set the visibility
            // explicitly, so a recycled row never keeps a stale icon.
            if (mCurrentToken != null) {
                if (mCurrentToken.equals(mLocationInfoList.get(position).getToken())) {
                    viewHolder.iconSelect.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.iconSelect.setVisibility(View.GONE);
                }
            }
            else {
                if (position == 0) {
                    viewHolder.iconSelect.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.iconSelect.setVisibility(View.GONE);
                }
            }

            view = convertView;
        }

        return view;
    }

    public static class ViewHolder {
        public TextView cityName;
        public ImageView iconSelect;
    }
}
