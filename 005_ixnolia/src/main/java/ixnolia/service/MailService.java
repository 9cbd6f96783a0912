/*
 * Declares two mail sending overloads that differ only in whether the caller passes the signature
 * flag.
 */
package ixnolia.service;

public interface MailService {

    /***
     * @param time 定时发送,0即发
     */
    boolean sender(String to, String toName, String subject, String content, long time, boolean withSign);
    
    boolean sender(String to, String toName, String subject, String content, long time);
}
