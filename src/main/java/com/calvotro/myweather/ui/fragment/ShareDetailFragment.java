/*
 * A page that shows one weather card for a token, with an editable text to share. newInstance
 * passes isDouble through the arguments. setToken stores the token and asks the presenter for card
 * data, which arrives as EventBus messages and is applied to the card. The visibility hint pauses
 * or resumes the card animation and decides whether text edits reach the listener.
 */
package com.calvotro.myweather.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageDetailData;
import com.calvotro.myweather.models.EventBusMessageMainWeatherCardData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.utils.ViewHelper;

import de.greenrobot.event.EventBus;

public class ShareDetailFragment extends BaseFragment {

    @Bind(R.id.main_card)
    MainWeatherCard mMainWeatherCard;
    @Bind(R.id.image_innershadow)
    ImageView mInnerShadow;
    @Bind(R.id.info_text)
    EditText mInfoText;
    @Bind(R.id.hint_text)
    TextView mHintText;
    @Bind(R.id.card)
    CardView mCard;
    /**
     * Read from the arguments in onCreate and passed to the card's initView; false when no
     * arguments are set.
     */
    boolean isDouble;
    private String token;
    StyleController styleController;
    Presenter presenter;
    OnShareTextChangeListener shareTextChangeListener;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {

        this.token = token;

        // Before onCreate and attachment no presenter exists, so only the token is stored;
        // setupViews requests with it once the view is built.
        if (presenter == null && isAdded()) {
            presenter = new Presenter(getActivity());
        }
        if (presenter != null)
            presenter.requestWeatherCardInfos(token);

    }

    public CardView getCard() {
        return mCard;
    }

    public EditText getInfoText() {
        return mInfoText;
    }

    public TextView getHintText() {
        return mHintText;
    }

    /**
     * Replaces the field reference only; the text of any view is left unchanged.
     */
    public ShareDetailFragment setHintText(TextView hintText) {
        mHintText = hintText;
        return this;
    }

    public OnShareTextChangeListener getOnShareTextChangeListener() {
        return shareTextChangeListener;
    }

    public void setOnShareTextChangeListener(OnShareTextChangeListener onShareTextChangeListener) {
        shareTextChangeListener = onShareTextChangeListener;
    }

    public boolean isAnimPaused() {
        return animPaused;
    }

    /**
     * Starts as true so the card stays paused until the page is shown.
     */
    boolean animPaused = true;

    /**
     * Also removes or restores the card image. The flag is kept even without a card, and
     * setupViews applies it to the card's pause state only.
     */
    public ShareDetailFragment setAnimPaused(boolean animPaused) {
        if (mMainWeatherCard!=null)
            mMainWeatherCard.setAnimPaused(animPaused);
        if (mMainWeatherCard != null)
            if (animPaused)
                mMainWeatherCard.removeImage();
            else
                mMainWeatherCard.resetImage();
        this.animPaused = animPaused;
        return this;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShareDetailFragment.
     */
    public static ShareDetailFragment newInstance(boolean isDouble) {
        ShareDetailFragment fragment = new ShareDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDouble", isDouble);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isDouble stays false.
        if (getArguments() != null) {
            isDouble = getArguments().getBoolean("isDouble");

        }
        EventBus.getDefault().register(this);
        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Unlike MoreFragment, the layout is inflated again on each call.
        View rootView = inflater.inflate(R.layout.fragment_share_detail, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(inflater, container, rootView);
        return rootView;
    }

    boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read by the text watcher, so edits on a hidden page are not reported.
        visible = isVisibleToUser;
        setAnimPaused(!isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mMainWeatherCard!=null){
            mMainWeatherCard.clearView();
            mMainWeatherCard = null;
        }
    }

    private void setupViews(LayoutInflater inflater, ViewGroup container, View rootView) {

        //请求卡片信息
        presenter.requestWeatherCardInfos(token);
        mMainWeatherCard.initView(isDouble,true);
        mMainWeatherCard.setAnimPaused(animPaused);

        int screenWidth = ViewHelper.getScreenWidth(getActivity());

        // The card takes 78% of the screen width and is 1.05 times as tall as wide. For example,
        // 1080 px gives (int)842.4 = 842 wide and (int)884.1 = 884 high. The inner shadow gets the
        // same size so it covers the card.
        int cardW = (int) (screenWidth * 0.78);
        int cardH = (int) (cardW * 1.05);

        mMainWeatherCard.setLayoutParams(new FrameLayout.LayoutParams(cardW, cardH));
        mInnerShadow.setLayoutParams(new FrameLayout.LayoutParams(cardW, cardH));

        mInfoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text, not the changed range.
                if (visible&&shareTextChangeListener != null)shareTextChangeListener.onShareTextChange(s.toString());
            }
        });
        mInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput returns true only when the keyboard was shown, and only then is
                // the cursor made visible.
                boolean isOpen = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (isOpen) {
                    mInfoText.setCursorVisible(true);//再次点击显示光标
                }
            }
        });
        mInfoText.setHintTextColor(getResources().getColor(R.color.classic_text_gray1));

        styleController.setViewBackground(mMainWeatherCard, 0);
    }

    public void onEventMainThread(EventBusMessageMainWeatherCardData message) {
        // Applied with no token check, unlike the detail-data message below.
        mMainWeatherCard.setDataForce(message.mMainWeatherCardData);
    }

    public void onEventMainThread(EventBusMessageDetailData message) {
        if (message.mDataWrappers != null) {
            for (EventBusMessageDetailData.DataWrapper wrapper : message.mDataWrappers) {
                // Only wrappers with a non-null token equal to this page's token apply; with a
                // null page token nothing matches. If several wrappers match, the last one wins.
                if (wrapper.token != null && wrapper.token.equals(token) && wrapper.mMainWeatherCardData != null) {
                    mMainWeatherCard.setDataForce(wrapper.mMainWeatherCardData);
                }
            }
        }
    }

    public void setInfoTextString(String string) {
        // Ignored until the view is bound.
        if (mInfoText != null)
            mInfoText.setText(string);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the card and empties the root view group; onDestroy later clears the card again
        // and drops the reference.
        mMainWeatherCard.clearView();
        if (getView() != null)
            ((ViewGroup) getView()).removeAllViews();
    }

    /**
     * Receives the share text after each edit while the page is visible.
     */
    public interface OnShareTextChangeListener {
        void onShareTextChange(String newText);
    }


}
