package grapes;

import grapes.filter.FiletimeFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Static file helpers. Every path argument goes through format() first, so "\" and repeated
 * slashes are accepted anywhere. Most methods print errors to stderr and return null, false or an
 * empty result instead of throwing.
 */
public class Files {

	// 文件类型 : key为文件头 ,value为文件类型
	public static Map<String, String> fileType = new HashMap<String, String>();

	static {
		// 图片
		fileType.put("FFD8FFE1", "jpg"); // JPEG (jpg)
		// Keys are uppercase hex strings of a file's leading bytes, the same form getType()
		// produces. Values may list several extensions separated by "/".
		fileType.put("89504E47", "png"); // PNG (png)
		fileType.put("47494638 ", "gif"); // GIF (gif)
		fileType.put("49492A00", "tif"); // TIFF (tif)
		fileType.put("424D", "bmp"); // Windows Bitmap (bmp)

		// CAD
		fileType.put("41433130", "dwg"); // CAD (dwg)

		// 日常
		fileType.put("38425053 ", "psd"); // Adobe Photoshop (psd)
		fileType.put("7B5C727466", "rtf"); // Rich Text Format (rtf)
		fileType.put("3C3F786D6C", "xml"); // XML (xml)
		fileType.put("68746D6C3E ", "html"); // HTML (html)

		// 邮件
		fileType.put("44656C69766572792D646174", "eml"); // Email [thorough only]
															// (eml)
		fileType.put("CFAD12FEC5FD746F ", "dbx"); // Outlook Express (dbx)
		fileType.put("2142444E", "pst"); // Outlook (pst)

		// OFFICE
		fileType.put("D0CF11E0", "xls/doc/ppt/pps"); // MS Office (doc) ; MS
														// Excel 注意: word 和
														// excel的头一样讵取前四位判断
		fileType.put("504B0304", "xlsx/docx/pptx"); // MS Excel 注意: word 和 excel
													// 的头一样讵取前四位判断

		// 数据库
		fileType.put("5374616E64617264204A", "mdb"); // MS Access (mdb)
		fileType.put("FF575043", "wpd"); // WordPerfect (wpd)
		fileType.put("252150532D41646F6265", "eps/ps"); // Postscript
														// (eps/ps)
		fileType.put("255044462D312E", "pdf"); // Adobe Acrobat (pdf)

		fileType.put("E3828596", "pwl"); // Windows chinese (pwl)
		fileType.put("504B0304", "zip"); // ZIP Archive (zip)
		fileType.put("52617221", "rar"); // RAR Archive (rar)
		fileType.put("57415645", "wav"); // Wave (wav)
		fileType.put("41564920", "avi"); // AVI (avi)
		fileType.put("2E7261FD", "ram"); // Real Audio (ram)
		fileType.put("2E524D46", "rm"); // Real Media (rm)
		// Two different MPEG headers map to the same type.
		fileType.put("000001BA", "mpg"); // MPEG (mpg)
		fileType.put("000001B3", "mpg"); // MPEG (mpg)
		fileType.put("6D6F6F76", "mov"); // Quicktime (mov)
		fileType.put("3026B2758E66CF11", "asf"); // Windows Media (asf)
		fileType.put("4D546864", "mid"); // MIDI (mid)
	}

	/**
	 * All joining uses "/". java.io.File accepts it on Windows as well as Unix.
	 */
	private static String separator = "/";

	/**
	 * 格式化文件目录路径 1、去除首尾空格 2、将（\\）转换成（/）
	 *
	 * @param path
	 *            文件目录路径
	 * @return string
	 */
	public static String format(String path) {
		if (!Grapes.isNotEmpty(path)) {
			return path;
		}

		path = path.trim().replaceAll("http://", "#http#").replaceAll("https://", "#https#").replaceAll("\\\\+", separator).replaceAll("\\\\+|/+", separator)
				.replaceAll("#http#", "http://").replaceAll("#https#", "https://");

		return path;
	}

	/**
	 * 获取文件夹名例 : 输入格式为watercolour//5456904091059a690.jpg，输出为watercolour
	 *
	 * @param path
	 *            图像路径(文件名也可以)
	 * @return string
	 */
	public static String getParentName(String path) {
		if (!Grapes.isNotEmpty(path)) {
			return path;
		}

		path = format(path);

		// A name with no separator has no parent, so the method returns an empty string rather
		// than null.
		if (path.indexOf(separator) == -1) {
			return "";
		}

		// The result is the segment between the second-last and the last separator. For example,
		// "a/b/c.jpg" gives "b".
		return Grapes.substring(path, Grapes.lastOrdinalIndexOf(path, separator, 2) + 1, Grapes.lastOrdinalIndexOf(path, separator, 1));
	}

	/**
	 * 获取文件名 例 : 输入http://www.site.example//5469b4df82e6a.jpg，输出5469b4df82e6a.jpg
	 *
	 * @param path
	 *            文件路径
	 * @param enableQueryString
	 *            二值(是否保留查询字符串)
	 * @return string
	 */
	public static String getFileName(String path, boolean enableQueryString) {
		if (!Grapes.isNotEmpty(path)) {
			return path;
		}

		path = format(path);

		if (enableQueryString) {
			path = Grapes.substringAfterLast(path, separator, false);
		} else {
			path = Grapes.substringBeforeLast(Grapes.substringAfterLast(path, separator, false), "?", false);
		}

		return path;
	}

	/**
	 * 获取文件名 例 : 输入http://www.site.example//5469b4df82e6a.jpg，输出5469b4df82e6a.jpg
	 *
	 * @param path
	 *            文件路径
	 * @return string
	 */
	public static String getFileName(String path) {
		return getFileName(path, false);
	}

	/**
	 * 获取文件基本名 例 : 输入http://www.site.example//5469b4df82e6a.jpg，输出5469b4df82e6a
	 *
	 * @param path
	 *            文件路径
	 * @return string
	 */
	public static String getName(String path) {
		return Grapes.substringBeforeLast(getFileName(path, false), ".", false);
	}

	/**
	 * 获取文件扩展名 例 : 输入http://www.site.example//5469b4df82e6a.jpg?name=grapes，输出jpg
	 *
	 * @param path
	 *            文件路径
	 * @return string
	 */
	public static String getExte(String path) {
		if (!Grapes.isNotEmpty(path)) {
			return null;
		}

		path = format(path);

		// The query is removed before the extension is taken, so "x.jpg?name=a.png" yields "jpg",
		// not "png". The result is lower case, and null when empty or absent.
		path = Grapes.substringBeforeLast(path, "?", false);

		String exte = Grapes.substringAfterLast(path, ".");
		if (Grapes.isNotEmpty(exte)) {
			return exte.toLowerCase();
		}

		return null;
	}

