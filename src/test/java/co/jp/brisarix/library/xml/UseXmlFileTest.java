/*
 * Checks that XML files round-trip through UseXmlCoreBase, and that integer maps round-trip
 * through UseXmlNode. The write and read steps report their outcome as a
 * CommonWorkerThreadDef.ThreadFinishCause that each test asserts. For plists, parsing with
 * doReadXml and interpreting values with doAfterRead are separate steps with separate results.
 */
package co.jp.brisarix.library.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UseXmlFileTest {

    @Test
    public void xmlWrittenToAFileIsReadBack() throws Exception {
        // A real temp file is used so the writer and the reader go through the file system, not a
        // shared node tree.
        File file = File.createTempFile("settings", ".xml");
        UseXmlCoreBase writer = new UseXmlCoreBase();
        writer.specificXmlByFilePath(file.getPath());
        writer.xmlRootNode = new UseXmlNode();
        writer.xmlRootNode.name = "radio";
        // The non-ASCII letter checks that the text survives encoding on write and decoding on
        // read.
        writer.xmlRootNode.setChildValStr("name", "Main ü");
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess, writer.doWriteXml());

        // A second, fresh instance reads the file, so nothing carries over from the writer except
        // the file content.
        UseXmlCoreBase reader = new UseXmlCoreBase();
        reader.specificXmlByFilePath(file.getPath());
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess, reader.doReadXml());
        assertEquals("radio", reader.xmlRootNode.name);
        assertEquals("Main ü", reader.xmlRootNode.getChildValStr("name"));
    }

    @Test
    public void aMapOfIntegersIsReadBackAndAPlistIntegerBeyond32BitsFailsTheRead() throws Exception {
        UseXmlNode parent = new UseXmlNode();
        HashMap<String, Integer> levels = new HashMap<>();
        levels.put("vol", 52);
        ArrayList<String> names = new ArrayList<>(Collections.singletonList("levels"));
        assertTrue(UseXmlNode.appendHashMapToParent(parent, names, levels));
        HashMap<String, Object> back = new HashMap<>();
        // The callback returns true only when put finds no earlier value for the key, so a
        // repeated key would make it return false; Integer.class is the type each value is made
        // into.
        assertTrue(UseXmlNode.makeSubstanceOfXmlHashMap(parent, names, (k, v) -> back.put(k, v) == null, Integer.class));
        assertEquals(52, back.get("vol"));

        File file = File.createTempFile("radio", ".plist");
        // 4294967296 is 2^32, one more than the largest unsigned 32-bit value and well past
        // Integer.MAX_VALUE.
        Files.write(file.toPath(), "<plist><dict><key>n</key><integer>4294967296</integer></dict></plist>".getBytes("UTF-8"));
        ReadPListCore plist = new ReadPListCore();
        plist.specificXmlByFilePath(file.getPath());
        // The text is well-formed, so parsing succeeds; only the conversion in doAfterRead rejects
        // the oversized integer as kThreadFinishFailedUnexpectedFormat.
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess, plist.doReadXml());
        assertEquals(CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishFailedUnexpectedFormat, plist.doAfterRead());
    }
}
