package co.jp.brisarix.library.command.civ;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rsr30a.CivCommandEnum;

/**
 * A frame that the receiver sent by itself (transceive): the command and the data after it.
 */
public class TransCommand extends CivCommand {

    /**
     * The frame has already arrived, so the result is set to SUCCESS and its data is both command
     * data and result data, as if a reply had been read.
     */
    public TransCommand(CivCommandEnum e, byte[] cmdData) {
        setCivCmd(e);
        Data = cmdData;
        getResult().resultData = cmdData;
        getResult().resultCode = TransportManager.SEND_CMD_RESULT.SUCCESS;
    }
}
