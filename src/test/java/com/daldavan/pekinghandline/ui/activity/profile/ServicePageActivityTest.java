/*
 * Checks the city-service screens against the local test server: the grouped service home, today's
 * air, car-limit and lunar figures, and the must-read page. @Before starts the server and then
 * initialises PekingImageLoader with the application. Expected limit and lunar values are computed
 * from LocalDate.now(), so the checks hold on any day of the week.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MustReadAdapter;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.MustReadActivity;
import com.daldavan.pekinghandline.ui.activity.server.AirQualityActivity;
import com.daldavan.pekinghandline.ui.activity.server.LimitActivity;
import com.daldavan.pekinghandline.ui.activity.server.LunarActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Job 20, the city services: the service home, air quality, car limits, the lunar calendar, must-read. */
@RunWith(RobolectricTestRunner.class)
public class ServicePageActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void serviceHomeGroupsTheServicesUnderTheirTitles() {
        ServicePageActivity activity = AppRun.open(ServicePageActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.service_listview);
        List<String> sections = new ArrayList<>();
        // Starting at getHeaderViewsCount skips header rows. Each section becomes its title
        // followed by the names of its grid items, each preceded by a space, so the travel section
        // reads "出行 限行查询 空气质量".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.tv_service_title)).getText());
            ListAdapter grid = ((GridView) row.findViewById(R.id.gv_service)).getAdapter();
            for (int j = 0; j < grid.getCount(); j++) {
                s.append(' ').append(((TextView) grid.getView(j, null, list).findViewById(R.id.tv_service_name)).getText());
            }
            sections.add(s.toString());
        }
        assertEquals("[出行 限行查询 空气质量, 生活 万年历]", sections.toString());

        GridView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.gv_service);
        // Position 1 in the first section's grid is the air-quality item listed above, so the
        // click must start AirQualityActivity.
        first.performItemClick(null, 1, 1);
        assertEquals(AirQualityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityScreensShowTodaysFigures() {
        AirQualityActivity air = AppRun.open(AirQualityActivity.class, new Intent());
        assertEquals("58 良 二级", text(air, R.id.tv_air_quality_pm25) + " " + text(air, R.id.tv_air_quality_info)
                + " " + text(air, R.id.tv_air_quality_step));

        LimitActivity limit = AppRun.open(LimitActivity.class, new Intent());
        // getValue numbers Monday 1 through Sunday 7, so values 6 and 7 (the weekend) expect the
        // no-limit text and any weekday expects the tail-number text.
        int weekday = LocalDate.now().getDayOfWeek().getValue();
        assertEquals(weekday > 5 ? "今日不限行" : "今日限行尾号", text(limit, R.id.tv_limit_mood));
        // Going back weekday - 1 days reaches this week's Monday; on a Wednesday (3) that is two
        // days back. The range ends six days later on Sunday, formatted as yyyy/mm/dd-yyyy/mm/dd.
        LocalDate monday = LocalDate.now().minusDays(weekday - 1);
        assertEquals(String.format("%1$tY/%1$tm/%1$td-%2$tY/%2$tm/%2$td", monday, monday.plusDays(6)), text(limit, R.id.tv_week_time));
        ListView rows = limit.findViewById(R.id.tv_limit_content);
        // The limit list has five rows, Monday to Friday, so index 2 is Wednesday with tails 3 and
        // 8.
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("周三 3和8", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tvLimit)).getText().toString());

        LunarActivity lunar = AppRun.open(LunarActivity.class, new Intent());
        LocalDate d = LocalDate.now();
        assertEquals(d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日", text(lunar, R.id.tv_today));
        // The lunar date must be one character, then 月, then exactly two characters; two
        // ll_should_event children are expected.
        assertTrue(text(lunar, R.id.tv_china_today).matches(".月.."));
        assertEquals(2, ((ViewGroup) lunar.findViewById(R.id.ll_should_event)).getChildCount());
    }

    @Test
    public void mustReadShowsTheWeatherOverTheChannelsNews() throws IOException {
        // The channel config is fetched from the test server's getConfig.php, parsed as
        // ChannelConfigModel and stored before MustReadActivity opens, so it is already in place
        // when that screen starts.
        try (InputStream in = new URL(AppRun.origin() + "/8816/getConfig.php").openStream()) {
            PrefController.storageConfig(GsonUtil.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ChannelConfigModel.class));
        }
        MustReadActivity activity = AppRun.open(MustReadActivity.class, new Intent());
        assertEquals("-6~3℃ 晴", text(activity, R.id.tv_temperature));
        // lvNews has header views, so its adapter is a HeaderViewListAdapter. It is unwrapped to
        // reach MustReadAdapter's data list, and that list is passed as the assertion message so a
        // failure shows the titles.
        ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.lvNews)).getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (NewsModel.NewsBody.BaseNews news : ((MustReadAdapter) adapter).getDataList()) {
            titles.add(news.newsTitle);
        }
        assertEquals(titles.toString(), 6, titles.size());
        assertTrue(titles.toString(), titles.contains("冬季供暖进入稳定运行期"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
