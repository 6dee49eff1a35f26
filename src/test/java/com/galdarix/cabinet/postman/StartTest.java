package com.galdarix.cabinet.postman;

import static org.junit.Assert.assertNotNull;

import com.galdarix.cabinet.postman.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loginStarts() {
        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }
}
