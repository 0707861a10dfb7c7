/*
 * Lets the user pick a city to add, either from a typed search or from tags of nearby and
 * important cities. Typed text goes to NetController as a search, and replies arrive as
 * SearchResult events on the default EventBus that fill the result list. Clearing the text brings
 * back the tag panel, which is built from an ImportantCityInfo event. A result row or a tag is
 * turned into a LocationInfo, whose index is the current count of saved locations, and passed to
 * chooseLocation. That method either hands it to the listener or saves it and closes the activity.
 * Events reach the fragment only between register in onCreate and unregister in onDestroy.
 */
package com.calvotro.myweather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.ImportantCityInfo;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.SearchResult;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.adapter.SearchResultListAdapter;
import com.calvotro.myweather.ui.views.TagGroup;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddCityFragment extends BaseFragment {

    @Bind(R.id.search_edit)
    EditText mSearchEditText;
    @Bind(R.id.city_list)
    ListView mCityList;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.report_text)
    TextView mReportText;

    @Bind(R.id.report_button)
    Button mReportButton;

    @Bind(R.id.report_image)
    ImageView mReportImage;
    @Bind(R.id.important_list)
    View mImportantList;

    @Bind(R.id.near_city)
    View mNearCityView;
    @Bind(R.id.important_city)
    View mImportantCityView;
    @Bind(R.id.hint)
    TextView mHintText;

    /**
     * Created in setupViews; holds the latest search results, or null after the query has been
     * cleared.
     */
    SearchResultListAdapter resultAdapter;
    Presenter presenter;
    StyleController styleController;

    /**
     * When set, a chosen city goes only to this listener and is not saved here; it must be set
     * before the user chooses to take effect.
     */
    OnSelectedListener listener;
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        listener = onSelectedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering makes both onEvent methods receive matching events posted to the default
        // bus, until the unregister in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_city, container, false);
        // Binding has to come before setupViews and before any onEvent call, because they
        // dereference the bound fields.
        ButterKnife.bind(this, rootView);
        // This request is repeated each time the view is created; the tag panels are filled only
        // when onEvent(ImportantCityInfo) runs.
        presenter.requestImportantCityInfos();

        setupViews(inflater, container, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no more search or city-info events are delivered, so no handler touches this
        // fragment's views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the search box, the result list and the feedback button, then applies styles.
     * resultAdapter is assigned below the TextWatcher, which is safe because the watcher reads it
     * only on later text changes.
     */
    private void setupViews(LayoutInflater inflater, ViewGroup container, View rootView) {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query starts a network search whose answer arrives as a SearchResult
                // event. Clearing the text cancels the pending search, so a late reply can't bring
                // the result list back over the suggestions.
                if (s.length() > 0) {
                    NetController.getInstance(getActivity()).searchCity(s.toString());
                } else {
                    NetController.getInstance(getActivity()).cancelAllRequest();
                    // With the results dropped and the visibility swapped, the screen shows the
                    // suggestion panel again. The empty view is hidden because an empty query is
                    // not a search that found nothing.
                    resultAdapter.setResultList(null);
                    resultAdapter.notifyDataSetChanged();

                    mCityList.setVisibility(View.GONE);
                    mImportantList.setVisibility(View.VISIBLE);

                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });

        resultAdapter = new SearchResultListAdapter(getActivity());
        mCityList.setAdapter(resultAdapter);
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows act only while a result list exists, and position indexes the same list the
                // adapter shows.
                if (resultAdapter.getResultList() != null) {
                    String token =  resultAdapter.getResultList().get(position).getToken();

                    LocationInfo info = new LocationInfo();
                    info.setName(resultAdapter.getResultList().get(position).getName());
                    info.setNameEn(resultAdapter.getResultList().get(position).getName_en());
                    info.setToken(token);
                    // The new city is appended after the existing ones: with 3 saved locations it
                    // gets index 3.
                    int index = presenter.getAllLocationInfos().size();
                    info.setIndex(index);

                    chooseLocation(info);
                }
            }
        });

        mReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                getContext().startActivity(intent);
            }
        });

        // The numbers are style type codes that StyleController interprets; rootView gets its
        // background the same way.
        styleController.setTextStyle(mSearchEditText, 0);
        styleController.setTextStyle(mReportText, 49);
        styleController.setButtonStyle(mReportButton, 8);
        styleController.setViewBackground(rootView, 1);
    }

    /**
     * Handles each search reply. A null or empty list shows the empty view, and otherwise hides
     * it. In both cases the result list replaces the suggestion panel, so a reply with 0 entries
     * shows an empty list with the empty view over it.
     */
    public void onEvent(SearchResult searchResult) {
        List<SearchResult.LsEntity> dataList = searchResult.getLs();
        if (dataList != null && dataList.size() != 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        resultAdapter.setResultList(dataList);
        resultAdapter.notifyDataSetChanged();

        mCityList.setVisibility(View.VISIBLE);
        mImportantList.setVisibility(View.GONE);
    }

    /**
     * Fills the suggestion panel. The placeholder and hint are applied only when non-null, so a
     * missing value keeps the text already shown, and the hint view is never hidden again here.
     */
    public void onEvent(ImportantCityInfo importantCityInfo) {
        if (importantCityInfo != null) {
            final List<ImportantCityInfo.NearEntity> nearEntitys = importantCityInfo.getNear();
            final List<ImportantCityInfo.ImportantEntity> importantEntitys = importantCityInfo.getImportant();
            String placeholder = importantCityInfo.getPlaceholder();
            String hint = importantCityInfo.getHint();

            if (placeholder != null) {
                mSearchEditText.setHint(placeholder);
            }

            if (hint != null) {
                mHintText.setVisibility(View.VISIBLE);
                mHintText.setText(hint);
            }

            // The nearby panel appears only with at least one entry; a null or empty list hides
            // it.
            if (nearEntitys != null && nearEntitys.size() > 0) {
                mNearCityView.setVisibility(View.VISIBLE);
                TextView title = (TextView) mNearCityView.findViewById(R.id.title);
                title.setText(getString(R.string.add_city_nearby_city));

                TagGroup tagGroup = (TagGroup) mNearCityView.findViewById(R.id.tag_group);
                StyleController.getInstance(getActivity()).setTagGroupStyle(tagGroup);

                // Tags keep the order of the entries: entries named A and B give the tags {"A",
                // "B"}.
                String[] tags = new String[nearEntitys.size()];
                int i = 0;
                for (ImportantCityInfo.NearEntity nearEntity : nearEntitys) {
                    tags[i] = nearEntity.getName();
                    i += 1;
                }

                tagGroup.setTags(tags);

                tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag) {
                        // Tags carry only names, so the click is matched back to an entry by name.
                        // If several entries share a name, the first one is chosen.
                        for (ImportantCityInfo.NearEntity nearEntity : nearEntitys) {
                            if (nearEntity.getName().equals(tag)) {
                                LocationInfo locationInfo = new LocationInfo();
                                locationInfo.setName(nearEntity.getName());
                                locationInfo.setNameEn(nearEntity.getName_en());
                                locationInfo.setToken(nearEntity.getToken());
                                int index = presenter.getAllLocationInfos().size();
                                locationInfo.setIndex(index);
                                chooseLocation(locationInfo);
                                break;
                            }
                        }

                    }
                });
            } else {
                mNearCityView.setVisibility(View.GONE);
            }


            // Unlike the nearby panel, a non-null but empty list still shows this panel, just with
            // no tags.
            if (importantEntitys != null) {
                mImportantCityView.setVisibility(View.VISIBLE);
                TextView title = (TextView) mImportantCityView.findViewById(R.id.title);
                title.setText(getString(R.string.add_city_important_city));

                TagGroup tagGroup = (TagGroup) mImportantCityView.findViewById(R.id.tag_group);
                StyleController.getInstance(getActivity()).setTagGroupStyle(tagGroup);

                String[] tags = new String[importantEntitys.size()];
                int i = 0;
                for (ImportantCityInfo.ImportantEntity importantEntity : importantEntitys) {
                    tags[i] = importantEntity.getName();
                    i += 1;
                }

                tagGroup.setTags(tags);

                tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag) {
                        // Matched by name, like the nearby tags: the first entry whose name equals
                        // the clicked tag is chosen.
                        for (ImportantCityInfo.ImportantEntity importantEntity : importantEntitys) {
                            if (importantEntity.getName().equals(tag)) {

                                LocationInfo locationInfo = new LocationInfo();
                                locationInfo.setName(importantEntity.getName());
                                locationInfo.setNameEn(importantEntity.getName_en());
                                locationInfo.setToken(importantEntity.getToken());
                                int index = presenter.getAllLocationInfos().size();
                                locationInfo.setIndex(index);
                                chooseLocation(locationInfo);
                                break;
                            }
                        }
                    }
                });
                // Only the title of the important panel gets this text style here.
                styleController.setTextStyle(title, 18);
            } else {
                mImportantCityView.setVisibility(View.GONE);
            }
            // The hint text is styled whenever the event is non-null, even if no hint was
            // received.
            styleController.setTextStyle(mHintText, 18);
        }
    }

    /**
     * Without a listener, the city is saved through the presenter and the host activity is
     * finished, so the screen closes right after a choice.
     */
    private void chooseLocation(LocationInfo locationInfo) {
        if (listener != null) {
            listener.onSelected(locationInfo);
        } else {
            presenter.saveLocationInfo(locationInfo);
            getActivity().finish();
        }
    }


    /**
     * Receives the chosen city, fully built with its index set, in place of the save-and-finish
     * path.
     */
    public interface OnSelectedListener {
        public void onSelected(LocationInfo locationInfo);
    }
}
