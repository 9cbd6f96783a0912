/*
 * Decimal arithmetic on doubles or numeric strings through BigDecimal, plus rounding and a simple
 * metre/kilometre formatter. Double arguments become BigDecimal via Double.toString, so they keep
 * their short decimal form. For example, add(0.1, 0.2) computes 0.1 + 0.2 = 0.3 and returns 0.3,
 * not the 0.30000000000000004 of plain double addition. Results other than round and dist are
 * converted back to double, and unparseable strings throw NumberFormatException.
 */
package grapes.tools;

import grapes.Grapes;

import java.math.BigDecimal;

public class Arith{
    // 默认除法运算精度
    private static final int DEFAULT_DIV_SCALE = 10;
    // 这个类不能实例化
    private Arith(){}
    // 四舍五入
    private static final int ROUND_MODE = BigDecimal.ROUND_HALF_UP;
    
    /**
     * compareTo比较两个数是否相等 大于+1，小于-1 等于0
     * 
     * @param src
     * @param dest
     * @return src < = > dest
     */
    public static int compareTo(double src,double dest){
        BigDecimal d1 = new BigDecimal(Double.toString(src));
        BigDecimal d2 = new BigDecimal(Double.toString(dest));
        // BigDecimal.compareTo ignores scale, so compareTo("1.0", "1.00") is 0; the result is -1,
        // 0 or 1.
        return d1.compareTo(d2);
    }
    
    /**
     * String overloads parse the text exactly, so "0.1" is the decimal 0.1 with no double
     * conversion.
     */
    public static int compareTo(String src,String dest){
        BigDecimal d1 = new BigDecimal(src);
        BigDecimal d2 = new BigDecimal(dest);
        return d1.compareTo(d2);
    }
    
    /**
     * 提供精确的加法运算
     * 
     * @param v1
     * @param v2
     * @return 两个参数的和
     */
    public static double add(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
    
    public static double add(String v1,String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).doubleValue();
    }
    
    /**
     * 提供精确的减法运算
     * 
     * @param v1
     * @param v2
     * @return 两个参数的差
     */
    public static double sub(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    
    public static double sub(String v1,String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }
    
    /**
     * 提供精确的乘法运算
     * 
     * @param v1
     * @param v2
     * @return 两个参数的积
     */
    public static double mul(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
    
    public static double mul(String v1,String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }
    
    /**
     * 提供相对精确的除法运算 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     * 
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static double div(double v1,double v2,int scale){
        // A negative scale is rejected before dividing; scale zero gives a whole number, e.g.
        // div(7, 2, 0) rounds 3.5 half up to 4.0.
        if(scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at scale digits, so div(2, 3, 2) gives 0.67; a zero divisor throws
        // ArithmeticException from BigDecimal.
        return b1.divide(b2,scale,ROUND_MODE).doubleValue();
    }
    
    public static double div(String v1,String v2,int scale){
        if(scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2,scale,ROUND_MODE).doubleValue();
    }
    
    /**
     * 提供相对精确的除法运算。 当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入。
     * 
     * @param d1 被除数
     * @param d2 除数
     * @return 两个参数的商
     */
    public static double div(double d1,double d2){
        // Uses 10 decimal places, so div(1, 3) returns 0.3333333333.
        return div(d1,d2,DEFAULT_DIV_SCALE);
    }
    
    public static double div(String d1,String d2){
        return div(d1,d2,DEFAULT_DIV_SCALE);
    }
    
    /**
     * 提供精确的小数位四舍五入处理
     * 
     * @param v
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static String round(double v,int scale,int roundMode){
        if(scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Going through Double.toString means round(1.005, 2) rounds the exact decimal 1.005 up to
        // "1.01". The returned String keeps trailing zeros, e.g. round(2, 2) gives "2.00".
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale,roundMode).toString();
    }
    
    public static String round(double v,int scale){
        return round(v,scale,ROUND_MODE);
    }
    
    /**
     * 简易格式化距离单位
     * 
     * @param dist 以米为单位的距离
     * @return
     */
    public static String dist(String dist){
        if(Grapes.isEmpty(dist)){
            return "";
        }
        String str;
        // The unit is chosen by string length, not by value. "1500" becomes 1.5 via div and prints
        // "1.5km", "85" prints "85m", and "100" already prints "0.1km".
        if(dist.length() >= 3){
            str = new StringBuilder().append(div(dist,"1000")).append("km").toString();
        }else{
            str = new StringBuilder().append(dist).append("m").toString();
        }
        return str;
    }
    
}
