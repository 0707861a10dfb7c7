package com.calvotro.myweather.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's fragments, so pagers can hold them in one list.
 */
public class BaseFragment extends Fragment {
}
