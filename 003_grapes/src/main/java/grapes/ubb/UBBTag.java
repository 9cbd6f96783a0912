/*
 * Feeds text through nine converters, looked up by class name in a fixed order, with each stage's
 * output becoming the next stage's input. A stage that throws is printed and skipped, and the text
 * passes on unchanged.
 */
package grapes.ubb;

import grapes.Grapes;

public class UBBTag {

	public String getConverter(String text) {
		String[] process = { "Img", "Flash", "Media", "Code", "EMail", "URL", "Auto", "Font", "Text"};
		
		UBB bean = null;
		for (int i=0; i<process.length; i++){
			
			try{
				bean = (UBB)Grapes.getBean("grapes.ubb.impl."+process[i]);
				bean.setText(text);
				text = bean.getConverter();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return text;
	}

}
