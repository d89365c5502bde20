package com.ralritix.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralritix.medicine.main.LoadIntroduceActivity1;
import com.ralritix.medicine.main.LogoActivity;
import com.ralritix.medicine.main.MainActivity;
import com.ralritix.medicine.utils.Default;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheIntroAfterTheSplash() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNotNull(Default.dm);
        waitFor(() -> "true".equals(Default.update));
        assertEquals("http://tzj.example/app/medicine.apk", Default.apkUrl);
        assertEquals(null, nextStarted(logo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = nextStarted(logo);
        assertEquals(LoadIntroduceActivity1.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }
}
