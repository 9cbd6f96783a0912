/*
 * Serves small utility endpoints for the action framework: a QR code image, captcha images and
 * their checking, clearing upload temp files and the cache, reading or clearing the download map,
 * and keyword and pinyin conversion returned as JSON. Each public method reads request parameters,
 * does its work and returns a result name: "none" when it writes the response itself, otherwise
 * whatever the image, json or html helpers return. Captcha issuing and checking share state
 * through the session. captcha() stores the expected answer and resets an attempt counter, and
 * isCaptchaJSON() increments that counter and compares against the stored answer, so captcha()
 * must run first for a check to pass.
 */
package ixnolia.action;

import grapes.Captcha;
import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.Keyword;
import grapes.pack.Pinyin;
import grapes.pack.zxing.QRCodes;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.config.CaptchaConfig;

/**
 * 核心类，提供验证码，二维码，关键词转换拼音等常用功能
 */
public class CoreAction extends Action{

	/**
	 * 初始化
	 * @return boolean
	 */
	@Override
	protected boolean begin() {
		// The parent's begin result is passed on unchanged when it is false, so a refusal there
		// stops this action too.
		boolean r=super.begin();
		if(!r){return r;}
		
		return true;
	}
	
	/**
	 * 结束
	 */
	@Override
	protected void end() {
		super.end();
	}
	
