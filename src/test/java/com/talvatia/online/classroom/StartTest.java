package com.talvatia.online.classroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvatia.online.classroom.app.MainActivity;

import org.junit.Test;

/**
 * The start: the launcher probes the server, the login screen takes the account, the main screen opens.
 * `mvn test -Dtest=StartTest -Dapp.user=teacher1 -Dapp.password=123456` starts it with another account.
 */
public class StartTest extends AppTest {

    @Test
    public void logsInFromTheLauncherAndReachesTheMainScreen() throws Exception {
        Activity login = login(System.getProperty("app.user", "student1"), System.getProperty("app.password", "123456"));
        show(login);
        MainActivity main = next(login, MainActivity.class);
        show(main);
        assertTrue(main.findViewById(R.id.flyt) != null);
    }
}
