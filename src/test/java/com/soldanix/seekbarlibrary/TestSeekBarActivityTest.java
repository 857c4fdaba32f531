/*
 * Drives the MySeekBarView on TestSeekBarActivity with synthetic touch events under Robolectric
 * and checks the progress it reports. Each test builds the activity and calls drawScreen. It then
 * takes its touch points from the bar's width and height, at the bar's vertical middle.
 */
package com.soldanix.seekbarlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.soldanix.skylight.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: the seek bar test screen. */
public class TestSeekBarActivityTest extends AppTestBase {

    @Test
    public void draggingTheBarMovesTheValueLabel() {
        TestSeekBarActivity screen = Robolectric.buildActivity(TestSeekBarActivity.class).setup().get();
        MySeekBarView bar = (MySeekBarView) screen.findViewById(R.id.seek_bar);
        drawScreen(screen);

        // Drags from 40 px in to 60 px short of the right edge, so progress must land past 50 but
        // below 100.
        drag(bar, 40, bar.getHeight() / 2f, bar.getWidth() - 60, bar.getHeight() / 2f);

        assertTrue(bar.getProgress() > 50 && bar.getProgress() < 100);
        assertEquals(bar.getProgress() + "%", ((TextView) screen.findViewById(R.id.seek_bar_value)).getText().toString());
    }

    @Test
    public void aCancelledDragKeepsItsValueAReleaseIsHeardAndTheWholeRangeIsReached() {
        TestSeekBarActivity screen = Robolectric.buildActivity(TestSeekBarActivity.class).setup().get();
        MySeekBarView bar = (MySeekBarView) screen.findViewById(R.id.seek_bar);
        drawScreen(screen);
        float y = bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        int progress = bar.getProgress();
        // A cancel at 0,0 must not be read as a position: progress stays where the move left it.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(progress, bar.getProgress());

        List<Boolean> downs = new ArrayList<>();
        bar.setOnMySeekBarViewListener((value, down) -> downs.add(down));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 40, y, 0));
        // Down is reported as true and up as false, in that order.
        assertEquals(Arrays.asList(true, false), downs);

        bar.setMax(200);
        drawScreen(screen);
        drag(bar, 40, y, bar.getWidth(), y);
        // After setMax(200), a drag to the full width must reach exactly the new maximum.
        assertEquals(200, bar.getProgress());
    }
}
