/*
 * Checks three pieces of the Firebase core library under Robolectric: the user-agent string that a
 * component runtime publishes from the library versions it is given and from the process-wide
 * registrar, value equality of internal token results, and exception messages. Each test builds
 * its own objects. The only shared state is the global version registrar, and a version registered
 * there stays for later calls.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.FirebaseException;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.internal.InternalTokenResult;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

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
        // A direct executor and no registrars leave the runtime with just the listed components.
        // The publisher draws on the two library versions, and the Context component lets the
        // fire-app version be read from the package name.
        UserAgentPublisher publisher = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                DefaultUserAgentPublisher.component(), LibraryVersionComponent.create("fire-core", "19.3.0"),
                LibraryVersionComponent.fromContext("fire-app", Context::getPackageName),
                Component.of(context, Context.class)).get(UserAgentPublisher.class);

        String alone = publisher.getUserAgent();
        // Compared as sets because no order is fixed for the two component versions; each
        // space-separated entry has the form name/version.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "fire-app/com.gardatix.rosephotoframes")),
                new HashSet<>(Arrays.asList(alone.split(" "))));

        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.4");
        // A version registered after the publisher was built still shows, so the registrar is read
        // on each call; it comes after the component versions, joined by one space.
        assertEquals(alone + " kotlin/1.4", publisher.getUserAgent());
    }

    @Test
    public void tokensAreEqualByTheirStringAlsoWhenNullAndPrintIt() {
        assertEquals(new InternalTokenResult("t1"), new InternalTokenResult("t1"));
        assertEquals(new InternalTokenResult("t1").hashCode(), new InternalTokenResult("t1").hashCode());
        assertEquals(new InternalTokenResult(null), new InternalTokenResult(null));
        assertEquals(new InternalTokenResult(null).hashCode(), new InternalTokenResult(null).hashCode());
        // A null token differs from a present one, and a result is not equal to its bare string.
        assertNotEquals(new InternalTokenResult("t1"), new InternalTokenResult(null));
        assertNotEquals(new InternalTokenResult("t1"), "t1");
        assertTrue(new InternalTokenResult("t1").toString().contains("token=t1"));
    }

    @Test
    public void exceptionCarriesItsMessage() {
        FirebaseException e = new FirebaseNoSignedInUserException("no user signed in");
        assertEquals("no user signed in", e.getMessage());
    }
}
