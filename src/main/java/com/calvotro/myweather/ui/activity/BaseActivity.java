/*
 * Base for the app's activities. On create it goes full screen, gets the shared StyleController
 * and applies the language saved in preferences; on each resume it registers crash reporting.
 * Subclasses must call setContentView before setToolbarTitle, because that method looks up the
 * layout's toolbar and replaces its content with a styled title view.
 */
package com.calvotro.myweather.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.CommonFeild;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.Locale;

import net.hockeyapp.android.CrashManager;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected StyleController styleController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        styleController = StyleController.getInstance(this);
        // The locale is switched inside super.onCreate, before a subclass inflates its layout, so
        // strings and resources loaded afterwards use the saved language.
        switchLanguage(CommonFeild.getLocaleByLanguageType(SharedPreferenceHelper.getLanguageType(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCrashReport();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            // Fails at once when the layout has no toolbar, since setToolbarTitle reads it
            // straight after this call.
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        setSupportActionBar(toolbar);
    }

    /**
     * set toolbar title
     */
    protected void setToolbarTitle(String title) {
        initToolbar();
        if (getSupportActionBar() != null) {
            // The action bar's own title is blanked so that only the inflated title view shows.
            getSupportActionBar().setTitle("");
        }
        FrameLayout toolbarContent = (FrameLayout) toolbar.findViewById(R.id.toolbar_content);
        // With attachToRoot false, the view gets the toolbar's layout params but is only added to
        // toolbarContent below. Clearing toolbarContent first means repeated calls replace the
        // title rather than stack copies.
        View child = LayoutInflater.from(this).inflate(R.layout.include_toolbar_title, toolbar, false);
        TextView titleText = (TextView) child.findViewById(R.id.main_title);
        titleText.setText(title);

        TextView subTitleText = (TextView) child.findViewById(R.id.sub_title);
        // The shared title layout has a subtitle that this method never fills, so it is hidden.
        subTitleText.setVisibility(View.GONE);

        styleController.setTextStyle(titleText, 28);
        toolbarContent.removeAllViews();
        toolbarContent.addView(child);
    }

    private void registerCrashReport() {
        // Runs on every resume, not just once per activity.
        CrashManager.register(this, CommonFeild.apiKey);
    }

    public void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Changing the resources' Configuration and pushing it with updateConfiguration changes
        // this activity's resources in place. Views already inflated keep the text they have.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        // The application's resources are apart from the activity's; the presenter and requests use them.
        ((AppApplication) getApplication()).switchLanguage(locale);
    }
}