	/**
	 * 通过文件路径获取文件头，进而确定文件类型
	 *
	 * @param filePath
	 *            文件路径
	 * @return string
	 * @throws IOException
	 */
	public static String getType(String filePath) throws IOException {
		if (Grapes.isEmpty(filePath)) {
			return null;
		}

		FileInputStream is = null;
		StringBuilder sb = new StringBuilder();

		try {
			// 根据路劲创建文件输入流
			is = new FileInputStream(format(filePath));

			// 固定文件类型个数，取前4个字节
			byte[] b = new byte[4];
			String value = "";

			// If the file holds fewer than 4 bytes, the unfilled slots stay 0 and show up as "00"
			// pairs in the result.
			is.read(b, 0, b.length);
			// Each byte is masked with 0xFF before conversion. Otherwise a negative byte would
			// sign-extend, for example 0xFF giving "ffffffff" instead of "ff".
			for (int i = 0; i < b.length; i++) {
				// 利用Integer类的toHexString方法将字节数组转成16进制，并按字节拼接
				value = Integer.toHexString(b[i] & 0xFF);
				// A single hex digit is zero-padded so each byte contributes exactly two
				// characters. For example, 0x0A gives "0A", and 4 bytes always yield 8 characters.
				if (value.length() < 2) {
					sb.append(0);
				}
				sb.append(value);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
		}

		return sb.toString().toUpperCase();
	}

	/**
	 * 获取一个文件
	 *
	 * @param path
	 *            文件路径
	 * @return file
	 */
	public static File getFile(String path) {
		if (Grapes.isEmpty(path)) {
			return null;
		}

		// Returns null when the path does not exist, so callers must check before opening.
		File file = new File(format(path));
		if (file.exists()) {
			return file;
		}

		return null;
	}

	/**
	 * 序列化
	 *
	 * @param path
	 *            序列化文件的目录路径
	 * @param obj
	 *            对象
	 * @return boolean
	 */
	public static boolean serialize(String path, Object obj) {
		if (Grapes.isEmpty(path)) {
			return false;
		}

		try {
			File file = new File(format(path));

			File p = file.getParentFile();
			if (p != null && !p.exists()) {
				p.mkdirs();
			}

			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);

			// The object graph must be Serializable. Otherwise writeObject throws, the exception
			// is caught, and the method returns false.
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			// The object stream is closed before the file stream it wraps.
			oos.close();
			fos.close();
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 反序列化
	 *
	 * @param path
	 *            目录路径
	 * @return object
	 */
	public static Object unserialize(String path) {
		if (Grapes.isEmpty(path)) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		File file = new File(format(path));
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				// A null result means any of three things: the path was empty, the file was
				// absent, or reading failed. A stored null object looks the same.
				return ois.readObject();
			} catch (Exception e) {
				System.err.println(e);
			} finally {
				if (null != ois) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (null != fis) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param file
	 *            将要操作的文件实例
	 * @param content
	 *            将要保存的字串内容
	 * @param charset
	 *            编码类型
	 * @return boolean
	 */
	public static boolean writeFile(File file, String content, String charset) {
		return writeFile(file, content, charset, false);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param path
	 *            文件路径
	 * @param content
	 *            将要保存的字串内容
	 * @param charset
	 *            编码类型
	 * @return boolean
	 */
	public static boolean writeFile(String path, String content, String charset) {
		File file = new File(format(path));

		return writeFile(file, content, charset);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param file
	 *            将要操作的文件实例
	 * @param content
	 *            将要保存的字串内容
	 * @return boolean
	 */
	public static boolean writeFile(File file, String content) {
		return writeFile(file, content, null);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param path
	 *            文件路径
	 * @param content
	 *            将要保存的字串内容
	 * @return boolean
	 */
	public static boolean writeFile(String path, String content) {
		File file = new File(format(path));

		return writeFile(file, content, null);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param file
	 *            将要操作的文件实例
	 * @param content
	 *            将要保存的字串内容
	 * @param charset
	 *            编码类型
	 * @param enableAppend
	 *            启用增量
	 * @return boolean
	 */
	public static boolean writeFile(File file, String content, String charset, boolean enableAppend) {
		// An empty charset falls back to Grapes.CHARSET, here and in every read method.
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			// When enableAppend is false, the file is truncated before writing.
			FileOutputStream output = new FileOutputStream(file, enableAppend);
			OutputStreamWriter write = new OutputStreamWriter(output, charset);
			BufferedWriter writer = new BufferedWriter(write);

			FileLock lock = output.getChannel().tryLock();
			// Another process holds the lock: nothing is written.
			if (lock == null) {
				output.close();
				return false;
			}
			if (lock.isValid()) {
				writer.write(content);

				lock.release();
			}

			// Flushing goes from the outer writer inward so buffered characters reach the file
			// before the streams close.
			writer.flush();
			write.flush();
			output.flush();

			writer.close();
			write.close();
			output.close();

			output = null;
			write = null;
			writer = null;
		} catch (IOException e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param path
	 *            文件路径
	 * @param content
	 *            将要保存的字串内容
	 * @param charset
	 *            编码类型
	 * @param enableAppend
	 *            启用增量
	 * @return boolean
	 */
	public static boolean writeFile(String path, String content, String charset, boolean enableAppend) {
		File file = new File(format(path));

		return writeFile(file, content, charset, enableAppend);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param file
	 *            将要操作的文件实例
	 * @param content
	 *            将要保存的字串内容
	 * @param enableAppend
	 *            启用增量
	 * @return boolean
	 */
	public static boolean writeFile(File file, String content, boolean enableAppend) {
		return writeFile(file, content, null, enableAppend);
	}

	/**
	 * 将字串保存为文件
	 *
	 * @param path
	 *            文件路径
	 * @param content
	 *            将要保存的字串内容
	 * @param enableAppend
	 *            启用增量
	 * @return boolean
	 */
	public static boolean writeFile(String path, String content, boolean enableAppend) {
		File file = new File(format(path));

		return writeFile(file, content, null, enableAppend);
	}

	/**
	 * 读取文件内容
	 *
	 * @param file
	 *            读取的文件
	 * @param charset
	 *            编码类型
	 * @return string
	 */
	public static String readFile(File file, String charset) {
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

		StringBuffer content = new StringBuffer();
		if (null != file && file.exists()) {

			FileInputStream input = null;
			InputStreamReader read = null;
			BufferedReader reader = null;

			try {
				input = new FileInputStream(file);
				read = new InputStreamReader(input, charset);
				reader = new BufferedReader(read);

				String line = null;
				while (null != (line = reader.readLine())) {
					// Every line is rejoined with "\r\n" whatever its original ending. The final
					// trim then drops the last break, along with any leading or trailing
					// whitespace. For example, " a\nb\n" gives "a\r\nb". A missing file yields "".
					content.append(line);
					content.append("\r\n");
				}
			} catch (IOException e) {
				System.err.println(e);
			} finally {

				try {
					if (null != reader) {
						reader.close();
					}

					if (null != read) {
						read.close();
					}

					if (null != input) {
						input.close();
					}
				} catch (IOException e) {
					System.err.println(e);
				}

			}
		}

		return content.toString().trim();
	}

	/**
	 * 读取文件内容
	 *
	 * @param path
	 *            读取的文件路径
	 * @param charset
	 *            编码类型
	 * @return string
	 */
	public static String readFile(String path, String charset) {
		File file = new File(format(path));

		return readFile(file, charset);
	}

	/**
	 * 读取文件内容
	 *
	 * @param file
	 *            告诉文件
	 * @return string
	 */
	public static String readFile(File file) {
		return readFile(file, null);
	}

	/**
	 * 读取文件内容
	 *
	 * @param path
	 *            文件路径
	 * @return string
	 */
	public static String readFile(String path) {
		File file = new File(format(path));

		return readFile(file, null);
	}

	/**
	 * 读取一个指定指度的文件内容
	 *
	 * @param file
	 *            告诉文件
	 * @param charset
	 *            编码类型
	 * @param length
	 *            长度
	 * @return string
	 */
	public static String readFile(File file, String charset, int length) {
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);

			// length counts bytes, not characters. A multibyte character cut at the end decodes as
			// a replacement character. A negative length throws inside the try, and the method
			// returns null.
			byte b[] = new byte[length];

			bis.read(b, 0, length);

			return new String(b, charset);
		} catch (Exception e) {
			System.err.println(e);
		} finally {

			try {
				if (null != bis) {
					bis.close();
				}

				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				System.err.println(e);
			}

		}

		return null;
	}

	/**
	 * 读取一个指定指度的文件内容
	 *
	 * @param path
	 *            文件路径
	 * @param charset
	 *            编码类型
	 * @param length
	 *            长度
	 * @return string
	 */
	public static String readFile(String path, String charset, int length) {
		File file = new File(format(path));

		return readFile(file, charset, length);
	}

	/**
	 * 读取一个文件的列表
	 *
	 * @param file
	 *            文件实例
	 * @param charset
	 *            编码类型
	 * @return list
	 */
	public static List<String> readFileList(File file, String charset) {
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

		List<String> rows = new ArrayList<String>();
		if (null != file && file.exists()) {

			FileInputStream input = null;
			InputStreamReader read = null;
			BufferedReader reader = null;

			try {
				input = new FileInputStream(file);
				read = new InputStreamReader(input, charset);
				reader = new BufferedReader(read);

				String line = null;
				while (null != (line = reader.readLine())) {
					// Line terminators are stripped. A missing file yields an empty list, never
					// null.
					rows.add(line);
				}
			} catch (IOException e) {
				System.err.println(e);
			} finally {

				try {
					if (null != reader) {
						reader.close();
					}

					if (null != read) {
						read.close();
					}

					if (null != input) {
						input.close();
					}
				} catch (IOException e) {
					System.err.println(e);
				}

			}
		}

		return rows;
	}

	/**
	 * 读取一个文件的列表
	 *
	 * @param path
	 *            文件路径
	 * @param charset
	 *            编码类型
	 * @return list
	 */
	public static List<String> readFileList(String path, String charset) {
		File file = new File(format(path));

		return readFileList(file, charset);
	}

	/**
	 * 获取classpath目录中的资源
	 *
	 * @param fileName
	 *            文件名
	 * @return inputstream
	 */
	public static InputStream getResourceAsStream(String fileName) {
		// Class loader resource names take no leading "/", so one is removed. For example,
		// "/conf/a.xml" is looked up as "conf/a.xml".
		String resourceName = fileName.startsWith(separator) ? fileName.substring(1) : fileName;

		InputStream resourceStream = null;
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader != null) {
				resourceStream = classLoader.getResourceAsStream(resourceName);
			}

			if (resourceStream == null) {
				throw new FileNotFoundException(fileName + " not found");
			}
		} catch (FileNotFoundException e) {
			System.err.println(e);
		}

		// A missing resource is reported on stderr and returned as null.
		return resourceStream;
	}

	/**
	 * 将文件转换成byte数组
	 *
	 * @param file
	 * @return byte[]
	 */
	public static byte[] toByte(File file) {
		byte[] b = (byte[]) null;

		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int length;

			while ((length = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}

			fis.close();
			bos.close();

			// Returns the whole file; returns null if the file cannot be opened or read.
			return bos.toByteArray();
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		}

		return b;
	}

	/**
	 * 把byte数组存为文件(完整路径)，目录不存在时创建
	 */
	public static File saveFileBinary(byte[] data, String path) {
		File file = new File(path);
		return toFile(data, file.getParent() == null ? "." : file.getParent(), file.getName());
	}

	/**
	 * 将byte数组转换成文件
	 *
	 * @param buf
	 *            byte[]
	 * @param filePath
	 *            文件存储路径如:f:/test/
	 * @param fileName
	 *            文件名称：1.doc
	 * @return file
	 */
	public static File toFile(byte[] buf, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		File file = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) { // 判断文件目录是否存在
				dir.mkdirs();
			}

			// filePath may already end with "/". java.io.File collapses the resulting double
			// slash.
			file = new File(filePath + separator + fileName);

			// An existing file is removed first, so the result holds only buf.
			if (file.exists()) {
				file.delete();
			}

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					System.err.println(e);
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}

		// The File is returned even when the write failed.
		return file;
	}

	/**
	 * InputStream转String
	 *
	 * @param is
	 *            输入流
	 * @param charset
	 *            编码
	 * @return string
	 */
	public static String toString(InputStream is, String charset) {
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

		StringBuffer sb = new StringBuffer();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));

			String line = null;
			while (null != (line = reader.readLine())) {
				// Each line is followed by "\n", the last one included. The caller's stream is
				// closed here.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			System.err.println(e);
		} finally {

			try {
				is.close();
			} catch (IOException e) {
				System.err.println(e);
			}

		}

		return sb.toString();
	}

	/**
	 * InputStream转String
	 *
	 * @param is
	 *            输入流
	 * @return string
	 */
	public static String toString(InputStream is) {
		return toString(is, null);
	}

	/**
	 * String转ByteArrayInputStream
	 *
	 * @param str
	 *            输入字串
	 * @return ByteArrayInputStream
	 */
	public static ByteArrayInputStream toInputStream(String str) {
		ByteArrayInputStream stream = null;

		try {
			// getBytes() uses the platform default charset. A null string ends in the catch and
			// returns null.
			stream = new ByteArrayInputStream(str.getBytes());
		} catch (Exception e) {
			System.err.println(e);
		}

		return stream;
	}

	/**
	 * InputStream转file
	 *
	 * @param inputStream
	 *            输入流
	 * @param filePath
	 *            文件存储路径如:f:/test/
	 * @param fileName
	 *            文件名称：1.doc
	 * @return file
	 */
	public static File toFile(InputStream inputStream, String filePath, String fileName) {
		OutputStream os = null;
		BufferedInputStream bis = null;

		File file = null;

		try {
			File dir = new File(filePath);
			if (!dir.exists()) { // 判断文件目录是否存在
				dir.mkdirs();
			}

			file = new File(filePath + separator + fileName);

			if (file.exists()) {
				file.delete();
			}

			os = new FileOutputStream(file); // 创建与文件之间的连接流
			// 用于保存InputStream中读入的数组文件流
			bis = new BufferedInputStream(inputStream);

			// 使用缓冲区
			byte[] b = new byte[1024];
			int c;

			while ((c = bis.read(b)) != -1) {
				os.write(b, 0, c); // 边读边写
			}

			os.close(); // 关闭文件流与硬盘的连接

			bis.close(); // 关闭InputStream文件流
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			try {
				// The caller's stream is always closed, whether or not the copy succeeded.
				inputStream.close();
			} catch (IOException e) {
				System.err.println(e);
			}
		}

		return file;
	}

	/**
	 * File转FileInputStream
	 *
	 * @param file
	 *            文件
	 * @return FileInputStream
	 */
	public static FileInputStream toInputStream(File file) {
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			System.err.println(e);
		}

		return inputStream;
	}

