/*
 * Builds the drawer's header: a large date block for today, a strip of four day cells in a
 * horizontal scroller, and a list of world entries below. All three constructors call initViews,
 * which inflates the layout, fills the date views, sets up the list adapter and then adds the
 * inflated root as the only child. Text styles come from the shared StyleController. refreshStyle
 * reapplies the same style ids after a style change, and setData pushes new rows into the adapter.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WorldListData;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.WorldListAdapter;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.Calendar;
import java.util.List;

public class DrawerHeader extends FrameLayout {
    private Context context;
    private View rootView;
    private View headerView;
    private ListView headerList;
    private ObservableHorizontalScrollView scrollContainer;
    LinearLayout dateContainer;
    TextView dayText,monthText,weekText;
    StyleController styleController;
    WorldListAdapter worldListAdapter;

    public ListView getHeaderList() {
        return headerList;
    }

    public void setHeaderList(ListView headerList) {
        this.headerList = headerList;
    }

    public DrawerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }
    public DrawerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public DrawerHeader(Context context){
        super(context);
        this.context=context;
        initViews();
    }

    private void initViews(){
        styleController=StyleController.getInstance(context);
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflated without a parent and added at the end of initViews, so layout params on the
        // layout's root tag are not applied.
        rootView=inflater.inflate(R.layout.view_drawer_header,null);
        headerView=rootView.findViewById(R.id.header);
        headerList=((ListView)rootView.findViewById(R.id.world_list));
        dayText=(TextView)headerView.findViewById(R.id.date);
        monthText=(TextView)headerView.findViewById(R.id.month);
        weekText=(TextView)headerView.findViewById(R.id.week);
        setHeader(inflater);
        initWorldList();
        addView(rootView);
    }

    private void setHeader(LayoutInflater inflater) {
        scrollContainer=(ObservableHorizontalScrollView)headerView.findViewById(R.id.container_scroller);
        dateContainer=(LinearLayout)headerView.findViewById(R.id.date_container);
        Calendar current=Calendar.getInstance();
        // Integer math runs left to right: on a 1080 px wide screen, 1080*5/7 is 771, times 2 is
        // 1542, so each date cell below gets 154 px.
        int width=ViewHelper.getScreenWidth(context)*5/7*2;
        // Today plus the next three days; the count of 4 is repeated in setDateViewCount and in
        // refreshStyle and must stay in step.
        for (int i=0;i<4;i++){
            Calendar dateToShow=Calendar.getInstance();
            // Each cell starts from the same base time, so offsets do not accumulate: i = 2 is two
            // days after today.
            dateToShow.setTimeInMillis(current.getTimeInMillis());
            dateToShow.add(Calendar.DATE,i);
            View dateView=inflater.inflate(R.layout.include_world_header_date,null);
            TextView dayWeekText=(TextView)dateView.findViewById(R.id.week_text);
            TextView dateText=(TextView)dateView.findViewById(R.id.date_text);
            dayWeekText.setText(FormateHelper.getWeekString(context, dateToShow.get(Calendar.DAY_OF_WEEK)));
            // e.g. 7 March shows as 03.07.
            dateText.setText(DateFormat.format("MM.dd",dateToShow.getTime()).toString());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/10, LinearLayout.LayoutParams.MATCH_PARENT);
            dateView.setLayoutParams(layoutParams);
            styleController.setTextStyle(dayWeekText,18);
            styleController.setTextStyle(dateText,19);
            dateContainer.addView(dateView);
        }

        Calendar calendar=Calendar.getInstance();
        int dateValue=calendar.get(Calendar.DAY_OF_MONTH);
        String dateStr;
        // Zero-pads single-digit days, so the 7th shows as 07.
        if(dateValue<10){
            dateStr="0"+dateValue;
        }else{
            dateStr=String.valueOf(dateValue);
        }
        dayText.setText(dateStr);
        weekText.setText(FormateHelper.getWeekString(context, calendar.get(Calendar.DAY_OF_WEEK)));
        // Calendar.MONTH is zero-based, January being 0, and is passed through as is.
        monthText.setText(FormateHelper.getMonthString(context, calendar.get(Calendar.MONTH)));
        styleController.setTextStyle(dayText,16);
        styleController.setTextStyle(weekText,17);
        styleController.setTextStyle(monthText,17);
    }

    private void initWorldList() {
        worldListAdapter=new WorldListAdapter(context);
        worldListAdapter.setHeaderScrollView(scrollContainer);
        // Tells the adapter how many date cells the header strip holds; it matches the loop in
        // setHeader.
        worldListAdapter.setDateViewCount(4);
        worldListAdapter.setScroll(false);
        headerList.setDivider(getResources().getDrawable(styleController.getImageResByType(5)));
        headerList.setAdapter(worldListAdapter);
    }

    /**
     * Replaces the adapter's rows and redraws the list; the adapter exists once any constructor
     * has run.
     */
    public void setData(List<WorldListData> data){
        worldListAdapter.setWorldListDatas(data);
        worldListAdapter.notifyDataSetChanged();
    }

    public void refreshStyle(){
        styleController.setTextStyle(dayText,16);
        styleController.setTextStyle(weekText,17);
        styleController.setTextStyle(monthText,17);
        // Setting the same adapter again makes the list drop and recreate its row views, so rows
        // are rebuilt under the current style.
        headerList.setAdapter(worldListAdapter);
        headerList.setDivider(getResources().getDrawable(styleController.getImageResByType(5)));
        for(int i=0;i<4;i++){
            View dateView=dateContainer.getChildAt(i);
            // Guards against the strip holding fewer than four cells.
            if(dateView!=null){
                TextView dayWeekText=(TextView)dateView.findViewById(R.id.week_text);
                TextView dateText=(TextView)dateView.findViewById(R.id.date_text);
                styleController.setTextStyle(dayWeekText,18);
                styleController.setTextStyle(dateText,19);
            }
        }
    }
}
