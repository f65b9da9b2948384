package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.FirebaseException;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.google.firebase.platforminfo.d_2;
import com.google.firebase.platforminfo.h_2;
import com.google.firebase.s.b;
import com.google.firebase.s.c.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Test
    public void userAgentJoinsFixedAndContextVersionsThenGloballyRegisteredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        UserAgentPublisher publisher = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                d_2.b(), h_2.a("fire-core", "19.3.0"), h_2.b("fire-app", Context::getPackageName),
                Component.of(context, Context.class)).get(UserAgentPublisher.class);

        String alone = publisher.getUserAgent();
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "fire-app/com.gardatix.rosephotoframes")),
                new HashSet<>(Arrays.asList(alone.split(" "))));

        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.4");
        assertEquals(alone + " kotlin/1.4", publisher.getUserAgent());
    }

    @Test
    public void tokensAreEqualByTheirStringAlsoWhenNullAndPrintIt() {
        assertEquals(new b("t1"), new b("t1"));
        assertEquals(new b("t1").hashCode(), new b("t1").hashCode());
        assertEquals(new b(null), new b(null));
        assertEquals(new b(null).hashCode(), new b(null).hashCode());
        assertNotEquals(new b("t1"), new b(null));
        assertNotEquals(new b("t1"), "t1");
        assertTrue(new b("t1").toString().contains("token=t1"));
    }

    @Test
    public void exceptionCarriesItsMessage() {
        FirebaseException e = new a("no user signed in");
        assertEquals("no user signed in", e.getMessage());
    }
}
