package com.gallavik.hbvaccine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends JobTest {
    /** J02: a farm account logs in with its password and reaches its home screen. */
    @Test
    public void farmLogsIn() {
        login("farm01");
        assertEquals("farm01", server.lastParams("core_loginApp.action").get("a_name"));
    }
}
