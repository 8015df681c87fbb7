package support;

import static org.junit.Assert.fail;
import static support.TestSupport.await;
import static support.TestSupport.js;

import com.qualetro.agent.PluginAgent;

import java.security.Permission;
import java.util.Hashtable;

/** Paying as the game does, and carrier exits that call System.exit. */
public final class CarrierSupport {
    private CarrierSupport() {
    }

    /** Pays through PluginAgent; returns the script the game got for it. */
    public static String pay(int payMethod, Hashtable<String, String> cpInfo) {
        int before = js().size();
        PluginAgent.getInstance().pay(payMethod, cpInfo);
        await("the pay result", 5000, () -> js().size() > before);
        return js().get(before);
    }

    public static String onPay(String code) {
        return "cc.log('pay callback!!!!');require('Payment').onPay({\"code\":\"" + code + "\"});";
    }

    /** The action must call System.exit, which is stopped so the test run goes on. */
    public static void assertSystemExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("no System.exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
