package co.jp.brisarix.rsr30a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.app.SettingsDataManager;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ConnectedApp {

    @Test
    public void pickersSendTheirFramesAndTheValueIsReadBack() throws Exception {
        connect();
        main.onControlSettingsTSQLListClicked(new BigDecimal("100.0"));
        awaitFrame("1B 01 00 10 00");
        waitFor(() -> "100.0".equals(AppDataManager.getInstance().getTSQLFrequency().getFreqString()));
        main.onControlSettingsDTCSCodeListClicked(23, CommonEnum.kDtcsPol.kDtcs_Reverse);
        awaitFrame("1B 02 01 00 23");
        main.onControlSettingsNACListClicked(0x293);
        awaitFrame("1B 08 02 09 03");
        main.onControlSettingsCOMIDListClicked(255);
        awaitFrame("1B 09 02 55");
        main.onControlSettingsEncryptionKeyListClicked(CommonEnum.kMode.kMode_DCR, 12345);
        awaitFrame("1B 0F 01 23 45");
        main.onControlSettingsOffsetClicked("0.6");
        awaitFrame("0D 00 60 00 00");
    }

    @Test
    public void volSqlAndLinkAreKeptAndSent() throws Exception {
        connect();
        main.onControlVOLSQLSeekBarVolProgressChanged(252);
        awaitFrame("14 01 02 52");
        main.onControlVOLSQLSeekBarSqlProgressChanged(11);
        awaitFrame("14 03 00 11");
        main.onControlVOLSQLCheckBoxClicked(CommonEnum.kABVolLink.kABVolLink_On.getValue());
        awaitFrame("1A 0E 00");
        assertEquals(252, AppDataManager.getInstance().getVol());
        assertEquals(11, AppDataManager.getInstance().getSql());
    }

    @Test
    public void screenOffSwitchAndCivAddressApply() throws Exception {
        SettingsDataManager settings = SettingsDataManager.getInstance(main);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        settings.setAutoScreenOff(true);
        main.setDisplayAutoOffControl();
        assertFalse((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        settings.setAddress("A0", "E2");
        assertArrayEquals(new byte[] {(byte) 0xA0}, CivTransManager.getInstance().getRadioAddress());
        settings.clearAll();
        assertEquals("9C", settings.getReceiverCivAddress());
        settings.setAddress(settings.getReceiverCivAddress(), settings.getAppCivAddress());
    }
}
