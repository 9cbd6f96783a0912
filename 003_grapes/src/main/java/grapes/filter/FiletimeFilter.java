/*
 * Accepts files during a FileFilter listing when their extension or directory status passes
 * filterType. It then compares their last-modified time with a given point in before, after or
 * current mode.
 */
package grapes.filter;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.FileFilter;

/*
 * 文件修改时间过滤器  
 */
public class FiletimeFilter implements FileFilter {
	
	private String filterType = null;
	private Long time = null;
	private String mode = "all"; //all 默认所有,before 比time以前的,current 等于time,after以后的,
	 
	/*
	 * 文件的类型,以","隔开,为null时,所有类型
	 * 文件修改时间时间点
	 * 条件过滤类型,可为空
	 */
	public FiletimeFilter(String ft,Long time,String mode){
		this.filterType = ft;
		this.time = time;
		this.mode = mode;
	}

	/*
	 * 是否接受该文件 
	 */
	public boolean accept(File f) {
		String exte = Files.getExte(f.getName());
		if(!Grapes.isNotEmpty(filterType)){
			return isaccept(f,time,mode); //没有过滤类型,只按时间判断
		} else if(filterType.equalsIgnoreCase("*")){
			return isaccept(f,time,mode); //过滤类型是'*',不限类型,只按时间判断
		} else if(Grapes.isNotEmpty(exte) && Grapes.containsIgnoreCase(filterType,exte)){
			return isaccept(f,time,mode); //指定过滤类型,如json,xml
		} else if(f.isDirectory() && filterType.indexOf("dir")!=-1){
			return isaccept(f,time,mode); //目录,且过滤类型包含dir
		} else{
			return false;
		}
	}
	
	public boolean isaccept(File f,Long t,String m){
		// A null time means now; an empty or unrecognized mode accepts every file.
		if(t == null) t = Dates.getTimeMillis();
		if(Grapes.isEmpty(m)) m = "all";
		if("before".equalsIgnoreCase(m)){
			if(f.lastModified() < t) return true;
		} else if("after".equalsIgnoreCase(m)){
			if(f.lastModified() > t) return true;
		} else if("current".equalsIgnoreCase(m)){
			// current needs the modification time to equal t to the millisecond.
			if(f.lastModified() == t) return true;
		} else {
			return true;
		}
		return false;
	}

}
