package com.soldanix.seekbarlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldanix.skylight.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: the seek bar test screen. */
public class TestSeekBarActivityTest extends AppTestBase {

    @Test
    public void draggingTheBarMovesTheValueLabel() {
        TestSeekBarActivity screen = Robolectric.buildActivity(TestSeekBarActivity.class).setup().get();
        MySeekBarView bar = (MySeekBarView) screen.findViewById(R.id.seek_bar);
        drawScreen(screen);

        drag(bar, 40, bar.getHeight() / 2f, bar.getWidth() - 60, bar.getHeight() / 2f);

        assertTrue(bar.getProgress() > 50 && bar.getProgress() < 100);
        assertEquals(bar.getProgress() + "%", ((TextView) screen.findViewById(R.id.seek_bar_value)).getText().toString());
    }
}
