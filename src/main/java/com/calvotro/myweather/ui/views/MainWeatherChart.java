/*
 * A chart view that draws a multi-day temperature chart: two smoothed line series for highs and
 * lows above a row of per-day cells showing a title, date, icon and high and low temperatures.
 * setData builds both series from a list of ChartDateModel, sets the vertical range from the
 * extremes, and sizes the cell row by day count. It then rebuilds the cells, applies the
 * StyleController chart style and shows the chart. The list is kept so resetViews can rebuild the
 * cells without touching the chart, while clearViews only empties the row.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.ChartDateModel;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.utils.ViewHelper;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 同时刷新底部的文字信息
 */
public class MainWeatherChart extends FrameLayout {

    Context context;
    LineChartView chartView;
    LinearLayout dateContainer;
    LinearLayout container;
    DisplayImageOptions imageOptions;
    /**
     * Holds the last non-empty list accepted by setData; it is null before that, which makes
     * resetViews a no-op.
     */
    List<ChartDateModel> dateModels;
    StyleController styleController;

    public MainWeatherChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    public MainWeatherChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public MainWeatherChart(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView(){
        // Inflation uses the application context, so the activity's theme is not applied to these
        // views.
        styleController=StyleController.getInstance(context.getApplicationContext());
        View rootView=LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.view_main_weather_chart,null);
        chartView=(LineChartView)rootView.findViewById(R.id.chart);
        dateContainer=(LinearLayout)rootView.findViewById(R.id.date_container);
        this.container=(LinearLayout)rootView.findViewById(R.id.container);
        imageOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        initChart();
        this.addView(rootView);
    }

