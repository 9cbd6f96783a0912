package grapes.filter;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.FileFilter;

/*
 * 文件过滤器  
 */
public class FilenameFilter implements FileFilter {
	
	private String filterType = null;
	private String prefix = null;
	 
	/*
	 * 文件的类型,以","隔开,为null时,所有类型
	 * 文件前缀字符串
	 */
	public FilenameFilter(String ft,String pf){
		filterType = ft;
		prefix = pf;
	}

	/*
	 * 是否接受该文件 
	 */
	public boolean accept(File f) {
		String exte = Files.getExte(f.getName());
		// With no filter type the type check is skipped and only the prefix decides.
		if(!Grapes.isNotEmpty(filterType)){
			return isaccept(f,prefix); //没有过滤类型,只按前缀判断
		} else if(filterType.equalsIgnoreCase("*")){
			return isaccept(f,prefix); //过滤类型是'*',不限类型,只按前缀判断
		} else if(Grapes.isNotEmpty(exte) && Grapes.containsIgnoreCase(filterType,exte)){
			return isaccept(f,prefix); //指定过滤类型,如json,xml
		} else if(f.isDirectory() && filterType.indexOf("dir")!=-1){
			return isaccept(f,prefix); //目录,且过滤类型包含dir
		} else{
			return false;
		}
	}
	
	public boolean isaccept(File f,String pf){
		String fname = f.getName();
		if(Grapes.isNotEmpty(pf)){
			return fname.startsWith(pf) == true;
		}
		return true;
	}

}
