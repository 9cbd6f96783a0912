/*
 * Sorts a list in place with OrderImpl over the given bean or Map fields, taking the fields as an
 * array or a comma-separated string. It returns the same list, or null if sorting throws.
 */
package grapes.tools;

import grapes.Grapes;

import java.util.Collections;
import java.util.List;

public class OrderList<T>{
    
    public List<T> sort(List<T> list,String[] fields,String order){
        try{
            OrderImpl o = new OrderImpl();
            o.order(fields,order,false);
            Collections.sort(list,o);
            return list;
        }catch(Exception e){
            System.err.println(e.getMessage());
            return null;
        }
    }
    
    public List<T> sort(List<T> list,String[] fields){
        // A null order sorts ascending.
        return sort(list,fields,null);
    }
    
    public List<T> sort(List<T> list,String fields,String order){
        return sort(list,Grapes.split(fields,","),order);
    }
    
    public List<T> sort(List<T> list,String fields){
        return sort(list,Grapes.split(fields,","),null);
    }
    
}
