/*
 * Lets the user type a contact name and pick the contact's city from an embedded AddCityFragment,
 * whose selection callback updates the city fields. saveContact turns the name and the chosen city
 * into a LocationInfo, stores it as JSON in the contact preferences under its id, adds it to the
 * city list through the presenter, and returns to MainActivity. deleteContact removes the entry
 * from both the preferences and the saved city list. The newInstance arguments prefill the fields,
 * and a contact key turns a save into an overwrite of that contact.
 */
package com.calvotro.myweather.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.List;

/**
 * 编辑联系人的界面：输入联系人名称并选择所在城市
 */
public class EditContactsFragment extends BaseFragment {

    @Bind(R.id.contact_name)
    EditText mContactNameEditText;
    @Bind(R.id.location_name)
    EditText mLocationNameEditText;

    @Bind(R.id.contact_name_text)
    TextView mContactNameText;
    @Bind(R.id.location_name_text)
    TextView mLocationNameText;
    @Bind(R.id.location_icon)
    ImageView mLocationIcon;
    @Bind(R.id.contact_icon)
    ImageView mContactIcon;
    @Bind(R.id.cursor)
    ImageView mCursor;

    /**
     * The chosen city is prefilled from the arguments and overwritten whenever a city is picked in
     * the embedded list; cityToken must be non-empty to save.
     */
    private String cityToken;
    private String cityName;
    private String cityNameEn;
    private String contactName;
    /**
     * Id of the contact being edited; null for a new contact, in which case saveContact makes one.
     */
    private String contactKey;
    Presenter presenter;
    StyleController styleController;

    /**
     * Used to edit an existing contact: every field is prefilled, and contactKey makes saving
     * overwrite the same entry.
     */
    public static EditContactsFragment newInstance(String cityToken, String cityName, String cityNameEn, String contactName, String contactKey) {
        EditContactsFragment fragment = new EditContactsFragment();
        Bundle args = new Bundle();
        args.putString("cityToken", cityToken);
        args.putString("cityName", cityName);
        args.putString("cityName_en", cityNameEn);
        args.putString("contactName", contactName);
        args.putString("contactKey", contactKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefills only the name; with no key or city, saving creates a new contact and needs a city
     * to be picked first.
     */
    public static EditContactsFragment newInstance(String contactName) {
        EditContactsFragment fragment = new EditContactsFragment();
        Bundle args = new Bundle();
        args.putString("contactName", contactName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cityToken = getArguments().getString("cityToken");
            cityName = getArguments().getString("cityName");
            cityNameEn = getArguments().getString("cityName_en");
            contactName = getArguments().getString("contactName");
            contactKey = getArguments().getString("contactKey");
        }

        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_edit_contacts, container, false);

        ButterKnife.bind(this, rootView);

        presenter.requestImportantCityInfos();

        initViews(inflater, container, rootView);


        return rootView;
    }

    /**
     * 初始化输入框、城市选择列表和样式
     *
     * @param inflater
     * @param container
     * @param rootView
     */
    private void initViews(LayoutInflater inflater, ViewGroup container, View rootView) {

        //是编辑状态，那么用之前已经有的信息去初始化
        if (contactName != null) {
            // When editing, the stored name and city are shown; missing arguments leave the fields
            // empty.
            mContactNameEditText.setText(contactName);
        }
        if (cityName != null) {
            mLocationNameEditText.setText(cityName);
        }
        AddCityFragment addCityFragment = new AddCityFragment();
        addCityFragment.setOnSelectedListener(new AddCityFragment.OnSelectedListener() {
            @Override
            public void onSelected(LocationInfo info) {
                // A null selection is ignored, keeping the previously chosen city.
                if (info != null) {
                    cityName = info.getName();
                    cityToken = info.getToken();
                    cityNameEn = info.getNameEn();
                    mLocationNameEditText.setText(cityName);
                }
            }
        });
        // The city picker is a child fragment placed in this layout's container view.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, addCityFragment)
                .commit();

        mContactIcon.setImageResource(R.drawable.classic_icon_contacts_name);
        mLocationIcon.setImageResource(R.drawable.classic_icon_location_name);

        mCursor.setImageResource(styleController.getImageResByType(1));

        styleController.setTextStyle(mContactNameText, 37);
        styleController.setTextStyle(mLocationNameText, 39);
        styleController.setTextStyle(mContactNameEditText, 38);
        styleController.setTextStyle(mLocationNameEditText, 40);

    }

    /**
     * 保存联系人信息
     */
    public void saveContact() {

        // The name is read from the field at save time, so typed edits count, while the city comes
        // from the last pick.
        contactName = mContactNameEditText.getText().toString();

        // Saving does nothing, without any message, when the name or the chosen city is missing.
        if (TextUtils.isEmpty(contactName)
                || TextUtils.isEmpty(cityToken)
                ) {
            return;
        }
        LocationInfo info = new LocationInfo();
        info.setName(contactName);
        info.setNameEn(cityNameEn);
        info.setToken(cityToken);

        // The index equals the current number of cities; for example, 5 cities give index 5, which
        // places the contact after them.
        int index = presenter.getAllLocationInfos().size();
        info.setIndex(index);
        info.setCityName(cityName);
        // Reusing the key overwrites the stored contact when editing; a new contact gets an id
        // from the object's hash code.
        if (contactKey != null) {
            info.setId(contactKey);
        } else {
            info.setId(String.valueOf(info.hashCode()));
        }

        SharedPreferences sharedPreferences = SharedPreferenceHelper.getContactPreference(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The contact is stored as JSON under its id and is also added to the city list through
        // the presenter.
        editor.putString(info.getId(), JSON.toJSONString(info));
        editor.apply();
        presenter.saveLocationInfo(info);

        //返回主界面
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Returns to MainActivity and closes this screen.
        startActivity(intent);

        getActivity().finish();

    }

    /**
     * 删除联系人
     */
    public void deleteContact() {
        // contactKey must be set, as it is the preference key here and is dereferenced in the loop
        // below.
        SharedPreferences sharedPreferences = SharedPreferenceHelper.getContactPreference(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the contact entry and the person's place in the city list, so Today drops the page.
        editor.remove(contactKey);
        editor.apply();
        List<LocationInfo> infos = presenter.getSavedLocationInfos();
        // Walking backwards keeps the remaining indices valid while removing; for example, ids [x,
        // k, k] with key k remove index 2 and then 1, leaving [x].
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (contactKey.equals(infos.get(i).getId())) infos.remove(i);
        }
        presenter.saveLocationInfos(infos);

        //同时关闭当前编辑窗口
        getActivity().finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
