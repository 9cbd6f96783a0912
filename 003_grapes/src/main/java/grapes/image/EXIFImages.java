/*
 * Reads image metadata with the metadata-extractor library from a path or a File. getEXIF turns
 * each metadata directory into its own map of tag name to description. getData searches such a
 * list for one key, reading the image first when no list is given. getInfo copies a fixed set of
 * JPEG and EXIF fields into one map, which getInfoJSON serializes. Failures are printed and
 * reported as null, while a missing file gives an empty list from getEXIF but null from getInfo.
 */
package grapes.image;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.jpeg.JpegDirectory;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.pack.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exif图像相关方法 (依赖metadata-extractor库)
 */
public class EXIFImages {
	/**
	 * 判断是否为EXIF图像并将exif数据返回到list对象中，参数可为文件路径或文件对象
	 */
	public static List<Map<String, String>> getEXIF(Object file) {
		// Each list element holds one directory, so equal tag names in different directories don't
		// overwrite each other.
		List<Map<String, String>> map = new ArrayList<Map<String, String>>();
		com.drew.metadata.Metadata metadata = null;
		File imagefile = null;
		try {
			if (file instanceof String) {
				// A path string is normalized by Files.format before Files.getFile resolves it; an
				// argument that is neither a String nor a File leaves imagefile null and ends in
				// the catch below.
				imagefile = Files.getFile(Files.format((String) file));
			} else if (file instanceof File) {
				imagefile = (File) file;
			}
			if(!imagefile.exists()) return map;
			metadata = ImageMetadataReader.readMetadata(imagefile);
			for (Directory directory : metadata.getDirectories()) {
				// Besides the tags, the directory name is stored as a key, mapped to the
				// description of tag 0.
				Map<String, String> EXIF = new HashMap<String, String>();
				// 获取描述信息
				EXIF.put(directory.getName(), directory.getDescription(0));

				// 输出详细的标记
				for (Tag tag : directory.getTags()) {
					// Within one directory, a repeated tag name keeps the last description.
					EXIF.put(tag.getTagName(), tag.getDescription());
				}
				map.add(EXIF);
			}
			return map;
		} catch (Exception e) {
			System.err.println(e);
			// Null here, as opposed to an empty list, is what getData uses to tell a read failure
			// apart.
			return null;
		}
	}

	/**
	 * 返回EXIF图像数据对应key的值，参数可为路径或文件，若不存在exif信息，则会自动获取exif
	 */
	public static String getData(Object file, List<Map<String, String>> exif, String key) {
		// Passing a list already read avoids reading the file again; null makes the method read it
		// now.
		if (exif == null) {
			exif = getEXIF(file);
			if (exif == null) return null;
		}
		// Directories are searched in list order and the first key equal ignoring case wins, so
		// "model" finds a tag named "Model".
		for (Map<String, String> map : exif) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (key.equalsIgnoreCase(entry.getKey())) {
					return entry.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取JPG图像JPG头部信息，参数可为路径或文件，返回map，包含宽度，高度，品牌，型号等
	 */
	public static Map<String, String> getInfo(Object file) {
		File imagefile = null;
		try {
			if (file instanceof String) {
				imagefile = Files.getFile(Files.format((String) file));
			} else if (file instanceof File) {
				imagefile = (File) file;
			}
			// Unlike getEXIF, a missing or unresolved file gives null here rather than an empty
			// result.
			if(imagefile==null || !imagefile.exists()) return null;
			
			try {
				Metadata metadata = ImageMetadataReader.readMetadata(imagefile);
				if (Grapes.isEmpty(metadata)) return null;
				// Each directory may be absent, which yields null, so each is checked before its
				// tags are read.
				Directory jpgDir = metadata.getDirectory(JpegDirectory.class);
				Directory exifDir = metadata.getDirectory(ExifSubIFDDirectory.class);
				Directory exifIfdDir = metadata.getDirectory(ExifIFD0Directory.class);
				Map<String, String> info = new HashMap<String, String>();
				if (jpgDir != null) {
					if (jpgDir.containsTag(JpegDirectory.TAG_JPEG_IMAGE_WIDTH)) {
						// The description carries a unit suffix that is stripped, so "640 pixels"
						// is stored as "640".
						info.put("width", jpgDir.getDescription(JpegDirectory.TAG_JPEG_IMAGE_WIDTH).replace(" pixels", ""));
					}
					if (jpgDir.containsTag(JpegDirectory.TAG_JPEG_IMAGE_HEIGHT)) {
						info.put("height", jpgDir.getDescription(JpegDirectory.TAG_JPEG_IMAGE_HEIGHT).replace(" pixels", ""));
					}
				}
				if (exifIfdDir != null) {
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_MAKE)) {
						info.put("make", exifIfdDir.getDescription(ExifIFD0Directory.TAG_MAKE));
					}
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_MODEL)) {
						info.put("model", exifIfdDir.getDescription(ExifIFD0Directory.TAG_MODEL));
					}
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_X_RESOLUTION)) {
						// The " dots per inch" suffix is stripped in the same way for both
						// resolutions.
						info.put("xResolution", exifIfdDir.getDescription(ExifIFD0Directory.TAG_X_RESOLUTION).replace(" dots per inch",""));
					}
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_Y_RESOLUTION)) {
						info.put("yResolution", exifIfdDir.getDescription(ExifIFD0Directory.TAG_Y_RESOLUTION).replace(" dots per inch",""));
					}
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_WIN_TITLE)) {
						info.put("winTitle", exifIfdDir.getDescription(ExifIFD0Directory.TAG_WIN_TITLE));
					}
					if (exifIfdDir.containsTag(ExifIFD0Directory.TAG_WIN_AUTHOR)) {
						info.put("winAuthor", exifIfdDir.getDescription(ExifIFD0Directory.TAG_WIN_AUTHOR));
					}
				}
				if (exifDir != null) {
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_FOCAL_LENGTH)) {
						info.put("focalLength", exifDir.getDescription(ExifSubIFDDirectory.TAG_FOCAL_LENGTH));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_TIME)) {
						info.put("exposureTime", exifDir.getDescription(ExifSubIFDDirectory.TAG_EXPOSURE_TIME));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_FNUMBER)) {
						info.put("fNumber", exifDir.getDescription(ExifSubIFDDirectory.TAG_FNUMBER));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_FLASH)) {
						info.put("flash", exifDir.getDescription(ExifSubIFDDirectory.TAG_FLASH));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_BIAS)) {
						info.put("exposurBias", exifDir.getDescription(ExifSubIFDDirectory.TAG_EXPOSURE_BIAS));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_MODE)) {
						info.put("exposureMode", exifDir.getDescription(ExifSubIFDDirectory.TAG_EXPOSURE_MODE));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT)) {
						info.put("isoEquivalent", exifDir.getDescription(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT));
					}
					if (exifDir.containsTag(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL)) {
						// Stored as the Date read from the tag, formatted to text by
						// Dates.parseString.
						info.put("dateTimeOriginal", Dates.parseString(exifDir.getDate(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL)));
					}
				}
				// Keys appear only for tags found, so an image without EXIF data may give an empty
				// or width/height-only map.
				return info;
			} catch (Exception e) {
				// Both catch levels print the trace and return null, so callers can't tell a read
				// failure from a missing file.
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * JPG图像头部信息存储为JSON，参数可为路径或文件
	 */
	public static String getInfoJSON(Object file){
		Map<String,String> info = getInfo(file);
		// Only a map that Grapes.isNotEmpty accepts is serialized; otherwise null is returned.
		if(Grapes.isNotEmpty(info)){
			return JSON.toJson(info);
		}
		return null;
	}
}
