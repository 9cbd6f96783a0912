/*
 * Pattern checks for e-mail addresses and phone numbers, each delegated to Grapes.isRegex.
 */
package grapes.tools;

import grapes.Grapes;

public class Regex{
    
    public static boolean isEmail(String text){
        return Grapes.isRegex(text,"^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$");
    }
    
    /**
     * A type picks one pattern. mobile, unicom and telmob each take a three-digit prefix plus
     * eight digits, so "13912345678" fits mobile. telcom takes an optional area code (0 plus two
     * or three digits and a dash) followed by 7 or 8 digits, such as "010-12345678". all or null
     * accepts a match on any of the four.
     */
    public static boolean isPhone(String text,TelcomType telcomType){
        String telcomRegex1 = "((13[4-9])|(15[0-2])|(15[8-9])|(18[7-8]))\\d{8}";
        String telcomRegex2 = "((13[0-2])|(156)|(186))\\d{8}";
        String telcomRegex3 = "((133)|(153)|(189))\\d{8}";
        String telcomRegex4 = "(0\\d{2,3}-)?\\d{7,8}";
        if(Grapes.isNotEmpty(telcomType)){
            if(telcomType == TelcomType.mobile){
                return Grapes.isRegex(text,telcomRegex1);
            }else if(telcomType == TelcomType.unicom){
                return Grapes.isRegex(text,telcomRegex2);
            }else if(telcomType == TelcomType.telmob){
                return Grapes.isRegex(text,telcomRegex3);
            }else if(telcomType == TelcomType.telcom){
                return Grapes.isRegex(text,telcomRegex4);
            }
            if(Grapes.isRegex(text,telcomRegex1) || Grapes.isRegex(text,telcomRegex2) || Grapes.isRegex(text,telcomRegex3) || Grapes.isRegex(text,telcomRegex4)){
                return true;
            }else{
                return false;
            }
        }else{
            if(Grapes.isRegex(text,telcomRegex1) || Grapes.isRegex(text,telcomRegex2) || Grapes.isRegex(text,telcomRegex3) || Grapes.isRegex(text,telcomRegex4)){
                return true;
            }else{
                return false;
            }
        }
    }

    public static boolean isPhone(String text){
        return isPhone(text,TelcomType.all);
    }

    public static enum TelcomType{
        all,mobile,unicom,telmob,telcom
    }
}
