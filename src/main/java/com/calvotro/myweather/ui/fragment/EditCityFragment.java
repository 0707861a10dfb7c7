/*
 * Shows a city list in one of three modes chosen by the mode argument: 0 edits the saved list, 1
 * picks one city and 2 picks several from all cities. In mode 0 a header row toggles locating
 * behind a permission check, rows are removed after a confirm dialog and reordered by dragging,
 * and onPause saves the adapter's list if anything changed. In mode 1 a tap stores that city's
 * token, sets the activity result through sendResult and finishes. In mode 2 the host calls
 * sendResult to read the ticked tokens. onCreate reads the arguments before onCreateView builds
 * the list, since initListView branches on mode.
 */
package com.calvotro.myweather.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.EditCityListAdapter;
import com.calvotro.myweather.ui.adapter.ListFloatViewManager;
import com.calvotro.myweather.utils.LocationHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表的编辑界面，具有多种显示模式，包括编辑模式， 选择单个城市，选择多个城市
 */
public class EditCityFragment extends BaseFragment {

    /**
     * Bound in onCreateView by ButterKnife.bind, which has to run before initListView touches this
     * view.
     */
    @Bind(R.id.city_list)
    DragSortListView mDragSortListView;

    EditCityListAdapter cityListAdapter;

    /**
     * Created only in mode 0 as part of the list header, so it stays null in the other modes; the
     * permission callback checks it for that reason.
     */
    SwitchCompat locatedSwitch;

    Presenter presenter;
    StyleController styleController;

    //记录本次编辑是否改变了数据
    boolean dataChanged = false;

    /**
     * Rows shown by the adapter; for mode 0 they are loaded in onResume, for modes 1 and 2 in
     * initListView.
     */
    List<LocationInfo> locationInfos;

    /**
     * Tokens passed in as the current selection, later overwritten with the chosen tokens that
     * sendResult puts in the result Intent.
     */
    String[] tokens;

    /**
     * 0 edits, 1 picks a single city, 2 picks several; defaults to 0 when the argument is absent.
     */
    int mode;

    /**
     * Packs mode and tokens into the arguments Bundle so they survive re-creation and are read
     * back in onCreate under the same keys.
     */
    public static EditCityFragment getInstance(int mode, String[] tokens) {
        EditCityFragment editCityFragment = new EditCityFragment();
        Bundle args = new Bundle();
        args.putInt("Arg_Mode", mode);
        args.putStringArray("Arg_Tokens", tokens);
        editCityFragment.setArguments(args);
        return editCityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        presenter = new Presenter(getActivity());

        if (getArguments() != null) {
            mode = getArguments().getInt("Arg_Mode", 0);
            tokens = getArguments().getStringArray("Arg_Tokens");
        }


    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_edit_city, container, false);
        ButterKnife.bind(EditCityFragment.this, rootView);

