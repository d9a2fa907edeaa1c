package com.syvitix.mpacademy;

import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.session_manager.SessionManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegistrationTest extends AppTestCase {

    @Test
    public void academyUserLogsInWithOtp() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        SessionManager session = new SessionManager(home);
        assertEquals("E1001", session.getUserId());
        assertEquals("9000000001", session.getMobileNo());
    }
}
