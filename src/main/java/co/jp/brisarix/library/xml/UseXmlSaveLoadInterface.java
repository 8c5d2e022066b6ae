/*
 * Contract for objects that save themselves into, and restore themselves from, a UseXmlNode.
 */
package co.jp.brisarix.library.xml;

public interface UseXmlSaveLoadInterface {

	public boolean saveToXml(UseXmlNode parentNode);
	public boolean loadFromXml(UseXmlNode containerNode);
	
}