	/**
	 * inputStream转byte
	 *
	 * @param inputStream
	 *            输入流
	 * @return byte[]
	 */
	public static byte[] toByte(InputStream inputStream) {
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;

		byte[] b = (byte[]) null;

		try {
			// 用于保存InputStream中读入的数组文件流
			bis = new BufferedInputStream(inputStream);
			bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int c;

			while ((c = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, c);
			}

			bos.close();
			bis.close();

			b = bos.toByteArray();
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			try {
				// The caller's stream is closed here. On an IOException the result is null.
				inputStream.close();
			} catch (IOException e) {
				System.err.println(e);
			}
		}

		return b;
	}

	/**
	 * byte转InputStream
	 *
	 * @param b
	 *            字节数组
	 * @return InputStream
	 */
	public static InputStream toInputStream(byte[] b) {
		InputStream is = new ByteArrayInputStream(b); // 将b作为输入流；
		return is;
	}

	/**
	 * byte[]转base64字串
	 *
	 * @param byteArray
	 * @return string
	 */
	public static String base64String(byte[] byteArray) {
		return Base64.encodeBase64String(byteArray);
	}

	/**
	 * 将文件转换成base64字串
	 *
	 * @param file
	 *            文件
	 * @return string
	 */
	public static String base64String(File file) {
		InputStream inputStream = null;
		byte[] data = (byte[]) null;

		try {
			inputStream = new FileInputStream(file);
			// available() on a FileInputStream gives the remaining file length, so one read fills
			// the array.
			data = new byte[inputStream.available()];

			inputStream.read(data);
			inputStream.close();
		} catch (Exception e) {
			System.err.println(e);
		}

		return base64String(data);
	}

