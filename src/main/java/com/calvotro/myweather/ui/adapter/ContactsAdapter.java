/*
 * Turns two inputs, the phone-book names and the saved contacts, into one flat row list for a
 * PinnedSectionListView, with title rows between the groups. Each setter and notifyDataSetChanged
 * rebuild mRows and mRowTypes together. Every adapter query (count, item, type, view) reads those
 * two lists by position. Section rows report the pinned view type, so the list keeps the current
 * group's title at its top. getView fills each contact row's tap intent with the fields that
 * identify that row.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.EditContactsActivity;
import com.calvotro.myweather.ui.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-book names and saved contacts. When saved contacts are set, each kind gets a pinned
 * section header. Tapping a name opens EditContactsActivity to add it; tapping a saved contact
 * opens it for editing.
 */
public class ContactsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View types: TYPE_SECTION is the one that isItemViewTypePinned reports as pinned and
     * isEnabled reports as not clickable.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    Context mContext;
    LayoutInflater mLayoutInflater;
    StyleController mStyleController;
    Presenter mPresenter;

    /**
     * Rows store indexes into this list, so it must not change without a rebuild.
     */
    List<String> mContactsList;
    /**
     * Null means saved contacts are not shown at all, which also drops both section titles; an
     * empty list still keeps the phone-book title.
     */
    List<LocationInfo> mSavedContacts;
    /**
     * Rows in display order: a String is a section title, a LocationInfo a saved contact and an
     * Integer the index of a phone-book name.
     */
    List<Object> mRows = new ArrayList<>();
    /**
     * View type of each row, kept at the same index as the row in mRows.
     */
    List<Integer> mRowTypes = new ArrayList<>();

    public ContactsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mStyleController = StyleController.getInstance(context);
        mPresenter = new Presenter(context);
    }

    /**
     * Either setter rebuilds the rows but does not notify, so an attached list shows the change
     * only after notifyDataSetChanged.
     */
    public void setContactsList(List<String> contactsList) {
        mContactsList = contactsList;
        buildRows();
    }

    public void setSavedContacts(List<LocationInfo> savedContacts) {
        mSavedContacts = savedContacts;
        buildRows();
    }

    /**
     * Saved contacts are read again, so contacts added or deleted meanwhile show on resume.
     */
    @Override
    public void notifyDataSetChanged() {
        // Reloads only when saved contacts are shown; a null list stays null, so a screen without
        // saved contacts never queries the presenter.
        if (mSavedContacts != null) {
            mSavedContacts = mPresenter.getSavedContactInfos();
        }
        buildRows();
        super.notifyDataSetChanged();
    }

    /**
     * Example: two saved contacts and three names give seven rows: the saved title, both contacts,
     * the phone title, then the indexes 0, 1 and 2.
     */
    private void buildRows() {
        mRows.clear();
        mRowTypes.clear();
        if (mSavedContacts != null && mSavedContacts.size() > 0) {
            addRow(mContext.getString(R.string.contacts_section_saved), TYPE_SECTION);
            for (LocationInfo info : mSavedContacts) {
                addRow(info, TYPE_ITEM);
            }
        }
        if (mContactsList != null && mContactsList.size() > 0) {
            // This tests for null rather than for size, so when saved contacts are enabled but
            // empty, the names still get their title.
            if (mSavedContacts != null) {
                addRow(mContext.getString(R.string.contacts_section_phone), TYPE_SECTION);
            }
            for (int i = 0; i < mContactsList.size(); i++) {
                addRow(i, TYPE_ITEM);
            }
        }
    }

    private void addRow(Object row, int type) {
        mRows.add(row);
        mRowTypes.add(type);
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants; ListView recycles views separately for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRowTypes.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows can't be clicked or selected.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public boolean isItemViewTypeSecondPinned(int viewType) {
        // No row is second-pinned, so only section titles stick at the top.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        // Section views are reused only for sections because getItemViewType keeps the types
        // apart; their style is applied once, when the view is inflated.
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_contacts_section, parent, false);
                mStyleController.setTextStyle((TextView) convertView.findViewById(R.id.title), 36);
                mStyleController.setViewBackground(convertView, 1);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText((String) row);
            return convertView;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            mStyleController.setTextStyle(viewHolder.title, 34);
            mStyleController.setTextStyle(viewHolder.subTitle, 35);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new intent is built on every bind and captured by the click listener, so a recycled
        // view always opens the contact it now shows.
        final Intent intent = new Intent(mContext, EditContactsActivity.class);
        if (row instanceof LocationInfo) {
            LocationInfo info = (LocationInfo) row;
            viewHolder.title.setText(info.getName());
            viewHolder.subTitle.setText(info.getCityName());
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            // A saved contact carries its city, token and id so it can be edited as an existing
            // entry; a phone-book name carries only the name.
            intent.putExtra("extra_city_name", info.getCityName());
            intent.putExtra("extra_city_name_en", info.getNameEn());
            intent.putExtra("extra_city_token", info.getToken());
            intent.putExtra("extra_contact_name", info.getName());
            intent.putExtra("extra_contact_key", info.getId());
        } else {
            // Integer rows are indexes into mContactsList, resolved at bind time.
            String name = mContactsList.get((Integer) row);
            viewHolder.title.setText(name);
            viewHolder.subTitle.setVisibility(View.GONE);
            intent.putExtra("extra_contact_name", name);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subTitle;
    }
}
