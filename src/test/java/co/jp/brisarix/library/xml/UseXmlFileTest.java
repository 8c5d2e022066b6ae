package co.jp.brisarix.library.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UseXmlFileTest {

    @Test
    public void xmlWrittenToAFileIsReadBack() throws Exception {
        File file = File.createTempFile("settings", ".xml");
        UseXmlCoreBase writer = new UseXmlCoreBase();
        writer.specificXmlByFilePath(file.getPath());
        writer.xmlRootNode = new UseXmlNode();
        writer.xmlRootNode.name = "radio";
        writer.xmlRootNode.setChildValStr("name", "Main ü");
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess, writer.doWriteXml());

        UseXmlCoreBase reader = new UseXmlCoreBase();
        reader.specificXmlByFilePath(file.getPath());
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess, reader.doReadXml());
        assertEquals("radio", reader.xmlRootNode.name);
        assertEquals("Main ü", reader.xmlRootNode.getChildValStr("name"));
    }
}
