package ixnolia.service;

/**
 * The implementation also offers an overload with a withSign flag; this form passes true.
 */
public interface SmsService {

    /***
     * @param time 定时发送,0即发
     */
    boolean sender(String mobile, String content, long time);
}