	/**
	 * @return String
	 */
	@Override
	public String execute(){
		HttpServletResponse response=this.getResponse();
		try {
			// Writes straight to the response; returning "none" means no result view is rendered,
			// and the IOException is rethrown unchecked because execute cannot declare it.
			response.getWriter().write("Hello JSPGener!");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return "none";
	}
	
	/**
	 * 二维码
	 * @return String
	 */
	public String qrcode(){
		// t is the text to encode; an empty parameter falls back to a fixed site address.
		String t=Grapes.isEmpty(this.getParameter("t"))?"http://www.ixnolia.com/":this.getParameter("t");
		Integer s=Grapes.isInteger(this.getParameter("s"),140);
		// The size is clamped to 2000 and then used as both width and height, so the image is
		// always square.
		if(s>2000){s=2000;}
		// "L" is the lowest QR error correction level, which leaves the most room for data.
		String errorCorrectionLevel="L";			
		QRCodes qr=new QRCodes();
		BufferedImage bi=qr.encode(t, errorCorrectionLevel, s, s);
		return this.image(bi,100);
	}
	
	/**
	 * 删除上传临时文件
	 * @return String
	 */
	public String deleteTemp(){
		String message=this.getMessageValue("global.error");
		
		// Files.clear's result is not checked, so the success text below replaces the error text
		// whenever clear returns.
		Files.clear(this.getUploadPath());//删除上传临时文件
		
		message=this.getMessageValue("global.success");
		
		this.html("<script type=\"text/javascript\">alert('"+message+"');</script>");
		return "none";
	}
	
	/**
	 * 删除缓存文件
	 * @return String
	 */
	public String deleteCache(){
		// Clears the in-memory cache first, then deletes the on-disk temp/cache folder; the folder
		// is recreated whether or not the delete worked, and only a successful delete switches the
		// message to success.
		Cache.getInstance().removeAll();
		
		String message=this.getMessageValue("global.error");
		String temp=this.getRealPath()+"/temp/cache";
		
		boolean r=Files.delete(temp);
		Files.createFolder(temp);
		
		if(r){message=this.getMessageValue("global.success");}
		
		this.html("<script type=\"text/javascript\">alert('"+message+"');</script>");
		return "none";
	}
	
	/**
	 * 下载
	 * @return String
	 */
	public String downloadJSON(){
		return this.json(this.getDownload());
	}
	
	/**
	 * 下载(清除)
	 * @return String
	 */
	public String downloadClearJSON(){
		this.getDownload().clear();
		return "none";
	}
	
	/**
	 * 验证码
	 * @return String
	 */
	public String captcha(){
		// "english" and "chinese" give generated captchas; any other type is looked up as a
		// configured captcha set, and an unknown set falls back to English.
		String langDriven="english";
		if(Grapes.isNotEmpty(this.getParameter("type"))){
			langDriven=this.getParameter("type");
		}
		
		HttpSession session=this.getRequest().getSession(true);
		BufferedImage bi=null;
		
		try {
			String captcha="";
			Captcha cap=new Captcha();
			if(langDriven.equals("english")){
				bi=cap.getBufferedImage(Captcha.CaptchaType.english);
				captcha=cap.getCaptcha();
			}else if(langDriven.equals("chinese")){				
				bi=cap.getBufferedImage(Captcha.CaptchaType.chinese);
				captcha=cap.getCaptcha();
			}else{
				Map<String,Object> ca=CaptchaConfig.getInstance().getRand(langDriven);
				if(null!=ca){
					// Configured captchas supply an image stream under "name" and the expected
					// answer under "answer" instead of a generated code.
					bi=cap.getBufferedImage((InputStream)ca.get("name"),Captcha.CaptchaType.file);
					captcha=ca.get("answer").toString();
				}else{
					bi=cap.getBufferedImage(Captcha.CaptchaType.english);
					captcha=cap.getCaptcha();
				}
			}
			// Storing a new answer also resets the attempt counter to 0, so each freshly issued
			// captcha gets a full set of attempts.
			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY);
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY, captcha);
			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT);
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT,0);
		} catch (Exception e) {
			// On any failure the stack trace is printed and bi stays null, which is still handed
			// to image().
			e.printStackTrace();
		}
		return this.image(bi,100);
	}
	
	/**
	 * 验证验证码
	 * @return String
	 */
	public String isCaptchaJSON(){
		Status status=null;
		String message=null;
		
		// An empty answer is rejected before the attempt counter is read or incremented.
		if(Grapes.isEmpty(this.getParameter("captcha"))){
			status=Status.FALSE;
			message=this.getMessageValue("global.json_error");
			return this.json(status, message);
		}
		
		String answer=Grapes.urlDecode(this.getParameter("captcha"));
		
		// The session counter is turned into text before parsing, with 0 as the fallback argument.
		int count=Grapes.isInteger(this.getSession(CaptchaConfig.SESSION_CAPTCHA_STAT)+"",0);
		// The counter is bumped before comparing, so right and wrong answers both count; with a
		// limit of 3, checks seeing counts 0, 1 and 2 are compared and the fourth drops the stored
		// answer and reports lapsed.
		if(count>=CaptchaConfig.CAPTCHA_COUNT){this.removeSession(CaptchaConfig.SESSION_CAPTCHA_KEY);status=Status.FALSE;message=this.getMessageValue("global.captcha_lapsed");return this.json(status, message);}else{this.setSession(CaptchaConfig.SESSION_CAPTCHA_STAT, count+1);}
		
		String expected=(String)this.getSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
		// An empty expected value means no captcha was issued in this session or it was dropped
		// after too many attempts.
		if(Grapes.isEmpty(expected)){status=Status.FALSE;message=this.getMessageValue("global.captcha_expired");return this.json(status, message);}
		// The comparison ignores case, and a match leaves the answer and counter in place.
		if(answer.equalsIgnoreCase(expected)){status=Status.TRUE;message=this.getMessageValue("global.json_success");}else{status=Status.FALSE;message=this.getMessageValue("global.captcha_error");}
		
		return this.json(status, message);
	}

	/**
	 * 关键词提取，返回JSON格式
	 * @return String
	 */
	public String keywordJSON(){
		String message=null;
		
		// num and length go unchanged to Keyword.getKeyword, with 0 when a parameter is missing or
		// not an integer.
		int num=Grapes.isInteger(this.getParameter("num"),0);
		int length=Grapes.isInteger(this.getParameter("length"),0);
		
		if(Grapes.isEmpty(this.getParameter("value"))){
			return this.json(Status.FALSE,this.getMessageValue("global.json_error"));
		}
		// gap is the separator for the returned keywords, "," when not supplied.
		String value=Keyword.getKeyword(this.getParameter("value"),Grapes.isEmpty(this.getParameter("gap"),",")+"", num, length);
		message=this.getMessageValue("global.json_success");
		return this.json(Status.TRUE,message, value);
	}
	
	/**
	 * 字符串转换汉语拼音
	 * @return String
	 */
	public String pinyinJSON(){
		String message=null;
		
		boolean isv=Grapes.isBoolean(this.getParameter("isv"),false);
		boolean istone=Grapes.isBoolean(this.getParameter("istone"),false);
		boolean isuppercase=Grapes.isBoolean(this.getParameter("isuppercase"),false);
		boolean isflag=Grapes.isBoolean(this.getParameter("isflag"),false);
		
		if(Grapes.isEmpty(this.getParameter("value"))){
			return this.json(Status.FALSE,this.getMessageValue("global.json_error"));
		}
		// Flags are passed in the order uppercase, tone, v, flag, which differs from the order
		// they are read above.
		String value=Pinyin.getPinyin(this.getParameter("value"),isuppercase,istone,isv,isflag);
		message=this.getMessageValue("global.json_success");
		return this.json(Status.TRUE,message, value);
	}
}
