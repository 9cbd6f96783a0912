/*
 * Saves the files of a multipart HTTP request to a folder and keeps a list of the non-empty ones
 * with their client-side names. parse must run first: it stores the request, builds the
 * MultipartRequest that writes the files, and fills uploadFiles. The getters and parameter methods
 * then read from that object and fall back to the plain request when it has no value. isExte is a
 * standalone check of a file name against an extension.
 */
package grapes.pack.upload;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.FileRenamePolicy;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class COSUpload {

	public static final String ORIGINAL_NAME 	= "originalname";
	public static final String FILE 			= "file";
	
	private HttpServletRequest   		request		 	   = null;
	private MultipartRequest  			multipartRequest   = null;
	private List<Map<String, Object>>	uploadFiles 	   = null;
	
	public List<Map<String, Object>> getUploadFiles() {
		return uploadFiles;
	}

	public MultipartRequest getMultipartRequest() {
		return multipartRequest;
	}

	public boolean parse(HttpServletRequest request, String filedir, int maxFileSize, String charset, FileRenamePolicy fileRenamePolicy) throws Exception{

		this.request = request;
		
		if(!Files.isCreateFolder(filedir)){
			return false;
		}
		
		// A negative maxFileSize means the default of 1048576 bytes (1 MiB); zero is kept as
		// given.
		int maxSize = 1048576;
		
		if(maxFileSize >= 0){
			maxSize = maxFileSize;	
		}
		
		String _charset = Grapes.CHARSET;
		
		if(Grapes.isNotEmpty(charset)){
			_charset = charset;
		}
		
		uploadFiles = 
				new ArrayList<Map<String, Object>>();
		
		// Constructing the MultipartRequest reads the body and writes the uploaded files into
		// filedir, under names from the rename policy; its exceptions propagate to the caller.
		multipartRequest = 
				new MultipartRequest(
						request, filedir, maxSize, _charset, fileRenamePolicy);
		
		Enumeration<?> em = multipartRequest.getFileNames();
		
		if(Grapes.isNotEmpty(em)){

			while (em.hasMoreElements()) {
				
				String name = (String) em.nextElement();
	
				String originalName = multipartRequest.getOriginalFileName(name);
				
				File file = multipartRequest.getFile(name);
				
				// Only files with content are listed, each as a map with the originalname and file
				// keys.
				if(Grapes.isNotEmpty(file) && file.length() > 0L){
					
					Map<String, Object> f = new TreeMap<String, Object>();
					
					f.put(ORIGINAL_NAME, originalName);
					f.put(FILE, file);
					
					uploadFiles.add(f);
				}
			}
			
			return true;
			
		}else{
			return false;
		}
	}

	public boolean parse(HttpServletRequest request, String filedir, int maxFileSize, String charset) throws Exception{
		return parse(request, filedir, maxFileSize, charset, new RenamePolicy());
	}

	public boolean parse(HttpServletRequest request, String filedir, int maxFileSize) throws Exception{
		return parse(request, filedir, maxFileSize, null, new RenamePolicy());
	}
	
	public boolean parse(HttpServletRequest request, String filedir) throws Exception{
		return parse(request, filedir, -1, null, new RenamePolicy());
	}

	/**
	 * Any exception, including one from a call made before parse has set multipartRequest, is
	 * printed and turned into null.
	 */
	public File getFile(String name){
		try {
			return multipartRequest.getFile(name);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}
	
	public String getParameter(String name) {
	   
		String value = multipartRequest.getParameter(name);

	   if(value == null && request != null){
		   value = request.getParameter(name);
	   }
	   
	   return value;
	}
	
	public Map<String, String[]> getParameterMap() {
		
		Enumeration<String> parameterNames = 
				getParameterNames();
		
		Map<String, String[]> map 	= new HashMap<String, String[]>();
		
		if(parameterNames != null){
			
			while(parameterNames.hasMoreElements()){
				
			   String name = parameterNames.nextElement();
			   // Values come from getParameterValues, so each name gets the same
			   // multipart-then-request fallback.
			   map.put(name, getParameterValues(name));
			   
			}
			
			return map;
			
		}else{
			return map;
		}
	}
	
	public Enumeration<String> getParameterNames() {
	   
		Enumeration<String> parameterNames = 
				multipartRequest.getParameterNames();
		
	   if(parameterNames == null && request != null){
		   parameterNames = request.getParameterNames();
	   }
	   
	   return parameterNames;
	}
	
	public String[] getParameterValues(String name) {
	   
		String[] values = 
				multipartRequest.getParameterValues(name);
		
	   if(values == null && request != null){
		   values = request.getParameterValues(name);
	   }
	   
	   return values;
	}
	
	public static boolean isExte(String filename, String exte){
		
		if(Grapes.isEmpty(filename) || Grapes.isEmpty(exte)){
			return false;
		}else{
			
			String name = filename.toLowerCase();
			
			if("*".equals(name)){
				return true;
			}else{
				
				// Appending a dot makes the extension match a whole dot-delimited segment.
				// "photo.JPG" with "jpg" gives "photo.jpg.", which contains ".jpg.", while
				// "photo.jpgx" does not. A filename of exactly "*" matches any extension.
				if((name + ".").indexOf("." + exte.toLowerCase() + ".") != -1){
					return true;
				}else{
					return false;
				}
			}
		}
	}
}