	/**
	 * 转换base64src
	 *
	 * @param base64String
	 *            base64字串
	 * @param ext
	 *            扩展类型
	 * @return string
	 */
	public static String base64Src(String base64String, String ext) {
		// The MIME type is always "image/" + ext. unbase64Src strips the same prefix, so ext must
		// match on both sides.
		return "data:image/" + ext + ";base64," + base64String;
	}

	/**
	 * 解码base64字串
	 *
	 * @param base64String
	 *            base64字串
	 * @return byte[]
	 */
	public static byte[] unbase64String(String base64String) {
		byte[] data = Base64.decodeBase64(base64String);
		return data;
	}

	/**
	 * 解码base64字串
	 *
	 * @param base64String
	 *            字串
	 * @param file
	 *            文件
	 * @return file
	 */
	public static File unbase64String(String base64String, File file) {
		byte[] data = unbase64String(base64String);

		try {
			FileOutputStream outputStream = new FileOutputStream(file);

			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			System.err.println(e);
		}

		return file;
	}

	/**
	 * 解码base64src
	 *
	 * @param src
	 *            src字串
	 * @param ext
	 *            扩展类型
	 * @return string
	 */
	public static String unbase64Src(String src, String ext) {
		// Only that exact prefix is removed. A src with a different ext is returned as it is.
		return Grapes.removeStart(src, "data:image/" + ext + ";base64,");
	}

	/**
	 * 获取文件属性
	 *
	 * @param fileName
	 *            文件路径
	 * @param flag
	 *            是否获取子件列表
	 * @return map
	 */
	public static Map<String, Object> getAttr(String fileName, boolean flag) {
		fileName = format(fileName);

		Map<String, Object> map = new HashMap<String, Object>();

		// For a directory, the size is the recursive sum of all files beneath it.
		long size = getFileSize(fileName); // 文件或文件夹大小(字节)
		map.put("length", size);
		map.put("size", getFileSizeUnit(size));

		try {
			File file = new File(fileName);

			map.put("isExists", file.exists()); // 是否存在
			map.put("isRead", file.canRead()); // 是否读取
			map.put("isWrite", file.canWrite()); // 是否写入
			map.put("isDirectory", file.isDirectory()); // 是否为目录
			map.put("isFile", file.isFile()); // 是否为文件
			map.put("isHidden", file.isHidden()); // 是否隐藏
			map.put("isAbsolute", file.isAbsolute()); // 是否为绝对路径
			map.put("name", file.getName()); // 获取文件或文件夹的名称
			map.put("path", file.getPath()); // 存储路径
			map.put("absolutePath", file.getAbsolutePath()); // 绝对路径
			map.put("parent", file.getParent()); // 父文件夹名称
			map.put("lastTime", file.lastModified());
			map.put("lastDateTime", Dates.parseString(Long.valueOf(file.lastModified())));

			if ((Boolean) map.get("isDirectory")) // 如果是一个目录
			{
				if (flag) {
					map.put("list", getList(fileName));
				}
				// Directories report "dir" as their extension; files report the text after the
				// last dot, or "".
				map.put("exte", "dir");
			}

			if ((Boolean) map.get("isFile")) // 如果是一个文件
			{
				String extension = Grapes.substringAfterLast(file.getName(), ".", false);
				if (Grapes.isEmpty(extension)) {
					extension = "";
				}
				map.put("exte", extension);
			}
			map.put("type", getFileType((String) map.get("exte"))); // 文件类型描述
		} catch (Exception e) {
			System.err.println(e);
		}

		return map;
	}

	/**
	 * 获取文件属性
	 *
	 * @param fileName
	 *            文件路径
	 * @return map
	 */
	public static Map<String, Object> getAttr(String fileName) {
		return getAttr(fileName, false);
	}

