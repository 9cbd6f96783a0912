/*
 * Sorts a String-keyed map by key or by value using OrderImpl in entry mode. With no fields or
 * "key" it returns a TreeMap copy ordered by key; otherwise it returns a List of the map's entries
 * sorted by value. Callers must check which type they got, and an exception yields null.
 */
package grapes.tools;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderMap{
    
    public static Object sort(Map<String, Object> map,String fields,String order){
        fields = Grapes.isEmpty(fields) ? "key" : fields;
        try{
            if("key".equalsIgnoreCase(fields)){
                OrderImpl o = new OrderImpl();
                o.order(Grapes.split(fields,","),order,true);
                // The TreeMap compares keys with OrderImpl, whose final tie-break keeps distinct
                // keys apart.
                Map<String, Object> mapTemp = new TreeMap<>(o);
                for(String k : map.keySet()){
                    mapTemp.put(k,map.get(k));
                }
                return mapTemp;
            }
            List<Map.Entry<String, Object>> listTemp = new ArrayList<>(map.entrySet());
            OrderImpl o = new OrderImpl();
            o.order(Grapes.split(fields,","),order,true);
            Collections.sort(listTemp,o);
            return listTemp;
        }catch(Exception e){
            System.err.println(e.getMessage());
            return null;
        }
    }
    
    public static Object sort(Map<String, Object> map,String order){
        return sort(map,null,order);
    }
    
    public static Object sort(Map<String, Object> map){
        return sort(map,null,null);
    }
    
}
