package co.jp.brisarix.library.command.civ;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CommonEnum;

import java.io.Serializable;

/**
 * CI-V command base: the command, its data and the result of sending it.
 * The side (MAIN or SUB) is part of the command id, so a reply to a command for one side
 * starts with the same side prefix.
 */
public abstract class CivCommand implements Serializable {

    /** Side prefix put before the command bytes: MAIN and SUB */
    private static final byte[] SIDE_MAIN = {(byte) 0x29, (byte) 0x00};
    private static final byte[] SIDE_SUB = {(byte) 0x29, (byte) 0x01};

    protected byte[] Data;
    /**
     * kSideMS, or any side other than kSideM and kSideS, makes getCmdId send the bare command with
     * no side prefix.
     */
    protected CommonEnum.kSide Side = CommonEnum.kSide.kSideMS;
    protected boolean IsSetCmd = false;

    private CivCommandEnum civCmd;
    private boolean noSetData = false;
    /**
     * Defaults to true, so a command reads no reply data unless this is cleared.
     */
    private boolean noReadData = true;
    /**
     * One result per command object, filled in place; it is never replaced.
     */
    private final CommandResult result = new CommandResult();

    /** Result of sending the command */
    public class CommandResult implements Serializable {
        public TransportManager.SEND_CMD_RESULT resultCode;
        public byte[] resultData;
    }

    public CivCommandEnum getCivCmd() { return civCmd; }
    public void setCivCmd(CivCommandEnum civCmd) { this.civCmd = civCmd; }
    public boolean isSetCmd() { return IsSetCmd; }
    public void setSetCmd(boolean isSet) { IsSetCmd = isSet; }
    public CommonEnum.kSide getSide() { return Side; }
    public void setSide(CommonEnum.kSide side) { Side = side; }
    public boolean isNoSetData() { return noSetData; }
    public void setNoSetData(boolean noSetData) { this.noSetData = noSetData; }
    public boolean isNoReadData() { return noReadData; }
    public void setNoReadData(boolean noReadData) { this.noReadData = noReadData; }

    /**
     * The command bytes, after the side prefix for a command sent to MAIN or SUB.
     * An empty command stays empty, so it is never sent.
     */
    public byte[] getCmdId() {
        // getCmd hands out a fresh copy, so returning it unprefixed never exposes the enum's
        // table.
        byte[] cmd = civCmd.getCmd();
        byte[] prefix = Side == CommonEnum.kSide.kSideM ? SIDE_MAIN : Side == CommonEnum.kSide.kSideS ? SIDE_SUB : null;
        // An empty command and a side without a prefix both return the bare bytes. For example,
        // kSideS with {0x03} gives {0x29, 0x01, 0x03}.
        if (prefix == null || cmd.length == 0) return cmd;
        byte[] id = new byte[prefix.length + cmd.length];
        System.arraycopy(prefix, 0, id, 0, prefix.length);
        System.arraycopy(cmd, 0, id, prefix.length, cmd.length);
        return id;
    }

    public byte[] getCmdData() { return Data; }

    public CommandResult getResult() { return result; }

    /**
     * Reads the reply data that follows the command id.
     * @return true when the data was understood
     */
    public boolean analyze(byte[] data) {
        // The base understands no data; commands that read a reply must override this.
        return false;
    }
}
