package co.jp.brisarix.rsr30a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import co.jp.brisarix.rsr30a.command.Destination;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandLayerTest extends ConnectedApp {

    @Test
    public void setAndReadFramesCarryTheSideAndTheReplyIsParsed() throws Exception {
        // connect clears what the radio received during start-up, so awaitFrame matches only the
        // frames sent below.
        connect();
        CivTransManager tm = CivTransManager.getInstance();
        // a set for the MAIN side sends its data (the side-aware MultiByte set)
        assertTrue(tm.sendCivCommand(CmdFunc.writeCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DV_CSQL_CODE, 23, 2, CommonEnum.kSide.kSideM)));
        // The two expected frames differ only in their second byte, which follows the side (00 for
        // kSideM, 01 for kSideS), and in the last byte, which carries the data as given.
        awaitFrame("29 00 1B 07 23");
        assertTrue(tm.sendCivCommand(CmdFunc.writeCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DV_CSQL_CODE, new byte[] {0x24}, CommonEnum.kSide.kSideS)));
        awaitFrame("29 01 1B 07 24");
        // a read for the SUB side is matched by its id and parsed
        DisplayInfo info = (DisplayInfo) CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideS);
        assertTrue(tm.sendCivCommand(info));
        assertEquals(CommonEnum.kVfoMr.kVfoMr_MR, info.getVfoMr());
        assertEquals(12, info.getMemoryCh().getValue());
        // what the radio has no data for is answered FA
        CivCommand unknown = CmdFunc.readCmd_RadioID();
        // sendCivCommand returns false on a refusal, and the reason is kept in the command's
        // result.
        assertFalse(tm.sendCivCommand(unknown));
        assertEquals(TransportManager.SEND_CMD_RESULT.RESPONSE_FA, unknown.getResult().resultCode);
        // an empty command fails without being written
        CivCommand invalid = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_INVALID, (byte) 1);
        assertFalse(tm.sendCivCommand(invalid));
        assertEquals(TransportManager.SEND_CMD_RESULT.FAILURE, invalid.getResult().resultCode);
    }

    @Test
    public void bcdDataMapsToTheEnumsBothWays() {
        // dataOf maps a decimal data value to its enum constant; the writers below produce the raw
        // bytes. For example, writeCmd_RFGain(4) yields 01 15, the digits of 115, and dataOf maps
        // 115 to kRfGain_5.
        assertEquals(CommonEnum.kAtt.kAtt_1, CommonEnum.kAtt.dataOf(15));
        assertEquals(CommonEnum.kDup.kDup_Minus, CommonEnum.kDup.dataOf(11));
        assertEquals(CommonEnum.kRfGain.kRfGain_5, CommonEnum.kRfGain.dataOf(115));
        assertEquals(CommonEnum.kRfGain.kRfGain_1, CommonEnum.kRfGain.dataOf(12));
        assertArrayEquals(new byte[] {0x30}, CmdFunc.writeCmd_Att(2).getCmdData());
        assertArrayEquals(new byte[] {0x01, 0x15}, CmdFunc.writeCmd_RFGain(4).getCmdData());
        assertArrayEquals(new byte[] {0x12}, CmdFunc.writeCmd_DupSplit(2).getCmdData());
    }

    @Test
    public void aDestinationCodeOutOfRangeOrADisplayFrameOneByteShortIsRefused() {
        // Zeroed clone data except one byte at index 18, set to 0x80, which analyze refuses; the
        // destination is then reported as kDest_NG instead of keeping a previous value.
        byte[] clone = new byte[22];
        clone[18] = (byte) 0x80;
        Destination dest = new Destination();
        assertFalse(dest.analyze(clone));
        assertEquals(Destination.kDest.kDest_NG, dest.getDestination());
        byte[] frame = ReceiverData.displayInfo(2, 0, 145_000_000L, "05 01", 1, 5, "CALL");
        // copyOf keeps only the first 36 bytes of an otherwise valid display frame, so analyze
        // sees a frame cut short and returns false.
        assertFalse(new DisplayInfo().analyze(java.util.Arrays.copyOf(frame, 36)));
    }
}
