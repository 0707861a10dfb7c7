/*
 * Binds a list of ModuleListData entries to editable rows, each with a main checkbox, a title, an
 * optional subtitle, a drag icon and a container of sub-rows built from the entry's SubData list.
 * getView reuses rows through a ViewHolder kept as the view tag. It then reconciles the sub-row
 * container with the current SubData list by reusing, inflating and removing child views. Checkbox
 * listeners write check state straight back into the ModuleListData and SubData objects, so the
 * list returned by getDataList carries the user's edits. switchItem reorders that same list in
 * place and refreshes it, refusing any move whose target entry is fixed.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.ModuleListData;
import com.calvotro.myweather.presenter.StyleController;

import java.util.List;

public class ModuleListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; setDataList stores the reference, and both the
     * checkbox listeners and switchItem change it in place.
     */
    List<ModuleListData> mDataList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    StyleController mStyleController;

    public List<ModuleListData> getDataList() {
        return mDataList;
    }

    /**
     * Returns this so calls can be chained. It does not call notifyDataSetChanged, so the caller
     * refreshes the list view after swapping data.
     */
    public ModuleListAdapter setDataList(List<ModuleListData> dataList) {
        mDataList = dataList;
        return this;
    }

    public ModuleListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mStyleController = StyleController.getInstance(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reports 0 until a list is set, so the list view asks getView for no positions before
        // data arrives.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed here; callers read entries through getDataList instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no list set, convertView is returned unchanged and nothing is bound.
        if (mDataList != null) {

            final ModuleListData data = mDataList.get(position);

            final ViewHolder viewHolder;
            // One-time setup runs only for a freshly inflated row: the button drawable and text
            // styles stay on the views when the row is recycled, so they need not be reapplied.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mLayoutInflater.inflate(R.layout.item_edit_module, null);

                viewHolder.dragIcon = (ImageView) convertView.findViewById(R.id.drag_icon);
                viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.checkbox_checked);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
                viewHolder.subContainer = (LinearLayout) convertView.findViewById(R.id.container_sub);

                viewHolder.checkBox.setButtonDrawable(R.drawable.ic_check_button);

                mStyleController.setTextStyle(viewHolder.title, 50);
                mStyleController.setTextStyle(viewHolder.subTitle, 52);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call, because a recycled holder still shows the
            // values of whichever position used it last.
            viewHolder.title.setText(data.getTitle());
            if (data.getSubTitle() != null) {
                viewHolder.subTitle.setVisibility(View.VISIBLE);
                viewHolder.subTitle.setText(data.getSubTitle());
            }
            else {
                viewHolder.subTitle.setVisibility(View.GONE);
            }

            // Fixed entries hide the drag handle; switchItem likewise refuses to drop anything
            // onto a fixed entry.
            if (data.isFixed()) {
                viewHolder.dragIcon.setVisibility(View.GONE);
            }
            else {
                viewHolder.dragIcon.setVisibility(View.VISIBLE);
            }

            // A recycled row may have had its container hidden by an unchecked folded module.
            viewHolder.subContainer.setVisibility(View.VISIBLE);

            // Kept final so the main checkbox listener below can check it after binding.
            final List<ModuleListData.SubData> subDatas = data.getSubDatas();
            if (subDatas != null) {
                // The loops below reconcile existing children with the data. For example, if a
                // recycled row holds 3 sub-rows and the entry has 5 SubData, indices 0 to 2 are
                // rebound and 3 to 4 are inflated and appended. If the entry has 2, indices 0 to 1
                // are rebound and the surplus loop removes index 2.
                int count = subDatas.size();

                int childCount = viewHolder.subContainer.getChildCount();

                // A container that already has children is reconciled in place; an empty one is
                // filled from scratch in the else branch.
                if (childCount > 0) {
                    for (int i = 0; i < count; i++) {
                        final ModuleListData.SubData subData = subDatas.get(i);
                        View subView;

                        if (i < childCount) {
                            subView = viewHolder.subContainer.getChildAt(i);
                        }
                        else {
                            subView = mLayoutInflater.inflate(R.layout.include_edit_module_sub, null);
                        }

                        // Each sub-row is hidden on its own when the entry is folded and
                        // unchecked, even though the container was made visible just above.
                        if (data.isFold() && !data.isChecked()) {
                            subView.setVisibility(View.GONE);
                        }
                        else {
                            subView.setVisibility(View.VISIBLE);
                        }

                        final AppCompatCheckBox subCheckBox = (AppCompatCheckBox) subView.findViewById(R.id.checkbox_checked);
                        TextView subTitle = (TextView) subView.findViewById(R.id.title);
                        TextView subSubTitle = (TextView) subView.findViewById(R.id.sub_title);

                        // Drawable and text styles are applied on every bind here, for reused and
                        // new sub-rows alike.
                        subCheckBox.setButtonDrawable(R.drawable.ic_check_button_small);

                        mStyleController.setTextStyle(subTitle, 50);
                        mStyleController.setTextStyle(subSubTitle, 52);

                        // The listener is cleared before restoring the state, so setChecked does
                        // not fire a listener left by an earlier binding and write into another
                        // entry's SubData.
                        subCheckBox.setOnCheckedChangeListener(null);
                        subCheckBox.setChecked(subData.isChecked());
                        // Stores the sub-state in its SubData. Checking a sub-box while the main
                        // box is unchecked also checks the main box and the entry, without firing
                        // the main listener. It then installs a replacement main listener that
                        // syncs container visibility and every sub-box but does not change each
                        // sub-row's own visibility. Unchecking a sub-box never unchecks the main
                        // box.
                        subCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                subData.setChecked(isChecked);
                                if (isChecked && !viewHolder.checkBox.isChecked()) {
                                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                                    viewHolder.checkBox.setChecked(isChecked);
                                    data.setChecked(isChecked);
                                    viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            data.setChecked(isChecked);

                                            if (data.isFold() && !isChecked) {
                                                viewHolder.subContainer.setVisibility(View.GONE);
                                            }
                                            else {
                                                viewHolder.subContainer.setVisibility(View.VISIBLE);
                                            }

                                            for (int i = 0; i < viewHolder.subContainer.getChildCount(); i++) {
                                                View childView = viewHolder.subContainer.getChildAt(i);
                                                AppCompatCheckBox childCheckBox = (AppCompatCheckBox) childView.findViewById(R.id.checkbox_checked);
                                                // Each setChecked here fires that sub-box's own
                                                // listener, which copies the new state into its
                                                // SubData; with the main box now set, that listener
                                                // does nothing further.
                                                childCheckBox.setChecked(isChecked);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        subTitle.setText(subData.getTitle());
                        if (subData.getSubTitle() != null) {
                            subSubTitle.setVisibility(View.VISIBLE);
                            subSubTitle.setText(subData.getSubTitle());
                        }
                        else {
                            subSubTitle.setVisibility(View.GONE);
                        }
                        // New sub-rows are appended only after they are bound, at index i, so
                        // child order keeps matching SubData order.
                        if (i >= childCount) {
                            viewHolder.subContainer.addView(subView);
                        }
                    }
                    if (childCount > count) {
                        // remove surplus rows from the end so indices stay valid
                        for (int i = childCount - 1; i >= count; i--) {
                            if (viewHolder.subContainer != null && viewHolder.subContainer.getChildAt(i) != null) {
                                viewHolder.subContainer.removeViewAt(i);
                            }
                        }
                    }
                }
                else {
                    // The container is empty here, so every SubData gets a newly inflated sub-row,
                    // bound the same way as in the reuse branch.
                    for (int i = 0; i < count; i++) {
                        final ModuleListData.SubData subData = subDatas.get(i);
                        View subView = mLayoutInflater.inflate(R.layout.include_edit_module_sub, null);

                        if (data.isFold() && !data.isChecked()) {
                            subView.setVisibility(View.GONE);
                        }
                        else {
                            subView.setVisibility(View.VISIBLE);
                        }

                        final AppCompatCheckBox subCheckBox = (AppCompatCheckBox) subView.findViewById(R.id.checkbox_checked);
                        subCheckBox.setButtonDrawable(R.drawable.ic_check_button_small);
                        TextView subTitle = (TextView) subView.findViewById(R.id.title);
                        TextView subSubTitle = (TextView) subView.findViewById(R.id.sub_title);

                        mStyleController.setTextStyle(subTitle, 50);
                        mStyleController.setTextStyle(subSubTitle, 52);

                        subCheckBox.setOnCheckedChangeListener(null);
                        subCheckBox.setChecked(subData.isChecked());
                        subCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                subData.setChecked(isChecked);
                                if (isChecked && !viewHolder.checkBox.isChecked()) {
                                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                                    viewHolder.checkBox.setChecked(isChecked);
                                    data.setChecked(isChecked);
                                    viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            data.setChecked(isChecked);

                                            if (data.isFold() && !isChecked) {
                                                viewHolder.subContainer.setVisibility(View.GONE);
                                            }
                                            else {
                                                viewHolder.subContainer.setVisibility(View.VISIBLE);
                                            }

                                            for (int i = 0; i < viewHolder.subContainer.getChildCount(); i++) {
                                                View childView = viewHolder.subContainer.getChildAt(i);
                                                AppCompatCheckBox childCheckBox = (AppCompatCheckBox) childView.findViewById(R.id.checkbox_checked);
                                                childCheckBox.setChecked(isChecked);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        subTitle.setText(subData.getTitle());
                        if (subData.getSubTitle() != null) {
                            subSubTitle.setVisibility(View.VISIBLE);
                            subSubTitle.setText(subData.getSubTitle());
                        }
                        else {
                            subSubTitle.setVisibility(View.GONE);
                        }

                        viewHolder.subContainer.addView(subView);
                    }
                }
            }
            else {
                // A null SubData list empties the container, so a recycled row shows no sub-rows
                // from its previous entry.
                viewHolder.subContainer.removeAllViews();
            }

            // The listener is cleared before restoring the state for the same reason as for the
            // sub-boxes. The listener set next replaces the one from an earlier binding or from a
            // sub-box listener.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(data.isChecked());
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setChecked(isChecked);

                    // Unchecking a folded entry hides the whole sub-row container; checking it, or
                    // any change on an unfolded entry, shows it.
                    if (data.isFold() && !isChecked) {
                        viewHolder.subContainer.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.subContainer.setVisibility(View.VISIBLE);
                    }

                    // Sets every sub-box to the main state. Each setChecked fires that sub-box's
                    // listener, which copies the state into its SubData.
                    if (subDatas != null) {
                        for (int i = 0; i < viewHolder.subContainer.getChildCount(); i++) {
                            View subView = viewHolder.subContainer.getChildAt(i);
                            // sub-rows hidden at bind show with the container
                            subView.setVisibility(View.VISIBLE);
                            AppCompatCheckBox subCheckBox = (AppCompatCheckBox) subView.findViewById(R.id.checkbox_checked);
                            subCheckBox.setChecked(isChecked);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Moves the entry at fromPosition to toPosition and shifts the entries between them. For
     * example, [A,B,C,D] from 0 to 2 becomes [B,C,D] after the remove and [B,C,A,D] after the add.
     * Only the target is checked: a null or fixed entry at toPosition aborts the move. The list
     * must be set, and out-of-range positions make List.get throw IndexOutOfBoundsException.
     */
    public void switchItem(int fromPosition, int toPosition) {

        if (fromPosition <= mDataList.size()) {
            ModuleListData targetData = mDataList.get(toPosition);

            if (targetData == null || targetData.isFixed()) {
                return;
            }

            ModuleListData data = mDataList.get(fromPosition);
            mDataList.remove(fromPosition);
            mDataList.add(toPosition, data);
            notifyDataSetChanged();
        }
    }

    /**
     * Child views looked up once per inflated row and stored as its tag, so rebinding skips
     * findViewById for the main row.
     */
    public static class ViewHolder {
        public ImageView dragIcon;
        public AppCompatCheckBox checkBox;
        public TextView title, subTitle;
        public LinearLayout subContainer;
    }

}
