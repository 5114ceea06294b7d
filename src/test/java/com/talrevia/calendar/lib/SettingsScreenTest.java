package com.talrevia.calendar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrevia.calinstatusbar.R;
import com.talrevia.calinstatusbar.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class SettingsScreenTest extends AppFixture {

    @Test
    public void screenOpensWithItsViewsFilledAndPostsToday() throws Exception {
        final SettingsActivity activity = launch().get();
        drain();

        assertEquals("Calendar in Status Bar", ((TextView) activity.findViewById(R.id.statusBarCaption)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.statusCheckBox)).isChecked());
        assertEquals("Calendar in Status Bar", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Built-in theme", ((TextView) activity.findViewById(R.id.themeName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.extraPanel).getVisibility());
        for (final int id : new int[] { R.id.questionButton, R.id.optionButton, R.id.searchButton,
                R.id.refreshButton, R.id.closeButton }) {
            assertTrue(((Button) activity.findViewById(id)).hasOnClickListeners());
        }

        final Calendar today = Calendar.getInstance();
        final Notification n = notification(app);
        assertNotNull(n);
        assertEquals(new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(today.getTime()),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        final String iconName = new SimpleDateFormat("EEE", Locale.US).format(today.getTime()).toLowerCase(Locale.US)
                + "_" + today.get(Calendar.DAY_OF_MONTH);
        assertEquals(app.getResources().getIdentifier(iconName, "drawable", PKG), n.icon);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
