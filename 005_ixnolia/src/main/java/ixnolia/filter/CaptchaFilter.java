/*
 * Serves a captcha image as the response body and stores the matching answer in the session for
 * later checking. It is a terminal filter: it never calls the chain, so no later filter or servlet
 * runs for its path. The captcha kind is the "type" init parameter, overridden per request by a
 * "type" request parameter. An unknown type draws an image from CaptchaConfig, or falls back to
 * the English text captcha when none is returned.
 */
package ixnolia.filter;

import grapes.Captcha;
import grapes.Grapes;
import grapes.image.Images;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.config.CaptchaConfig;
import ixnolia.config.IxnoLiaConfig;

/**
 * 验证码过滤器
 * 
 */
public class CaptchaFilter implements Filter {

	/**
	 * Default kind, used when neither the init parameter nor the request parameter gives a
	 * non-empty type.
	 */
	private String captchaType = "english";

	@Override
	public void destroy() {

	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		String format = config.getInitParameter("type");
		if (Grapes.isNotEmpty(format)) {
			// Only a non-empty init value replaces the default, so an empty or missing one keeps
			// "english".
			captchaType = config.getInitParameter("type");
		}
	}

	/**
	 * 输出验证码图片，并将答案保存到会话中
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
	        ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		res.addHeader(IxnoLiaConfig.POWERED_BY, IxnoLiaConfig.URL);
		// These headers and the zero Expires date stop browsers and proxies from reusing an old
		// image, so each fetch yields a new captcha and answer.
		res.setHeader("Pragma", "no-cache");
		res.setHeader("Cache-Control", "no-cache");
		res.setDateHeader("Expires", 0);
		res.setContentType("image/jpeg");
		String type = captchaType;
		// The request parameter wins over the configured kind only for this request; the field
		// itself is not changed.
		if (Grapes.isNotEmpty(req.getParameter("type"))) {
			type = req.getParameter("type");
		}

		// Passing true creates a session when none exists, so the answer always has a place to be
		// stored.
		HttpSession session = req.getSession(true);
		ServletOutputStream sos = res.getOutputStream();
		try {
			String capText;
			BufferedImage image;
			Captcha captcha = new Captcha();

			if ("english".equals(type)) {
				image = captcha.getBufferedImage(Captcha.CaptchaType.english);
				capText = captcha.getCaptcha();
			} else if ("chinese".equals(type)) {
				image = captcha.getBufferedImage(Captcha.CaptchaType.chinese);
				capText = captcha.getCaptcha();
			} else {
				// Any type other than "english" or "chinese" is a key for CaptchaConfig; the
				// returned map carries the image stream under "name" and its answer under
				// "answer".
				Map<String, Object> fileCaptcha = CaptchaConfig.getInstance().getRand(type);
				if (fileCaptcha != null) {
					image = captcha.getBufferedImage((InputStream) fileCaptcha.get("name"), Captcha.CaptchaType.file);
					capText = fileCaptcha.get("answer").toString();
				} else {
					// When CaptchaConfig has nothing for the type, the English captcha is used so
					// a response image is still produced.
					image = captcha.getBufferedImage(Captcha.CaptchaType.english);
					capText = captcha.getCaptcha();
				}
			}

			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY);
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY, capText);

			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT);
			// A new captcha resets the stored stat value to 0 along with the new answer.
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT, 0);
			Images.writeImage(image, sos);
			sos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The output stream is closed even when image creation fails; the exception is only
			// printed, so the client may get an empty body.
			sos.close();
		}
	}
}