	/**
	 * 获取文件列表
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @param base
	 *            基时间戳
	 * @param opt
	 *            比较运算符(后面的时间是相对于base而言)，如all
	 * @param by
	 *            排序方式：按什么排，及方式：name,size,time,asc,desc
	 * @param start
	 *            开始位置
	 * @param limit
	 *            限制条数
	 * @param flag
	 *            是否获取子件列表
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition, Long base, String opt, String by, int start, int limit, Boolean flag) {
		folder = format(folder);

		flag = (flag == null) ? false : flag;

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		try {
			File file = new File(folder);
			if (file.exists()) {

				File[] files = file.listFiles(new FiletimeFilter(condition, base, opt));

				if (Grapes.isNotEmpty(by)) {
					by = by.trim();
				}

				// Every ordering puts directories before files, even the descending ones. A "by"
				// that starts with "name" or "size" selects that key; any other value sorts by
				// modification time. Only a value ending in "asc" sorts ascending; anything else
				// is descending.
				if (by.startsWith("name")) {
					if (by.endsWith("asc")) {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {
								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									return f1.getName().compareTo(f2.getName());
								}
							}
						});
					} else {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {
								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									return f2.getName().compareTo(f1.getName());
								}
							}
						});
					}
				} else if (by.startsWith("size")) {
					if (by.endsWith("asc")) {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {
								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									Long sz1 = f1.length();
									Long sz2 = f2.length();
									return sz1.compareTo(sz2);
								}
							}
						});
					} else {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {
								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									Long sz1 = f1.length();
									Long sz2 = f2.length();
									return sz2.compareTo(sz1);
								}
							}
						});
					}
				} else {
					if (by.endsWith("asc")) {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {
								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									Long sz1 = f1.lastModified();
									Long sz2 = f2.lastModified();
									return sz1.compareTo(sz2);
								}
							}
						});
					} else {
						Arrays.sort(files, new Comparator<File>() {
							public int compare(File f1, File f2) {

								if (f1.isDirectory() && f2.isFile()) {
									return -1;
								} else if (f1.isFile() && f2.isDirectory()) {
									return 1;
								} else {
									Long sz1 = f1.lastModified();
									Long sz2 = f2.lastModified();
									return sz2.compareTo(sz1);
								}
							}
						});
					}
				}

				// start is 1-based and limit is an exclusive end index, not a count. With start=3
				// and limit=10, entries at indices 2..9 are returned, eight items. start 0 and 1
				// both begin at the first entry. When limit <= start, paging is skipped and every
				// entry is returned.
				int s = 0, l = files.length;
				if (limit > start) {
					if (start > 0) {
						s = start - 1;
					}

					if (limit < l) {
						l = limit;
					}
				}

				for (int i = s; i < l; i++) {
					list.add(getAttr(folder + separator + files[i].getName(), flag));
				}
			}

		} catch (Exception e) {
			System.err.println(e);
		}

		return list;
	}

	/**
	 * 获取文件列表无base基时间戳
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @param by
	 *            排序方式：按什么排，及方式：name,size,time,asc,desc
	 * @param start
	 *            开始位置
	 * @param limit
	 *            限制条数
	 * @param flag
	 *            是否获取子件列表
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition, String by, int start, int limit, Boolean flag) {
		return getFileList(folder, condition, null, "all", by, start, limit, flag);
	}

	/**
	 * 获取文件列表无base基时间戳且默认获取前20条
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @param flag
	 *            是否获取子件列表
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition, Boolean flag) {
		return getFileList(folder, condition, "time desc", 0, 20, flag);
	}

	/**
	 * 获取文件列表
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @param base
	 *            基时间戳
	 * @param opt
	 *            比较运算符(后面的时间是相对于base而言)，如all
	 * @param by
	 *            排序方式：按什么排，及方式：name,size,time,asc,desc
	 * @param start
	 *            开始位置
	 * @param limit
	 *            限制条数
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition, Long base, String opt, String by, int start, int limit) {
		return getFileList(folder, condition, base, opt, by, start, limit, null);
	}

	/**
	 * 获取文件列表无base基时间戳
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @param by
	 *            排序方式：按什么排，及方式：name,size,time,asc,desc
	 * @param start
	 *            开始位置
	 * @param limit
	 *            限制条数
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition, String by, int start, int limit) {
		return getFileList(folder, condition, null, "all", by, start, limit, null);
	}

	/**
	 * 获取文件列表无base基时间戳且默认获取前20条
	 *
	 * @param folder
	 *            文件夹路径
	 * @param condition
	 *            筛选条件：按文件名筛选
	 * @return list
	 */
	public static List<Map<String, Object>> getFileList(String folder, String condition) {
		return getFileList(folder, condition, "time desc", 0, 20, null);
	}

	/**
	 * 获取目录下的所有文件
	 *
	 * @param folder
	 *            文件的父目录
	 * @return sting[]
	 */
	public static String[] getList(String folder) {
		folder = format(folder);

		File file = new File(folder);
		if (!file.exists()) {
			return null;
		}

		if (!file.isDirectory()) {
			return null;
		}

		String[] fileName = file.list();

		return fileName;
	}

	/**
	 * 获取文件或文件夹大小
	 *
	 * @param folder
	 *            文件或文件夹路径 文件夹路径如：D:/test
	 * @return long
	 */
	public static Long getFileSize(String folder) {
		folder = format(folder);

		long size = 0;

		File file = new File(folder);
		if (!file.exists()) {
			return new Long(0);
		}

		if (!file.isDirectory()) {
			// A plain file returns its own length; a missing path returns 0.
			return Math.abs(file.length());
		}

		String[] fileList = file.list();

		File temp = null;
		for (int i = 0; i < fileList.length; i++) {
			// The separator is added only when missing, so "D:/test/" and "D:/test" join the same
			// way.
			if (folder.endsWith(separator)) {
				temp = new File(folder + fileList[i]);
			} else {
				temp = new File(folder + separator + fileList[i]);
			}

			if (temp.isFile()) {
				size += Math.abs(temp.length());
			}

			if (temp.isDirectory()) {
				size += getFileSize(folder + "/" + fileList[i]);
			}
		}

		return size;
	}

	/**
	 * 获取文件单位大小：如: 1024B, 1024K, 1024M, 1024G, 1024T
	 *
	 * @param fileSize
	 *            Long 文件大小
	 * @return string
	 */
	public static String getFileSizeUnit(Long fileSize) {
		String fileSizeString = "";

		if (Grapes.isEmpty(fileSize)) {
			return fileSizeString;
		}

		// Thresholds are powers of 1024, from 1024^4 down to 1024. Values are rounded to two
		// decimals. For example, 1536 gives 1.5 and then "1.5K", and 1048576 gives "1.0M".
		// Anything below 1024, including 0, is printed as bytes, for example "512B".
		if (fileSize >= 1099511627776L) {
			fileSizeString = Math.round(fileSize / (1024 * 1024 * 1024 * 1024d) * 100) / 100d + "T";
		} else if (fileSize >= 1073741824) {
			fileSizeString = Math.round(fileSize / (1024 * 1024 * 1024d) * 100) / 100d + "G";
		} else if (fileSize >= 1048576) {
			fileSizeString = Math.round(fileSize / (1024 * 1024d) * 100) / 100d + "M";
		} else if (fileSize >= 1024) {
			fileSizeString = Math.round(fileSize / 1024d * 100) / 100d + "K";
		} else if (fileSize > 0) {
			fileSizeString = fileSize + "B";
		} else {
			fileSizeString = fileSize + "B";
		}

		return fileSizeString;
	}