    /**
     * Each cell takes an equal share of the row width that setData stored in the layout params.
     * For example, 7 days on a 1080px screen gives a 1260px row and 180px cells. Callers reach
     * this only after setData has checked that the list is non-empty, so the division never sees
     * zero.
     */
    private void setUpDateContent(List<ChartDateModel> list){
        dateContainer.removeAllViews();

        LinearLayout.LayoutParams primaryParams=(LinearLayout.LayoutParams)dateContainer.getLayoutParams();

        ImageLoader imageLoader=ImageLoader.getInstance();

        int dayNum=list.size();
        // Cleared after the first pass, so only the first cell is dimmed.
        boolean shouldDim=true;
        for (ChartDateModel dateModel:list) {
            View dateContent= LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.include_main_chart_date,null);
            dateContent.setLayoutParams(new FrameLayout.LayoutParams(primaryParams.width/dayNum,FrameLayout.LayoutParams.MATCH_PARENT));
            TextView titleText=(TextView)dateContent.findViewById(R.id.title);
            TextView dateText=(TextView)dateContent.findViewById(R.id.date);
            TextView temHighText=(TextView)dateContent.findViewById(R.id.temp_high);
            TextView temLowText=(TextView)dateContent.findViewById(R.id.temp_low);
            ImageView iconImage=(ImageView)dateContent.findViewById(R.id.icon);
            // The icon loads through the Universal Image Loader singleton without the options
            // built in initView.
            imageLoader.displayImage(dateModel.getIconUri(),iconImage);

            titleText.setText(dateModel.getTitleText());
            dateText.setText(dateModel.getDateText());
            temHighText.setText(dateModel.getTempHigh()+"°");
            temLowText.setText(dateModel.getTempLow()+"°");

            styleController.setTextStyle(titleText,5);
            styleController.setTextStyle(dateText,6);
            styleController.setTextStyle(temHighText,7);
            styleController.setTextStyle(temLowText,8);

            // 第一项（昨天）半透明显示
            if(shouldDim){
                dateContent.setAlpha(0.7f);
                shouldDim=false;
            }
            dateContainer.addView(dateContent);
        }

    }

    /**
     * Axes and axis labels are hidden, so only the lines and dots are drawn.
     */
    private void initChart(){
        chartView.setHorizontalScrollBarEnabled(true);
        chartView.setXAxis(false);
        chartView.setYAxis(false);
        chartView.setYLabels(AxisController.LabelPosition.NONE);
        chartView.setXLabels(AxisController.LabelPosition.NONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A null holder, a null list or an empty list returns early and leaves the existing chart and
     * cells unchanged.
     */
    public void setData(MainWeatherChartData data){

        if(data==null||data.getChartDates()==null){
            return;
        }

        LineSet high=new LineSet();
        LineSet low=new LineSet();
        List<ChartDateModel> list=data.getChartDates();
        if(list.size()==0)
            return;
        dateModels=list;
        // Min and max start at the first day's values. For lows 18, 15, 20 and highs 25, 28, 24,
        // the loop ends with min 15 and max 28.
        int minTemp=list.get(0).getTempLow();
        int maxTemp=list.get(0).getTempHigh();

        for (ChartDateModel dateModel:list) {
            int temHigh=dateModel.getTempHigh();
            int temLow=dateModel.getTempLow();

            // Labels are empty because the x labels are hidden; points are spaced by their order
            // in the list.
            high.addPoint("",temHigh);
            low.addPoint("",temLow);

            if(temHigh>maxTemp)
                maxTemp=temHigh;
            if(temLow<minTemp)
                minTemp=temLow;
        }

        high.setThickness(ViewHelper.dp2px(2f));
        high.setSmooth(true);
        high.setDotsRadius(ViewHelper.dp2px(3f));
        high.setDotsStrokeThickness(ViewHelper.dp2px(1.5f));


        low.setThickness(ViewHelper.dp2px(2f));
        low.setSmooth(true);
        low.setDotsRadius(ViewHelper.dp2px(3f));
        low.setDotsStrokeThickness(ViewHelper.dp2px(1.5f));

        // Existing series are cleared first so repeated setData calls don't stack lines; the high
        // series is added before the low one.
        chartView.getData().clear();
        chartView.addData(high);
        chartView.addData(low);

        chartView.setTopSpacing(ViewHelper.dp2px(6f));

        // The lower bound sits 2 below the coldest low, which leaves room under the low line; the
        // top gets only the 6dp top spacing. With the example above, the axis runs from 13 to 28
        // in steps of 1.
        chartView.setAxisBorderValues(minTemp-2,maxTemp,1);
        int dateItemNum=list.size();
        int totalWidth;
        // From six days up, each day gets one sixth of the screen width, so the row grows wider
        // than the screen. Fewer days share exactly one screen width, for example 4 days on 1080px
        // gives 270px each.
        if(dateItemNum>=6) {
            totalWidth =dateItemNum*(ViewHelper.getScreenWidth(context)/6);
        }
        else{
            totalWidth =ViewHelper.getScreenWidth(context);
        }

        LinearLayout.LayoutParams primaryParams=(LinearLayout.LayoutParams)dateContainer.getLayoutParams();
        primaryParams.width=totalWidth;
        dateContainer.setLayoutParams(primaryParams);

        // Runs after the width is written, because setUpDateContent divides that width among the
        // cells.
        setUpDateContent(list);

        styleController.setMainWeatherChartStyle(this);

        chartView.show();
    }

    /**
     * Rebuilds the cells from the stored list, reloading icons and reapplying text styles; the
     * chart lines stay as they are.
     */
    public void resetViews(){
        if(dateModels!=null)
            setUpDateContent(dateModels);
    }

    /**
     * Keeps dateModels, so a later resetViews can bring the cells back.
     */
    public void clearViews(){
        dateContainer.removeAllViews();
    }
    /**
     * A plain holder for the day list; a null list is allowed and setData then ignores it.
     */
    public static class MainWeatherChartData{
        List<ChartDateModel> chartDates;

        public List<ChartDateModel> getChartDates() {
            return chartDates;
        }

        public void setChartDates(List<ChartDateModel> chartDates) {
            this.chartDates = chartDates;
        }
    }
}
