package com.tallalin.promap;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AppPrefs;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardListsAllKindsWithRecentFirst() {
        AppPrefs.getInstance(app).addSelectedPosition(8);
        AppPrefs.getInstance(app).addSelectedPosition(3);
        AppPrefs.getInstance(app).addSelectedPosition(8);
        MainActivity main = startMain();

        RecyclerView grid = grid(main);
        assertEquals(60, grid.getAdapter().getItemCount());
        assertEquals("Cafe", ((TextView) grid.getChildAt(0).findViewById(R.id.tvName)).getText());
        assertEquals("Bank", ((TextView) grid.getChildAt(1).findViewById(R.id.tvName)).getText());
        assertEquals("ATM", ((TextView) grid.getChildAt(2).findViewById(R.id.tvName)).getText());
        assertEquals(LAT, com.tallalin.promap.app.AppData.latitude, 1e-9);
    }
}
