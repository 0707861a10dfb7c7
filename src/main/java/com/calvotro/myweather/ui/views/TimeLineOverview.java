/*
 * Shows a short forecast strip: a bar chart of four values and, beneath it, four cells that each
 * hold a temperature and a weather icon. All three constructors inflate one layout and style the
 * chart and date labels once. Callers then pass a TimeLineOverviewData to setData. setData shifts
 * the bar values so none is negative, feeds the first four to the chart, and hands the same data
 * to setUpDateContent. That step runs as a task posted to the container, so it can size the cells
 * from the container's measured width and height.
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
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TimeLineOverview extends FrameLayout{
    StyleController styleController;//样式控制器
    Context context;
    BarChartView chart;//统计图表
    /**
     * Number of bars drawn and of temperature cells built. setData needs at least this many bar
     * values, and setUpDateContent reads this many temperatures and icons.
     */
    final int dateCount=4;//坐标数量
    LinearLayout container;

    /**
     * Holder passed to setData, with arrays indexed by time slot. barTypes, temperatures and icons
     * must each have at least four entries, since indices 0 to 3 are read.
     */
    public static class TimeLineOverviewData{
        public int[] temperatures;// 天气温度
        public String[] icons;// 图标地址
        public int[] barData;//柱状图数据
        public int[] barTypes;//柱状图类型
        public int[] extras;
        public boolean hasPoint;//是否有点
    }
    public TimeLineOverview(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public TimeLineOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public TimeLineOverview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }

    public void setLineDotColor(int color){
        if(chart!=null)
            chart.setDotColor(color);
    }
    public void setLineStorkeColor(int color){
        if(chart!=null)
            chart.setStorkeColor(color);
    }
    public BarChartView getChartview() {
        return chart;
    }

    /**
     * Replaces the chart used by setData and the colour setters; the new chart is not added to
     * this layout.
     */
    public TimeLineOverview setChartview(BarChartView chartview) {
        this.chart = chartview;
        return this;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        styleController=StyleController.getInstance(context);
        // Inflated with no parent; it becomes part of this view only through addView at the end of
        // this method.
        View view=LayoutInflater.from(context).inflate(R.layout.timeline_overview,null);
        chart= (BarChartView) view.findViewById(R.id.chart);
        container= (LinearLayout) view.findViewById(R.id.container);
        TextView date1= (TextView) view.findViewById(R.id.text1);
        TextView date2= (TextView) view.findViewById(R.id.text2);
        TextView date3= (TextView) view.findViewById(R.id.text3);
        TextView date4= (TextView) view.findViewById(R.id.text4);
        TextView date5= (TextView) view.findViewById(R.id.text5);
        chart.setXAxis(true);
        chart.setYAxis(false);
        chart.setYLabels(AxisController.LabelPosition.NONE);
        chart.setXLabels(AxisController.LabelPosition.NONE);
        chart.setAxisThickness(ViewHelper.dp2px(1));
        chart.setDotRadius(ViewHelper.dp2px(2.5f));
        chart.setPadding(0, 0, 0, 5);
        chart.setBarSpacing(6);
        styleController.setTextStyle(date1,15);
        styleController.setTextStyle(date2,15);
        styleController.setTextStyle(date3,15);
        styleController.setTextStyle(date4,15);
        styleController.setTextStyle(date5,15);
        addView(view);
    }

    /**
     * 设置每个时间对应的天气详情
     */
    private void setUpDateContent(final TimeLineOverviewData data){
        // Posted so it runs after the pending layout pass, when container.getWidth() and
        // getHeight() hold the real sizes used for the cell params.
        container.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader imageLoader=ImageLoader.getInstance();
                boolean isCelsius= SharedPreferenceHelper.isCelsius(context);
                // Reuse path: when exactly four cells already exist from an earlier call, only
                // their text and icons are refreshed and nothing is inflated.
                if(container.getChildCount()==dateCount){//如果在container中已经存在节点View
                    for(int i=0;i<dateCount;i++){
                        View dateContent=container.getChildAt(i);
                        TextView title= (TextView) dateContent.findViewById(R.id.title);
                        ImageView icon= (ImageView) dateContent.findViewById(R.id.icon);
                        // The unit is read from the stored preference at run time; the number is
                        // shown as given, with a Celsius or Fahrenheit sign appended.
                        if(isCelsius){
                            title.setText(String.valueOf(data.temperatures[i])+"\u2103");
                        }else{
                            title.setText(String.valueOf(data.temperatures[i])+"\u2109");
                        }
                        imageLoader.displayImage(data.icons[i],icon);
                        styleController.setTextStyle(title,11);
                    }
                }else{
                    // Any other child count is treated as stale, so all children are dropped and
                    // four fresh cells are built.
                    container.removeAllViews();
                    for(int i=0;i<dateCount;i++){//如果在container中不存在节点View
                        View dateContent= LayoutInflater.from(context).inflate(R.layout.include_timeline_overview_date,null);
                        // Each cell gets an equal share of the width and the full container
                        // height; for example, a 400px-wide container gives four 100px cells.
                        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(container.getWidth()/dateCount,container.getHeight());
                        dateContent.setLayoutParams(lp);
                        TextView title= (TextView) dateContent.findViewById(R.id.title);
                        ImageView icon= (ImageView) dateContent.findViewById(R.id.icon);
                        if(isCelsius){
                            title.setText(String.valueOf(data.temperatures[i])+"\u2103");
                        }else{
                            title.setText(String.valueOf(data.temperatures[i])+"\u2109");
                        }
                        imageLoader.displayImage(data.icons[i],icon);
                        styleController.setTextStyle(title,11);
                        container.addView(dateContent);
                    }
                }
            }
        });

    }

    /**
     * 设置数据
     * @param data
     */
    public void setData(TimeLineOverviewData data) {
        // Works on copies, so the shift below leaves the caller's arrays unchanged.
        int[] barData=data.barData.clone();
        int[] barTypes= data.barTypes.clone();
        // With fewer than four values, nothing is drawn and the cells are not updated.
        if(barData.length>=dateCount){
            int minimun = 0;//负数的绝对值
            // Finds the magnitude of the most negative value, or 0 when no value is negative.
            for(int i=0;i<barData.length;i++){
                if(barData[i] < 0 && 0-barData[i] > minimun){
                    minimun = 0-barData[i];
                }
            }
            // Every value is lifted by that magnitude plus 2, so the lowest value becomes at least
            // 2. For example, [-3, 2, 5, 1] becomes [2, 7, 10, 6], and [1, 2, 3, 4] becomes [3, 4,
            // 5, 6].
            if(minimun>=0){
                for(int i=0;i<barData.length;i++){
                    barData[i]+=minimun+2;//整体上移，再加2
                }
            }
            // Only indices 0 to 3 become bars, even when barData is longer, although the shift
            // above scanned every value.
            BarSet barSetData = new BarSet();
            barSetData.addBar(new Bar("test",barData[0],barTypes[0]));
            barSetData.addBar(new Bar("test",barData[1],barTypes[1]));
            barSetData.addBar(new Bar("test",barData[2],barTypes[2]));
            barSetData.addBar(new Bar("test",barData[3],barTypes[3]));

            chart.setAxisColor(getResources().getColor(R.color.text_secondary));
            chart.setData(barSetData);
            chart.setHasPoint(data.hasPoint);
            chart.show();
            // Temperatures and icons are filled in after the chart is shown, on a later UI pass
            // because of the post inside.
            setUpDateContent(data);//设置每个时间对应的详情
        }
    }
}
