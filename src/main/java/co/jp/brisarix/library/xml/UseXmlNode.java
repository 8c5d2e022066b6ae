/*
 * Holds an in-memory XML tree of named nodes, each with string attributes, optional text and
 * ordered children, and converts the tree to a DOM Element. Typed attribute and child-value
 * accessors write numbers and booleans as US-locale strings and parse them back, returning null
 * when a value is absent or unparsable. Static helpers write nested lists and hash maps as
 * container nodes marked with count and flag attributes, and hand leaf objects to
 * UseXmlSaveLoadInterface.saveToXml. The matching makeSubstanceOf methods walk those containers to
 * rebuild the values, using a name list that is consumed one entry per nesting depth.
 */
package co.jp.brisarix.library.xml;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class UseXmlNode {

	private static final String TAG = "UseXmlNode";

	/**
	 * Element name of the leaf node that appendIntegerToParent writes for each Integer; its text
	 * holds the decimal value.
	 */
	private static final String CHILD_NAME_INTEGER = "integer";
	/**
	 * Set to true on a list container node; the readers test it to tell a nested list from a leaf
	 * value.
	 */
	private static final String ATTR_NAME_ARRAY_FLG = "aryFlg";
	/**
	 * Written with the list size, but the readers here count children instead of reading it back.
	 */
	private static final String ATTR_NAME_ARRAY_NUM = "aryNum";
	private static final String ATTR_NAME_ARRAY_INDEX = "aryIndex";

	/**
	 * Marks a map container; makeSubstanceOfXmlHashMap rejects a node of the requested name that
	 * lacks it.
	 */
	private static final String ATTR_NAME_HASH_MAP_FLG = "mapFlg";
	private static final String ATTR_NAME_HASH_MAP_NUM = "mapNum";
	/**
	 * Carries each entry's key, as the key's toString(), on its mapSet child.
	 */
	private static final String ATTR_NAME_HASH_MAP_KEY = "mapKey";
	/**
	 * Each map entry is one child with this name; its children hold the value.
	 */
	private static final String CHILD_NAME_HASH_MAP_OBJ = "mapSet"; // key=value

	public String name;// 要素名
	public Map<String, String> attr;// 属性情報
	public String value;// 値要素 nullの場合子要素のみを表す
	public ArrayList<UseXmlNode> children;// 子要素
	
	public boolean userFlag;

	/**
	 * Every field starts empty; name must be set before convertToElement, which passes it to
	 * createElement.
	 */
	public UseXmlNode(){
		name = null; // 必須
		attr = null;
		value = null;
		children = null;
		userFlag = false;
	}
	
	/**
	 * Creates the child list only when first needed, so leaf nodes keep children null and callers
	 * can append to the returned list directly.
	 */
	public ArrayList<UseXmlNode> prepareChildren(){
		
		if(children == null){
			children = new ArrayList<UseXmlNode>();
		}
		
		return children;
	}

	public String getAttrStr(String strKey){
		
		String strValue = null;
		
		// A missing key or an empty map returns null without touching attr, so the getAttr methods
		// on a fresh node never throw.
		if(strKey == null || strKey.length() <= 0 || attr == null || attr.size() <= 0)
			return null;
		
		strValue = attr.get(strKey);
		
		return strValue;
	}
	
	/**
	 * Returns false only for a null or empty key; a null value still allocates attr but leaves any
	 * existing entry for that key as it was, so it cannot remove an attribute.
	 */
	public boolean setAttrStr(String strKey, String strValue){
		
		if(strKey == null || strKey.length() <= 0)
			return false;
		
		if(attr == null){
			attr = new HashMap<String, String>();
		}
		
		if(strValue == null)
			return true;
		else{
			attr.put(strKey, strValue);
		}

		return true;
	}
	
	public Double getAttrDouble(String strKey){
		
		Double dVal = null;
		
		String strValue = getAttrStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			// A malformed number is logged and yields null, the same result as a missing
			// attribute, so callers can't tell the two apart.
			dVal = Double.parseDouble(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return dVal;
	}
	
	public boolean setAttrDouble(String strKey, Double dValue){
		
		// %f with Locale.US always writes six decimals with a dot, e.g. 2.5 becomes "2.500000",
		// which parseDouble reads back; digits past the sixth place are rounded away.
		String strValue = ((dValue == null) ? null : String.format(Locale.US, "%f", dValue));
		
		return setAttrStr(strKey, strValue);
	}

	public Integer getAttrInteger(String strKey){
		
		Integer iVal = null;
		
		String strValue = getAttrStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			iVal = Integer.parseInt(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return iVal;
	}
	
	public boolean setAttrInteger(String strKey, Integer iValue){
		
		// %d writes plain decimal digits whatever the device locale, e.g. -42 becomes "-42".
		String strValue = ((iValue == null) ? null : String.format(Locale.US, "%d", iValue));
		
		return setAttrStr(strKey, strValue);
	}

	public Short getAttrShort(String strKey){
		
		Short sVal = null;
		
		String strValue = getAttrStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			// parseShort rejects values outside -32768..32767; those are logged and return null.
			sVal = Short.parseShort(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return sVal;
	}
	
	public boolean setAttrShort(String strKey, Short sValue){
		
		String strValue = ((sValue == null) ? null : String.format(Locale.US, "%d", sValue));
		
		return setAttrStr(strKey, strValue);
	}

	public Boolean getAttrBool(String strKey){
		
		Boolean bVal = null;
		
		String strValue = getAttrStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			// parseBoolean never throws: any text other than a case-insensitive "true" yields
			// false, so "yes" reads as false rather than null.
			bVal = Boolean.parseBoolean(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return bVal;
	}

	public boolean setAttrBool(String strKey, Boolean bValue){
		
		String strValue = ((bValue == null) ? null : String.format(Locale.US, "%b", bValue));
		
		return setAttrStr(strKey, strValue);
	}
	
	public int getChildNum(){
		
		if(children == null)
			return 0;

		return children.size();
	}

	public UseXmlNode getChildAt(int iIndex){
		
		// An out-of-range index, including any index on a node without children, returns null
		// instead of throwing.
		if(iIndex < 0 || iIndex >= getChildNum())
			return null;
		
		return children.get(iIndex);
	}
	
	public String getChildValStr(String strKey){
		
		String strVal = null;
		
		// Reads the text of the first child with that name; later children of the same name are
		// ignored.
		UseXmlNode node = getElementFirstChildOfName(strKey);
		if(node == null)
			return null;
		
		strVal = node.value;
		
		return strVal;
	}

	/**
	 * Always appends a new child rather than replacing one, so two calls with the same key leave
	 * two children and getChildValStr still returns the first value.
	 */
	public boolean setChildValStr(String strKey, String strValue){
		
		if(strKey == null || strKey.length() <= 0)
			return false;

		// A null value is a successful no-op, and nothing is added.
		if(strValue == null)
			return true;
		
		ArrayList<UseXmlNode> children_ = prepareChildren();
		
		UseXmlNode nodeNew = new UseXmlNode();
		
		nodeNew.name = strKey;
		nodeNew.value = strValue;
		
		children_.add(nodeNew);
		
		return true;
	}
	
	public Double getChildValDouble(String strKey){
		
		Double dVal = null;
		
		String strValue = getChildValStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			dVal = Double.parseDouble(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return dVal;
	}
	
	public boolean setChildValDouble(String strKey, Double dValue){
		
		String strValue = ((dValue == null) ? null : String.format(Locale.US, "%f", dValue));
		
		return setChildValStr(strKey, strValue);
	}
	
	public Integer getChildValInteger(String strKey){
		
		Integer iVal = null;
		
		String strValue = getChildValStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			iVal = Integer.parseInt(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return iVal;
	}
	
	public boolean setChildValInteger(String strKey, Integer iValue){
		
		String strValue = ((iValue == null) ? null : String.format(Locale.US, "%d", iValue));
		
		return setChildValStr(strKey, strValue);
	}
	
	public Boolean getChildValBool(String strKey){
		
		Boolean bVal = null;
		
		String strValue = getChildValStr(strKey);
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		try{
			bVal = Boolean.parseBoolean(strValue);
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return bVal;
	}

	public boolean setChildValBool(String strKey, Boolean bValue){
		
		String strValue = ((bValue == null) ? null : String.format(Locale.US, "%b", bValue));
		
		return setChildValStr(strKey, strValue);
	}
	
	//-------------------------------------------------------------------------------------------------
	
	public static boolean appendObjectToParent(UseXmlNode nodeParent, UseXmlSaveLoadInterface saveObj){

		// saveObj writes its own nodes directly under nodeParent, without a wrapping element, and
		// a null saveObj adds nothing.
		if(nodeParent == null)
			return false;
		
		// 保存結果に関わらず true を返す
		if(saveObj != null){
			saveObj.saveToXml(nodeParent);
		}
		return true;
	}

	/**
	 * Adds an "integer" child whose text is the decimal value; a null value adds nothing and
	 * returns false, which makes an enclosing array or map write stop and report failure.
	 */
	public static boolean appendIntegerToParent(UseXmlNode nodeParent, Integer iVal){
		
		UseXmlNode nodeInt = new UseXmlNode();
		
		nodeInt.name = CHILD_NAME_INTEGER;
		
		if(iVal != null){
			nodeInt.value = String.format(Locale.US, "%d", iVal);

			nodeParent.prepareChildren().add(nodeInt);
			
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Writes nArray as a container named by the first entry of nNameArray, flagged with aryFlg and
	 * sized by aryNum, and recurses into nested lists with the remaining names. For example, names
	 * ["rows","cols"] and [[1,2],[3]] give rows(aryNum=2) holding two cols containers with integer
	 * children 1, 2 and 3. Elements that are not lists, UseXmlSaveLoadInterface objects or
	 * Integers are skipped.
	 */
	public static boolean appendArrayToParent(UseXmlNode nodeParent, ArrayList<String> nNameArray, ArrayList<?> nArray){

		if(nodeParent == null || nNameArray == null || nNameArray.size() <= 0)
			return false;
		
		// A null list writes nothing yet counts as success, unlike an empty list, which still
		// writes a container with aryNum 0.
		if(nArray == null)
			return true;
		
		String strName = nNameArray.get(0);
		if(strName == null || strName.length() <= 0)
			return false;
		
		int iNum = 0;
		if(nArray != null){
			iNum = nArray.size();
		}
		
		// 名前で新規ノードを作り親ノードに付加しさらに子ノードを作成する
		UseXmlNode nodeChild = new UseXmlNode();
		
		nodeChild.name = strName;
		nodeChild.setAttrInteger(ATTR_NAME_ARRAY_NUM, iNum);
		nodeChild.setAttrBool(ATTR_NAME_ARRAY_FLG, true);
		
		// The container is attached before its elements are written, so a failure part-way leaves
		// a partial container in the parent.
		nodeParent.prepareChildren().add(nodeChild);
		
		// さらに階層があればさらにネスト
		int i = 0;
		int iAryCount = 0;
		
		ArrayList<String> newNameArray = null;
		// Drops the first name so each nesting depth consumes one entry; with a single name
		// newNameArray stays null, and a nested list then makes the recursive call return false.
		if(nNameArray.size() > 1){
			// 次階層の名前配列を作成
			newNameArray = new ArrayList<String>();
			for(i = 1; i < nNameArray.size(); i++){
				String strNewName = nNameArray.get(i);
				newNameArray.add(strNewName);
			}
		}
		
		boolean bRet = true;
		for(iAryCount = 0; iAryCount < iNum; iAryCount++){
			
			Object object = nArray.get(iAryCount);
			if(object instanceof ArrayList<?>){
				ArrayList<?> subObj = (ArrayList<?>)object;
				bRet &= appendArrayToParent(nodeChild, newNameArray, subObj);
			}
			else if(object instanceof UseXmlSaveLoadInterface){
				UseXmlSaveLoadInterface subObj = (UseXmlSaveLoadInterface)object;
				bRet &= appendObjectToParent(nodeChild, subObj);
			}
			else if(object instanceof Integer){
				Integer iVal = (Integer)object;
				bRet &= appendIntegerToParent(nodeChild, iVal);
			}
			
			// Stops at the first failing element; because of &=, bRet stays false from then on.
			if(bRet == false)
				break;
		}
		
		return bRet;
	}
	
	/**
	 * Rebuilds a list written by appendArrayToParent from the iArrayIndex-th child named by the
	 * first entry of arrayNodeNames. A child with aryFlg=true becomes a nested list. Otherwise it
	 * becomes an Integer parsed from its text when valueObjMakeClass is Integer, or a new instance
	 * of valueObjMakeClass filled by loadFromXml. A failure at any depth returns null, not a
	 * partial list.
	 */
	public static ArrayList<?> makeSubstanceOfXmlArray(UseXmlNode nodeParentContainer, ArrayList<String> arrayNodeNames, Class valueObjMakeClass, int iArrayIndex){
		
		if(nodeParentContainer == null || arrayNodeNames == null || arrayNodeNames.size() <= 0 || valueObjMakeClass == null)
			return null;
		
		String strFindNodeName = arrayNodeNames.get(0);
		if(strFindNodeName == null || strFindNodeName.length() <= 0)
			return null;
		
		ArrayList<String> newNameArray = null;
		if(arrayNodeNames.size() > 1){
			// 次階層の名前配列を作成
			newNameArray = new ArrayList<String>();
			
			for(int i = 1; i < arrayNodeNames.size(); i++){
				String strNewName = arrayNodeNames.get(i);
				newNameArray.add(strNewName);
			}
		}
		
		// search specific child of specific name
		UseXmlNode nodeArray = nodeParentContainer.getElementSpecificChildOfName(strFindNodeName, iArrayIndex);
		if(nodeArray == null)
			return null;
		
		int iElementNum = nodeArray.getChildNum();
		
		ArrayList<Object> arrayObjValue = null;
		
		try{
			arrayObjValue = new ArrayList<Object>();
			
			for(int iValueIndex = 0; iValueIndex < iElementNum; iValueIndex++){
				UseXmlNode nodeArrayElement = nodeArray.getChildAt(iValueIndex);
				if(nodeArrayElement == null)
					return null;
				
				// aryFlg がある場合階層配列ノードとみなす
				Boolean bHierarchyArray = nodeArrayElement.getAttrBool(ATTR_NAME_ARRAY_FLG);
				if(bHierarchyArray != null && bHierarchyArray){
					// The recursion picks the iValueIndex-th child of nodeArray that has the
					// next-level name; with names ["rows","cols"], element 1 of rows is found as
					// the second child named cols.
					ArrayList<?> subObjValue = makeSubstanceOfXmlArray(nodeArray, newNameArray, valueObjMakeClass, iValueIndex);
					if(subObjValue == null)
						return null;
					
					arrayObjValue.add(subObjValue);
				}
				else{
					if(valueObjMakeClass == Integer.class){
						String strVal = nodeArrayElement.value;
						if(strVal == null)
							return null;
						
						// parseInt throws on text that is not a number, and the catch below turns
						// that into a null result.
						int ival = Integer.parseInt(strVal);
						arrayObjValue.add(Integer.valueOf(ival));
					}
					else{
						// newInstance needs an accessible no-argument constructor; a class that
						// does not implement UseXmlSaveLoadInterface makes the whole call return
						// null.
						Object objValue = valueObjMakeClass.newInstance();
						if(objValue != null && objValue instanceof UseXmlSaveLoadInterface){
							UseXmlSaveLoadInterface objSaveLoad = (UseXmlSaveLoadInterface)objValue;
							
							// Each leaf node itself is handed to loadFromXml as the container to
							// read from.
							if(!objSaveLoad.loadFromXml(nodeArrayElement))
								return null;
							
							// set value to returned object
							arrayObjValue.add(objSaveLoad);
						}
						else{
							return null;
						}
					}
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, "makeSubstanceOfXmlArray exception occurred!");
			Log.d(TAG, String.valueOf(e.getMessage()));
			
			arrayObjValue = null;
		}
		
		return arrayObjValue;
	}
	
	/**
	 * Writes the map as a container flagged with mapFlg and sized by mapNum, with one mapSet child
	 * per entry holding the key in mapKey. Each value is written under its mapSet as an array
	 * element would be, and nested lists are named from the remaining names. Unlike
	 * appendArrayToParent, a null or empty map writes nothing and returns true.
	 */
	public static boolean appendHashMapToParent(UseXmlNode nodeParent, ArrayList<String> nNameArray, HashMap<?, ?> hashmap){
		
		if(nodeParent == null || nNameArray == null || nNameArray.size() <= 0)
			return false;
		
		if(hashmap == null || hashmap.size() <= 0)
			return true;
		
		String strName = nNameArray.get(0);
		if(strName == null || strName.length() <= 0)
			return false;
		
		int iHashSize = 0;
		if(hashmap != null){
			iHashSize = hashmap.size();
		}
		
		// 名前で新規ノードを作り親ノードに付加しさらに子ノードを作成する
		UseXmlNode nodeMap = new UseXmlNode();
		
		nodeMap.name = strName;
		nodeMap.setAttrInteger(ATTR_NAME_HASH_MAP_NUM, iHashSize);
		nodeMap.setAttrBool(ATTR_NAME_HASH_MAP_FLG, true);
		
		nodeParent.prepareChildren().add(nodeMap);
		
		// さらに階層があればさらにネスト
		int i = 0;

		ArrayList<String> newNameArray = null;
		if(nNameArray.size() > 1){
			// 次階層の名前配列を作成
			newNameArray = new ArrayList<String>();
			for(i = 1; i < nNameArray.size(); i++){
				String strNewName = nNameArray.get(i);
				newNameArray.add(strNewName);
			}
		}
		
		boolean bRet = true;

		// Entries are written in the map's own iteration order.
		Iterator iterator = hashmap.keySet().iterator();
		while(iterator.hasNext()){
			Object objKey = iterator.next();
			Object object = hashmap.get(objKey);
			
			String strSetKey = objKey.toString();
			
			UseXmlNode nodeMapSet = new UseXmlNode();
			nodeMapSet.name = CHILD_NAME_HASH_MAP_OBJ;
			nodeMapSet.setAttrStr(ATTR_NAME_HASH_MAP_KEY, strSetKey);
			// The mapSet node is attached before its value is written, so a value that fails to
			// write still leaves its keyed entry behind.
			nodeMap.prepareChildren().add(nodeMapSet);
			
			if(object instanceof ArrayList<?>){
				ArrayList<?> subObj = (ArrayList<?>)object;
				bRet &= appendArrayToParent(nodeMapSet, newNameArray, subObj);
			}
			else if(object instanceof UseXmlSaveLoadInterface){
				UseXmlSaveLoadInterface subObj = (UseXmlSaveLoadInterface)object;
				bRet &= appendObjectToParent(nodeMapSet, subObj);
			}
			else if(object instanceof Integer){
				Integer iVal = (Integer)object;
				bRet &= appendIntegerToParent(nodeMapSet, iVal);
			}
			
			if(bRet == false)
				break;
		}
		
		return bRet;
	}
	
	/**
	 * Callback that receives each key and its rebuilt value so the caller can store them in its
	 * own typed map; returning false stops the read with failure.
	 */
	public interface UseXmlHashMapConvIf
	{
		public boolean putHashMapValue(String strKey, Object objValue);
	}
	/**
	 * Reads a map written by appendHashMapToParent from the first child named by the first entry
	 * of hashmapNodeNames and passes each entry to hashMapConvIf. An entry with no children passes
	 * its own text as the value. An entry with one child is rebuilt as a nested list, an Integer
	 * or an object of valueObjMakeClass. Entries with two or more children are skipped.
	 */
	public static boolean makeSubstanceOfXmlHashMap(UseXmlNode nodeParentContainer, ArrayList<String> hashmapNodeNames
			, UseXmlHashMapConvIf hashMapConvIf, Class valueObjMakeClass){
		
		if(nodeParentContainer == null || hashmapNodeNames == null || hashmapNodeNames.size() <= 0
				|| hashMapConvIf == null || valueObjMakeClass == null)
			return false;
		
		String strFindNodeName = hashmapNodeNames.get(0);
		if(strFindNodeName == null || strFindNodeName.length() <= 0)
			return false;
		
		ArrayList<String> newNameArray = null;
		if(hashmapNodeNames.size() > 1){
			// 次階層の名前配列を作成
			newNameArray = new ArrayList<String>();
			
			for(int i = 1; i < hashmapNodeNames.size(); i++){
				String strNewName = hashmapNodeNames.get(i);
				newNameArray.add(strNewName);
			}
		}
		
		// search specific child of specific name
		UseXmlNode nodeMapTop = nodeParentContainer.getElementFirstChildOfName(strFindNodeName);
		if(nodeMapTop == null)
			return true; // return true→空マップの場合
		
		Boolean bValue = nodeMapTop.getAttrBool(ATTR_NAME_HASH_MAP_FLG);
		// A child of that name without mapFlg=true is rejected rather than treated as an empty
		// map.
		if(bValue == null || !bValue){
			return false;
		}
		
		int iMapNum = nodeMapTop.getChildNum();
		
		try{

			int iChildCount = 0;
			for(iChildCount = 0; iChildCount < iMapNum; iChildCount++){
				UseXmlNode nodeMapSet = nodeMapTop.getChildAt(iChildCount);
				if(nodeMapSet == null)
					return false;
				
				// read key and object and put to set
				// key
				if(!nodeMapSet.name.equals(CHILD_NAME_HASH_MAP_OBJ))
					return false;
				
				// The key comes back as a String whatever its original type, because
				// appendHashMapToParent stored its toString().
				String strKey = nodeMapSet.getAttrStr(ATTR_NAME_HASH_MAP_KEY);
				
				if( nodeMapSet.getChildNum() == 0 ){
					
					// primitive value
					String strValue = nodeMapSet.value;
					
					if(!hashMapConvIf.putHashMapValue(strKey, strValue))
						return false;
				}
				else if( nodeMapSet.getChildNum() == 1 ){
					// object value
					
					UseXmlNode nodeValue = nodeMapSet.getChildAt(0);
					if(nodeValue == null)
						return false;
					
					bValue = nodeValue.getAttrBool(ATTR_NAME_ARRAY_FLG);
					
					Object objValue = null;
					
					if(bValue != null && bValue){
						// A list value is read from the first child under this entry that has the
						// next-level name.
						objValue = makeSubstanceOfXmlArray(nodeMapSet, newNameArray, valueObjMakeClass, 0);
					}
					else if(valueObjMakeClass == Integer.class){
						// An Integer written by appendIntegerToParent is read back from its text,
						// as in makeSubstanceOfXmlArray.
						objValue = Integer.valueOf(Integer.parseInt(nodeValue.value));
					}
					else{
						// The whole mapSet node goes to loadFromXml, matching
						// appendObjectToParent, where saveToXml wrote directly into it;
						// makeSubstanceOfXml only checks that the name it is given is non-empty.
						objValue = makeSubstanceOfXml(nodeMapSet, newNameArray.get(0), valueObjMakeClass);
					}

					if(!hashMapConvIf.putHashMapValue(strKey, objValue))
						return false;
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, "makeSubstanceOfXmlArray exception occurred!");
			Log.d(TAG, String.valueOf(e.getMessage()));
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Instantiates valueObjMakeClass and lets it load itself from nodeParentContainer;
	 * strNodeNameToFind is only checked for being non-empty and is not used in a search. Returns
	 * null if the class cannot be instantiated, does not implement UseXmlSaveLoadInterface, or its
	 * loadFromXml returns false.
	 */
	public static Object makeSubstanceOfXml(UseXmlNode nodeParentContainer, String strNodeNameToFind, Class valueObjMakeClass){
		
		Object objValue = null;
		
		if(nodeParentContainer == null || strNodeNameToFind == null || strNodeNameToFind.length() <= 0 || valueObjMakeClass == null)
			return null;
		
		try{

			objValue = valueObjMakeClass.newInstance();
			if(objValue == null || !(objValue instanceof UseXmlSaveLoadInterface))
				return null;
			
			UseXmlSaveLoadInterface objSaveLoad = (UseXmlSaveLoadInterface)objValue;
			
			if(!objSaveLoad.loadFromXml(nodeParentContainer))
				return null;
			
			return objValue;
		}
		catch(Exception ex){
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
		return null;
	}
	
	/**
	 * Scans children in order; nodes with a null or empty name never match.
	 */
	public UseXmlNode getElementFirstChildOfName(String strNodeName){
		
		if(strNodeName == null || strNodeName.length() <= 0)
			return null;
		
		if( children == null || children.size() <= 0){
			return null;
		}
		
		int iChildNum = children.size();
		for(int i = 0; i < iChildNum; i++){
			UseXmlNode node = children.get(i);
			if(node != null){
				if(node.name != null && node.name.length() > 0 && node.name.equals(strNodeName)){
					return node;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the iIndex-th child, counting from 0, among those named strNodeName. For example,
	 * children a,b,a,a with name a and iIndex 2 give the fourth child. A negative iIndex behaves
	 * like 0.
	 */
	public UseXmlNode getElementSpecificChildOfName(String strNodeName, int iIndex){
		
		if(strNodeName == null || strNodeName.length() <= 0)
			return null;
		
		if( children == null || children.size() <= 0){
			return null;
		}

		int iChildNum = children.size();
		UseXmlNode node = null;
		
		int iCount = 0;
		for(iCount = 0; iCount < iChildNum; iCount++){
			node = children.get(iCount);
			if(node != null && node.name != null && node.name.length() > 0 && node.name.equals(strNodeName)){
				if( iIndex > 0 ){
					iIndex--;
				}
				else if( iIndex <= 0 ){
					return node;
				}
			}
			else{
				node = null;
			}
		}
		
		// Fewer matches than iIndex + 1: there is no such child.
		return null;
	}
	
	/**
	 * The first entry must equal this node's own name, and each later entry picks the first child
	 * of that name. So ["root","item"] on a node named root returns its first item child, and a
	 * first entry that differs from name yields null.
	 */
	public UseXmlNode getElementOfPath(List<String> pathNames){
		
		if(pathNames == null || pathNames.size() <= 0)
			return null;
		
		UseXmlNode node = null;
		
		int iPathNum = pathNames.size();
		for(int i = 0; i < iPathNum; i++){
			
			String strNodeName = pathNames.get(i);
			if(strNodeName == null || strNodeName.length() <= 0)
				return null;
			
			if(node == null){
				if(name.equals(strNodeName)){
					node = this;
				}
			}
			else{
				node = node.getElementFirstChildOfName(strNodeName);
			}
			
			if(node == null)
				return null;
		}
		
		return node;
	}
	
	/**
	 * The last entry names the repeated element and the others form a path resolved by
	 * getElementOfPath; every direct child of that node with the last name is returned in order. A
	 * one-entry path resolves an empty path and so yields null, while a node with no matching
	 * children yields an empty list.
	 */
	public ArrayList<UseXmlNode> getElementsArrayOfPath(ArrayList<String> pathNames){
		
		if(pathNames == null || pathNames.size() <= 0)
			return null;
		
		String strArrayName = pathNames.get(pathNames.size() - 1); // 配列名を取得
		if(strArrayName == null || strArrayName.length() <= 0)
			return null;
		
		ArrayList<String> elementNodeNames = new ArrayList<String>();
		
		int i = 0;
		for(i = 0; i < pathNames.size() - 1; i++){
			String strNodeName = pathNames.get(i);
			elementNodeNames.add(strNodeName);
		}
		
		// 配列本体のノードを取得
		UseXmlNode nodeElement = getElementOfPath(elementNodeNames);
		if(nodeElement == null || nodeElement.children == null || nodeElement.children.size() <= 0)
			return null;
		
		ArrayList<UseXmlNode> children_ = new ArrayList<UseXmlNode>();
		
		int iChildNum = nodeElement.children.size();
		for(i = 0; i < iChildNum; i++){
			UseXmlNode nodeChild = nodeElement.children.get(i);
			if(nodeChild != null && nodeChild.name != null && nodeChild.name.length() > 0){
				if(nodeChild.name.equals(strArrayName)){
					children_.add(nodeChild);
				}
			}
		}
		
		return children_;
	}
	
	/**
	 * Builds DOM elements recursively: text first, then children in order, then attributes. Null
	 * children are skipped, but if any child fails the whole result is null. Any DOM exception,
	 * such as one for an invalid element name, is logged and yields null.
	 */
	public Element convertToElement(Document document){
		
		if(document == null)
			return null;
		
		Element elementParent = null;
		
		try{
		
			// 親要素を作成
			elementParent = document.createElement(name);
			
			// 値要素があれば値要素を追加
			if(value != null){
				
				Text text = document.createTextNode(value);
	            
	            elementParent.appendChild(text);
			}
			
			// 子要素が有れば子要素を追加
			if(children != null && children.size() > 0){
	            
				Element elementChild = null;
				ArrayList<UseXmlNode> children_ = children;
				int iChildNum = children_.size();
				
				for(int i = 0; i < iChildNum; i++){
					UseXmlNode node = children_.get(i);
					if(node == null)
						continue;
					
					elementChild = node.convertToElement(document);
					if(elementChild == null)
						return null;
					
					// 子要素を追加
	            	elementParent.appendChild( elementChild );
				}
			}
			
			// 属性があれば追加
	        if(attr != null){
				
	            // 属性を追加
				Iterator iterator = attr.keySet().iterator();
				while(iterator.hasNext()){
					
					String key = (String)iterator.next();
					String val = (String)attr.get(key);
					
					// Empty values are dropped, so an attribute set to "" never appears in the
					// output.
					if(key == null || val == null || key.length() <= 0 || val.length() <= 0)
						continue;
					elementParent.setAttribute(key, val);
				}
			}
		}
		catch(Exception e){
			
			elementParent = null;
			
			e.printStackTrace();
			Log.e(TAG, String.format("convertToElement() exception %s", e.getMessage()));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
        
        return elementParent;
	}

}