	/**
	 * 获取文件单位大小（byte）
	 *
	 * @param fileSize
	 *            String 文件大小
	 * @return long
	 */
	public static long getFileSizeByte(String fileSize) {
		long size = 0;

		if (Grapes.isEmpty(fileSize)) {
			return size;
		}

		fileSize = fileSize.toUpperCase();

		// The whole string must be digits plus at most one unit letter. Input is upper-cased
		// first, so "10k" gives 10240. "1.5M" and "10 KB" do not match and return 0.
		Pattern pattern = Pattern.compile("\\d+([BKMGT]?)");
		Matcher matcher = pattern.matcher(fileSize);

		if (matcher.matches()) {
			String unit = matcher.group(1);
			String value = fileSize.replaceAll(unit, "");

			if (unit.equals("T")) {
				size = Long.valueOf(value) * 1 * 1024 * 1024 * 1024 * 1024;
			} else if (unit.equals("G")) {
				size = Long.valueOf(value) * 1 * 1024 * 1024 * 1024;
			} else if (unit.equals("M")) {
				size = Long.valueOf(value) * 1 * 1024 * 1024;
			} else if (unit.equals("K")) {
				size = Long.valueOf(value) * 1 * 1024;
			} else if (unit.equals("B")) {
				size = Long.valueOf(value) * 1;
			} else {
				size = Long.valueOf(value) * 1;
			}
		}

		return size;
	}

	/**
	 * Matching is case-insensitive. Unknown extensions give "未知". The argument must not be null.
	 */
	public static String getFileType(String extension) {
		if (extension.equalsIgnoreCase("dir")) {
			return "目录";
		} else if (extension.equalsIgnoreCase("bak")) {
			return "备份文件";
		} else if (extension.equalsIgnoreCase("gen")) {
			return "JSPGen文件";
		} else if (extension.equalsIgnoreCase("gif")) {
			return "GIF图像";
		} else if (extension.equalsIgnoreCase("htm")) {
			return "HTML文件";
		} else if (extension.equalsIgnoreCase("html")) {
			return "HTML文件";
		} else if (extension.equalsIgnoreCase("shtml")) {
			return "SHTML文件";
		} else if (extension.equalsIgnoreCase("jsp")) {
			return "JSP文件";
		} else if (extension.equalsIgnoreCase("jspx")) {
			return "JSP文件";
		} else if (extension.equalsIgnoreCase("php")) {
			return "PHP文件";
		} else if (extension.equalsIgnoreCase("asp")) {
			return "ASP文件";
		} else if (extension.equalsIgnoreCase("aspx")) {
			return "ASP.NET文件";
		} else if (extension.equalsIgnoreCase("cgi")) {
			return "CGI文件";
		} else if (extension.equalsIgnoreCase("js")) {
			return "JavaScript文件";
		} else if (extension.equalsIgnoreCase("swf")) {
			return "Flash动画";
		} else if (extension.equalsIgnoreCase("xml")) {
			return "XML文档";
		} else if (extension.equalsIgnoreCase("jpg")) {
			return "JPEG图像";
		} else if (extension.equalsIgnoreCase("jpeg")) {
			return "JPEG图像";
		} else if (extension.equalsIgnoreCase("bmp")) {
			return "BMP图像";
		} else if (extension.equalsIgnoreCase("tif")) {
			return "TIF文件";
		} else if (extension.equalsIgnoreCase("doc")) {
			return "Word文档";
		} else if (extension.equalsIgnoreCase("docx")) {
			return "Word文档";
		} else if (extension.equalsIgnoreCase("xls")) {
			return "Excel工作表";
		} else if (extension.equalsIgnoreCase("xlsx")) {
			return "Excel工作表";
		} else if (extension.equalsIgnoreCase("ppt")) {
			return "PowerPoint幻灯片";
		} else if (extension.equalsIgnoreCase("pptx")) {
			return "PowerPoint幻灯片";
		} else if (extension.equalsIgnoreCase("pps")) {
			return "PowerPoint演示文件";
		} else if (extension.equalsIgnoreCase("ppsx")) {
			return "PowerPoint演示文件";
		} else if (extension.equalsIgnoreCase("mp3")) {
			return "MP3格式声音";
		} else if (extension.equalsIgnoreCase("mp4")) {
			return "MP4格式视频";
		} else if (extension.equalsIgnoreCase("rar")) {
			return "WinRAR压缩文件";
		} else if (extension.equalsIgnoreCase("psd")) {
			return "Photoshop文档";
		} else if (extension.equalsIgnoreCase("png")) {
			return "Firewords文档";
		} else if (extension.equalsIgnoreCase("pdf")) {
			return "Acrobat文档";
		} else if (extension.equalsIgnoreCase("zip")) {
			return "ZIP压缩文件";
		} else if (extension.equalsIgnoreCase("7z")) {
			return "7-ZIP压缩文件";
		} else if (extension.equalsIgnoreCase("rar")) {
			return "WinRAR压缩文件";
		} else if (extension.equalsIgnoreCase("rm")) {
			return "RealPlayer视频文件";
		} else if (extension.equalsIgnoreCase("rmvb")) {
			return "RealPlayer视频文件";
		} else if (extension.equalsIgnoreCase("mid")) {
			return "MIDI序列";
		} else if (extension.equalsIgnoreCase("midi")) {
			return "MIDI序列";
		} else if (extension.equalsIgnoreCase("mpg")) {
			return "电影剪辑";
		} else if (extension.equalsIgnoreCase("mpeg")) {
			return "电影剪辑";
		} else if (extension.equalsIgnoreCase("wav")) {
			return "波形声音";
		} else if (extension.equalsIgnoreCase("asf")) {
			return "MediaPlayer音频/视频文件";
		} else if (extension.equalsIgnoreCase("asx")) {
			return "MediaPlayer音频/视频播放列表";
		} else if (extension.equalsIgnoreCase("mov")) {
			return "QuickTime影片";
		} else if (extension.equalsIgnoreCase("chm")) {
			return "HTML帮助文件";
		} else if (extension.equalsIgnoreCase("hlp")) {
			return "帮助文件";
		} else if (extension.equalsIgnoreCase("class")) {
			return "Java类";
		} else if (extension.equalsIgnoreCase("jar")) {
			return "Java应用程序";
		} else if (extension.equalsIgnoreCase("exe")) {
			return "Windows应用程序";
		} else if (extension.equalsIgnoreCase("txt")) {
			return "文本文档";
		} else {
			return "未知";
		}
	}

	/**
	 * 创建文件夹(不存在父目录时一同创建)
	 *
	 * @param folder
	 *            文件路径 目录路径如:D:/test
	 * @return object 目录实例
	 */
	public static File createFolder(String folder) {
		folder = format(folder);

		File file = null;
		try {
			file = new File(folder);
			// mkdirs() reports failure by returning false, not by throwing. A non-null result
			// therefore only means no exception occurred.
			if (!file.exists()) { // 文件路径不存在时
				// 创建此抽象路径名指定的目录，包括所有必需但不存在的父目录
				file.mkdirs();
			}
		} catch (Exception e) {
			file = null;
			System.err.println(e);
		}

		return file;
	}

