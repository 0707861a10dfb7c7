/*
 * Hosts EditCityFragment under a toolbar whose menu depends on an integer mode passed in the
 * intent. Mode 0 shows the edit menu and any other mode shows the select menu. Mode 2 also adds a
 * confirm button that makes the fragment send its result and then closes the screen. onCreate
 * reads mode and tokens before initFragment, which needs both; the add item opens
 * AddLocationActivity on its city page.
 */
package com.calvotro.myweather.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.fragment.EditCityFragment;
import com.calvotro.myweather.utils.ViewHelper;

public class EditCityActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_city);

        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.edit_city_title));
        // Mode defaults to 0 when the extra is missing, and tokens is then null if its extra is
        // also absent.
        mode = getIntent().getIntExtra("Arg_Mode", 0);
        tokens = getIntent().getStringArrayExtra("Arg_Tokens");
        // A restore keeps the fragment the first create added.
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On first create a fragment is built from mode and tokens and added. On restore the
            // fragment manager brings back the one it saved, and the container lookup only points
            // the field at it.
            cityFragment = EditCityFragment.getInstance(mode, tokens);
            getSupportFragmentManager().beginTransaction().add(R.id.container, cityFragment).commit();
        } else {
            cityFragment = (EditCityFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        styleController.setViewBackground(findViewById(android.R.id.content), 0);
    }

    /**
     * cityFragment is read by the confirm button's click handler, and mode is read when the menu
     * is created; both are set during onCreate.
     */
    EditCityFragment cityFragment;
    String[] tokens;
    int mode;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mode == 0) {
            getMenuInflater().inflate(R.menu.menu_edit_city_edit, menu);
            styleController.setToolBarStyle(toolbar, 7);
        } else {
            getMenuInflater().inflate(R.menu.menu_edit_city_select, menu);

            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Left padding is 8 raw pixels, while right padding is 8 dp converted to pixels.
            container.setPadding(8, 0, ViewHelper.dp2px(8f), 0);

            // mode 2 gets a confirm button in the toolbar
            if (mode == 2) {
                Button saveButton = (Button) getLayoutInflater().inflate(R.layout.include_confirm_button, toolbar, false);
                saveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // sendResult runs before finish, so the result is in place when the
                        // activity closes.
                        cityFragment.sendResult();
                        finish();
                    }
                });
                styleController.setButtonStyle(saveButton, 7);
                container.addView(saveButton, 0);
            }

            // The container becomes the action_save item's view. In modes other than 2 it holds no
            // button.
            toolbar.getMenu().findItem(R.id.action_save).setActionView(container);
            styleController.setToolBarStyle(toolbar, 6);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        if (id == R.id.action_add) {
            Intent i = new Intent(this, AddLocationActivity.class);
            // InitTypeCity makes AddLocationActivity open on its city page.
            i.putExtra("ParamInitType", "InitTypeCity");
            startActivity(i);
        } else if (id == android.R.id.home) {
            // Up sets RESULT_CANCELED before closing, so a caller waiting for a result gets a
            // cancel.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
