/*
 * Hosts EditContactsFragment for adding a contact or editing an existing one. Add mode is chosen
 * when the intent carries no city token. The mode sets the toolbar title, the fragment factory
 * used and the toolbar buttons: add mode gets only a save button, while edit mode gets delete, a
 * spacer and save. Both buttons look up the fragment from the fragment manager at click time and
 * call its save or delete method.
 */
package com.calvotro.myweather.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.ui.fragment.EditContactsFragment;
import com.calvotro.myweather.utils.ViewHelper;

public class EditContactsActivity extends BaseActivity {

    boolean isAddMode;
    /**
     * Values from the intent extras; any of them may be null, and a null cityToken on its own
     * decides add mode.
     */
    String cityName, cityNameEn, cityToken, contactName, contactKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contacts);
        ButterKnife.bind(this);
        cityName = getIntent().getStringExtra("extra_city_name");
        cityNameEn = getIntent().getStringExtra("extra_city_name_en");
        cityToken = getIntent().getStringExtra("extra_city_token");
        contactName = getIntent().getStringExtra("extra_contact_name");
        contactKey = getIntent().getStringExtra("extra_contact_key");
        isAddMode = cityToken == null;
        if (isAddMode) {
            setToolbarTitle(getString(R.string.edit_contact_add));
        } else {
            setToolbarTitle(getString(R.string.edit_contact_edit));
        }
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        EditContactsFragment fragment;
        if (isAddMode) {
            // Add mode passes only the contact name. Edit mode passes the city token, both city
            // names, the contact name and the key.
            fragment = EditContactsFragment.newInstance(contactName);
        } else {
            fragment = EditContactsFragment.newInstance(cityToken, cityName,cityNameEn, contactName, contactKey);
        }
        // A restore keeps the fragment the first create added.
        if (savedInstanceState == null) {
            // The fragment is built on every create but is added only when there is no saved
            // state. On restore the fragment manager keeps its saved fragment and the new instance
            // goes unused.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        styleController.setViewBackground(findViewById(android.R.id.content), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_contacts, menu);
        styleController.setToolBarStyle(toolbar, 5);
        // Both buttons inflate the same save-button layout; the delete button only changes its
        // text and style.
        Button saveButton = (Button) getLayoutInflater().inflate(R.layout.include_save_button, toolbar, false);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment is fetched at click time as the first entry of getFragments rather
                // than kept in a field, so it is the instance the fragment manager holds,
                // including after a restore.
                EditContactsFragment fragment = (EditContactsFragment) getSupportFragmentManager().getFragments().get(0);
                fragment.saveContact();
            }
        });
        styleController.setButtonStyle(saveButton, 7);
        // When the language is not Chinese, the save text shrinks to 12 and the delete text to 9,
        // both in scaled pixels.
        if (!FormateHelper.isLanguageZh(this)) {
            saveButton.setTextSize(12);
        }

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setPadding(8, 0, ViewHelper.dp2px(8f), 0);

        if (isAddMode) {
            container.addView(saveButton, 0);
            toolbar.getMenu().findItem(R.id.action_save).setActionView(container);
        } else {
            Button deleteButton = (Button) getLayoutInflater().inflate(R.layout.include_save_button, toolbar, false);
            deleteButton.setText(getString(R.string.delete));
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditContactsFragment fragment = (EditContactsFragment) getSupportFragmentManager().getFragments().get(0);
                    fragment.deleteContact();
                }
            });
            styleController.setButtonStyle(deleteButton, 6);
            if (!FormateHelper.isLanguageZh(this)) {
                deleteButton.setTextSize(9);
            }

            View v = new View(this);
            // A blank view 6 dp wide and 1 pixel high puts space between the two buttons.
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dp2px(6f), 1));

            // Indexes 0, 1 and 2 put delete on the left, then the spacer, then save on the right.
            container.addView(deleteButton, 0);
            container.addView(v, 1);
            container.addView(saveButton, 2);
            toolbar.getMenu().findItem(R.id.action_save).setActionView(container);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        // Saving works through the button in the item's action view, so this branch only returns
        // true.
        if (id == R.id.action_save) {
        } else if (id == android.R.id.home) {
            // Up closes the screen without setting a result.
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
