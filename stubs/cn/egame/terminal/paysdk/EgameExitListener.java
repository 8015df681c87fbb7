package cn.egame.terminal.paysdk;

/** Stand-in for the China Telecom egame pay SDK's exit listener (outside SDK, not served). */
public interface EgameExitListener {

    void exit();

    void cancel();
}
