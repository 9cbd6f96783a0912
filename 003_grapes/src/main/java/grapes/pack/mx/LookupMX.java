/*
 * Finds the mail exchanger host names for an email address or a web host name. getMXList reduces
 * the input to a domain: the part after "@", or else the last labels of the host name. It asks the
 * default resolver, through dnsjava, for MX records. Only when that gives nothing and a server is
 * given does it query that server directly through MXRecords. The isMX methods and the shorter
 * getMXList overloads fill in index 1 and/or order false.
 */
package grapes.pack.mx;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class LookupMX {
	
	/**
	 * True when getMXList finds at least one host; a null result (domain too short) and an empty
	 * list both give false.
	 */
	public static boolean isMX(String server, String text, int index){
		
		List<String> mxList = LookupMX.getMXList(server, text, index, false);
		if(mxList != null && mxList.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isMX(String server, String text){
		return isMX(server, text, 1);
	}

	public static List<String> getMXList(String server, String text, int index, boolean order) {
		String[] mxs = null;
		index++;
		List<String> mxList = new ArrayList<String>();
		
		String[] temp = Grapes.split(text, "@");
		String textTemp = "";
		
		if(temp.length > 1){
			textTemp = temp[1];
		}else{
			if(text.startsWith("http://")){
				text = Grapes.removeStart(text, "http://");
			}
			String host[] = Grapes.split(text, "\\.");; 
			int c_index = index;
			if(c_index >= host.length){
				c_index = host.length;
			}
			if(c_index <= 1){
				return null;
			}
			// keep the last c_index labels of the host name
			for(int i=c_index-1; i>=0; i--){
				if(Grapes.isNotEmpty(host[host.length-1-i])){
					textTemp += textTemp==""?host[host.length-1-i]:"." + host[host.length-1-i];
				}
			}
		}

		Lookup lookup = null;
		try {
			lookup = new Lookup(textTemp, Type.MX);
			lookup.run();
			if(lookup.getResult() == Lookup.SUCCESSFUL){
				Record[] recs = lookup.getAnswers();
				for(int i=0; i<recs.length; i++){
					// getAdditionalName gives the MX target host, and toString(true) drops the
					// trailing root dot.
					mxList.add(recs[i].getAdditionalName().toString(true));
				}
			}
		} catch (TextParseException e1) {
			e1.printStackTrace();
		}
		
		// fall back to querying the given DNS server directly
		if(mxList.isEmpty() && Grapes.isNotEmpty(server)){
			MXRecords mxr = new MXRecords(server);
			List<String[]> mxl;
			try {

				mxl = mxr.getMXRecords(textTemp);
				for(int i=0; i<mxl.size(); i++){
					String[] m = mxl.get(i);
					mxList.add(m[1].toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sorting uses plain string order of the host names, not MX preference; the fallback's
		// priorities were already dropped above.
		if(!mxList.isEmpty() && order){
			Collections.sort(mxList, new Comparator<Object>(){
				public int compare(Object o1, Object o2) {
					return ((String)o1).compareTo((String)o2);
				}
			});
		}
		return mxList;
	}
	
	public static List<String> getMXList(String server, String text, int index) {
		return getMXList(server, text, index, false);
	}
	
	public static List<String> getMXList(String server, String text, boolean order) {
		return getMXList(server, text, 1, order);
	}
	
	public static List<String> getMXList(String server, String text) {
		return getMXList(server, text, 1, false);
	}
	
	public static List<String> getMXList(String text) {
		return getMXList(null, text, 1, false);
	}
}
