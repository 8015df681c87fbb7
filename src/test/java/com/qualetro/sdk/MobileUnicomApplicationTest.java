package com.qualetro.sdk;

import static org.junit.Assert.*;
import static support.TestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's application, MobileUnicomApplication, is the one the game starts with. */
@RunWith(RobolectricTestRunner.class)
public class MobileUnicomApplicationTest {
    @Test
    public void theGameStartsWithMobileUnicomApplication() throws Exception {
        assertTrue(startHost(settingsFile()).get().getApplication() instanceof MobileUnicomApplication);
    }
}
