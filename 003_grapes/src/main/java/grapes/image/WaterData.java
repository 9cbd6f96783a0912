/*
 * Holds watermark settings with built-in defaults: a logo image path, a text, minimum image
 * dimensions, spacing, hex colors and font options. Each setter ignores empty strings and
 * out-of-range numbers, keeping the previous value. The color setters strip '#', so colors are
 * stored as bare hex digits. getFont builds a java.awt.Font from the stored font name, style and
 * size.
 */
package grapes.image;

import grapes.Files;
import grapes.Grapes;

import java.awt.Font;

/**
 * WaterData 水印参数
 *
 */

public class WaterData {

	private String logo = "images/water.png";
	private String text = "www.watermark.example";
	/**
	 * Minimum width and height; their setters accept only positive values, otherwise the current
	 * value stays.
	 */
	private int minWidth = 200;
	private int minHeight = 150;
	/**
	 * Space may be set to zero but not to a negative value.
	 */
	private int space = 10;
	private String color = "333333";
	private String bgColor = "CCCCCC";
	private String olColor = "CCCCCC";
	private String fontStyle = "plain";
	private String fontName = "verdana.ttf";
	private int fontSize = 10;
	private boolean fontShadow = false;

	public String getLogo(){
		return this.logo;
	}
	public void setLogo(String logo){
		if(Grapes.isNotEmpty(logo)){
			this.logo = Files.format(logo);
		}
	}
	public String getText(){
		return this.text;
	}
	public void setText(String text){
		if(Grapes.isNotEmpty(text)){
			this.text = text;
		}
	}
	public int getMinWidth(){
		return this.minWidth;
	}
	public void setMinWidth(int minWidth){
		if(minWidth > 0){
			this.minWidth = minWidth;
		}
	}
	public int getMinHeight(){
		return this.minHeight;
	}
	public void setMinHeight(int minHeight){
		if(minHeight > 0){
			this.minHeight = minHeight;
		}
	}
	public int getSpace(){
		return this.space;
	}
	public void setSpace(int space){
		if(space >= 0){
			this.space = space;
		}
	}
	public String getColor(){
		return this.color;
	}
	public void setColor(String color){
		if(Grapes.isNotEmpty(color)){
			// Every '#' is removed, so '#FF0000' is stored as 'FF0000'; the background and outline
			// setters below do the same.
			this.color = color.replaceAll("#", "");
		}
	}
	public String getBgColor(){
		return this.bgColor;
	}
	public void setFontBgColor(String bgColor){
		if(Grapes.isNotEmpty(bgColor)){
			this.bgColor = bgColor.replaceAll("#", "");
		}
	}
	public String getOlColor(){
		return this.olColor;
	}
	public void setFontOlColor(String olColor){
		if(Grapes.isNotEmpty(olColor)){
			this.olColor = olColor.replaceAll("#", "");
		}
	}
	public String getFontStyle(){
		return this.fontStyle;
	}
	public void setFontStyle(String fontStyle){
		if(Grapes.isNotEmpty(fontStyle)){
			this.fontStyle = fontStyle;
		}
	}
	public String getFontName(){
		return this.fontName;
	}
	public void setFontName(String fontName){
		if(Grapes.isNotEmpty(fontName)){
			this.fontName = fontName;
		}
	}
	public int getFontSize(){
		return this.fontSize;
	}
	public void setFontSize(int fontSize){
		if(fontSize > 0){
			this.fontSize = fontSize;
		}
	}
	public boolean isFontShadow(){
		return this.fontShadow;
	}
	public void setFontShadow(boolean fontShadow){
		this.fontShadow = fontShadow;
	}
	/**
	 * Style matching ignores case. A fontStyle other than italic, bold or plain yields null,
	 * because none of the three branches runs. Only one style constant is applied, so no
	 * bold-italic combination is produced.
	 */
	public Font getFont(){
		Font font = null;
		if(this.fontStyle.equalsIgnoreCase("italic")){
			font = new Font(this.fontName,Font.ITALIC,this.fontSize);
		}
		if(this.fontStyle.equalsIgnoreCase("bold")){
			font = new Font(this.fontName,Font.BOLD,this.fontSize);
		}
		if(this.fontStyle.equalsIgnoreCase("plain")){
			font = new Font(this.fontName,Font.PLAIN,this.fontSize);
		}
		return font;
	}
}