	/**
	 * 创建文件(不存在父目录时一同创建)
	 *
	 * @param file
	 *            文件路径 文件路径如:D:/test
	 * @return object 文件实例
	 */
	public static File createFile(String file) {
		file = format(file);

		File f = null;
		try {
			f = new File(file);

			File p = f.getParentFile();
			if (p != null && !p.exists()) { // 文件路径不存在时
				// 创建此抽象路径名指定的目录，包括所有必需但不存在的父目录
				p.mkdirs();
			}

			// An existing file is left untouched, because createNewFile does nothing when the file
			// exists.
			f.createNewFile();
		} catch (Exception e) {
			f = null;
			System.err.println(e);
		}

		return f;
	}

	/**
	 * 新建文件夹是否成功
	 *
	 * @param folder
	 *            文件路径 目录路径如:D:/test
	 * @return boolean 是否成功
	 */
	public static boolean isCreateFolder(String folder) {
		if (createFolder(folder) != null) {
			return true;
		}

		return false;
	}

	/**
	 * 新建文件是否成功
	 *
	 * @param file
	 *            文件路径 文件路径如:D:/test
	 * @return boolean 是否成功
	 */
	public static boolean isCreateFile(String file) {
		if (createFile(file) != null) {
			return true;
		}

		return false;
	}

