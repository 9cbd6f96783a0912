/*
 * Runs the public guestbook: a form page whose categories are the children of dictionary entry 1,
 * saving a message, and looking a message up again. save checks the captcha, name and content,
 * stores the message, optionally e-mails a notice, and answers with JSON for Ajax calls; result
 * wraps save for the plain form. show returns a message only when its id and the phone number
 * saved with it both match, which is the pair save's JSON reply returns.
 */
package cms.action;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.Map;

import ixnolia.entity.Dictionary;
import ixnolia.entity.Guestbook;
import ixnolia.service.DictionaryService;
import ixnolia.service.GuestbookService;

/**
 * <p>
 * 留言板 Action
 */
public class GuestbookAction extends BaseView {
	
    private Guestbook guestbook;

    private GuestbookService guestbookService = (GuestbookService) FireImpl.getServiceImpl("guestbookServiceImpl");
    private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");

    public String execute(){
    	
    	Dictionary dictionary = dictionaryService.get("1");
    	
    	this.setAttribute("categoryList", dictionaryService.getChildrenList(dictionary, false, false));
    	
    	this.setTemplate("guestbook.jsp");
    	return HTML;
    }

    public String save(){
		// The captcha is checked first, so a failing one stops the request before any other check,
		// and its result string is returned unchanged.
		String errorStr = checkCaptcha();
		if(errorStr != null)
			return errorStr;

        if(Grapes.isEmpty(this.getParameter("name"))){
            addActionError(this.getMessageValue("usercenter.nickname_not_empty"));
            return ERROR;
        }
        String name = this.getParameter("name");
        
        if(Grapes.isEmpty(this.getParameter("content"))){
            this.addActionError(this.getMessageValue("global.content_not_empty"));
            return ERROR;
        }
        String content = this.getParameter("content");
        
        String subject = null;
        if(Grapes.isEmpty(this.getParameter("subject"))){
            // Without a subject, one is derived from the content through Grapes.text and cut by
            // Grapes.substring at 80 with an ellipsis.
            subject = Grapes.substring(Grapes.text(content, true), 80, "…");
        }else{
        	subject = this.getParameter("subject");
        }
        
        guestbook = new Guestbook();
        guestbook.setDepartmentId(this.getParameter("departmentId"));
        guestbook.setAdminId(this.getParameter("adminId"));
        guestbook.setCategory(this.getParameter("category"));
        guestbook.setSubject(subject);
        guestbook.setContent(content);
        
        guestbook.setName(name);
        guestbook.setEmail(this.getParameter("email"));
        guestbook.setPhone(this.getParameter("phone"));
        
        guestbook.setIp(Browser.getIP(this.getRequest()));
        // Messages from this form are always stored with userId "0" and the server's current time;
        // isPublic defaults to 0.
        guestbook.setUserId("0");
        guestbook.setTime(Dates.getTimeMillis());
        guestbook.setIsPublic(Grapes.isInteger(this.getParameter("isPublic"), 0));

        guestbook = guestbookService.save(guestbook);

		// A notice is mailed only when mail.smtp.tomail is configured. It uses the mailtxt
		// parameter as the body when present and the message content otherwise.
		String to = getConfig("mail.smtp.tomail");
		if(Grapes.isNotEmpty(to)){
			final String mailtxt = (String) Grapes.isEmpty(this.getParameter("mailtxt"), content);
			
			sendMail(to, subject, mailtxt, Dates.getTimeMillis());
		}

        if(isAjax()){
    		Map<String,Object> map = new HashMap<String, Object>();
    		map.put("id", guestbook.getId());
    		map.put("phone", guestbook.getPhone());

    		// The Ajax reply returns id and phone, the pair show needs to find the message again.
    		return json(Status.TRUE, this.getActionErrors(this.getMessageValue("global.success")), map);
        }else{
            this.setAttribute("guestbook", guestbook);
        	return SUCCESS;
        }
    }
    
    public String result(){
    	// Outside Ajax, the result template is rendered whatever save returned, and any errors
    	// save added stay on the action as action errors.
    	final String result = save();
    	
    	if(isAjax()){
    		return result;
    	}
    	
    	this.setTemplate("guestbook_result.jsp");
    	return HTML;
    }
    
    public String find(){
    	this.setTemplate("guestbook_find.jsp");
    	return HTML;
    }
    
    public String show(){
    	
    	final String id = this.getParameter("id");
    	final String phone = this.getParameter("phone");
    	
    	if(Grapes.isEmpty(id) || Grapes.isEmpty(phone)){
    		this.addActionError(this.getMessageValue("global.parameter_not_empty"));
            return ERROR;
    	}
    	
    	guestbook = guestbookService.get(id);
    	
    	if(guestbook == null){
    		this.addActionError(this.getMessageValue("global.data_not_exist"));
            return ERROR;
    	}
    	
    	// The phone must match the stored one exactly; otherwise the message is not shown, even
    	// for a valid id.
    	if(!phone.equals(guestbook.getPhone())){
    		this.addActionError(this.getMessageValue("global.parameter_error"));
            return ERROR;
    	}
    	
    	this.setAttribute("guestbook", guestbook);
    	
    	this.setTemplate("guestbook_show.jsp");
    	return HTML;
    }
}