        styleController = StyleController.getInstance(getActivity());
        initListView(inflater, container, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mode 0 gets its data here rather than in initListView, and reloads the saved list on
        // every resume.
        if (mode == 0) {
            locationInfos = presenter.getSavedLocationInfos();
            cityListAdapter.setDataList(locationInfos);
            cityListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化城市列表 不同模式采用不同的数据，有些模式只需要选择一个城市，有些模式可以同时选择多个城市
     *
     * @param inflater
     * @param container
     * @param rootView
     */
    private void initListView(LayoutInflater inflater, ViewGroup container, View rootView) {

        // The adapter also receives the mode; the switch below picks the data and listeners for
        // each mode, and any other mode value gets no data or listeners except dragging.
        cityListAdapter = new EditCityListAdapter(getActivity(), mode);
        switch (mode) {
            case 0:


                // The header reuses the city row layout with the delete and drag icons hidden and
                // the switch shown, so it looks like a row but offers no remove or drag handle.
                View header = inflater.inflate(R.layout.item_edit_city, null);
                header.findViewById(R.id.delete_icon).setVisibility(View.GONE);
                header.findViewById(R.id.drag_icon).setVisibility(View.GONE);
                final TextView cityName = (TextView) header.findViewById(R.id.city_name);
                cityName.setText(getString(R.string.edit_city_current_location));

                locatedSwitch = (SwitchCompat) header.findViewById(R.id.located);
                locatedSwitch.setVisibility(View.VISIBLE);
                locatedSwitch.setChecked(SharedPreferenceHelper.isLocated(getActivity()));
                locatedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        //如果需要定位那么需要检查权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isChecked) {
                            // Reached on Android 6 or later when the switch is turned on; locating
                            // is stored and started only if both fine and coarse location are
                            // already granted.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                SharedPreferenceHelper.setIsLocated(getActivity(), true);
                                dataChanged = true;
                                // the located page joins Today once the city is found
                                LocationHelper.getLocationInfo(getActivity());
                            } else {

                                // Request code 123 is matched in onRequestPermissionsResult, which
                                // turns the switch back on if the grant succeeds.
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                        123);
                                // Unchecking here fires this listener again with isChecked false,
                                // which takes the else branch and stores locating as off until
                                // permission is granted.
                                locatedSwitch.setChecked(false);
                            }
                        }else{
                            // Before Android 6, or when switching off, the stored flag simply
                            // follows the switch.
                            SharedPreferenceHelper.setIsLocated(getActivity(), isChecked);
                            dataChanged = true;
                        }

                    }
                });
                styleController.setTextStyle(cityName, 41);

                // The header is added before setAdapter below, as a ListView header needs to be on
                // older Android versions.
                mDragSortListView.addHeaderView(header);

                mDragSortListView.setFloatViewManager(new ListFloatViewManager(mDragSortListView));
                final String cancelString = getString(R.string.cancel);
                final String confirmString = getString(R.string.confirm);
                //删除监听
                mDragSortListView.setRemoveListener(new DragSortListView.RemoveListener() {
                    @Override
                    public void remove(final int i) {

                        //需要确认是否删除
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.delete_confirm))

                                .setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel leaves the data as it is and only redraws the
                                        // list.
                                        cityListAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dataChanged = true;

                                        // There is nothing to remove from an empty list, though
                                        // dataChanged has already been set above.
                                        if (cityListAdapter.getDataList() != null && cityListAdapter.getDataList().size() == 0) {
                                            return;
                                        }
                                        //移除该城市的天气缓存
                                        SharedPreferences sharedPreferences = SharedPreferenceHelper.getWeatherPreference(getActivity());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // The token is read before cityListAdapter.remove(i),
                                        // because after the removal index i points at the next
                                        // city; the weather cached under that token is dropped
                                        // with the city.
                                        editor.remove(cityListAdapter.getDataList().get(i).getToken());
                                        editor.apply();
                                        // Drops the row from the adapter's list, which onPause
                                        // later saves because dataChanged is set.
                                        cityListAdapter.remove(i);
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Runs after either button or a dismissal outside the
                                        // dialog, so the list is redrawn in every case.
                                        cityListAdapter.notifyDataSetChanged();
                                    }
                                })
                                .show();
                    }
                });
                cityListAdapter.setDataList(locationInfos);
                break;
            case 1:
                // Mode 1 lists every known city, not only the saved ones.
                locationInfos = presenter.getAllLocationInfos();
                // Preselects the row whose token equals the first passed token; if several match,
                // the last one wins, and if none match, nothing is selected.
                if (this.tokens != null && this.tokens.length > 0 && locationInfos != null && locationInfos.size() > 0) {
                    for (int i = 0; i < locationInfos.size(); i++) {
                        if (locationInfos.get(i).getToken().equals(this.tokens[0])) {
                            cityListAdapter.setSelectedIndex(i);
                        }
                    }
                }
                // No header is added in this mode, so the click position indexes locationInfos
                // directly.
                mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Replaces the selection with the tapped city's token alone before it goes
                        // into the result.
                        tokens = new String[]{locationInfos.get(position).getToken()};
                        sendResult();
                        getActivity().finish();
                    }
                });
                cityListAdapter.setDataList(locationInfos);
                break;
            case 2:
                //使用所有城市
                locationInfos = presenter.getAllLocationInfos();
                cityListAdapter.setDataList(locationInfos);
                if (tokens != null) {
                    List<String> tokenList = new ArrayList<>();
                    Collections.addAll(tokenList, tokens);
                    cityListAdapter.setResultTokens(tokenList);
                }
                break;
        }

        //拖动排序
        mDragSortListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop onto its own slot changes nothing and does not mark the data as changed.
                if (from == to) {
                    return;
                }
                // A move is a remove followed by an insert at the target; for example with [A, B,
                // C], drop(0, 2) removes A to give [B, C], then inserts it at 2 for [B, C, A].
                LocationInfo data = cityListAdapter.getDataList().get(from);
                cityListAdapter.remove(from);
                cityListAdapter.insert(data, to);
                dataChanged = true;
            }
        });
        mDragSortListView.setAdapter(cityListAdapter);
        // The divider image and the list background come from the current style; the divider is 1
        // dp converted to pixels.
        mDragSortListView.setDivider(getActivity().getResources().getDrawable(styleController.getImageResByType(2)));
        mDragSortListView.setDividerHeight(ViewHelper.dp2px(1));
        styleController.setViewBackground(mDragSortListView, 1);
    }

    /**
     * 编辑模式下如果改变了数据则保存城市列表
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only edit mode persists, and only after a removal, reorder or switch change; the
        // adapter's current order becomes the saved order.
        if (dataChanged && mode == 0) {
            presenter.saveLocationInfos(cityListAdapter.getDataList());
        }
    }

    /**
     * 通过当前界面的数据选择结果来设置返回结果
     */
    public void sendResult() {
        // In mode 2 the ticked tokens replace the field; if none are ticked, the tokens passed in
        // stay as the result. For example, ticked [a, b] gives a two-element array [a, b].
        if (mode == 2) {
            List<String> results = cityListAdapter.getResultTokens();
            if (results != null && results.size() > 0) {
                tokens = new String[results.size()];
                for (int i = 0; i < results.size(); i++)
                    tokens[i] = results.get(i);
            }
        }
        // In every mode the result carries whatever tokens holds, which is null if no tokens were
        // passed in and none were chosen.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Arg_Result", tokens);
        // Sets the activity result but does not finish; mode 1 finishes right after calling this.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * 定位权限申请结果，授予后开启定位
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first grant result is checked, which is fine location, since it was
                // requested first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SharedPreferenceHelper.setIsLocated(getActivity(), true);
                    dataChanged = true;
                    // Checking the switch fires its listener with true; once both permissions are
                    // held, that path stores locating again and starts the location lookup.
                    if (locatedSwitch != null)
                        locatedSwitch.setChecked(true);
                } else {
                    // On refusal the switch stays off, as it was reset when the request was made.
                    Toast.makeText(getActivity(), getString(R.string.confirm_permission_to_locate), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
