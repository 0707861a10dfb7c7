/*
 * Lists the phone contacts' display names and filters them locally by what is typed in the search
 * box. Setup is lazy: setupContactList runs once per view, the first time the fragment is visible
 * and has a view. It is triggered from setUserVisibleHint or, if that hint came before the view
 * existed, from onResume. contactsLoaded guards this, and onDestroyView resets it. On Android M
 * and above, loading waits for the READ_CONTACTS permission, requested with code 123, and
 * onRequestPermissionsResult loads the contacts when it is granted.
 */
package com.calvotro.myweather.ui.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.ContactsAdapter;
import com.calvotro.myweather.ui.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class AddContactsFragment extends BaseFragment {

    @Bind(R.id.contacts_list)
    PinnedSectionListView mContactsList;
    @Bind(R.id.search_result)
    ListView mResultList;
    @Bind(R.id.search_edit)
    EditText mSearchEditText;

    /**
     * Guards setupContactList so listeners and adapters are set up only once per view, however
     * many times visibility changes.
     */
    boolean contactsLoaded = false;

    View rootView;
    ContactsAdapter contactsAdapter;
    ContactsAdapter searchAdapter;
    StyleController styleController;
    Presenter presenter;

    List<String> matchedNames;
    List<String> contactNames;
    /**
     * Only the display name column is queried, so loadContacts reads each name at column 0.
     */
    private final static String[] DISPLAY_NAME_PROJECTION = new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown before its view existed, or its view was made anew: set up now
        if (!contactsLoaded && getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        // Redraws the contact list on each resume once an adapter exists.
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_contacts, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, when the bound views are still
        // null; onResume then sets the list up.
        if (!contactsLoaded && isVisibleToUser && getView() != null) {
            setupContactList();
            contactsLoaded = true;
        }
    }

    private void setupContactList() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-sensitive substring test: "an" matches "Dan" and "Joanna" but
                // not "Anna". When no contact names are loaded, nothing changes and the full list
                // stays visible.
                if (s.length() > 0) {
                    matchedNames = new ArrayList<>();
                    if (contactNames != null && contactNames.size() != 0) {
                        for (String name : contactNames) {
                            if (name != null && name.contains(s)) {
                                matchedNames.add(name);
                            }
                        }

                        // A fresh list is built on every change, so earlier matches never leak
                        // into a new query.
                        searchAdapter.setContactsList(matchedNames);
                        searchAdapter.notifyDataSetChanged();

                        mResultList.setVisibility(View.VISIBLE);
                        mContactsList.setVisibility(View.GONE);
                    }
                } else {
                    mResultList.setVisibility(View.GONE);
                    mContactsList.setVisibility(View.VISIBLE);
                }
            }
        });

        contactsAdapter = new ContactsAdapter(getActivity());
        searchAdapter = new ContactsAdapter(getActivity());
        mResultList.setAdapter(searchAdapter);

        // Below M, the permission is granted at install, so contacts load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // The system decides whether to show the explanation first. OK then requests the
                // permission, and Cancel leaves the list unloaded until setup runs again.
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_CONTACTS)) {
                    new AlertDialog.Builder(getActivity()).setMessage("需要请求联系人权限")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.READ_CONTACTS},
                                            123);
                                }
                            }).setNegativeButton("Cancel", null).create().show();

                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_CONTACTS},
                            123);
                }
            }
        } else {
            loadContacts();
        }

        // The divider drawable comes from StyleController for style type 2.
        mResultList.setDivider(getActivity().getResources().getDrawable(styleController.getImageResByType(2)));

        styleController.setTextStyle(mSearchEditText, 0);
        styleController.setViewBackground(rootView, 1);
    }



    private void loadContacts() {
        // This check stops the query from running without permission whichever path calls this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }


        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, DISPLAY_NAME_PROJECTION, null, null, null);

        // With a null cursor, contactNames keeps its previous value, which is null the first time,
        // and the adapter receives that.
        if (cursor != null) {
            contactNames = new ArrayList<>();

            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                
                // Null names are skipped, so the search filter only ever sees real names from this
                // query.
                if (name != null) {
                    contactNames.add(name);
                }
            }

            cursor.close();
        }
        
        contactsAdapter.setContactsList(contactNames);
        contactsAdapter.setSavedContacts(presenter.getSavedContactInfos());
        // The adapter is attached only here, so the contact list stays empty until a load has run.
        mContactsList.setAdapter(contactsAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 123:
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    Toast.makeText(getActivity(), "请开启联系人权限以使用联系人功能", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view is set up anew
        contactsLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
