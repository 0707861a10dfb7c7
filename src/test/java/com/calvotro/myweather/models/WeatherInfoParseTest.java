/*
 * Checks how server JSON becomes model objects. A city entry of a weather answer is parsed by
 * fastjson into WeatherInfo with its nested forecast and timeline lists. Presenter.getTimeLineData
 * sorts rows of one priority by the user's saved module order.
 */
package com.calvotro.myweather.models;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoParseTest {

    // The server's "ws" entry for a city is read back the way NetController reads it.
    @Test
    public void cityEntryOfTheServerAnswerIsReadIntoWeatherInfo() throws Exception {
        String response = "{\"last_modified\":5,\"ws\":{\"paris\":{\"token\":\"paris\",\"name\":\"Paris\","
                + "\"name_en\":\"Paris\",\"error\":0,\"cur_c\":12,\"cur_f\":54,\"cur_code\":7,"
                + "\"future\":[{\"date\":\"2026-12-12\",\"code\":1,\"high_c\":14,\"low_c\":6}],"
                + "\"timeline\":[{\"type\":3,\"priority\":9,\"badges\":[{\"text\":\"AQI\",\"color\":\"ff0000\"}]}]}}}";
        // Android's org.json pulls the city's object out of the nested answer and writes it back
        // as a string, which fastjson then reads as one WeatherInfo.
        String city = new JSONObject(response).getJSONObject("ws").getJSONObject("paris").toString();

        WeatherInfo info = JSON.parseObject(city, WeatherInfo.class);

        assertEquals("paris", info.getToken());
        assertEquals(0, info.getError());
        assertEquals(12, info.getCur_c());
        assertEquals(7, info.getCur_code());
        assertEquals(14, info.getFuture().get(0).getHigh_c());
        // The forecast entry's date string comes back as a Calendar. Calendar months start at 0,
        // so the month is compared with the DECEMBER constant, not 12.
        assertEquals(Calendar.DECEMBER, info.getFuture().get(0).getDate().get(Calendar.MONTH));
        assertEquals(12, info.getFuture().get(0).getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals("AQI", info.getTimeline().get(0).getBadges().get(0).getText());
    }

    // Rows of one priority follow the user's module order; a row outside the modules comes last.
    @Test
    public void timelineRowsFollowTheUsersModuleOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved order values: change 1 and overview 5; the Tip row below names no user_filter at
        // all.
        SharedPreferenceHelper.getUserFilterCustomOrderPreference(app).edit().putInt("overview", 5).putInt("change", 1).commit();
        WeatherInfo info = JSON.parseObject("{\"token\":\"paris\",\"timezone\":\"Europe/Paris\",\"timeline\":["
                + "{\"type\":1,\"priority\":0,\"code\":1,\"title\":\"Overview\",\"user_filter\":\"overview\"},"
                + "{\"type\":4,\"priority\":0,\"code\":200,\"title\":\"Tip\"},"
                + "{\"type\":1,\"priority\":0,\"code\":8,\"title\":\"Change\",\"user_filter\":\"change\"}]}", WeatherInfo.class);

        List<String> titles = new ArrayList<>();
        // All three rows share priority 0, so the saved order decides: Change (1) comes before
        // Overview (5), and Tip, which names no module, comes after both.
        for (TimeLineData row : Presenter.getTimeLineData(app, info)) {
            titles.add(row.getWeatherTitle());
        }
        assertEquals(Arrays.asList("Change", "Overview", "Tip"), titles);
    }
}
