/*
 * Maps each enum constant's getValue() code to the constant so that a raw integer can be turned
 * back into the enum. The constructor fills the table, and valueOf looks a code up, logging and
 * returning null when the code is unknown. Constants that share a code keep only the last one
 * passed.
 */
package co.jp.brisarix.library.enumclass;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnumValue<E extends Enum<E> & EnumValueInterface> {

    private Map<Integer, E> lookup = new HashMap<Integer, E>();

    @SuppressWarnings("varargs")
    @SafeVarargs
    public EnumValue(E... type) {
        for (E t : type) {
            this.lookup.put(t.getValue(), t);
        }

    }

    public E valueOf(int value) {
        E Type = null;
        if (lookup.containsKey(value)) {
            Type = lookup.get(value);
        } else {
            try {
                Iterator<Map.Entry<Integer, E>> iter = lookup.entrySet().iterator();
                Log.e("EnumValue (" + iter.next().getValue().getClass().toString() + ")",
                        "Unknown value : " + value);
            } catch (Exception e) {
                Log.e("EnumValue", "Unknown value : " + value + ", " + e.getMessage());
            }
        }

        return Type;
    }
}
