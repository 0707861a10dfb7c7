/*
 * Shows search results as two-line rows: the strings in an LsEntity's title list are joined with
 * commas for the first line, and its subtitle list for the second. Rows are recycled through a
 * ViewHolder tag, and text styles are applied only when a row is inflated. setResultList only
 * stores the list, so the caller must notify the list view itself.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.SearchResult;
import com.calvotro.myweather.presenter.StyleController;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {

    private List<SearchResult.LsEntity> mResultList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    StyleController mStyleController;

    public List<SearchResult.LsEntity> getResultList() {
        return mResultList;
    }

    public void setResultList(List<SearchResult.LsEntity> resultList) {
        mResultList = resultList;
    }

    public SearchResultListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mStyleController = StyleController.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // Reports 0 until a list is set, so the list view asks getView for no rows before results
        // arrive.
        return (mResultList != null) ? mResultList.size() : 0;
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
        // Stays null and is returned as null when no result list is set.
        View view = null;

        if (mResultList != null) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mLayoutInflater.inflate(R.layout.item_search_result, null);

                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);

                mStyleController.setTextStyle(viewHolder.title, 34);
                mStyleController.setTextStyle(viewHolder.subTitle, 35);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SearchResult.LsEntity result = mResultList.get(position);
            String title = "";
            String subTitle = "";
            // Each part gets a trailing comma, for example ["A","B"] gives "A,B,", and the trim
            // below cuts it to "A,B". An empty list leaves "", and the length check skips the
            // trim.
            for (String part : result.getTitle()) {
                title = title  + part + ",";
            }
            if (title.length() > 0) {
                // lastIndexOf finds the comma the loop appended last, so commas inside the parts
                // are kept.
                title = title.substring(0, title.lastIndexOf(","));
            }

            for (String part : result.getSubtitle()) {
                subTitle = subTitle + part + ",";
            }
            if (subTitle.length() > 0) {
                subTitle = subTitle.substring(0, subTitle.lastIndexOf(","));
            }

            viewHolder.title.setText(title);
            viewHolder.subTitle.setText(subTitle);

            view = convertView;
        }

        return view;
    }

    public static class ViewHolder {
        public TextView title;
        public TextView subTitle;
    }
}