	/**
	 * 文件重命名
	 *
	 * @param oldName
	 *            老名称
	 * @param newName
	 *            新名称
	 * @return boolean 是否重命名成功
	 */
	public static boolean rename(String oldName, String newName) {
		oldName = format(oldName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			String path = file.getAbsoluteFile().getParent();
			// newName is a bare name placed in the same parent directory; it does not move the
			// file elsewhere.
			File newFile = new File(path + separator + newName);

			if (!file.renameTo(newFile)) // 文件重命名
			{
				return false;
			}
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 文件移动(文件剪切)
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功移动
	 */
	public static boolean move(String oldName, String newName) {
		oldName = format(oldName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			// Moving onto itself leaves the file where it is.
			if (file.getCanonicalPath().equals(new File(format(newName)).getCanonicalPath())) {
				return true;
			}
			if (file.isFile() && !copyFile(oldName, newName)) {
				return false;
			} // 文件移动（复制）
			if (file.isDirectory() && !copyFolder(oldName, newName)) {
				return false;
			}
			// The source is deleted only after a successful copy, and the method's result is the
			// outcome of that deletion.
			return delete(oldName);

		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}

	/**
	 * 复制文件（夹）
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功复制
	 */
	public static boolean copy(String oldName, String newName) {
		oldName = format(oldName);

		try {
			File temp = new File(oldName);
			if (!temp.exists()) {
				return false;
			}

			if (temp.isFile()) {
				return copyFile(oldName, newName);
			} // 文件移动（复制）
			if (temp.isDirectory()) {
				return copyFolder(oldName, newName);
			}
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		// Also returns true for a path that exists but is neither a file nor a directory.
		return true;
	}

	/**
	 * 复制文件
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功复制
	 */
	public static boolean copyFile(String oldName, String newName) {
		oldName = format(oldName);
		newName = format(newName);

		try {
			File temp = new File(oldName);
			if (!temp.exists()) {
				return false;
			}

			if (!temp.isFile()) {
				return false;
			}

			File temp2 = new File(newName); // 目录不存在时我建议建立目录等判断
			// If both names resolve to the same file, the method returns true before copying.
			// Opening the output stream on the source would truncate it before it is read.
			if (temp.getCanonicalPath().equals(temp2.getCanonicalPath())) {
				return true;
			}

			if (!temp2.exists()) {
				// Creating the target first also creates any missing parent directories.
				isCreateFile(newName);
			}

			InputStream input = new FileInputStream(oldName);
			FileOutputStream output = new FileOutputStream(newName);

			byte[] buffer = new byte[1444]; // 创建缓冲区读取字节数

			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length); // 输出
			}

			output.flush(); // 清空缓存位
			output.close(); // 关闭资源

			input.close(); // 关闭输入流资源

			input = null;
			output = null;
			buffer = null;
			temp = null;
			temp2 = null;
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 复制目录
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功复制
	 */
	public static boolean copyFolder(String oldName, String newName) {
		oldName = format(oldName);

		try {
			File temp = new File(oldName);
			if (!temp.exists()) {
				return false;
			}

			if (!temp.isDirectory()) {
				return false;
			}

			File temp2 = new File(newName); // 目录不存在时我建议建立目录等判断
			if (temp.getCanonicalPath().equals(temp2.getCanonicalPath())) {
				return true;
			}

			if (!temp2.exists()) {
				isCreateFolder(newName);
			}

			String[] fileArray = temp.list();

			for (int i = 0; i < fileArray.length; i++) {
				// Makes sure oldName ends with the separator before child names are appended.
				oldName = Grapes.addEnd(oldName, separator);

				File temp3 = new File(oldName + fileArray[i]);

				if (temp3.isFile()) {
					// 如果是文件
					if (!copyFile(temp3.getPath(), newName + separator + temp3.getName())) {
						return false;
					}
				}

				if (temp3.isDirectory()) {
					// 如果是子文件夹
					if (!copyFolder(oldName + fileArray[i], newName + separator + fileArray[i])) {
						return false;
					}
				}
			}

		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param file
	 *            文件或目录
	 * @return boolean 是否成功删除
	 */
	public static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}

		if (file.isDirectory()) {
			// A directory must be emptied first, because File.delete fails on a non-empty
			// directory.
			clear(file);
		}

		boolean mark = file.delete();
		if (!mark) {
			// The delete is retried once after a garbage collection. This lets unreachable streams
			// that still hold the file open be finalized, on platforms that refuse to delete open
			// files.
			System.gc();
			mark = file.delete();
		}

		return mark;
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @return boolean 是否成功删除
	 */
	public static boolean delete(String oldName) {
		oldName = format(oldName);

		return delete(new File(oldName));
	}

	/**
	 * 清空目录
	 *
	 * @param file
	 *            文件或目录
	 */
	public static void clear(File file) {
		if (!file.exists()) {
			return;
		}

		if (!file.isDirectory()) {
			return;
		}

		File[] files = file.listFiles();

		// Files are deleted directly. Subdirectories are emptied and then deleted. The directory
		// passed in is kept.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				delete(files[i]);
			}
			if (files[i].isDirectory()) {
				clear(files[i]);
				delete(files[i]);
			}
		}
	}

	/**
	 * 清空目录
	 *
	 * @param oldName
	 *            老路径（名称）
	 */
	public static void clear(String oldName) {
		oldName = format(oldName);

		clear(new File(oldName));
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param time
	 *            时间戳
	 * @param opt
	 *            比较运算符：before,after,current，其它值或为空时直接删除
	 * @return boolean 是否成功删除
	 */
	public static boolean delete(String oldName, long time, String opt) {
		oldName = format(oldName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			clear(oldName, time, opt);

			// The directory is cleared with the time filter first. The path itself is then deleted
			// only if its own timestamp matches. Once it matches, delete(File) removes everything
			// beneath it, including entries the filter kept. An empty or unknown opt deletes the
			// path unconditionally.
			if (Grapes.isNotEmpty(opt)) {
				if ("before".equalsIgnoreCase(opt)) {
					if (file.lastModified() < time) {
						delete(file);
					}
				} else if ("after".equalsIgnoreCase(opt)) {
					if (file.lastModified() > time) {
						delete(file);
					}
				} else if ("current".equalsIgnoreCase(opt)) {
					if (file.lastModified() == time) {
						delete(file);
					}
				} else {
					delete(file);
				}
			} else {
				delete(file);
			}

		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 清空目录
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param time
	 *            时间戳
	 * @param opt
	 *            比较运算符，交由FiletimeFilter筛选
	 */
	public static void clear(String oldName, long time, String opt) {
		oldName = format(oldName);

		File file = new File(oldName);
		if (!file.exists()) {
			return;
		}

		if (!file.isDirectory()) {
			return;
		}

		// Only children accepted by FiletimeFilter for the given time and opt are visited.
		File[] files = file.listFiles(new FiletimeFilter("*", time, opt));

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				delete(files[i]);
			}
			if (files[i].isDirectory()) {
				clear(files[i].getAbsolutePath(), time, opt);
				delete(files[i].getAbsolutePath(), time, opt);
			}
		}
	}

	/**
	 * 删一段时间内的文件或文件夹
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @return boolean 是否成功删除
	 */
	public static boolean delete(String oldName, long starttime, long endtime) {
		oldName = format(oldName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			clear(oldName, starttime, endtime);
			// Both bounds are exclusive. With starttime=100 and endtime=200, a timestamp of 150 is
			// deleted, while 100 and 200 are kept.
			if (file.lastModified() > starttime && file.lastModified() < endtime) {
				delete(file);
			}

		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 清空一段时间内的目录
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 */
	public static void clear(String oldName, long starttime, long endtime) {
		oldName = format(oldName);

		File file = new File(oldName);
		if (!file.exists()) {
			return;
		}

		if (!file.isDirectory()) {
			return;
		}

		File[] files = file.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && files[i].lastModified() > starttime && files[i].lastModified() < endtime) {
				delete(files[i]);
			}
			if (files[i].isDirectory()) {
				clear(files[i].getAbsolutePath(), starttime, endtime);
				delete(files[i].getAbsolutePath(), starttime, endtime);
			}
		}
	}

	/**
	 * 文件或文件夹压缩为zip
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @param comment
	 *            注释
	 * @return boolean 是否成功压缩
	 */
	public static boolean zip(String oldName, String newName, String comment) {
		oldName = format(oldName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			if (Grapes.isEmpty(newName)) {
				// With no target, the zip goes next to the source and is named after its base
				// name. When the base name is empty, the full name is used with ".zip" appended.
				String path = file.getAbsoluteFile().getParent() + separator;

				String filename = getName(file.getName());
				if (Grapes.isEmpty(filename)) {
					newName = path + file.getName() + ".zip";
				} else {
					newName = path + filename + ".zip";
				}
			}

			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(newName));

			if (Grapes.isNotEmpty(comment)) {
				zipOut.setComment(comment);
			}

			// Entries start with the source's own name. Zipping folder "docs" gives entries such
			// as "docs/a.txt". A file that cannot be read fails the whole zip.
			boolean zipped = zipFile(file, zipOut, "");

			zipOut.close();
			if (!zipped) {
				return false;
			}
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}

		return true;
	}

	/**
	 * 文件或文件夹压缩为zip
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功压缩
	 */
	public static boolean zip(String oldName, String newName) {
		return zip(oldName, newName, "");
	}

	/**
	 * 文件或文件夹压缩为zip
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @return boolean 是否成功压缩
	 */
	public static boolean zip(String oldName) {
		return zip(oldName, "", "");
	}

	// 将文件或目录递归写入zip输出流，path为条目的前缀目录
	public static boolean zipFile(File file, ZipOutputStream zipOut, String path) {
		path = format(path);

		// The prefix grows by one directory name per level. Empty directories produce no entry.
		String prefix = Grapes.isEmpty(path) ? "" : (path + separator);
		try {
			if (file.isDirectory()) {
				for (File sub : file.listFiles()) {
					if (!zipFile(sub, zipOut, prefix + file.getName())) {
						return false;
					}
				}
			} else {
				String filename = prefix + file.getName();
				zipOut.putNextEntry(new ZipEntry(filename));

				InputStream input = new FileInputStream(file);
				int temp = 0;
				while ((temp = input.read()) != -1) {
					zipOut.write(temp);
				}

				input.close();
			}
		} catch (IOException e) {
			System.err.println(e);
			return false;
		}
		return true;
	}

	/**
	 * zip解压
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @param newName
	 *            新路径（名称）
	 * @return boolean 是否成功解压
	 */
	public static boolean unzip(String oldName, String newName) {
		oldName = format(oldName);
		newName = format(newName);

		try {
			File file = new File(oldName);
			if (!file.exists()) {
				return false;
			}

			if (Grapes.isEmpty(newName)) {
				// With no target, entries are extracted into the archive's parent directory.
				newName = file.getAbsoluteFile().getParent() + separator;
			}

			ZipFile zf = new ZipFile(file);
			try {
				if (!unzipFile(zf, newName)) {
					return false;
				}
			} finally {
				zf.close();
			}
		} catch (Exception e) {
			System.err.println(e);

			return false;
		}

		return true;
	}

	/**
	 * zip解压
	 *
	 * @param oldName
	 *            老路径（名称）
	 * @return boolean 是否成功解压
	 */
	public static boolean unzip(String oldName) {
		return unzip(oldName, "");
	}

	// 将zip中的所有条目解压到path目录下
	public static boolean unzipFile(ZipFile file, String path) {
		path = format(path);

		try {
			// The canonical base gets a trailing separator so the prefix test cannot match a
			// sibling directory. Without it, a target "/out" would also accept "/out2/a".
			String basePath = new File(path + separator).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}

			Enumeration<ZipEntry> enumeration = file.getEntries();
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();

				String filename = entry.getName();

				File f = new File(path + separator + filename);
				// Each entry's canonical path must start with the canonical target. A name such as
				// "../x" resolves outside it and raises an IOException. The catch below returns
				// false, so extraction stops at that entry and the entries already written stay on
				// disk.
				if (!f.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("Entry is outside of the target dir: " + filename);
				}
				// A directory entry is created as a folder.
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Missing parent directories are created for each entry. An existing file at the
				// same path is overwritten.
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}

				OutputStream output = new FileOutputStream(f);
				InputStream input = file.getInputStream(entry);

				int temp = 0;
				while ((temp = input.read()) != -1) {
					output.write(temp);
				}

				output.close();
				input.close();
			}
		} catch (IOException e) {
			System.err.println(e);
			return false;
		}
		return true;
	}
}
