/*
 * Sends mail with settings read once from the action context config at construction. Each send
 * first checks the enabled flag, may append a signature in the configured text or html format, and
 * then goes through a single shared Mail object. When the type is smtp, server and credentials are
 * set on that object before every send.
 */
package ixnolia.service.impl;

import grapes.Grapes;
import grapes.mail.Mail;

import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.service.MailService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailServiceImpl implements MailService {

    private Logger log = LoggerFactory.getLogger(getClass().getName());
    private Mail mail;


    private Map<String, Object> config;

    private String smtpType;
    private String smtpServer;
    private String smtpEmail;
    private String smtpName;
    private String smtpUsername;
    private String smtpPassword;
    private String smtpFormat;
    private String smtpSign;
    /**
     * 25 is passed as the fallback to Grapes.isInteger when the configured port is read.
     */
    private int smtpPort = 25;
    private boolean mailStatus;

    public MailServiceImpl() {

        config = ActionContext.getContext().getConfig();

        // The config must hold a Boolean under mail@status, because unboxing a missing value
        // throws and the service cannot be built.
        mailStatus = (Boolean) config.get("mail@status");

        smtpType = (String) config.get("mail.smtp.type");
        smtpServer = (String) config.get("mail.smtp.server");
        smtpPort = Grapes.isInteger((String) config.get("mail.smtp.port"), smtpPort);
        smtpEmail = (String) config.get("mail.smtp.email");
        smtpName = (String) config.get("mail.smtp.name");
        smtpUsername = (String) config.get("mail.smtp.username");
        smtpPassword = (String) config.get("mail.smtp.password");
        smtpFormat = (String) config.get("mail.smtp.format");
        smtpSign = (String) config.get("mail.smtp.sign");

        // One Mail instance, built with the configured format, serves every send.
        mail = new Mail(smtpFormat);
    }

	@Override
	public boolean sender(String to, String toName, String subject, String content, long time, boolean withSign) {
		
		if (!mailStatus) {
            log.error("Mail status is false,please check the config file[ixnolia-config.xml].");
            return false;
        }

        // The signature is appended only when withSign is set and a sign is configured, and only
        // for text or html format; any other format leaves content unchanged.
        if (withSign && Grapes.isNotEmpty(smtpSign)) {
            if ("text".equalsIgnoreCase(smtpFormat)) {
                content += "\r\t----------------------------------------------------------------------------------------------------\r\t"
                        + smtpSign;
            } else if ("html".equalsIgnoreCase(smtpFormat)) {
                content += "<br>----------------------------------------------------------------------------------------------------<br>"
                        + smtpSign;
            }
        }

        // Only for the smtp type are server, port and credentials applied before sending, with a
        // false last flag; every other type sends with true and no SMTP settings.
        if ("smtp".equalsIgnoreCase(smtpType)) {
            mail.setSMTP(smtpServer, smtpPort, smtpUsername, smtpPassword);
            return mail.sender(smtpEmail, smtpName, to, toName, subject, content, time, false);
        } else {
            return mail.sender(smtpEmail, smtpName, to, toName, subject, content, time, true);
        }
	}
	
	@Override
	public boolean sender(String to, String toName, String subject, String content, long time) {
		// The shorter overload always asks for the signature.
		return this.sender(to, toName, subject, content, time, true);
	}

}
