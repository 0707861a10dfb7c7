/*
 * Theme picker laid out as a vertical stack: a FancyCoverFlow of theme preview images, then the
 * theme name, a description and one action button. Moving the cover flow maps the adapter position
 * onto one of nine themes and works out, from cached honored-API themes, whether that theme is
 * free, locked until a share, or locked until another app is installed; the button then applies
 * it, calls the share listener, or opens the app recommendation. Applying saves the style type,
 * updates StyleController, posts an EventBusMessageStyleChange and asks the Presenter for the
 * world weather list. selectedIndex, appliedIndex, lockState, bundleId and downloadUrl are shared
 * by the selection listener, the button and the public lock methods.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.CommonApi;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.StyleSelectAdapter;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StyleSelectView extends LinearLayout {

    /**
     * Lock rules per theme; filled from the cached JSON in init and replaceable through
     * setThemesEntityList, while null means no theme is locked.
     */
    List<HonoredModel.ThemesEntity> themes;

    ImageView wrapperImage;
    TextView nameText;
    TextView infoText;
    Button actionButton;
    FancyCoverFlow coverFlow;
    StyleSelectAdapter adapter;
    StyleController styleController;

    SharedPreferences unlockedPrefs;
    String downloadUrl;
    List<Integer> drawableIds;
    String[] styleTypes;
    String[] styleInfos;

    /**
     * Theme index 0 to 8 under the cover flow; appliedIndex is the theme in use, loaded from saved
     * preferences.
     */
    int selectedIndex;
    int appliedIndex;
    /**
     * 0 when the selected theme can be used, 1 when it waits for a share, 2 when its partner app
     * is missing; bundleId and downloadUrl belong to state 2.
     */
    int lockState;
    /**
     * Must equal the number of preview drawables and not exceed the lengths of style_types and
     * style_infos, which are indexed by position % themeCount.
     */
    int themeCount = 9;
    String bundleId;

    Presenter presenter;
    private OnShareClicked shareListener;


    public StyleSelectView(final Context context) {
        super(context);
        init(context);
    }

    public StyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StyleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public List<HonoredModel.ThemesEntity> getThemesEntityList() {
        return themes;
    }

    /**
     * Returns this for chaining; the new list is consulted at the next selection change, not
     * immediately.
     */
    public StyleSelectView setThemesEntityList(List<HonoredModel.ThemesEntity> themesEntityList) {
        this.themes = themesEntityList;
        return this;
    }


    private void init(final Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, ViewHelper.dp2px(8), 0, ViewHelper.dp2px(8));

        // Used only to request the world weather list after a theme is applied.
        presenter = new Presenter(context);
        styleController = StyleController.getInstance(context);
        styleTypes = context.getResources().getStringArray(R.array.style_types);
        styleInfos = context.getResources().getStringArray(R.array.style_infos);
        unlockedPrefs = SharedPreferenceHelper.getStyleUnLockedPreference(getContext());
        // Touches anywhere on this layout, including the texts and padding, are handed to the
        // cover flow so the previews can be swiped from there too.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return coverFlow.dispatchTouchEvent(event);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, ViewHelper.dp2px(2), 0, 0);
        LinearLayout.LayoutParams viewPagerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewHelper.dp2px(160)
        );
        viewPagerParams.setMargins(0, ViewHelper.dp2px(8), 0, 0);

        adapter = new StyleSelectAdapter();

        drawableIds = new ArrayList<Integer>();
        // Chinese-locale countries get the _cn previews and all others the _en ones; both lists
        // hold nine images in the same theme order.
        String country = context.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        switch (country) {
            case "CN":
            case "TW":
            case "HK": {
                drawableIds.add(R.drawable.bg_theme_classic_cn);
                drawableIds.add(R.drawable.bg_theme_black_cn);
                drawableIds.add(R.drawable.bg_theme_warm_cn);
                drawableIds.add(R.drawable.bg_theme_chinese_cn);
                drawableIds.add(R.drawable.bg_theme_aqua_cn);
                drawableIds.add(R.drawable.bg_theme_pixel_cn);
                drawableIds.add(R.drawable.bg_theme_random);
                drawableIds.add(R.drawable.bg_theme_dayandnight);
                drawableIds.add(R.drawable.bg_theme_summer_cn);
                break;
            }
            default: {
                drawableIds.add(R.drawable.bg_theme_classic_en);
                drawableIds.add(R.drawable.bg_theme_black_en);
                drawableIds.add(R.drawable.bg_theme_warm_en);
                drawableIds.add(R.drawable.bg_theme_chinese_en);
                drawableIds.add(R.drawable.bg_theme_aqua_en);
                drawableIds.add(R.drawable.bg_theme_pixel_en);
                drawableIds.add(R.drawable.bg_theme_random);
                drawableIds.add(R.drawable.bg_theme_dayandnight);
                drawableIds.add(R.drawable.bg_theme_summer_en);
                break;
            }
        }
        adapter.setList(drawableIds);
        coverFlow = new FancyCoverFlow(getContext());
        coverFlow.setMaxRotation(45);
        coverFlow.setUnselectedAlpha(1.0f);
        coverFlow.setUnselectedSaturation(1.0f);
        coverFlow.setUnselectedScale(0.5f);
        coverFlow.setSpacing(-ViewHelper.dp2px(28));
        coverFlow.setScaleDownGravity(.5f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        coverFlow.setAdapter(adapter);
        coverFlow.setLayoutParams(viewPagerParams);
        // Themes come from the last honored-API response cached under its URL; a missing or
        // unparsable cache leaves themes null, and the JSON error is swallowed.
        SharedPreferences sharedPreferences = SharedPreferenceHelper.getHonoredPreference(getContext());
        String url = CommonApi.getHonoredApi(getContext());
        String cache = sharedPreferences.getString(url, null);
        if (cache != null) {
            HonoredModel honoredModel = null;
            try {
                honoredModel = JSON.parseObject(cache, HonoredModel.class);
            } catch (JSONException e) {
            }
            if (honoredModel != null) {
                themes = honoredModel.getThemes();
            }
        }
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions repeat the nine themes, e.g. position 2705 gives 2705 % 9 = 5.
                selectedIndex = position % themeCount;
                nameText.setText(styleTypes[selectedIndex]);
                infoText.setText(styleInfos[selectedIndex]);
                wrapperImage = (ImageView) view.findViewById(R.id.image_wapper);
                if (wrapperImage != null) {
                    wrapperImage.setImageResource(R.drawable.style_image_warpper);
                }
                // Reselecting the applied theme only relabels the button; lockState is not
                // recomputed because the click handler returns early for that theme.
                if (selectedIndex != appliedIndex) {
                    actionButton.setText(getContext().getString(R.string.style_select_use));
                    lockState = 0;
                    if (themes != null) {
                        // Only the first entity whose name maps to the selected index is checked;
                        // indexes 6 to 8 have no name here and so are never locked.
                        for (HonoredModel.ThemesEntity themesEntity : themes) {
                            // Names not listed keep styleId -1, so an unknown theme locks
                            // nothing.
                            int styleId = -1;
                            switch (themesEntity.getName()) {
                                case "black":
                                    styleId = 1;
                                    break;
                                case "warm":
                                    styleId = 2;
                                    break;
                                case "chinese":
                                    styleId = 3;
                                    break;
                                case "aqua":
                                    styleId = 4;
                                    break;
                                case "pixel":
                                    styleId = 5;
                                    break;
                                case "classic":
                                    styleId = 0;
                                    break;
                            }
                            if (selectedIndex == styleId) {
                                switch (themesEntity.getLock()) {
                                    case 1:
                                        // The share lock holds until unlockCurrentStyle has stored
                                        // true under the index as text, e.g. key "3" for chinese.
                                        if (!unlockedPrefs.getBoolean(String.valueOf(styleId), false)) {
                                            actionButton.setText(getContext().getString(R.string.style_select_unlock_share));
                                            lockState = 1;
                                            wrapperImage.setImageResource(R.drawable.style_image_warpper_locked);
                                        }
                                        break;
                                    case 2:
                                        // Install lock: the button names the partner app and keeps
                                        // its bundle id and download URL for the click.
                                        bundleId = themesEntity.getBundle_id();
                                        boolean isInstalled = ShareHelper.isAppInstalled(getContext(), bundleId);
                                        if (!isInstalled) {
                                            lockState = 2;
                                            downloadUrl = themesEntity.getUrl();
                                            actionButton.setText(String.format(getContext().getString(R.string.style_select_unlock_download), themesEntity.getBundle_name()));
                                            wrapperImage.setImageResource(R.drawable.style_image_warpper_locked);
                                        }
                                        break;
                                }
                                break;
                            }
                        }
                    }

                } else {
                    actionButton.setText(getContext().getString(R.string.style_select_current));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Created after the listener is registered but before setSelection, so they exist when
        // selection callbacks update them.
        nameText = new TextView(context);
        infoText = new TextView(context);
        actionButton = new Button(context);

        // Also used directly as an index into style_types and style_infos, so the saved value must
        // lie within 0 to 8.
        appliedIndex = SharedPreferenceHelper.getStyleType(context);
        // Starts 300 full cycles into the positions, e.g. applied theme 2 selects position 2702,
        // which maps back to 2 through position % 9.
        coverFlow.setSelection(appliedIndex + themeCount * 300, false);

        nameText.setText(styleTypes[appliedIndex]);
        infoText.setText(styleInfos[appliedIndex]);
        actionButton.setText(getContext().getString(R.string.style_select_current));

        nameText.setTextSize(16);
        infoText.setTextSize(14);
        actionButton.setTextSize(14);

        ViewHelper.setSystemBrightnessListener(context);
        nameText.setGravity(Gravity.CENTER);
        infoText.setGravity(Gravity.CENTER);
        actionButton.setGravity(Gravity.CENTER);

        nameText.setLayoutParams(layoutParams);
        infoText.setLayoutParams(layoutParams);
        infoText.setMinHeight(ViewHelper.dp2px(25));
        LinearLayout.LayoutParams buttonLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewHelper.dp2px(34)
        );
        buttonLayoutParams.setMargins(0, ViewHelper.dp2px(2), 0, ViewHelper.dp2px(6));
        actionButton.setLayoutParams(buttonLayoutParams);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the applied theme is shown does nothing.
                if (appliedIndex == selectedIndex) {
                    return;
                }
                // The locked states act and return without applying; only state 0 falls through to
                // the code that switches the theme.
                switch (lockState) {
                    case 0:
                        AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ChangeStyle", String.valueOf(selectedIndex));
                        break;
                    case 1:
                        if (shareListener != null) {
                            shareListener.onShareClicked();
                        }
                        AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "UnLock", "Share");
                        return;
                    case 2:
                        ShareHelper.getRecommendApp(getContext(), bundleId, downloadUrl);
                        AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "UnLock", "Download");
                        return;
                }
                // The choice is stored, the button relabelled and StyleController updated before
                // the EventBus message and the weather request go out.
                appliedIndex = selectedIndex;
                SharedPreferenceHelper.setStyleType(context, selectedIndex);
                actionButton.setText(getContext().getString(R.string.style_select_current));
                StyleController.setStyleType(context, selectedIndex);
                Toast.makeText(getContext(), getContext().getString(R.string.style_select_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EventBusMessageStyleChange(selectedIndex));
                presenter.requestWorldListWeatherInfos();
            }
        });
        // refreshStyle repeats these same calls so the texts and button can be restyled later.
        styleController.setTextStyle(nameText, 28);
        styleController.setTextStyle(infoText, 56);
        styleController.setButtonStyle(actionButton, 10);

        addView(coverFlow);
        addView(nameText);
        addView(infoText);
        addView(actionButton);
    }

    /**
     * Uses the same key scheme as the share lock, which matches because each lockable theme's
     * style id equals its cover index.
     */
    public boolean isCurrentStyleUnLocked() {
        return unlockedPrefs.getBoolean(String.valueOf(selectedIndex), false);
    }

    /**
     * Only stores the flag; refreshLockState must follow to update the button and frame.
     */
    public void unlockCurrentStyle() {
        unlockedPrefs.edit().putBoolean(String.valueOf(selectedIndex), true).apply();
    }

    public void refreshStyle() {
        styleController.setTextStyle(nameText, 28);
        styleController.setTextStyle(infoText, 56);
        styleController.setButtonStyle(actionButton, 10);
    }

    /**
     * Re-checks only the selected theme's pending lock: state 1 clears once its flag is stored,
     * state 2 once the app is installed, and either then shows the use label and the unlocked
     * frame.
     */
    public void refreshLockState() {
        switch (lockState) {
            case 1:
                if (unlockedPrefs.getBoolean(String.valueOf(selectedIndex), false)) {
                    actionButton.setText(getContext().getString(R.string.style_select_use));
                    lockState = 0;
                    wrapperImage.setImageResource(R.drawable.style_image_warpper);
                }
                break;
            case 2:
                boolean isInstalled = ShareHelper.isAppInstalled(getContext(), bundleId);
                if (isInstalled) {
                    actionButton.setText(getContext().getString(R.string.style_select_use));
                    lockState = 0;
                    wrapperImage.setImageResource(R.drawable.style_image_warpper);
                }
                break;
        }
    }


    /**
     * Drops the preview list and recycles the selection frame's image; resetImage reverses this by
     * restoring the list and reselecting the applied theme 300 cycles in.
     */
    public void releaseImage() {
        coverFlow.setSelection(0, false);
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        ViewHelper.recycleImageView(wrapperImage);
    }

    public void resetImage() {
        adapter.setList(drawableIds);
        adapter.notifyDataSetChanged();
        coverFlow.setSelection(appliedIndex + themeCount * 300, false);
    }

    public void setOnShareClickListener(OnShareClicked listener) {
        this.shareListener = listener;
    }

    /**
     * Receives the action-button tap for a share-locked theme; the view itself unlocks nothing at
     * that point.
     */
    public interface OnShareClicked {
        void onShareClicked();
    }
}
