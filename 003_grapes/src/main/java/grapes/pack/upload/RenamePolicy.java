/*
 * Renames each uploaded file within its own folder by inserting a timestamp and a random number
 * between its base name and its extension.
 */
package grapes.pack.upload;

import com.oreilly.servlet.multipart.FileRenamePolicy;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.File;

public class RenamePolicy implements FileRenamePolicy{

	 public RenamePolicy() {}
	  
	public File rename(File f) {
		
		String name 		= f.getName();
		String newName 		= createName(name);
		File newFile 		= new File(f.getParent(), newName);
		
		return newFile;
	}

	private String createName(String str) {

		// For "report.pdf" this builds "report", then "_", a 14-digit timestamp, "_",
		// Grapes.rand(1000), and ".pdf"; an empty name gives an empty string.
		StringBuffer originalname = new StringBuffer();
		
		if(Grapes.isNotEmpty(str)){
			originalname.append(Files.getName(str));
			originalname.append(createSuffix());
			originalname.append("." + Files.getExte(str));
		}
		
		return originalname.toString();
		
	}
	  
	private String createSuffix() {

		StringBuffer suffix = new StringBuffer("_");
		suffix.append(Dates.getDateTime("yyyyMMddHHmmss"));
		suffix.append("_");
		suffix.append(Grapes.rand(1000));
		
		return suffix.toString();
	}
}
