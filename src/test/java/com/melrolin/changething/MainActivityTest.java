package com.melrolin.changething;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ApiTestBase {

    @Test
    public void homeShowsLoggedOutUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.textName)).getText().toString());
    }
}
