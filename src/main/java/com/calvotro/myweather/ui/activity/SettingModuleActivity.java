/*
 * Shows a drag-to-reorder list of modules built from the user's filter data. onCreate binds the
 * views, creates the Presenter, registers for EventBus and then asks the Presenter for filter
 * info. The answer arrives in onEvent, which fills the adapter. Each drop swaps items in the
 * adapter, and onStop saves the adapter's list through the Presenter. A toolbar reset button
 * rebuilds the list from the last filter data with the false flag and clears the user filter.
 * finish may set RESULT_OK depending on the "living" entry, and onDestroy unregisters and requests
 * weather data.
 */
package com.calvotro.myweather.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.EventBusMessageUserFilter;
import com.calvotro.myweather.models.ModuleListData;
import com.calvotro.myweather.models.UserFilterData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.adapter.ListFloatViewManager;
import com.calvotro.myweather.ui.adapter.ModuleListAdapter;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SettingModuleActivity extends BaseActivity {

    @Bind(R.id.module_list) DragSortListView mModuleList;

    ModuleListAdapter moduleAdapter;
    List<UserFilterData.FilterEntity> filterList;
    Presenter presenter;
    /**
     * Set to true by the drop listener whenever an item lands at a new position.
     */
    boolean orderChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_module);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.setting_module_title));
        presenter = new Presenter(this);
        // Registered before the filter request in initModuleList, so an answer posted at once
        // is not missed. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initModuleList();
    }

    /**
     * True only when the starting intent carries the extra "requestCode" with value 23. If the
     * extra is absent, the default -1 leaves it false.
     */
    boolean fromRequestCode = false;

    private void initModuleList(){

        if(getIntent().getIntExtra("requestCode", -1) == 23){
            fromRequestCode = true;
        }

        // The adapter is attached before the filter request below, so onEvent always finds a
        // non-null adapter to fill.
        moduleAdapter = new ModuleListAdapter(SettingModuleActivity.this);
        mModuleList.setAdapter(moduleAdapter);

        mModuleList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    moduleAdapter.switchItem(from, to);
                    orderChanged = true;
                }
            }
        });
        mModuleList.setFloatViewManager(new ListFloatViewManager(mModuleList));

        // The result is delivered through EventBus to onEvent rather than returned here.
        presenter.requestUserFilterInfos();

        styleController.setToolBarStyle(toolbar, 6);
        styleController.setViewBackground(getWindow().getDecorView(), 0);
    }


    /**
     * Keeps the received list in filterList so the reset button can rebuild from it later.
     * Building with the true flag gives the list shown on load, while reset uses false.
     */
    public void onEvent(EventBusMessageUserFilter message) {
        filterList = message.getDataList();
        if(moduleAdapter != null) {
            moduleAdapter.setDataList(presenter.getModuleListDatas(filterList, true));
            moduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the adapter's current order and state every time the screen stops, not only when
        // it finishes, so a reorder is stored even if the activity is later killed.
        presenter.saveModuleCustom(moduleAdapter.getDataList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so this activity does not receive events caused by the weather
        // request.
        presenter.requestWeatherInfos("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_city_select, menu);

        LinearLayout action = new LinearLayout(SettingModuleActivity.this);
        action.setOrientation(LinearLayout.HORIZONTAL);
        action.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The left padding of 8 is raw pixels, while the right padding is 8dp converted to pixels.
        action.setPadding(8, 0, ViewHelper.dp2px(8), 0);
        Button resetButton = (Button) getLayoutInflater().inflate(R.layout.include_reset_button, toolbar, false);
        // Outside Chinese, the reset label gets a smaller size of 11.
        if(!FormateHelper.isLanguageZh(SettingModuleActivity.this)){
            resetButton.setTextSize(11);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds from the same filterList as onEvent but with the false flag, then
                // clears the stored user filter. filterList is null if no filter event has arrived
                // yet.
                moduleAdapter.setDataList(presenter.getModuleListDatas(filterList, false));
                moduleAdapter.notifyDataSetChanged();

                presenter.clearUserFilter();
            }
        });
        styleController.setButtonStyle(resetButton, 7);
        action.addView(resetButton, 0);

        // The layout holding the reset button replaces the normal view of the action_save menu
        // item.
        toolbar.getMenu().findItem(R.id.action_save).setActionView(action);

        styleController.setToolBarStyle(toolbar, 6);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if(item.getItemId() == android.R.id.home){
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void finish() {
        // Runs before super.finish so that any result is set while the activity can still deliver
        // it. The home button reaches this path through finish().
        updateResultForLiving();
        super.finish();
    }

    /**
     * Activity Result : 首次关闭 Living 模块时设置 RESULT_OK
     */
    private void updateResultForLiving(){
        List<ModuleListData> dataList = moduleAdapter.getDataList();
        // Every entry is checked. The preference call runs only for an unchecked entry whose key
        // is "living", because && stops early.
        for(ModuleListData moduleListData : dataList){
            if(moduleListData.getKey().equals("living") &&
                    !moduleListData.isChecked() &&
                    SharedPreferenceHelper.isFirstCloseModuleSetting(SettingModuleActivity.this)){
                setResult(RESULT_OK);
            }
        }
    }
}
