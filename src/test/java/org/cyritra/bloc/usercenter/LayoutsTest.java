package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Every layout id in R.layout is tried. A failure is reported under the layout's field
        // name.
        for (Field layout : R.layout.class.getFields()) {
            // A null root: the view is not attached, and no parent LayoutParams are supplied.
            assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), null));
        }
    }
}
