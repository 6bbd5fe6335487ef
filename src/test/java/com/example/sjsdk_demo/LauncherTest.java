package com.example.sjsdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startCreatesTheSdkAndInitReportsZero() {
        MainActivity host = TestSupport.startHost();
        assertNotNull(host.sdk);
        ViewGroup content = host.findViewById(android.R.id.content);
        assertEquals("init 0", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
