package co.jp.brisarix.library.command.clone;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.constant.CommonConstant;

/**
 * A command of the receiver's clone mode: sent with its own command id to the clone addresses,
 * answered with another id.
 */
public abstract class CloneCommand extends CivCommand {

    /**
     * Every clone command shares these two static arrays, and the getters return them as they are,
     * so writing into one changes them for all.
     */
    protected static final byte[] cloneRadioAddress = CommonConstant.cloneRadioAddress;
    protected static final byte[] cloneAppAddress = CommonConstant.cloneAppAddress;

    /**
     * No code here assigns these ids, so they stay null until a subclass sets them.
     */
    protected byte[] SendCmdId;
    protected byte[] RcvCmdId;
    protected byte[] RadioAddress;
    protected byte[] AppAddress;

    public static byte[] getCloneRadioAddress() { return cloneRadioAddress; }
    public static byte[] getCloneAppAddress() { return cloneAppAddress; }
    public byte[] getSendCmdId() { return SendCmdId; }
    public byte[] getRcvCmdId() { return RcvCmdId; }
}
