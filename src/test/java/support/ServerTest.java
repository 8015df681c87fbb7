package support;

import org.junit.After;
import org.junit.Before;

import standin.StandInAdServer;

/** Base of the tests that talk to the stand-in ad server: a fresh one for each test. */
public abstract class ServerTest {
    protected StandInAdServer server;

    @Before
    public void startStandInServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopStandInServer() {
        server.stop();
    }
}
