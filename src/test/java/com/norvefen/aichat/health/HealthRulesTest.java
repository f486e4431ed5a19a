/*
 * Checks two rules directly, without going through the screens. Each paged-list adapter must draw
 * a new footer text on its footer row. AgeCalculatorUtils must count age in whole calendar years
 * and return -1 for a date that does not match the pattern. The adapters' addItems,
 * addLoadingFooter and setLoadingText are called by reflection, so the seven adapters only need
 * public methods with those names and parameters.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.AhiAdapter;
import com.norvefen.aichat.adapter.BloodSugerAdapter;
import com.norvefen.aichat.adapter.HeartRateAdapter;
import com.norvefen.aichat.adapter.HemoglobinAdapter;
import com.norvefen.aichat.adapter.IndexMeanAdapter;
import com.norvefen.aichat.adapter.OxygenSaturationAdapter;
import com.norvefen.aichat.adapter.WeightBmiAdapter;
import com.norvefen.aichat.model.BloodPressureListBean;
import com.norvefen.aichat.utils.AgeCalculatorUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The rules the health screens rest on. */
public class HealthRulesTest extends AppTest {

    /** The paged lists' footer is the last row: a new footer text is drawn there. */
    @Test
    public void footerTextIsRedrawnOnTheFooterRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<RecyclerView.Adapter<?>> adapters = List.of(new AhiAdapter(context), new BloodSugerAdapter(context),
                new HeartRateAdapter(context), new HemoglobinAdapter(context), new IndexMeanAdapter(context),
                new OxygenSaturationAdapter(context), new WeightBmiAdapter(context));
        for (RecyclerView.Adapter<?> adapter : adapters) {
            // Each adapter gets a fresh list, so no views carry over from the previous adapter.
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            List<BloodPressureListBean.RowsBean> rows = new ArrayList<>();
            // One data row plus the footer makes two positions, which puts the footer at position
            // 1.
            rows.add(new BloodPressureListBean.RowsBean("2026-01-02 08:00:00", "5"));
            adapter.getClass().getMethod("addItems", List.class).invoke(adapter, rows);
            adapter.getClass().getMethod("addLoadingFooter").invoke(adapter);
            // The first layout binds the footer with its default text, and the second layout,
            // after setLoadingText, must show the new text on that row.
            layout(list);
            adapter.getClass().getMethod("setLoadingText", String.class).invoke(adapter, "没有更多了");
            layout(list);
            View footer = list.findViewHolderForAdapterPosition(1).itemView;
            // The adapter's simple name is the failure message, so a failure shows which adapter
            // broke the rule.
            assertEquals(adapter.getClass().getSimpleName(), "没有更多了",
                    ((TextView) footer.findViewById(R.id.tv_show)).getText().toString());
        }
    }

    /** Age counts whole calendar years: one turns 40 on the birthday, not 20 days before it. */
    @Test
    public void ageCountsCalendarYears() {
        LocalDate today = LocalDate.now();
        // A birth date 40 years minus 20 days ago puts the birthday 20 days ahead, so the age is
        // still 39.
        assertEquals(39, AgeCalculatorUtils.calculateAge(date(today.minusYears(40).plusDays(20)), "yyyy-M-d"));
        assertEquals(40, AgeCalculatorUtils.calculateAge(date(today.minusYears(40)), "yyyy-M-d"));
        // The slashes do not match yyyy-M-d, so the result is -1.
        assertEquals(-1, AgeCalculatorUtils.calculateAge("1990/3/7", "yyyy-M-d"));
    }

    private static String date(LocalDate d) {
        // Leaves the month and day unpadded, to match the pattern yyyy-M-d.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private static void layout(View view) {
        // Exact 480 by 800 specs let the RecyclerView measure and lay out its children without
        // being attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
